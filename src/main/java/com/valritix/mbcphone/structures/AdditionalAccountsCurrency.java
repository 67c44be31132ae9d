/*
 * Carries one dictionary row of six text fields and two yes/no flags, and moves it between three
 * forms: ContentValues for storage, name-keyed get and set calls for generic field access, and a
 * Parcel. The text fields go through the string accessors. The two flags arrive as integers
 * through setIntValueByName, get type code 1 from getTypeByFieldName, and are written as Boolean
 * values to ContentValues and as bytes to the parcel. getStringValueByName, getTypeByFieldName and
 * both setters pass unknown names to BaseDictionaryData. writeToParcel and the parcel constructor
 * must keep the same field order.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * Структура для получения информации по возможности открытия доп.счета в заданой валюте
 */
public class AdditionalAccountsCurrency extends BaseDictionaryData {

    public static final String tableName = "AddAccountsCurrencies";

    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String IdType = "IdType";
        public static final String IsAttachmentsByClientAllowed = "IsAttachmentsByClientAllowed";
        public static final String IsCommentByClientAllowed = "IsCommentByClientAllowed";
        public static final String AgreementContent = "AgreementContent";
        public static final String AgreementTerms = "AgreementTerms";
        public static final String AgreementType = "AgreementType";
        public static final String CurrencyISOCode = "CurrencyISOCode";
        public static final String CurrencyName = "CurrencyName";

