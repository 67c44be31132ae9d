/*
 * Holds one record of the CCReason dictionary: a name and two flags. Overrides read and write this
 * class's fields by name and pass every other name to BaseDictionaryData. The int accessors expose
 * each flag as 1 or 0, and getTypeByFieldName reports both flags as type 1. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * Причина обслуживания ПК
 *
 */
public class CorpCardServiceReason extends BaseDictionaryData {

    public static final String tableName = "CCReason";
    
    private String name;                 // Имя  ---DictFlexField
    private boolean isOtherReason;       // Признак "другое"
    private boolean isChangeHolderNameReason; // Признак "смена ФИО держателя"
    
    /**
     * New records start with an empty name and both flags off, so the getters return non-null
     * values until a setter or a parcel supplies others.
     */
    public CorpCardServiceReason() {
        super();
        this.name = "";
        this.isOtherReason = false;
        this.isChangeHolderNameReason = false;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setOtherReason(boolean otherReason) {
        this.isOtherReason = otherReason;
    }

    public void setChangeHolderNameReason(boolean changeNameReason) {
        this.isChangeHolderNameReason = changeNameReason;
    }

    @Override
    public String getStringValueByName(String fieldName) {
        // Names are matched ignoring case, so "name" and "NAME" both reach this field. "Version"
        // is answered from getVersion before the base lookup is tried.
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
        // Each flag maps to 1 when true and 0 when false; for example, isOtherReason true gives 1.
        if(Fields.IsOtherReason.equalsIgnoreCase(fieldName)){
            return(isOtherReason ? 1 : 0);
        }
        if(Fields.IsChangeHolderNameReason.equalsIgnoreCase(fieldName)){
            return(isChangeHolderNameReason ? 1 : 0);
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
        // Only the value 1 sets a flag. Null, 0 or any other number, such as 2, clears it.
        if (Fields.IsOtherReason.equalsIgnoreCase(fieldName)) {
            isOtherReason = value != null && value == 1;
        } else if (Fields.IsChangeHolderNameReason.equalsIgnoreCase(fieldName)) {
            isChangeHolderNameReason = value != null && value == 1;
        } else {
            super.setIntValueByName(fieldName, value);
        }
    }

    @Override
	public int getTypeByFieldName(String fieldName) {
		// Both flag names report type 1; every other name keeps the type the base class gives.
		if(Fields.IsOtherReason.equalsIgnoreCase(fieldName) || 
		        Fields.IsChangeHolderNameReason.equalsIgnoreCase(fieldName)){
			// логическое поле
			return(1);
		}
		return(super.getTypeByFieldName(fieldName));
	}
    
    public ContentValues getContentValues(){
    	// The return value of the base call is ignored. ID is then removed, and the name and both
    	// flags are put before cv is returned.
    	super.getContentValues(); 
		cv.remove("ID");
		cv.put(Fields.Name, name);
		cv.put(Fields.IsOtherReason, isOtherReason);
		cv.put(Fields.IsChangeHolderNameReason, isChangeHolderNameReason);
		return(cv);
	}

	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> dictionaryFields) {
		HashMap<String, String> map = new HashMap<>();
		// Only a dictionary field named Name, ignoring case, adds an entry, and repeated matches
		// overwrite the same key. With no match, or an empty list, the method returns null rather
		// than an empty map.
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

    /**
     * Описание полей, относящихся к причине обслуживания ПК
     * ({@link CorpCardServiceReason})
     */
    public static final class Fields extends BaseDictionaryData.Fields {

        /** Причина обслуживания ПК */
        public static final String Name = "Name";
        /** Признак "другое" */
        public static final String IsOtherReason = "IsOtherReason";
        /** Признак "смена ФИО держателя" */
        public static final String IsChangeHolderNameReason = "IsChangeHolderNameReason";

        private Fields() {
        }
    }

	
	/**
	 * Android uses this creator to rebuild records from a Parcel through the private constructor
	 * and to allocate arrays of them.
	 */
	public static final Parcelable.Creator<CorpCardServiceReason> CREATOR = new Parcelable.Creator<CorpCardServiceReason>() {
		public CorpCardServiceReason createFromParcel(Parcel in) { return new CorpCardServiceReason(in); }
		public CorpCardServiceReason[] newArray(int size) { return new CorpCardServiceReason[size]; }
	};

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The base fields go first, then the name, then each flag as one byte of 1 or 0. The
		// Parcel constructor must read them in this same order.
		super.writeToParcel(parcel, i);
		parcel.writeString(name);
		parcel.writeByte((byte) (isOtherReason ? 1 : 0));
		parcel.writeByte((byte) (isChangeHolderNameReason ? 1 : 0));
	}

	private CorpCardServiceReason(Parcel in) {
		super(in);
		name = in.readString();
		// Any byte other than 1 reads back as false.
		isOtherReason = in.readByte() == 1;
		isChangeHolderNameReason = in.readByte() == 1;
	}
}
