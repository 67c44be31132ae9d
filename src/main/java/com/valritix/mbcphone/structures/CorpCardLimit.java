/*
 * Holds one card limit as meta fields, which the constructor seeds with typed defaults.
 * getContentValues reads them back through the string and double getters into a row, and equals
 * compares two limits by that row. The getters, the column list and equality therefore all depend
 * on the same set of fields.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Лимиты корпоративных карт.
 */
public class CorpCardLimit extends BaseDictionaryData {
    /**
     * Имя таблицы, в которой будут сохраняться полученные данные на клиенте.
     */
    public static final String tableName = "CCLimit";

    /**
     * Набор полей.
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        /**
         * Имя.
         */
        public static final String Name = "Name";
        /**
         * Сумма
         */
        public static final String Amount = "Amount";
        /**
         * ИД типа
         */
        public static final String TypeId = "TypeId";
        /**
         * Сообщение
         */
        public static final String Message = "Message";
        /**
         * Остаток
         */
        public static final String RestAmount = "RestAmount";

        private Fields() {}
    }

    public CorpCardLimit() {
        // The structure is named "CorpCardLimit", a different string from tableName.
        initStructure("CorpCardLimit");

        setValueByFieldName(Fields.Name, "");
        setValueByFieldName(Fields.Amount, 0d);
        setValueByFieldName(Fields.TypeId, "");
        setValueByFieldName(Fields.Message, "");
        setValueByFieldName(Fields.RestAmount, 0d);
    }

    /**
     * Конструктор объекта из готовых данных.
     */
    public static final Parcelable.Creator<CorpCardLimit> CREATOR = new Parcelable.Creator<CorpCardLimit>() {
        @Override
        public CorpCardLimit createFromParcel(Parcel in) {
            return new CorpCardLimit(in);
        }

        @Override
        public CorpCardLimit[] newArray(int size) {
            return new CorpCardLimit[size];
        }
    };

    private CorpCardLimit(Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof CorpCardLimit)) return false;
        CorpCardLimit other = (CorpCardLimit) o;
        // Two limits are equal when every column getContentValues produces matches; ID has already
        // been removed, so records that differ only in ID compare equal.
        return getContentValues().equals(other.getContentValues());
    }

    @Override
    public ContentValues getContentValues() {
        super.getContentValues();
        cv.remove("ID");

        cv.put(Fields.Name, getStringValueByName(Fields.Name));
        cv.put(Fields.Amount, getDoubleValueByName(Fields.Amount));
        cv.put(Fields.TypeId, getStringValueByName(Fields.TypeId));
        cv.put(Fields.Message, getStringValueByName(Fields.Message));
        cv.put(Fields.RestAmount, getDoubleValueByName(Fields.RestAmount));

        return cv;
    }

    @Override
    public String getStringValueByName(String name) {
        BaseMetaField f = getMetaFieldByName(name);
        String value = "";
        if (f != null) {
            value = f.getValueAsString("");
        }
        return value;
    }

    @Override
    public void setStringValueByName(String name, String value) {
        // Any name is stored as a meta field, with no check that it is one of the names declared
        // in Fields.
        super.setValueByFieldName(name, value);
    }

    public double getDoubleValueByName(String name) {
        BaseMetaField f = getMetaFieldByName(name);
        // The 0d starting value is also the fallback handed to getValueAsDouble, so a missing
        // Amount comes back as 0.
        double value = 0d;
        if (f != null) {
            value = f.getValueAsDouble(value);
        }
        return value;
    }
}
