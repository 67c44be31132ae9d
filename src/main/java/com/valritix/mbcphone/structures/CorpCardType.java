/*
 * Holds one record of the CCCardType dictionary: a type code, a type name, an issue-availability
 * string and a digital-card flag. Each field is reached by name, ignoring case, and unknown names
 * are passed to BaseDictionaryData. The int accessors see the flag as 1 or 0, and
 * getTypeByFieldName reports it as type 1. getContentValues builds column values, and
 * getFieldValues builds the display map.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

/**
 * Тип ПК
 *
 */
public class CorpCardType extends BaseDictionaryData {

    public static final String tableName = "CCCardType";

    private String typeId;              // Код типа карты           ---DictFlexField---
    private String type;                // Наименование типа карты  ---DictFlexField---
    private String issueAvailable;      // Выдача карты   ---DictFlexField---
    private boolean isDigital;          // признак цифровой карты --- DictFlexField ---

    /**
     * Defaults are three empty strings and a non-digital flag.
     */
    public CorpCardType() {
        super();
        typeId = "";
        type = "";
        issueAvailable = "";
        isDigital = false;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIssueAvailable(String issueAvailable) {
        this.issueAvailable = issueAvailable;
    }

    public void setDigital(boolean isDigital) {
        this.isDigital = isDigital;
    }

    /**
     * Direct accessor for the same flag that getIntValueByName reports under IsDigital.
     */
    public boolean isDigital(){
        return isDigital;
    }

    @Override
    public String getStringValueByName(String s) {
        // TypeId, Type and IssueAvailable are checked in turn. For example, "type" returns the
        // type name, while an unknown name such as "Foo" goes to the base class.
        if (Fields.TypeId.equalsIgnoreCase(s)) {
            return typeId;
        }
        if (Fields.Type.equalsIgnoreCase(s)) {
            return type;
        }
        if (Fields.IssueAvailable.equalsIgnoreCase(s)) {
            return issueAvailable;
        }
        return super.getStringValueByName(s);
    }

    @Override
    public int getIntValueByName(String s) {
        if (Fields.IsDigital.equalsIgnoreCase(s)){
            return isDigital ? 1 : 0;
        }
        return super.getIntValueByName(s);
    }

    @Override
    public void setStringValueByName(String s, String value) {
        if (Fields.TypeId.equalsIgnoreCase(s)) {
            typeId = value;
        } else if (Fields.Type.equalsIgnoreCase(s)) {
            type = value;
        } else if (Fields.IssueAvailable.equalsIgnoreCase(s)) {
            issueAvailable = value;
        } else {
            super.setStringValueByName(s, value);
        }
    }

    @Override
    public void setIntValueByName(String s, Integer i) {
        if (Fields.IsDigital.equalsIgnoreCase(s)){
            // Only 1 marks the card as digital; null, 0 or any other number leaves it non-digital.
            isDigital = (i != null && i == 1);
        } else {
            super.setIntValueByName(s, i);
        }
    }

    public ContentValues getContentValues() {
        super.getContentValues();
        // After the base call, ID is dropped and all four fields are put, so the digital flag is
        // stored alongside the string columns.
        cv.remove("ID");
        cv.put(Fields.TypeId, typeId);
        cv.put(Fields.Type, type);
        cv.put(Fields.IssueAvailable, issueAvailable);
        cv.put(Fields.IsDigital, isDigital);
        return cv;
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> list) {
        HashMap<String, String> map = new HashMap<>();
        // Only a field named Type adds an entry. The map is returned even when empty, so an empty
        // list gives an empty map, not null.
        for (DictionaryField df : list) {
            if (df.getFieldName().equalsIgnoreCase(Fields.Type)) {
                map.put(Fields.Type, getStringValueByName(Fields.Type));
            }
        }
        return map;
    }

    @Override
    public int getTypeByFieldName(String s) {
        // IsDigital reports type 1; all other names take the base type.
        if (Fields.IsDigital.equalsIgnoreCase(s)) {
            // логическое поле
            return 1;
        }
        return super.getTypeByFieldName(s);
    }

    /**
     * Описание полей, относящихся к типу ПК
     * ({@link CorpCardType})
     */
    public static class Fields extends BaseDictionaryData.Fields {

        /** Код типа карты */
        public static final String TypeId = "TypeId";
        /** Тип карты */
        public static final String Type = "Type";
        /** Выдача карты */
        public static final String IssueAvailable = "IssueAvailable";
        /** Признак цифровой карты */
        public static final String IsDigital = "IsDigital";
    }

}
