/*
 * Holds one message-type dictionary record whose type, message and sign texts default to empty
 * strings and are read and written by column name. Only the type column serves as the record's key
 * in getFieldValues. getContentValues adds the three texts to the inherited values and drops the
 * ID key.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

public class MessageType extends BaseDictionaryData {
	public static final String tableName = "MessageType";
	/**
	 * Имена полей таблицы в БД.
	 */
	public static final class Fields extends BaseDictionaryData.Fields {
		public static final String Type = "Type";
		public static final String Message = "Message";
		public static final String Sign = "Sign";

		private Fields() {}
	}
	
	private String type = "";
	public void setType(String type) {this.type = type;}
	
	private String message = "";
	public void setMessage(String message) {this.message = message;}
	
	private String sign = "";
	public void setSign(String sign) {this.sign = sign;}	
	
	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#getFieldValues(java.util.List)
	 */
	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> astrKeyFields) {
		HashMap<String, String> result = new HashMap<String, String>();		
		// Requested key fields other than Type are ignored; the value is read through
		// getStringValueByName rather than the field directly.
		for (DictionaryField curField: astrKeyFields) {
			if(curField.getFieldName().equalsIgnoreCase(Fields.Type)) {
				result.put(Fields.Type, getStringValueByName(Fields.Type));
			}
		}
		// Returns null rather than an empty map when the list is empty or names no Type field.
		if (result.isEmpty()) {
			return null;
		} else {
			return result;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#getContentValues()
	 */
	@Override
	public ContentValues getContentValues() {
		// Called first because the code below edits and returns the inherited cv it fills.
		super.getContentValues();
		
		cv.remove(Fields.ID);	//Для ключевой записи этот параметр не нужен
		cv.put(Fields.Type, type);
		cv.put(Fields.Message, message);
		cv.put(Fields.Sign, sign);
		
		return cv;
	}

	@Override
	public String getStringValueByName(String fieldName) {
		String result = null;
		// Names match case-insensitively; anything other than the three texts falls through to the
		// base class.
		if (Fields.Type.equalsIgnoreCase(fieldName)) {
			result = type;
		} else if (Fields.Message.equalsIgnoreCase(fieldName)) {
			result = message;
		} else if (Fields.Sign.equalsIgnoreCase(fieldName)) {
			result = sign;
		} else {
			result = super.getStringValueByName(fieldName);
		}
		return result;
	}

	@Override
	public void setStringValueByName(String fieldName, String value) {
		if (Fields.Type.equalsIgnoreCase(fieldName)) {
			type = value;
		} else if(Fields.Message.equalsIgnoreCase(fieldName)) {
			message = value;
		} else if(Fields.Sign.equalsIgnoreCase(fieldName)) {
			sign = value;
		} else {
			super.setStringValueByName(fieldName, value);
		}
	}	
}
