/*
 * A dictionary record holding a code, four description strings and five numeric flags. It offers
 * by-name accessors, a field-value map and ContentValues, as the other dictionary records do. The
 * text fields start as empty strings and the flags start at 0. getContentValues also writes
 * lowercased copies of code and description into the Code_SR and Description_SR columns.
 * Description1 to Description3 can be read and set by name, but getFieldValues never returns them.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

public class PayOperTypeInt138i extends BaseDictionaryData
{

	/**
	 * Code_SR and Description_SR are used only as ContentValues keys; no by-name getter or setter
	 * here recognises them.
	 */
	public  static final class Fields extends BaseDictionaryData.Fields
	{
		private Fields()
		{
		}

		public static final String Code = "Code";
		public static final String Description = "Description";
		public static final String InCB = "InCB";
		public static final String InCS = "InCS";
		public static final String InConv = "InConv";
		public static final String InMCS = "InMCS";
		public static final String InPDC = "InPDC";
		public static final String Description1 = "Description1";
		public static final String Description2 = "Description2";
		public static final String Description3 = "Description3";
		public static final String Code_SR = "Code_SR";
		public static final String Description_SR  = "Description_SR";
	}
	/**
	 * Empty-string defaults mean the getters return "" until a setter stores another value,
	 * including null.
	 */
	private String code = "";
	private String description = "";
	private long inCB;
	private long inCS;
	private long inConv;
	private long inMCS;
	private long inPDC;
	private String description1 = "";
	private String description2 = "";
	private String description3 = "";

	public static final String tableName = "PayOperTypeInt138i";

	public String getCode() {
		return code;
	}

	@Override
	public ContentValues getContentValues() {
		// The base class fills cv first; this method then removes ID and adds its own columns.
		super.getContentValues();

		// Drops the base ID column so that the returned values carry none.
		cv.remove("ID");

		cv.put(Fields.Code, getCode());
		cv.put(Fields.Description,getDescription());
		cv.put(Fields.InCB,getInCB());
		cv.put(Fields.InCS,getInCS());
		cv.put(Fields.InConv,getInConv());
		cv.put(Fields.InMCS,getInMCS());
		cv.put(Fields.InPDC,getInPDC());
		cv.put(Fields.Description1,getDescription1());
		cv.put(Fields.Description2,getDescription2());
		// The two lowercased columns that follow use String.toLowerCase(), which follows the
		// device's default locale; for example, "ABC" becomes "abc".
		cv.put(Fields.Description3,getDescription3());
		// Goes to the field directly; a null code is written as null.
		cv.put(Fields.Code_SR,code == null ? null : code.toLowerCase());
		// Same as above: a null description is written as null.
		cv.put(Fields.Description_SR,description == null ? null : description.toLowerCase());

		return cv;
	}

	public String getDescription() {
		return description;
	}

	public String getDescription1() {
		return description1;
	}

	public String getDescription2() {
		return description2;
	}

	public String getDescription3() {
		return description3;
	}

	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {
		// Only Code and Description are collected, whatever else the list names.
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
		// No match gives null, not an empty map; for example, a list naming only InCB returns
		// null.
		if (fieldMap.size() <=0 ) {
			fieldMap = null;
		}

		return fieldMap;
	}

	public long getInCB() {
		return inCB;
	}

	public long getInCS() {
		return inCS;
	}

	public long getInConv() {
		return inConv;
	}

	public long getInMCS() {
		return inMCS;
	}

	public long getInPDC() {
		return inPDC;
	}

	@Override
	public Long getLongValueByName(String fieldName) {
		// Starts from the base value and replaces it only for the five flag names.
		Long val = super.getLongValueByName(fieldName);

		if (PayOperTypeInt138i.Fields.InCB.equalsIgnoreCase(fieldName)) {
			val = getInCB();
		}
		else if (PayOperTypeInt138i.Fields.InCS.equalsIgnoreCase(fieldName)) {
			val = getInCS();
		}
		else if (PayOperTypeInt138i.Fields.InConv.equalsIgnoreCase(fieldName)) {
			val = getInConv();
		}
		else if (PayOperTypeInt138i.Fields.InMCS.equalsIgnoreCase(fieldName)) {
			val = getInMCS();
		}
		else if (PayOperTypeInt138i.Fields.InPDC.equalsIgnoreCase(fieldName)) {
			val = getInPDC();
		}

		return val;
	}

	@Override
	public String getStringValueByName(String fieldName) {
		String val = super.getStringValueByName(fieldName);

		if (PayOperTypeInt138i.Fields.Code.equalsIgnoreCase(fieldName)) {
			val = getCode();
		}
		else if (PayOperTypeInt138i.Fields.Description.equalsIgnoreCase(fieldName)) {
			val = getDescription();
		}
		else if (PayOperTypeInt138i.Fields.Description1.equalsIgnoreCase(fieldName)) {
				val = getDescription1();
		}
		else if (PayOperTypeInt138i.Fields.Description2.equalsIgnoreCase(fieldName)) {
			val = getDescription2();
		}
		else if (PayOperTypeInt138i.Fields.Description3.equalsIgnoreCase(fieldName)) {
			val = getDescription3();
		}

		return val;
	}

	@Override
	public int getTypeByFieldName(String fieldName) {
		// Each of the five flags reports type 1; every other name keeps the base type.
		int val = super.getTypeByFieldName(fieldName);

		if (PayOperTypeInt138i.Fields.InCB.equalsIgnoreCase(fieldName)) {
			val = 1;
		}
		else if (PayOperTypeInt138i.Fields.InCS.equalsIgnoreCase(fieldName)) {
			val = 1;
		}
		else if (PayOperTypeInt138i.Fields.InConv.equalsIgnoreCase(fieldName)) {
			val = 1;
		}
		else if (PayOperTypeInt138i.Fields.InMCS.equalsIgnoreCase(fieldName)) {
			val = 1;
		}
		else if (PayOperTypeInt138i.Fields.InPDC.equalsIgnoreCase(fieldName)) {
			val = 1;
		}

		return val;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public void setDescription3(String description3) {
		this.description3 = description3;
	}

	public void setInCB(long inCB) {
		this.inCB = inCB;
	}

	public void setInCS(long inCS) {
		this.inCS = inCS;
	}

	public void setInConv(long inConv) {
		this.inConv = inConv;
	}

	public void setInMCS(long inMCS) {
		this.inMCS = inMCS;
	}

	public void setInPDC(long inPDC) {
		this.inPDC = inPDC;
	}

	@Override
	public void setLongValueByName(String fieldName, Long fieldValue) {

		// A null fieldValue is unboxed into the long setters and throws NullPointerException for
		// these five names.
		if (PayOperTypeInt138i.Fields.InCB.equalsIgnoreCase(fieldName)) {
			this.setInCB(fieldValue);
		}
		else if (PayOperTypeInt138i.Fields.InCS.equalsIgnoreCase(fieldName)) {
			this.setInCS(fieldValue);
		}
		else if (PayOperTypeInt138i.Fields.InConv.equalsIgnoreCase(fieldName)) {
			this.setInConv(fieldValue);
		}
		else if (PayOperTypeInt138i.Fields.InMCS.equalsIgnoreCase(fieldName)) {
			this.setInMCS(fieldValue);
		}
		else if (PayOperTypeInt138i.Fields.InPDC.equalsIgnoreCase(fieldName)) {
			this.setInPDC(fieldValue);
		}

		else {
			super.setLongValueByName(fieldName,fieldValue);
		}
	}

	@Override
	public void setStringValueByName(String fieldName, String fieldValue) {
		// Code_SR and Description_SR are not matched here, so setting them by name goes to the
		// base class.
		if (PayOperTypeInt138i.Fields.Code.equalsIgnoreCase(fieldName)) {
			this.setCode(fieldValue);
		}
		else if (PayOperTypeInt138i.Fields.Description.equalsIgnoreCase(fieldName)) {
			this.setDescription(fieldValue);
		}
		else if (PayOperTypeInt138i.Fields.Description1.equalsIgnoreCase(fieldName)) {
				this.setDescription1(fieldValue);
		}
		else if (PayOperTypeInt138i.Fields.Description2.equalsIgnoreCase(fieldName)) {
				this.setDescription2(fieldValue);
		}
		else if (PayOperTypeInt138i.Fields.Description3.equalsIgnoreCase(fieldName)) {
			this.setDescription3(fieldValue);
		}
		else {
			super.setStringValueByName(fieldName,fieldValue);
		}
	}


}
