/*
 * Stores a bank record ID for a dictionary record. It exposes that ID, together with the inherited
 * ID and timestamps, through getters and setters keyed by string field names. The typed accessors
 * compare names ignoring case, but setValueByFieldName lets the parent try first and then matches
 * BankRecordID by exact spelling against a stored meta field. The record is also copied into
 * ContentValues and sent through an Android Parcel. In the Parcel the parent's data comes before
 * bankRecordID, so writing and reading must keep that order.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

public class BaseDictionaryData extends BaseStructure {

    /**
     * Field-name keys used by the name-based accessors and by ContentValues; they extend the
     * parent's key set.
     */
    public static class Fields extends BaseFields {
        public static final String BankRecordID = "BankRecordID";
        public static final String Customer_ID = "Customer_ID";
    }

    /**
     * The initializer runs after each parent constructor returns, so the copy constructor always
     * leaves this empty and the Parcel constructor overwrites it afterwards.
     */
    protected String bankRecordID = "";

    public BaseDictionaryData() {
        bankRecordID = "";
    }

    public String getBankRecordID() {
        return bankRecordID;
    }

    /**
     * Calls getDataAsContentValues first, then adds BankRecordID to the inherited cv object and
     * returns that object.
     */
    public ContentValues getContentValues() {
        super.getDataAsContentValues();
        cv.put(Fields.BankRecordID, getBankRecordID());
        return cv;
    }

    /**
     * The result list is named after the dictionary, extra filter statements are appended as
     * given, and a null list adds none.
     */
    public NamedItemList getFilters(DictionaryDescriptor dictionary, List<FilterStatement.Statement> extraFilters) {
        NamedItemList res = new NamedItemList(dictionary.dictionaryName);
        if (extraFilters != null)
            res.items.addAll(extraFilters);
        return res;
    }

    /**
     * Only ID is known; any other name gives 0, which a caller cannot tell apart from a real ID of
     * 0.
     */
    public int getIntValueByName(String fieldName) {
        if ("ID".equalsIgnoreCase(fieldName))
            return getID();
        else
            return 0;
    }

    public HashMap<String, String> getFieldValues(List<DictionaryField> lstFieldsDescripions) {
        return null;
    }

    /**
     * Returns null for any name it doesn't know, so callers must check before unboxing; ID is
     * widened from int, e.g. ID 42 gives 42L.
     */
    public Long getLongValueByName(String fieldName) {
        if ("ID".equalsIgnoreCase(fieldName))
            return (long) getID();
        else if ("DateTimeCreate".equalsIgnoreCase(fieldName))
            return dateTimeCreate;
        else if ("DateTimeLastUpdate".equalsIgnoreCase(fieldName))
            return dateTimeLastUpdate;
        else
            return null;
    }

    /**
     * Type codes returned by getTypeByFieldName.
     */
    public static final int FIELD_TYPE_INTEGER = 1;
    public static final int FIELD_TYPE_DOUBLE = 2;
    public static final int FIELD_TYPE_STRING = 3;
    public static final int FIELD_TYPE_LONG = 5;

    /**
     * Only BankRecordID is known, matched ignoring case so "bankrecordid" works too; every other
     * name yields an empty string.
     */
    public String getStringValueByName(String fieldName) {
        if (Fields.BankRecordID.equalsIgnoreCase(fieldName))
            return getBankRecordID();
        else
            return "";
    }

    /**
     * Any name other than ID and the two timestamps reports FIELD_TYPE_STRING, so both
     * BankRecordID and an unknown name give 3.
     */
    public int getTypeByFieldName(String fieldName) {
        if ("ID".equalsIgnoreCase(fieldName))
            return FIELD_TYPE_INTEGER;
        else if ("DateTimeCreate".equalsIgnoreCase(fieldName))
            return FIELD_TYPE_LONG;
        else if ("DateTimeLastUpdate".equalsIgnoreCase(fieldName))
            return FIELD_TYPE_LONG;
        else
            return FIELD_TYPE_STRING;
    }

    /**
     * Assigns the field, then passes it to setValueByFieldName, which can reassign bankRecordID
     * from the stored meta field value when a meta field of that name exists.
     */
    public void setBankRecordID(String recordID) {
        bankRecordID = recordID;
        setValueByFieldName(Fields.BankRecordID, bankRecordID);
    }

    public void setIntValueByName(String fieldName, Integer value) {
        if ("ID".equalsIgnoreCase(fieldName))
            setID(value);
    }

    public void setDoubleValueByName(String fieldName, Double value) {
        return;
    }

    /**
     * A null value is ignored; ID is not handled here and goes through setIntValueByName instead.
     */
    public void setLongValueByName(String fieldName, Long value) {
        if (value == null)
            return;
        if ("DateTimeCreate".equalsIgnoreCase(fieldName))
            setDateTimeCreate(value);
        else if ("DateTimeLastUpdate".equalsIgnoreCase(fieldName))
            setDateTimeLastUpdate(value);
    }

    public void setStringValueByName(String fieldName, String value) {
        if (Fields.BankRecordID.equalsIgnoreCase(fieldName))
            setBankRecordID(value);
    }

    /**
     * Unlike the typed accessors, the switch compares names exactly, so "bankrecordid" misses it;
     * a true result from the parent ends the call before any meta field lookup.
     */
    @Override
    public boolean setValueByFieldName(String fieldName, Object value) {
        // базовые родные поля реального id и т.д.
        boolean result = super.setValueByFieldName(fieldName, value);
        if (result) return result;

        // мета-поля
        BaseMetaField metaField = getMetaFieldByName(fieldName);
        if (metaField == null)
            return false;

        switch (fieldName) {
            case Fields.BankRecordID:
                // Reads the value back from the meta field, not from the value argument; a
                // non-String stored there throws ClassCastException.
                bankRecordID = (String) metaField.getValue();
                result = true;
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must come first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(bankRecordID);
    }

    /**
     * Reads bankRecordID after the parent's data, in the order writeToParcel writes it.
     */
    public BaseDictionaryData(Parcel in) {
        super(in);
        bankRecordID = in.readString();
    }

    public static final Parcelable.Creator<BaseDictionaryData> CREATOR = new Parcelable.Creator<BaseDictionaryData>() {
        public BaseDictionaryData createFromParcel(Parcel in) {
            return new BaseDictionaryData(in);
        }

        public BaseDictionaryData[] newArray(int size) {
            return new BaseDictionaryData[size];
        }
    };

    /**
     * Copies through the parent only, so bankRecordID stays the empty string.
     */
    public BaseDictionaryData(BaseStructure source) {
        super(source);
    }
}
