/*
 * Holds per-field hint and validation settings for a document form as a dictionary record built on
 * BaseDictionaryData: tooltip text, a required flag with its error text, and a maximum length with
 * its error text. Values arrive by column name through setStringValueByName and setIntValueByName,
 * and getTypeByFieldName reports IsRequired and MaxLength with type code 1. getContentValues turns
 * the record into a row for the "Tooltip" table. Parcel data is the base-class part first, then
 * this class's seven fields in one fixed order.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class Tooltip extends BaseDictionaryData {
    public static final String tableName = "Tooltip";
    private String documentName;
    private String fieldName;
    private String tooltipText;
    /**
     * Three-state flag: null means no value was given, as the default constructor and
     * setIntValueByName with null leave it.
     */
    private Boolean isRequired;
    private String requiredError;
    private int maxLength;
    private String maxLengthError;

    /**
     * Only the three text fields get empty defaults; isRequired stays null, maxLength 0 and both
     * error texts null.
     */
    public Tooltip() {
        super();

        documentName = "";
        fieldName = "";
        tooltipText = "";

    }

    private Tooltip(Parcel source) {
        super(source);

        documentName = source.readString();
        fieldName = source.readString();
        tooltipText = source.readString();
        // readValue pairs with writeValue so a null flag survives the round trip, which a plain
        // readInt could not carry.
        isRequired = (Boolean) source.readValue(null);
        requiredError = source.readString();
        maxLength = source.readInt();
        maxLengthError = source.readString();
    }

    /**
     * Starts from the row the base class puts into cv, drops its ID, Version, DateTimeCreate and
     * BankRecordID columns, then adds this record's seven columns.
     */
    @Override
    public ContentValues getContentValues() {
        super.getContentValues();

        cv.remove("ID");
        cv.remove("Version");
        cv.remove("DateTimeCreate");
        cv.remove("BankRecordID");

        cv.put("DocumentName", this.documentName);
        cv.put("FieldName", this.fieldName);
        cv.put("TooltipText", this.tooltipText);
        cv.put("IsRequired", this.isRequired);
        cv.put("RequiredError", this.requiredError);
        cv.put("MaxLength", this.maxLength);
        cv.put("MaxLengthError", this.maxLengthError);

        return cv;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getMaxLengthError() {
        return maxLengthError;
    }
    public String getRequiredError() {
        return requiredError;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    @Override
    public int getTypeByFieldName(String fieldName) {
        // Matching ignores case here, so "maxlength" also returns 1, while setStringValueByName
        // matches names exactly.
        if ("IsRequired".equalsIgnoreCase(fieldName) || "MaxLength".equalsIgnoreCase(fieldName)) {
            return 1;
        }

        return super.getTypeByFieldName(fieldName);
    }

    public Boolean isRequired() {
        return isRequired;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public void setIntValueByName(String fieldName, Integer value) {
        if ("IsRequired".equalsIgnoreCase(fieldName)) {
            // Maps 1 to true, any other number (0, 2, -1) to false, and null to null.
            this.isRequired = (value != null) ? value == 1 : null;
        } else if ("MaxLength".equalsIgnoreCase(fieldName)) {
            // value is unboxed into the int field, so it must not be null for MaxLength.
            this.maxLength = value;
        } else {
            super.setIntValueByName(fieldName, value);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMaxLengthError(String maxLengthError) {
        this.maxLengthError = maxLengthError;
    }

    public void setRequired(Boolean required) {
        isRequired = required;
    }

    public void setRequiredError(String requiredError) {
        this.requiredError = requiredError;
    }

    @Override
    public void setStringValueByName(String fieldName, String value) {
        // Names match exactly and with case. The first four cases stop at break and never reach
        // the base class, and a null fieldName throws NullPointerException in the String switch.
        switch (fieldName) {
            case "DocumentName":
                this.documentName = value;
                break;

            case "FieldName":
                this.fieldName = value;
                break;

            case "TooltipText":
                this.tooltipText = value;
                break;

            case "RequiredError":
                this.requiredError = value;
                break;

            case "MaxLengthError":
                this.maxLengthError = value;
                // falls through: the base class gets the value as well

            default:
                super.setStringValueByName(fieldName, value);
        }
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first, so the private Parcel constructor calls super(source) before
        // reading these fields in this same order.
        super.writeToParcel(dest, flags);

        dest.writeString(documentName);
        dest.writeString(fieldName);
        dest.writeString(tooltipText);
        dest.writeValue(isRequired);
        dest.writeString(requiredError);
        dest.writeInt(maxLength);
        dest.writeString(maxLengthError);
    }

    public static final Parcelable.Creator<Tooltip> CREATOR = new Parcelable.Creator<Tooltip>() {

        @Override
        public Tooltip createFromParcel(Parcel source) {
            return new Tooltip(source);
        }

        @Override
        public Tooltip[] newArray(int size) {
            return new Tooltip[size];
        }
    };

    /**
     * Column-name constants added to the base set; the private constructor prevents instances.
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String DocumentName = "DocumentName";
        public static final String FieldName = "FieldName";
        public static final String TooltipText = "TooltipText";
        public static final String IsRequired = "IsRequired";
        public static final String RequiredError = "RequiredError";
        public static final String MaxLength = "MaxLength";
        public static final String MaxLengthError = "MaxLengthError";

        private Fields() {
        }
    }
}
