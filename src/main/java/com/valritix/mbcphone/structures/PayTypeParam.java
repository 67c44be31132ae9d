/*
 * A dictionary record with two text fields, a comment and a param, read and set by name and
 * written to ContentValues without the base ID column. It has no numeric fields, so the long and
 * int by-name accessors come unchanged from BaseDictionaryData.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

public class PayTypeParam extends BaseDictionaryData
{

	public  static final class Fields extends BaseDictionaryData.Fields
	{
		private Fields()
		{
		}

		public static final String PayTypeComment = "PayTypeComment";
		public static final String PayTypeParam = "PayTypeParam";
	}

	public static final String tableName = "PayTypeParam";

	private String payTypeComment;
	private String payTypeParam;

	@Override
	public ContentValues getContentValues() {
		// The base call fills cv first; ID is then removed and the two own columns are added.
		super.getContentValues();

		cv.remove("ID");

		cv.put(Fields.PayTypeComment,getPayTypeComment());
		cv.put(Fields.PayTypeParam,getPayTypeParam());
		return cv;
	}

	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {

		// Collects only the two text fields; if neither is requested the result is null.
		HashMap<String,String> fieldMap = new HashMap<String,String>();

		for (DictionaryField field : fields)
		{
			if (field.getFieldName().equalsIgnoreCase(Fields.PayTypeParam)) {
				fieldMap.put(Fields.PayTypeParam, getPayTypeParam());
			}
			else if (field.getFieldName().equalsIgnoreCase(Fields.PayTypeComment)) {
				fieldMap.put(Fields.PayTypeComment, getPayTypeComment());
			}
		}
		if (fieldMap.size() <=0 ) {
			fieldMap = null;
		}

		return fieldMap;
	}

	public String getPayTypeComment() {
		return payTypeComment;
	}

	public String getPayTypeParam() {
		return payTypeParam;
	}

	@Override
	public String getStringValueByName(String fieldName) {

		// The base value is replaced only for the two names owned here.
		String val = super.getStringValueByName(fieldName);

		if (Fields.PayTypeComment.equalsIgnoreCase(fieldName)) {
			val = getPayTypeComment();
		}
		else if (Fields.PayTypeParam.equalsIgnoreCase(fieldName)) {
			val = getPayTypeParam();
		}

		return val;
	}


	public void setPayTypeComment(String payTypeComment) {
		this.payTypeComment = payTypeComment;
	}

	public void setPayTypeParam(String payTypeParam) {
		this.payTypeParam = payTypeParam;
	}

	@Override
	public void setStringValueByName(String fieldName, String fieldValue) {

		// Names not owned here go to the base class.
		if (PayTypeParam.Fields.PayTypeComment.equalsIgnoreCase(fieldName)) {
			this.setPayTypeComment(fieldValue);
		}
		else if (PayTypeParam.Fields.PayTypeParam.equalsIgnoreCase(fieldName)) {
			this.setPayTypeParam(fieldValue);
		}
		else {
			super.setStringValueByName(fieldName,fieldValue);
		}
	}

}
