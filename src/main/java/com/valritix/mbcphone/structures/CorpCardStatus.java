/*
 * Holds one record of the CCCardStatus dictionary: a display name and a system status string. Both
 * are accessed by field name, ignoring case, and other names are passed to BaseDictionaryData.
 * getContentValues turns the record into column values, and getFieldValues turns it into a display
 * map.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

/**
 * Статус ПК
 *
 */
public class CorpCardStatus extends BaseDictionaryData {
    
    public static final String tableName = "CCCardStatus";

    // Идентификаторы статусов
    public static final String CANCELLED = "STATE_CANCELLED";   // Закрыта
    public static final String GOT_BY_CARDHOLDER = "STATE_GOT_BY_CARDHOLDER";    // Получена держателем
    public static final String FORBIDDEN = "STATE_FORBIDDEN";      // Есть запрет
    public static final String BLOCKED = "STATE_BLOCKED";      // Заблокирована
    public static final String EXPIRED = "STATE_EXPIRED";      // Срок действия истек
    public static final String IN_USE = "STATE_IN_USE";    // На руках
    public static final String REISSUING = "STATE_REISSUING";    // Перевыпуск
    
    private String name;           // Наименование  ---DictFlexField---
    private String systemStatus;    // Системный идентификатор статуса
    
    /**
     * Both strings start empty, so a new record returns "" rather than null.
     */
    public CorpCardStatus() {
        super();
        name = "";
        systemStatus = "";
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setSystemStatus(String status) {
        this.systemStatus = status;
    }
    
    @Override
    public String getStringValueByName(String fieldName) {
        // StatusName returns the name field and SystemStatus returns the raw system status string.
        // Any other name returns the base value.
        if (Fields.StatusName.equalsIgnoreCase(fieldName)) {
            return (name);
        }
        if (Fields.SystemStatus.equalsIgnoreCase(fieldName)) {
            return (systemStatus);
        }
        return (super.getStringValueByName(fieldName));
    }

    @Override
    public void setStringValueByName(String fieldName, String value) {
        // The setters mirror the getters, so a value stored under either name, in any letter case,
        // reads back unchanged.
        if (Fields.StatusName.equalsIgnoreCase(fieldName)) {
            name = value;
        } else if (Fields.SystemStatus.equalsIgnoreCase(fieldName)) {
            systemStatus = value;
        } else {
            super.setStringValueByName(fieldName, value);
        }
    }

    public ContentValues getContentValues() {
        // The base call's return value is not used. ID is removed, StatusName and SystemStatus are
        // put, and then cv is returned.
        super.getContentValues();
        cv.remove("ID");
        cv.put(Fields.StatusName, name);
        cv.put(Fields.SystemStatus, systemStatus);
        return (cv);
    }
    
    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> dictionaryFields) {
        HashMap<String, String> map = new HashMap<>();
        // Only a field named StatusName adds an entry, read through getStringValueByName. An empty
        // list or no match yields null.
        for (DictionaryField df : dictionaryFields) {
            if (df.getFieldName().equalsIgnoreCase(Fields.StatusName)) {
                map.put(Fields.StatusName, getStringValueByName(Fields.StatusName));
            }
        }
        return map.isEmpty() ? null : map;
    }

    public static final class Fields extends BaseDictionaryData.Fields {
        /** Имя статуса */
        public static final String StatusName = "StatusName";
        /** Системный идентификатор статуса */
        public static final String SystemStatus = "SystemStatus";

        private Fields() {
        }
    }
    
}
