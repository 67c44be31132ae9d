/*
 * Holds one record of the CCUsingAbroadType dictionary: a name and a "selective only" flag. Name,
 * Version and the flag are read and written by name here, and other names are passed to
 * BaseDictionaryData. The int accessors see the flag as 1 or 0, and getTypeByFieldName reports it
 * as type 1. Column values, the display map and the parcel form are all built from these same
 * fields.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * Тип использования заграничного сегмента
 *
 */
public class CorpCardUsingAbroadType extends BaseDictionaryData {
    
    public static final String tableName = "CCUsingAbroadType";
    
    private String name;           // Имя  ---DictFlexField---
    private boolean isSelectively; // Признак "Только выборочно"
    
    public CorpCardUsingAbroadType() {
        super();
        this.name = "";
        this.isSelectively = false;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setSelectively(boolean selectively) {
        this.isSelectively = selectively;
    }

    @Override
    public String getStringValueByName(String fieldName) {
        // Matching ignores case. "Version" is answered from getVersion here rather than by the
        // base lookup.
        if (Fields.Name.equalsIgnoreCase(fieldName)) {
            return (name);
        }
        if ("Version".equalsIgnoreCase(fieldName)) {
            return (this.getVersion());
        }
        return (super.getStringValueByName(fieldName));
    }

    @Override
    public int getIntValueByName(String fieldName) {
        if(Fields.IsSelectively.equalsIgnoreCase(fieldName)){
            return(isSelectively ? 1 : 0);
        }
        return(super.getIntValueByName(fieldName));
    }

    public void setStringValueByName(String fieldName, String value) {
        if (Fields.Name.equalsIgnoreCase(fieldName)) {
            name = value;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            setVersion(value);
        } else {
            super.setStringValueByName(fieldName, value);
        }
    }

    @Override
    public void setIntValueByName(String fieldName, Integer value) {
        if(Fields.IsSelectively.equalsIgnoreCase(fieldName)){
            // Null maps to false, 1 to true, and any other number, such as 0 or 2, to false.
            isSelectively = (value==null?false:(value==1 ? true : false));
        }else{
            super.setIntValueByName(fieldName, value);
        }
    }

    @Override
	public int getTypeByFieldName(String fieldName) {
		// Reports type 1 for the flag; every other name keeps the base type.
		if(Fields.IsSelectively.equalsIgnoreCase(fieldName)){
			// логическое поле
			return(1);
		}
		return(super.getTypeByFieldName(fieldName));
	}
    
    public ContentValues getContentValues(){
    	super.getContentValues(); 
        // After the base call, both ID and BankRecordID are removed, so neither is among the
        // returned column values. The name and flag are then put.
        cv.remove("ID");
        cv.remove("BankRecordID");
        cv.put(Fields.Name, name);
        cv.put(Fields.IsSelectively, isSelectively);
		return(cv);
	}

	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> dictionaryFields) {
		HashMap<String, String> map = new HashMap<>();
		// Only a field named Name, ignoring case, adds an entry. With no match or an empty list,
		// the method returns null.
		for(DictionaryField ef: dictionaryFields){
    		if(ef.getFieldName().equalsIgnoreCase(Fields.Name)) {
				map.put(Fields.Name, this.name);
			}
    	}
		if(map.size()>0){
			return(map);
		}else{
			return(null);
		}
	}
	
	public static final class Fields extends BaseDictionaryData.Fields {
        /** Имя */
        public static final String Name = "Name";
        /** Признак "Только выборочно" */
        public static final String IsSelectively = "IsSelectively";

        private Fields() {
        }
    }
	


	/**
	 * Android uses this creator to rebuild records from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<CorpCardUsingAbroadType> CREATOR = new Parcelable.Creator<CorpCardUsingAbroadType>() {
		public CorpCardUsingAbroadType createFromParcel(Parcel in) { return new CorpCardUsingAbroadType(in); }
		public CorpCardUsingAbroadType[] newArray(int size) { return new CorpCardUsingAbroadType[size]; }
	};

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The order is base fields, then the name, then the flag as one byte. The private
		// constructor reads them in this same order, and any byte other than 1 reads back as
		// false.
		super.writeToParcel(parcel, i);
		parcel.writeString(name);
		parcel.writeByte((byte) (isSelectively ? 1 : 0));
	}

	private CorpCardUsingAbroadType(Parcel in) {
		super(in);
		name = in.readString();
		isSelectively = in.readByte() == 1;
	}
}
