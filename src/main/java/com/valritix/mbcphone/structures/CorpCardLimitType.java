/*
 * Keeps a limit type as three plain string fields (name, description and type id) on top of base
 * class state. Name-based access, the parcel write and read, and the content row all go through
 * these fields. Version is served by getVersion and setVersion, and other names are passed to the
 * base class.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * Типы лимитов корпоративных карт.
 */
public class CorpCardLimitType extends BaseDictionaryData {
    /**
     * Имя таблицы, в которой будут сохраняться полученные данные на клиенте.
     */
    public static final String tableName = "CCCardLimitType";

    /**
     * These are plain fields rather than meta fields, so each one has to be listed in
     * writeToParcel, the parcel constructor and getContentValues.
     */
    private String name
            ,description
            ,typeId;


    /**
     * Набор полей.
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        /**
         * Имя.
         */
        public static final String Name = "Name";
        /**
         * Описание.
         */
        public static final String Description = "Description";
        /**
         * ИД типа.
         */
        public static final String TypeId = "TypeId";

        private Fields() {}
    }

    /**
     * Starts every field as an empty string rather than null.
     */
    public CorpCardLimitType() {
        super();
        name = "";
        description = "";
        typeId = "";
    }

    /**
     * Конструктор объекта из готовых данных.
     */
    public static final Parcelable.Creator<CorpCardLimitType> CREATOR = new Parcelable.Creator<CorpCardLimitType>() {
        @Override
        public CorpCardLimitType createFromParcel(Parcel in) {
            return new CorpCardLimitType(in);
        }

        @Override
        public CorpCardLimitType[] newArray(int size) {
            return new CorpCardLimitType[size];
        }
    };

    private CorpCardLimitType(Parcel in) {
        super(in);
        // Reads follow the order writeToParcel uses: base state, then name, description and
        // typeId. Swapping two reads would put one string into the other's field.
        name = in.readString();
        description = in.readString();
        typeId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(typeId);
    }

    @Override
    public ContentValues getContentValues() {
        super.getContentValues();
        cv.remove("ID");
        cv.put(Fields.Name, name);
        cv.put(Fields.Description, description);
        // Description and TypeId are stored in the row even though getFieldValues exposes only
        // Name.
        cv.put(Fields.TypeId, typeId);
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

        // Matches Name without regard to case, and returns null instead of an empty map when Name
        // is not among the requested fields.
        return (fieldValues.size() > 0 ? fieldValues : null);
    }

    @Override
    public String getStringValueByName(String key) {
        // Keys are compared ignoring case, so "name" and "NAME" both reach the name field.
        if (Fields.Name.equalsIgnoreCase(key)) {
            return name;
        }else if (Fields.Description.equalsIgnoreCase(key)) {
            return description;
        }else if (Fields.TypeId.equalsIgnoreCase(key)) {
            return typeId;
        }else if (Fields.Version.equalsIgnoreCase(key)) {
            return getVersion();
        } else
            return super.getStringValueByName(key);
    }

    @Override
    public void setStringValueByName(String key, String value) {
        if (Fields.Name.equalsIgnoreCase(key)) {
            // Goes through the public setters, so a change to them also affects writes made by
            // name.
            setName(value);
        }else if (Fields.Description.equalsIgnoreCase(key)) {
            setDescription(value);
        }else if (Fields.TypeId.equalsIgnoreCase(key)) {
            setTypeId(value);
        }else if (Fields.Version.equalsIgnoreCase(key)) {
            setVersion(value);
        } else {
            super.setStringValueByName(key, value);
        }
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
