/*
 * A named dictionary entry for the listprop table that adds a single Name string to the base
 * dictionary record. Name is exposed through the generic by-name accessors, written to
 * ContentValues for storage, and appended after the base data when parcelled.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SpinnerParam extends BaseDictionaryData {

	private String name;
	
	public static final String tableName = "listprop";
	
	public SpinnerParam(){
		super();
		name = "";
	}
	
	@Override
	public ContentValues getContentValues() {
		super.getContentValues();
		// The base call fills the shared cv; its ID key is dropped before Name is added, so the
		// returned values hold no ID key.
		cv.remove("ID");
		cv.put(Fields.Name, name);
		return cv;
	}

	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {
		HashMap<String, String> result = new HashMap<String, String>();
		for (Iterator<DictionaryField> i = fields.iterator(); i.hasNext();) {
			BaseAbstractField field = (BaseAbstractField) i.next();
			if ( field.getFieldName().equalsIgnoreCase(Fields.Name)){
				result.put(Fields.Name, name);
			}
		}
		// Only Name is recognised, matched regardless of case. When the list has no Name field the
		// result is null rather than an empty map.
		return result.size() > 0 ? result : null;
	}

	@Override
	public String getStringValueByName(final String fieldName) {
		String result = "";
		// Name and Version are answered here; any other name falls through to the base lookup.
		if ( Fields.Name.equalsIgnoreCase(fieldName)){
			result = name;
		}else if ( "Version".equalsIgnoreCase(fieldName)){
			result = version;
		}else {
			result = super.getStringValueByName(fieldName);
		}
		return result;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setStringValueByName(final String fieldName, final String value) {
		if ( Fields.Name.equalsIgnoreCase(fieldName)){
			setName(value);
		}else if ( "Version".equalsIgnoreCase(fieldName)){
			setVersion(value);
		}else{
			super.setStringValueByName(fieldName,value);
		}
	
	}	
		
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// Name goes after the base class data, matching the read order in the Parcel constructor.
		out.writeString(name);
	}

	public static final Parcelable.Creator<SpinnerParam> CREATOR = new Parcelable.Creator<SpinnerParam>() {

		public SpinnerParam createFromParcel(Parcel in) {
			return new SpinnerParam(in);
		}

		public SpinnerParam[] newArray(int size) {
			return new SpinnerParam[size];
		}
	};

	private SpinnerParam(Parcel in) {
		super(in);
		name = in.readString();
	}
	
	public final static class Fields extends BaseDictionaryData.Fields{
		public static final String Name = "Name";
	}
}
