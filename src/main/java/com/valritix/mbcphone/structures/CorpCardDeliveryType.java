/*
 * Keeps a delivery method as two plain Java fields, a name and an address-required flag, on top of
 * the state the base class holds. The name-based getters and setters, the parcel read and write,
 * and getContentValues all go through these two fields, and other names are passed to the base
 * class.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * Способы доставки корпоративных карт.
 */
public class CorpCardDeliveryType extends BaseDictionaryData {
    /**
     * Имя таблицы, в которой будут сохраняться полученные данные на клиенте.
     */
    public static final String tableName = "CCDeliveryType";

    /**
     * These are plain fields rather than meta fields, so the parcel constructor and writeToParcel
     * have to read and write them explicitly.
     */
    private String name;
    private boolean isAddressRequired;


    /**
     * Набор полей.
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        /**
         * Имя.
         */
        public static final String Name = "Name";
        /**
         * Требуется ли адрес.
         */
        public static final String IsAddressRequired = "IsAddressRequired";

        private Fields() {}
    }

    public CorpCardDeliveryType() {
        super();
        name = "";
        isAddressRequired = false;
    }

    /**
     * Конструктор объекта из готовых данных.
     */
    public static final Parcelable.Creator<CorpCardDeliveryType> CREATOR = new Parcelable.Creator<CorpCardDeliveryType>() {
        @Override
        public CorpCardDeliveryType createFromParcel(Parcel in) {
            return new CorpCardDeliveryType(in);
        }

        @Override
        public CorpCardDeliveryType[] newArray(int size) {
            return new CorpCardDeliveryType[size];
        }
    };

    private CorpCardDeliveryType(Parcel in) {
        super(in);
        // Reads in the order writeToParcel writes: base state first, then the name, then the flag
        // as one byte where 1 means true.
        name = in.readString();
        isAddressRequired = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        // The flag goes out as a single byte, 1 or 0, which the == 1 test on read turns back into
        // the boolean.
        dest.writeByte((byte)(isAddressRequired ? 1 : 0));
    }

    @Override
    public ContentValues getContentValues() {
        super.getContentValues();
        cv.remove("ID");
        cv.put(Fields.Name, name);
        // The flag is put as a Boolean value rather than an int.
        cv.put(Fields.IsAddressRequired, isAddressRequired);
        return cv;
    }

    @Override
    public  HashMap<String, String> getFieldValues(List<DictionaryField> lsField) {
        HashMap<String, String> fieldValues = new HashMap<String, String>();
        for (DictionaryField field : lsField) {
            if (field.getFieldName().equalsIgnoreCase(Fields.Name)) {
                fieldValues.put(Fields.Name, name);
            }
        }

        // Field names match ignoring case, and only Name can be returned; when Name was not
        // requested, null comes back instead of an empty map.
        return (fieldValues.size() > 0 ? fieldValues : null);
    }

    @Override
    public int getTypeByFieldName(String name) {
        // IsAddressRequired reports type code 1, the same code CorpCard gives IsDigital; other
        // names go to the base class.
        if(Fields.IsAddressRequired.equalsIgnoreCase(name))
            return 1;
        return super.getTypeByFieldName(name);
    }

    @Override
    public String getStringValueByName(String key) {
        if (Fields.Name.equalsIgnoreCase(key)) {
            return name;
        }else if (Fields.Version.equalsIgnoreCase(key)) {
            // Version is served by getVersion rather than the base name lookup.
            return getVersion();
        } else
            return super.getStringValueByName(key);
    }

    @Override
    public void setStringValueByName(String key, String value) {
        if (Fields.Name.equalsIgnoreCase(key)) {
            name = value;
        }else if (Fields.Version.equalsIgnoreCase(key)) {
            setVersion(value);
        }else {
            super.setStringValueByName(key, value);
        }
    }

    @Override
    public int getIntValueByName(String name) {
        if(Fields.IsAddressRequired.equalsIgnoreCase(name)){
            return (isAddressRequired ? 1 : 0);
        }else
            return super.getIntValueByName(name);
    }

    @Override
    public void setIntValueByName(String name, Integer value) {
        if(Fields.IsAddressRequired.equalsIgnoreCase(name)){
            // Only the value 1 sets the flag; null, 0 or any other number such as 2 clears it.
            isAddressRequired = (value != null && value == 1);
        }else
            super.setIntValueByName(name, value);
    }

    public void setAddressRequired(boolean addressRequired) {
        isAddressRequired = addressRequired;
    }

    public void setName(String name) {
        this.name = name;
    }
}
