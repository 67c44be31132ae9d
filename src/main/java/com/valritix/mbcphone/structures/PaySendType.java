/*
 * A dictionary record for send types with a code, a description and an int default flag. Unlike
 * the long-based records, the flag is reached through the int by-name accessors. getFieldValues
 * returns it as a decimal string. Two code values are kept as string constants, matching the
 * String type of the code field.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

public class PaySendType extends BaseDictionaryData
{

	public  static final class Fields extends BaseDictionaryData.Fields
	{
		private Fields()
		{
		}

		public static final String Code = "Code";
		public static final String Description = "Description";
		public static final String IsDefault = "IsDefault";
	}

	public static final String tableName = "PaySendType";

    public static final String CODE_ELECTRONIC = "1";
    public static final String CODE_URGENTLY = "4";

	@Override
	public ContentValues getContentValues() {
		// The base fills cv, then its ID column is removed before the three own columns are added.
		super.getContentValues();

		cv.remove("ID");

		cv.put(Fields.Code, getCode());
		cv.put(Fields.Description, getDescription());
		cv.put(Fields.IsDefault, getDefault());

		return cv;
	}

	//-----------------------------
	//Поля класса

	private String code;
	private String description;
	private int isDefault;

	//-----------------------------
	//Геттеры
	public String getCode()
	{
		return code;
	}

	public int getDefault()
	{
		return isDefault;
	}

	public String getDescription()
	{
		return description;
	}

	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {
		// All three fields can be requested; for example, isDefault 1 is returned as "1". A list
		// with no match returns null.
		HashMap<String,String> fieldMap = new HashMap<String,String>();

		for (DictionaryField field : fields)
		{
			if (field.getFieldName().equalsIgnoreCase(Fields.Code)) {
				fieldMap.put(Fields.Code, getCode());
			}
			else if (field.getFieldName().equalsIgnoreCase(Fields.Description)) {
				fieldMap.put(Fields.Description, getDescription());
			}
			else if (field.getFieldName().equalsIgnoreCase(Fields.IsDefault)) {
				fieldMap.put(Fields.IsDefault, String.valueOf(getDefault()));
			}

		}
		if (fieldMap.size() <=0 ) {
			fieldMap = null;
		}

		return fieldMap;
	}

	@Override
	public int getIntValueByName(String fieldName) {
		// IsDefault returns early; every other name is answered by the base class.
		if (Fields.IsDefault.equalsIgnoreCase(fieldName)) {
			return getDefault();
		}
		return super.getIntValueByName(fieldName);
	}

	@Override
	public String getStringValueByName(String fieldName) {
		// IsDefault is not matched here, so asking for it by string name returns the base value,
		// not the flag.
		String val = super.getStringValueByName(fieldName);

		if (Fields.Description.equalsIgnoreCase(fieldName)) {
			val = getDescription();
		}
		else if (Fields.Code.equalsIgnoreCase(fieldName)) {
			val = getCode();
		}

		return val;
	}


	public void setCode(String code)
	{
		this.code = code;
	}

	public void setDefault(int parsedInt)
	{
		this.isDefault = parsedInt;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public void setIntValueByName(String fieldName, Integer fieldValue)
	{

		// A null fieldValue is stored as 0 instead of being unboxed, so null clears the flag and 1
		// sets it to 1.
		if (Fields.IsDefault.equalsIgnoreCase(fieldName)) {
			int x = 0;
			if (fieldValue != null) {
				x = fieldValue.intValue();
			}
			this.isDefault = x;
		}
		else {
			super.setIntValueByName(fieldName, fieldValue);
		}

	}

	@Override
	public void setStringValueByName(String fieldName, String fieldValue)
	{
		// Any name except Description and Code goes to the base class.
		if (Fields.Description.equalsIgnoreCase(fieldName)) {
			this.setDescription(fieldValue);
		}
		else if (Fields.Code.equalsIgnoreCase(fieldName)) {
			this.setCode(fieldValue);
		}
		else {
			super.setStringValueByName(fieldName,fieldValue);
		}
	}

}
