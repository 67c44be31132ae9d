/*
 * A dictionary record with a code and a description, following the same by-name getter and setter
 * pattern as the other dictionary records. It writes both fields to ContentValues after removing
 * the base ID column, and it relies on the base class for all other names.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

public class PayUrgentType extends BaseDictionaryData
{

	public  static final class Fields extends BaseDictionaryData.Fields
	{
		private Fields()
		{
		}

		public static final String Code = "Code";
		public static final String Description = "Description";
	}

	public static final String tableName = "PayUrgentType";

	@Override
	public ContentValues getContentValues() {
		// cv comes from the base call and is edited in place, so the order must stay base call,
		// remove, then puts.
		super.getContentValues();

		cv.remove("ID");

		cv.put(Fields.Code, getCode());
		cv.put(Fields.Description, getDescription());

		return cv;
	}

	//-----------------------------
	//Поля класса

	private String code;
	private String description;

	//-----------------------------
	//Геттеры
	public String getCode()
	{
		return code;
	}

	public String getDescription()
	{
		return description;
	}

	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {
		// Only Code and Description are collected; a list with no match returns null rather than
		// an empty map.
		HashMap<String,String> fieldMap = new HashMap<String,String>();

		for (DictionaryField field : fields)
		{
			if (field.getFieldName().equalsIgnoreCase(Fields.Code)) {
				fieldMap.put(Fields.Code, getCode());
			}
			else if (field.getFieldName().equalsIgnoreCase(Fields.Description)) {
				fieldMap.put(Fields.Description, getDescription());
			}

		}
		if (fieldMap.size() <=0 ) {
			fieldMap = null;
		}

		return fieldMap;
	}


	@Override
	public String getStringValueByName(String fieldName) {
		// The base result stands for any name other than Code or Description.
		String val = super.getStringValueByName(fieldName);

		if (Fields.Code.equalsIgnoreCase(fieldName)) {
			val = getCode();
		}
		else if (Fields.Description.equalsIgnoreCase(fieldName)) {
			val = getDescription();
		}

		return val;
	}


	public void setCode(String code)
	{
		this.code = code;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public void setStringValueByName(String fieldName, String fieldValue)
	{
		// Other names are passed to the base class.
		if (Fields.Code.equalsIgnoreCase(fieldName)) {
			this.setCode(fieldValue);
		}
		else if (Fields.Description.equalsIgnoreCase(fieldName)) {
			this.setDescription(fieldValue);
		}
		else {
			super.setStringValueByName(fieldName,fieldValue);
		}
	}

}
