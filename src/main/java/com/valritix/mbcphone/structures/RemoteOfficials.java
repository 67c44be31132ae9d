/*
 * A dictionary record for a remote official. Duties, name and phone are kept as strings, and the
 * customer and branch ids as primitive longs, all in plain fields instead of a meta-field store.
 * The name-based getters and setters match names case-insensitively and pass any other name to
 * BaseDictionaryData. getContentValues builds the row for the "RemoteOfficials" table, and
 * getFieldValues picks out the text fields requested by a dictionary field list.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RemoteOfficials extends BaseDictionaryData{
	private String Duties;
	private String Name;
	private String Phone;
	private long customerID;
	private long branchID;

	public static final String tableName = "RemoteOfficials";
	
	public RemoteOfficials() {
	}
	
	@Override
    public void setStringValueByName(String FieldName, String Value) {
        if (Fields.Duties.equalsIgnoreCase(FieldName))Duties = Value;
        else if (Fields.Name.equalsIgnoreCase(FieldName))Name = Value;
        else if (Fields.Phone.equalsIgnoreCase(FieldName))Phone = Value;
        else super.setStringValueByName(FieldName,Value);
    }
    
    @Override
    public String getStringValueByName(String FieldName) {
        if (Fields.Duties.equalsIgnoreCase(FieldName)) return Duties;
        else if (Fields.Name.equalsIgnoreCase(FieldName)) return Name;
        else if (Fields.Phone.equalsIgnoreCase(FieldName)) return Phone;
        else return super.getStringValueByName(FieldName); 
    }
    
    @Override
    public void setLongValueByName(String FieldName, Long Value) {
        // Value is unboxed into a primitive field, so passing a null Long for either id throws
        // NullPointerException.
        if (Fields.Branch_ID.equalsIgnoreCase(FieldName)) this.branchID = Value;
        else if (Fields.Customer_ID.equalsIgnoreCase(FieldName)) this.customerID = Value;
        else super.setLongValueByName(FieldName, Value);
    }
    
    @Override
    public Long getLongValueByName(String FieldName) {
        // The primitives are boxed on return, so these two names never yield null; an id that was
        // never set reads as 0.
        if (Fields.Branch_ID.equalsIgnoreCase(FieldName)) return branchID;
        else if (Fields.Customer_ID.equalsIgnoreCase(FieldName)) return customerID;
        else return super.getLongValueByName(FieldName);
    }

    public String getDuties() {
		return Duties;
	}
    public void setDuties(String duties) {
		Duties = duties;
	}

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}

	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}

	public long getCustomerID() {
		return customerID;
	}
	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getBranchID() {
		return branchID;
	}
	public void setBranchID(long branch_ID) {
		this.branchID = branch_ID;
	}

	public static final class Fields extends BaseDictionaryData.Fields {
        public static final String Duties="Duties";
        public static final String Name = "Name";
        public static final String Phone = "Phone";
        public static final String Branch_ID = "Branch_ID";
        public static final String Customer_ID = "Customer_ID";
    }
	
	@Override
    public ContentValues getContentValues() {
    	// The call fills the shared cv field inherited from the base class; its return value is
    	// not used, and the local fields are put into cv afterwards.
    	super.getContentValues();
		// The base ID key is removed, so the row written for this table carries no ID column.
		cv.remove("ID");

		cv.put(RemoteOfficials.Fields.Duties, Duties);
        cv.put(RemoteOfficials.Fields.Name, Name);
        cv.put(RemoteOfficials.Fields.Phone, Phone);
    	cv.put(RemoteOfficials.Fields.Branch_ID, branchID);
		cv.put(RemoteOfficials.Fields.Customer_ID, customerID);


        return cv;
    }
	
	@Override
	    public int getTypeByFieldName(String FieldName) {
	          // Both id fields report type code 5, and any other name is answered by the
	          // superclass.
	          if (Fields.Branch_ID.equalsIgnoreCase(FieldName))return 5;
	          else if (Fields.Customer_ID.equalsIgnoreCase(FieldName))return 5;
	          else return super.getTypeByFieldName(FieldName);
	      }
	    
	
     @Override
	 public HashMap<String, String> getFieldValues(List<DictionaryField> dictionaryFieldList){
	        HashMap<String, String> hashMap = new HashMap<String, String>();

	        for (Iterator<DictionaryField> iterator = dictionaryFieldList.iterator(); iterator.hasNext();) {
	            DictionaryField dictionaryField = iterator.next();
	          	// Only Duties, Name and Phone are matched; any other names in the list, including
	          	// the id fields, are skipped, and a repeated name overwrites the same key.
	          	if (dictionaryField.getFieldName().equalsIgnoreCase(RemoteOfficials.Fields.Duties))
	           		 hashMap.put(RemoteOfficials.Fields.Duties, getDuties());
	          	else if (dictionaryField.getFieldName().equalsIgnoreCase(RemoteOfficials.Fields.Name))
	        		 hashMap.put(RemoteOfficials.Fields.Name, getName());
	        	else if (dictionaryField.getFieldName().equalsIgnoreCase(RemoteOfficials.Fields.Phone))
	        		 hashMap.put(RemoteOfficials.Fields.Phone, getPhone());
	        }
	        // An empty result comes back as null, not an empty map; a list holding only Branch_ID
	        // gives null.
	        return hashMap.size() > 0 ? hashMap : null;
	    }

}
