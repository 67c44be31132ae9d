package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * Dictionary record for a legal form, keyed by short name and bank record ID. Parcel order: base
 * fields, then shortName, then fullName.
 */
public class LegalForm extends BaseDictionaryData {
	/**
	 * Класс, используемый системой при создании Parcel
	 */
	public static final Parcelable.Creator<LegalForm> CREATOR = new Parcelable.Creator<LegalForm>() {
		/**
		 * Функция создания объекта организационно-правовой формы при чтении из Parcel 
		 * @param inObj исходный Parcel
		 * @return  инициализированный объект
		 */
		public LegalForm createFromParcel(Parcel inObj) {
			// Delegates to the private Parcel constructor, which must read fields in the same
			// order writeToParcel writes them.
			return new LegalForm(inObj);
		}
		
		/**
		 * Функция создания массива объектов организационно-правовой формы 
		 * @param size размер массива
		 * @return массив типизированнных объектов 
		 */
		public LegalForm[] newArray(int size) {
			return new LegalForm[size];
		}
	};

	/**
	 * Название таблицы в БД.
	 */
	public static final String tableName = "Opf";
	
	/**
	 * Имена полей таблицы в БД
	 *
	 */
	public static final class Fields extends BaseDictionaryData.Fields {
		public static final String ShortName = "ShortName";
		public static final String FullName = "FullName";

		private Fields() {}
	}
	
	private String shortName;
	public String getShortName() {return shortName;}
	public void setShortName(String shortName) {this.shortName = shortName;}
	
	private String fullName;
	public String getFullName() {return fullName;}
	public void setFullName(String fullName) {this.fullName = fullName;}	
	
	public LegalForm() {
		super();
		// Empty strings rather than null, so a new record stores empty columns instead of NULL.
		shortName = "";
		fullName = "";
	}
	
	/**
	 * Простая инициализация полей объекта из переданного Parcel
	 * @param inObj - исходный объект
	 */
	private LegalForm(Parcel inObj) {
		// Base fields come first in the Parcel; reading them after the local strings would
		// misalign every value.
		super(inObj);
		shortName = inObj.readString();
		fullName = inObj.readString();
	}
	
	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#getFieldValues(java.util.List)
	 */
	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> astrKeyFields) {
		// Only ShortName and BankRecordID count as key fields here; FullName in the key list is
		// ignored.
		HashMap<String, String> result = new HashMap<String, String>();
		for(DictionaryField curField : astrKeyFields) {
			if(curField.getFieldName().equalsIgnoreCase(Fields.ShortName)) {
				result.put(Fields.ShortName, shortName);
			} else if(curField.getFieldName().equalsIgnoreCase(Fields.BankRecordID)) {
				result.put(Fields.BankRecordID, bankRecordID);
			}
		}
		// An empty map becomes null, so callers must handle null when no listed key field matches.
		if (result.size() > 0) {
			return result;
		} else {
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#getContentValues()
	 */
	@Override
	public ContentValues getContentValues() {
		// The base call fills the shared cv field; this method then edits and returns that same
		// object.
		super.getContentValues();
		
		cv.remove(Fields.ID);	//Для ключевой записи этот параметр не нужен
		cv.put(Fields.ShortName, shortName);
		cv.put(Fields.FullName, fullName);
		
		return cv;
	}	
	
	@Override
	public String getStringValueByName(String fieldName) {
		String result = null;
		if(Fields.ShortName.equalsIgnoreCase(fieldName)) {
			result = shortName;
		} else if(Fields.FullName.equalsIgnoreCase(fieldName)) {
			result = fullName;
		} else {
			result = super.getStringValueByName(fieldName);
		}
		
		return result;
	}
	
	@Override
	public void setStringValueByName(String fieldName, String value) {
		if(Fields.ShortName.equalsIgnoreCase(fieldName)) {
			shortName = value;
		} else if(Fields.FullName.equalsIgnoreCase(fieldName)) {
			fullName = value;
		} else {
			super.setStringValueByName(fieldName, value);
		}
	}	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor: base, shortName, fullName.
		super.writeToParcel(dest, flags);
		dest.writeString(shortName);
		dest.writeString(fullName);
	}
}
