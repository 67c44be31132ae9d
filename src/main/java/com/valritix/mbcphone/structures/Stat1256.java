/*
 * A dictionary record for the Stat1256 table that adds two strings, a stat1256 value and a status
 * comment, to the base dictionary data. The by-name getters and setters map the two Fields
 * constants onto these strings regardless of case and pass other names to the base class.
 * getContentValues writes both strings for storage.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Stat1256 extends BaseDictionaryData {

	private String stat1256;
	
	private String statusComment;
	
	public static final String tableName = "Stat1256";
	
	@Override
	public ContentValues getContentValues() {
		super.getContentValues();
		// Drops the ID key that the base call put into cv, then adds both strings, including null
		// ones.
		cv.remove("ID");
		cv.put(Fields.Stat1256, getStat1256());
		cv.put(Fields.StatusComment, getStatusComment());
		return cv;
	}

	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {
		HashMap<String, String> result = new HashMap<String, String>();
	
		for (Iterator<DictionaryField> i = fields.iterator(); i.hasNext();) {
			BaseAbstractField field = (BaseAbstractField) i.next();
			if (field.getFieldName().equalsIgnoreCase(Fields.Stat1256)){
				result.put(Fields.Stat1256, getStat1256());
			}else if (field.getFieldName().equalsIgnoreCase(Fields.StatusComment)){
				result.put(Fields.StatusComment, getStatusComment());
			}
		}

		// Returns null, not an empty map, when none of the requested fields is one of the two
		// handled here.
		return result.size() > 0 ? result : null;
	}

	public String getStat1256() {
		return stat1256;
	}
	
	public String getStatusComment() {
		return statusComment;
	}

	@Override
	public String getStringValueByName(String fieldName) {
		// The base lookup always runs first. For the two names this class owns, its answer is then
		// discarded and replaced with the local value.
		String result = super.getStringValueByName(fieldName);
		if (Fields.Stat1256.equalsIgnoreCase(fieldName)){
			result = getStat1256();
		}else if (Fields.StatusComment.equalsIgnoreCase(fieldName)){
			result = getStatusComment();
		}
		return result;
	}

	public void setStat1256(String status1256) {
		this.stat1256 = status1256;
	}	
	
	public void setStatusComment(String statusComment) {
		this.statusComment = statusComment;
	}

	@Override
	public void setStringValueByName(String fieldName, String value) {
		if (Fields.Stat1256.equalsIgnoreCase(fieldName)){
			setStat1256(value);
		}else if (Fields.StatusComment.equalsIgnoreCase(fieldName)){
			setStatusComment(value);
		}else{
			super.setStringValueByName(fieldName, value);
		}
	}
	
	public final static class Fields extends BaseDictionaryData.Fields{
		public static final String Stat1256 = "Stat1256";
		public static final String StatusComment = "StatusComment";
		
		private Fields(){}
	}
}
