/*
 * Holds one currency dictionary entry made of an ISO code, a numeric code and a name.
 * getContentValues and getFieldValues turn these three fields into storage values and display
 * values, and getMergedCode joins the two codes for display. writeToParcel and the Parcel
 * constructor carry the same three fields in a fixed order.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class Currency extends BaseDictionaryData {
    private static final String MERGED_CODE_TEMPLATE = "%s %s";
	public static final String tableName = "Currency";
	/**
	 * Shared instance. The constructor takes the ISO code first and the numeric code second, while
	 * getMergedCode takes them the other way round.
	 */
	public static final Currency NATIONAL = new Currency("RUR", "810");

	public static final class Fields extends BaseDictionaryData.Fields {
		public static final String 	IsoCode = "IsoCode"
			,	IsoCode_SR = "IsoCode_SR"
			,	NumericCode = "NumericCode"
			,	MergedCode = "MergedCode"
			,	Name = "Name"
			,	Name_SR = "Name_SR"
		;

		private Fields() {}
	}
	
	@Override
	public ContentValues getContentValues() {
		// The superclass fills the inherited cv, which is then adjusted and returned; ID is
		// removed after that call, so the returned values never include it.
		super.getContentValues();
		cv.remove("ID");
		cv.put(Fields.IsoCode, this.isoCode);
		// Lowercased copies go to the _SR columns; isoCode and name must be non-null here, or
		// toLowerCase throws NullPointerException.
		cv.put(Fields.IsoCode_SR, this.isoCode.toLowerCase());
		cv.put(Fields.NumericCode, this.numericCode);
		cv.put(Fields.Name, this.name);
        cv.put(Fields.Name_SR, this.name.toLowerCase());
	    return cv;
	}

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> usedFields) {
        HashMap<String, String> retVal = new HashMap<String, String>();
        for(DictionaryField df : usedFields) {
            // Names match case-insensitively, but results are keyed by the constants' own
            // spelling; other names are skipped, and an empty list yields an empty map.
            if (df.getFieldName().equalsIgnoreCase(Fields.MergedCode)) {
                retVal.put(Fields.MergedCode, getMergedCode(numericCode, isoCode));
            } else if (df.getFieldName().equalsIgnoreCase(Fields.Name)) {
                retVal.put(Fields.Name, name);
            }
        }
        return retVal;
    }

    public static String getMergedCode(String num, String isoCode) {
        // Joins the numeric code, then the ISO code, with one space, and drops whichever part is
        // empty or null: ("810", "RUR") gives "810 RUR", (null, "RUR") gives "RUR", and two empty
        // parts give "".
        if (TextUtils.isEmpty(num) && TextUtils.isEmpty(isoCode)) {
            return "";
        }
        if (TextUtils.isEmpty(num)) {
            return isoCode;
        }
        if (TextUtils.isEmpty(isoCode)) {
            return num;
        }
        return num + " " + isoCode;
    }

	public Currency(String isoCode, String numericCode) {
		this.isoCode = isoCode;
		this.numericCode = numericCode;
        this.name = "";
    }
	
	public Currency() {
		this.isoCode = "";
		this.numericCode = "";
        this.name = "";
	}
	
	private String isoCode, numericCode, name;

	public String getISOCode() {
		return isoCode;
	}

	public void setISOCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public String getNumericCode() {
		return numericCode;
	}

	public void setNumericCode(String numericCode) {
		this.numericCode = numericCode;
	}

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
    public String getStringValueByName(String fieldName) {
        // Matching here is exact and case-sensitive, unlike getFieldValues; MergedCode is not
        // handled and goes to the superclass.
        if (Fields.IsoCode.equals(fieldName)) {
            return isoCode;
        }
        if (Fields.NumericCode.equals(fieldName)) {
            return numericCode;
        }
        if (Fields.Name.equals(fieldName)) {
            return name;
        }
        return super.getStringValueByName(fieldName);
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order isoCode, numericCode, name must match the reads in the Parcel
		// constructor.
		dest.writeString(isoCode);
		dest.writeString(numericCode);
        dest.writeString(name);
	}
	
	public static final Parcelable.Creator<Currency> CREATOR
    = new Parcelable.Creator<Currency>() {
		public Currency createFromParcel(Parcel in) {
		    return new Currency(in);
		}
			
		public Currency[] newArray(int size) {
			return new Currency[size];
		}
	};
	
	/**
	 * Restores only these three fields, in writeToParcel's order; no superclass state comes from
	 * the parcel.
	 */
	private Currency(Parcel in) {
		this.isoCode = in.readString();
		this.numericCode = in.readString();
        this.name = in.readString();
	}
}
