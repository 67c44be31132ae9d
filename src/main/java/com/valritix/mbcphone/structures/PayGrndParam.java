/*
 * A dictionary record with two text fields and three numeric fields. It exposes them to the
 * BaseDictionaryData machinery through getters and setters looked up by field name, a field-value
 * map for chosen fields, and ContentValues for database writes. Field names match without regard
 * to case. The setters hand any name they do not own to the base class. The getters start from the
 * base class result and replace it only for names they own.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

public class PayGrndParam extends BaseDictionaryData
{

	/**
	 * Column-name constants, also used as the keys matched in every by-name lookup below.
	 */
	public  static final class Fields extends BaseDictionaryData.Fields
	{
		private Fields()
		{
		}

		public static final String PayGrndComment = "PayGrndComment";
		public static final String PayGrndParam = "PayGrndParam";
		public static final String DocDateParamNull = "DocDateParamNull";
		public static final String DocNumParamNull = "DocNumParamNull";
		public static final String TaxPeriodDataType = "TaxPeriodDataType";
	}

	public static final String tableName = "PayGrndParam";

	private String payGrndComment;
	private String payGrndParam;
    private long docDateParamNull;
    private long docNumParamNull;
    private long taxPeriodDataType;

	@Override
	public ContentValues getContentValues() {

		// The base call fills the shared cv that this method then edits, so it has to run before
		// the removals and puts that follow.
		super.getContentValues();

		// The base-supplied ID column is taken out, so the returned values hold no ID entry.
		cv.remove("ID");

		cv.put("BankRecordID", getBankRecordID());
		cv.put(PayGrndParam.Fields.DocDateParamNull, getDocDateParamNull());
		cv.put(PayGrndParam.Fields.DocNumParamNull, getDocNumParamNull());
		cv.put(Fields.PayGrndComment,getPayGrndComment());
		cv.put(Fields.PayGrndParam,getPayGrndParam());
		cv.put(Fields.TaxPeriodDataType,getTaxPeriodDataType());
		return cv;
	}

	public long getDocDateParamNull() {
		return docDateParamNull;
	}

	public long getDocNumParamNull() {
		return docNumParamNull;
	}

	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {

		// Only PayGrndParam and PayGrndComment are collected; any other requested name is ignored,
		// and a name listed twice just overwrites the same key.
		HashMap<String,String> fieldMap = new HashMap<String,String>();

		for (DictionaryField field : fields)
		{
			if (field.getFieldName().equalsIgnoreCase(Fields.PayGrndParam)) {
				fieldMap.put(Fields.PayGrndParam, getPayGrndParam());
			}
			else if (field.getFieldName().equalsIgnoreCase(Fields.PayGrndComment)) {
				fieldMap.put(Fields.PayGrndComment, getPayGrndComment());
			}
		}
		// An empty result becomes null, so callers must check for null rather than for an empty
		// map; for example, a list naming only TaxPeriodDataType returns null.
		if (fieldMap.size() <=0 ) {
			fieldMap = null;
		}

		return fieldMap;
	}

	@Override
	public Long getLongValueByName(String fieldName) {

		// The base value stands unless fieldName is one of the three numeric fields handled here.
		Long val = super.getLongValueByName(fieldName);

		if (PayGrndParam.Fields.DocDateParamNull.equalsIgnoreCase(fieldName)) {
			val = getDocDateParamNull();
		}
		else if (PayGrndParam.Fields.DocNumParamNull.equalsIgnoreCase(fieldName)) {
			val = getDocNumParamNull();
		}
		else if (PayGrndParam.Fields.TaxPeriodDataType.equalsIgnoreCase(fieldName)) {
			val = getTaxPeriodDataType();
		}
		return val;
	}

	public String getPayGrndComment() {
		return payGrndComment;
	}

	public String getPayGrndParam() {
		return payGrndParam;
	}

	@Override
	public String getStringValueByName(String fieldName) {

		String val = super.getStringValueByName(fieldName);

		if (PayGrndParam.Fields.PayGrndComment.equalsIgnoreCase(fieldName)) {
			val = getPayGrndComment();
		}
		else if (PayGrndParam.Fields.PayGrndParam.equalsIgnoreCase(fieldName)) {
			val = getPayGrndParam();
		}
		return val;
	}

	public long getTaxPeriodDataType() {
		return taxPeriodDataType;
	}

	@Override
	public int getTypeByFieldName(String fieldName) {
		int val = super.getTypeByFieldName(fieldName);

		// The three numeric fields all report type 1; any other name keeps the type the base class
		// gives.
		if (PayGrndParam.Fields.DocDateParamNull.equalsIgnoreCase(fieldName)) {
			val = 1;
		}
		else if (PayGrndParam.Fields.DocNumParamNull.equalsIgnoreCase(fieldName)) {
			val = 1;
		}
		else if (PayGrndParam.Fields.TaxPeriodDataType.equalsIgnoreCase(fieldName)) {
			val = 1;
		}

		return val;
	}


	public void setDocDateParamNull(long docDateParamNull) {
		this.docDateParamNull = docDateParamNull;
	}

	/**
	 * An empty string leaves the current value unchanged, and "12" sets 12. A non-numeric string
	 * makes Long.parseLong throw NumberFormatException, and null throws NullPointerException on
	 * the equals call.
	 */
	public void setDocDateParamNull(String docDateParamNull) {

		if (!docDateParamNull.equals("") ) {
			this.docDateParamNull = Long.parseLong(docDateParamNull);
		}
	}

	public void setDocNumParamNull(long docNumParamNull) {
		this.docNumParamNull = docNumParamNull;
	}

	/**
	 * Same rules as the string form of setDocDateParamNull: "" is ignored and other input is
	 * parsed with Long.parseLong.
	 */
	public void setDocNumParamNull(String docNumParamNull) {
		if (!docNumParamNull.equals("") ) {
			this.docNumParamNull = Long.parseLong(docNumParamNull);
		}
	}

	@Override
	public void setLongValueByName(String fieldName, Long fieldValue) {

		// fieldValue is unboxed when it is passed to the long setters, so a null value for any of
		// these three names throws NullPointerException.
		if (PayGrndParam.Fields.DocDateParamNull.equalsIgnoreCase(fieldName)) {
			this.setDocDateParamNull(fieldValue);
		}
		else if (PayGrndParam.Fields.DocNumParamNull.equalsIgnoreCase(fieldName)) {
			this.setDocNumParamNull(fieldValue);
		}
		else if (PayGrndParam.Fields.TaxPeriodDataType.equalsIgnoreCase(fieldName)) {
			this.setTaxPeriodDataType(fieldValue);
		}
		else {
			super.setLongValueByName(fieldName,fieldValue);
		}
	}

	public void setPayGrndComment(String payGrndComment) {
		this.payGrndComment = payGrndComment;
	}

	public void setPayGrndParam(String payGrndParam) {
		this.payGrndParam = payGrndParam;
	}

	@Override
	public void setStringValueByName(String fieldName, String fieldValue) {

		// Names other than the two text fields are passed to the base class unchanged.
		if (PayGrndParam.Fields.PayGrndComment.equalsIgnoreCase(fieldName)) {
			this.setPayGrndComment(fieldValue);
		}
		else if (PayGrndParam.Fields.PayGrndParam.equalsIgnoreCase(fieldName)) {
			this.setPayGrndParam(fieldValue);
		}
		else {
			super.setStringValueByName(fieldName,fieldValue);
		}
	}

	public void setTaxPeriodDataType(long taxPeriodDataType) {
		this.taxPeriodDataType = taxPeriodDataType;
	}

	/**
	 * "" keeps the old value; anything else must parse as a long.
	 */
	public void setTaxPeriodDataType(String taxPeriodDataType) {
		if (!taxPeriodDataType.equals("") ) {
			this.taxPeriodDataType = Long.parseLong(taxPeriodDataType);
		}
	}
}
