/*
 * Stores a generic dictionary entry as a value and description pair, plus an in-memory selection
 * flag that neither getContentValues nor getFieldValues includes.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

public class CustomDictionary extends BaseDictionaryData {
	public static final class Fields extends BaseDictionaryData.Fields {
	    public static final String Value = "Value"
	    ,   Description = "Description";

	    private Fields() {}
	}

    @Override
    public ContentValues getContentValues() {
        // Replaces the inherited cv with a new object instead of calling the superclass, so only
        // Value and Description are stored.
        cv = new ContentValues();
        cv.put(Fields.Value, value);
        cv.put(Fields.Description, description);
        return cv;
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> usedFields) {
        HashMap<String, String> retVal = new HashMap<String, String>();

        for(DictionaryField df : usedFields) {
            if ( df.getFieldName().equalsIgnoreCase(Fields.Value)) {
                retVal.put(Fields.Value, value);
            } else if ( df.getFieldName().equalsIgnoreCase(Fields.Description)){
                retVal.put(Fields.Description, description);
            }
        }
        // Returns null, not an empty map, when no requested field matched, which includes an empty
        // list; callers must check for null.
        return (retVal.size()>0 ? retVal : null);
    }

    private String value, description;
    private boolean isSelected = false;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
