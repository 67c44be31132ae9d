/*
 * Holds a loan contract as a document of type "CreditContract", with its values kept in meta
 * fields built from the structure name of the same spelling. setValueByFieldName stores every
 * value unchanged, with no parsing, after first offering it to the base class. The Long, String,
 * double and float getters read those fields with fixed defaults, and only the Long getter falls
 * back to the base class for unknown names. The contract has no XML output of its own and adds
 * nothing to the parcel.
 */
package com.valritix.mbcphone.structures;

import parsing.ValueParser;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.mediarouter.media.CommonCalls;

/**
 * <p>Кредитный договор</p>
 */

public class CreditContract extends BaseDocument {



    /**
     * Unlike the petitions' Fields, this class is not final, so it can be extended.
     */
    public static class Fields extends BaseDocument.Fields {

        public static final String ClientProductName = "ClientProductName";

        public static final String Amount = "Amount";

        public static final String CurrencyIsoCode = "CurrencyIsoCode";

        public static final String DateFrom = "DateFrom";

        public static final String DateTo = "DateTo";

        public static final String PeriodUnit = "PeriodUnit";

        public static final String Period = "Period";

        public static final String Rate = "Rate";

        public static final String Repayment = "Repayment";

        public static final String Periodicity = "Periodicity";

        public static final String WithdrawalAccount = "WithdrawalAccount";

        public static final String ShowAmount = "ShowAmount";

        public static final String RateText = "RateText";

        public static final String TextColor = "TextColor";

        public static final String BgFirstColor = "BgFirstColor";

        public static final String BgSecondColor = "BgSecondColor";

        public static final String BgImage = "BgImage";

        public static final String Attributes = "Attributes";

        public static final String Commissions = "Commissions";

        public static final String Arrears = "Arrears";

        public static final String Fine = "Fine";

        public static final String Debt = "Debt";

        public static final String NextPaymentAmount = "NextPaymentAmount";

        public static final String NextPaymentDate = "NextPaymentDate";

        public static final String NotEnough = "NotEnough";
    }


    @Override
    public String getStructureName() {
        return "CreditContract";
    }

    @Override
    public String getDocumentType() {
        // The document type and the structure name are the same string here.
        return "CreditContract";
    }

    @Override
    public boolean setValueByFieldName(String fieldName, Object value) {

        // A name the base class accepts never reaches the meta fields.
        if (super.setValueByFieldName(fieldName, value)) {
            return true;
        }
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            // The value is stored as given, so Amount or Rate keep whatever type the caller passed
            // in.
            field.setValue(value);
        } else {
            return false;
        }

        return true;

    }


    public CreditContract() {
        super();
        // This builds the meta fields that every lookup below depends on.
        initStructure(getStructureName());

    }


    @Override
    public Long getLongValueByName(String fieldName) {
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            // A field without a value gives null; unknown names go to the base class.
            return field.getValueAsLong(null);
        } else {
            return super.getLongValueByName(fieldName);
        }
    }


    @Override
    public String getStringValueByName(String fieldName) {
        BaseAbstractField field = getMetaFieldByName(fieldName);
        // Unknown names give "" with no base fallback.
        return field != null ? field.getValueAsString("") : "";
    }

    public double getDoubleValueByName(String fieldName) {
        BaseMetaField value = getMetaFieldByName(fieldName);
        if (value != null) {
            // The default is 0.0 both for an unknown name and for a field that cannot be
            // converted.
            return CommonCalls.fieldValueAsDouble(0.0, value);
        }
        return 0.0;
    }


    /**
     * The stored value is turned into text and parsed again, so a stored Double 12.5 or a String
     * "12.5" both give 12.5f; an unknown name or a null value gives 0f.
     */
    public float getFloatValueByName(String fieldName) {
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null && field.getValue() != null) {
            return ValueParser.parseFloat(field.getValue().toString(), Float.valueOf(0f)).floatValue();
        }
        return 0.0f;
    }




    /**
     * Стандартный Parcelable.Creator
     */
    public static final Parcelable.Creator<CreditContract> CREATOR
            = new Parcelable.Creator<CreditContract>() {

        @Override
        public CreditContract createFromParcel(Parcel in) {
            return new CreditContract(in);
        }

        @Override
        public CreditContract[] newArray(int size) {
            return new CreditContract[size];
        }
    };

    /**
     * Конструктор для parcel (parcelable)
     */
    public CreditContract(Parcel in) {
        // Nothing here is specific to the contract; the base constructor reads the whole parcel.
        super(in);
    }

}