        private Fields() {}
    }

    private String idType;
    /**
     * Both flags start false because the constructor does not set them.
     */
    private boolean isAttachmentsByClientAllowed;
    private boolean isCommentByClientAllowed;
    private String agreementContent;
    private String agreementTerms;
    private String agreementType;
    private String currencyISOCode;
    private String currencyName;

    /**
     * Text fields start empty rather than null, but the setters still accept null.
     */
    public AdditionalAccountsCurrency() {
        idType = "";
        agreementContent = "";
        agreementTerms = "";
        agreementType = "";
        currencyISOCode = "";
        currencyName = "";
    }

    public String getIdType() {
        return idType;
    }

    public boolean isAttachmentsByClientAllowed() {
        return isAttachmentsByClientAllowed;
    }

    public boolean isCommentByClientAllowed() {
        return isCommentByClientAllowed;
    }

    public String getAgreementContent() {
        return agreementContent;
    }

    public String getAgreementTerms() {
        return agreementTerms;
    }

    public String getAgreementType() {
        return agreementType;
    }

    public String getCurrencyISOCode() {
        return currencyISOCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setIdType(final String idType) {
        this.idType = idType;
    }

    public void setAttachmentsByClientAllowed(final boolean attachmentsByClientAllowed) {
        isAttachmentsByClientAllowed = attachmentsByClientAllowed;
    }

    public void setCommentByClientAllowed(final boolean commentByClientAllowed) {
        isCommentByClientAllowed = commentByClientAllowed;
    }

    public void setAgreementContent(final String agreementContent) {
        this.agreementContent = agreementContent;
    }

    public void setAgreementTerms(final String agreementTerms) {
        this.agreementTerms = agreementTerms;
    }

    public void setAgreementType(final String agreementType) {
        this.agreementType = agreementType;
    }

    public void setCurrencyISOCode(final String currencyISOCode) {
        this.currencyISOCode = currencyISOCode;
    }

    public void setCurrencyName(final String currencyName) {
        this.currencyName = currencyName;
    }

    @Override
    public ContentValues getContentValues() {
        super.getContentValues();

        // The base call fills the inherited cv. ID, Version and both timestamp keys are then
        // dropped, so only the remaining base values and this class's fields are returned.
        // Removing a key that is absent does nothing.
        cv.remove("ID");
        cv.remove("Version");
        cv.remove("DateTimeCreate");
        cv.remove("DateTimeLastUpdate");
        cv.put(Fields.IdType, idType);
        cv.put(Fields.AgreementContent, agreementContent);
        cv.put(Fields.AgreementTerms, agreementTerms);
        cv.put(Fields.AgreementType, agreementType);
        cv.put(Fields.CurrencyISOCode, currencyISOCode);
        cv.put(Fields.CurrencyName, currencyName);
        // The flags go in as Boolean objects, whereas the parcel stores them as bytes.
        cv.put(Fields.IsAttachmentsByClientAllowed, isAttachmentsByClientAllowed);
        cv.put(Fields.IsCommentByClientAllowed, isCommentByClientAllowed);

        return cv;
    }

    @Override
    public HashMap<String, String> getFieldValues(final List<DictionaryField> dictionaryFields) {
        // Only CurrencyName is reported. It is matched case-insensitively but keyed with the
        // Fields spelling; for example, requested names ["currencyname", "CurrencyISOCode"] give
        // {CurrencyName=currencyName}. A request with no match returns null, not an empty map, and
        // a repeated name just overwrites the same key.
        HashMap<String, String> schema = new HashMap<>();

        for (final DictionaryField dictionaryField : dictionaryFields) {
            if (dictionaryField.getFieldName().equalsIgnoreCase(Fields.CurrencyName))
                schema.put(Fields.CurrencyName, getCurrencyName());
        }
        return schema.size() > 0 ? schema : null;
    }

    @Override
    public String getStringValueByName(final String fieldName) {
        // The base result is kept only when the name matches none of the six text fields, ignoring
        // case. The two flags are not handled here, so their names also get the base result.
        String fieldValue = super.getStringValueByName(fieldName);

        if (Fields.IdType.equalsIgnoreCase(fieldName))
            fieldValue = getIdType();
        else if (Fields.AgreementContent.equalsIgnoreCase(fieldName))
            fieldValue = getAgreementContent();
        else if (Fields.AgreementTerms.equalsIgnoreCase(fieldName))
            fieldValue = getAgreementTerms();
        else if (Fields.AgreementType.equalsIgnoreCase(fieldName))
            fieldValue = getAgreementType();
        else if (Fields.CurrencyISOCode.equalsIgnoreCase(fieldName))
            fieldValue = getCurrencyISOCode();
        else if (Fields.CurrencyName.equalsIgnoreCase(fieldName))
            fieldValue = getCurrencyName();
        return fieldValue;
    }

    @Override
    public int getTypeByFieldName(String fieldName) {
        // A switch on a String compares case-sensitively, unlike getStringValueByName, and throws
        // NullPointerException for a null name. Both flag names get code 1; every other name is
        // resolved by the base class.
        int fieldType;

        switch (fieldName) {
            case Fields.IsAttachmentsByClientAllowed:
            case Fields.IsCommentByClientAllowed:
                fieldType = 1;
                break;
            default:
                fieldType = super.getTypeByFieldName(fieldName);
                break;
        }
        return fieldType;
    }

    @Override
    public void setStringValueByName(String fieldName, String fieldValue) {
        // Only exact, case-sensitive names match. Any other name, including a differently cased
        // one, goes to the base class.
        switch (fieldName) {
            case Fields.IdType:
                this.idType = fieldValue;
                break;
            case Fields.AgreementContent:
                this.agreementContent = fieldValue;
                break;
            case Fields.AgreementTerms:
                this.agreementTerms = fieldValue;
                break;
            case Fields.AgreementType:
                this.agreementType = fieldValue;
                break;
            case Fields.CurrencyISOCode:
                this.currencyISOCode = fieldValue;
                break;
            case Fields.CurrencyName:
                this.currencyName = fieldValue;
                break;
            default:
                super.setStringValueByName(fieldName, fieldValue);
                break;
        }
    }

    @Override
    public void setIntValueByName(String fieldName, Integer fieldValue) {
        // Only a non-null 1 sets a flag: 1 gives true, while null, 0 or 2 give false. The null
        // check comes first, so unboxing never sees null.
        switch (fieldName) {
            case Fields.IsAttachmentsByClientAllowed:
                this.isAttachmentsByClientAllowed = (fieldValue != null && fieldValue == 1);
                break;
            case Fields.IsCommentByClientAllowed:
                this.isCommentByClientAllowed = (fieldValue != null && fieldValue == 1);
                break;
            default:
                super.setIntValueByName(fieldName, fieldValue);
                break;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Base fields are written first, then the six strings, then the two flags as bytes. The
        // parcel constructor reads in exactly this order, so any change must be made in both
        // places.
        super.writeToParcel(parcel, flags);
        parcel.writeString(idType);
        parcel.writeString(agreementContent);
        parcel.writeString(agreementTerms);
        parcel.writeString(agreementType);
        parcel.writeString(currencyISOCode);
        parcel.writeString(currencyName);
        parcel.writeByte((byte) (isAttachmentsByClientAllowed ? 1 : 0));
        parcel.writeByte((byte) (isCommentByClientAllowed ? 1 : 0));
    }

    private AdditionalAccountsCurrency(Parcel in) {
        super(in);
        idType = in.readString();
        agreementContent = in.readString();
        agreementTerms = in.readString();
        agreementType = in.readString();
        currencyISOCode = in.readString();
        currencyName = in.readString();
        // Byte 1 reads as true; any other byte reads as false.
        isAttachmentsByClientAllowed = in.readByte() == 1;
        isCommentByClientAllowed = in.readByte() == 1;
    }

    public static final Parcelable.Creator<AdditionalAccountsCurrency> CREATOR
            = new Parcelable.Creator<AdditionalAccountsCurrency>() {
        @Override
        public AdditionalAccountsCurrency createFromParcel(Parcel parcel) {
            return new AdditionalAccountsCurrency(parcel);
        }

        @Override
        public AdditionalAccountsCurrency[] newArray(int size) {
            return new AdditionalAccountsCurrency[size];
        }
    };

}
