/*
 * Carries one dictionary row holding an account type and a currency code, and moves it between
 * ContentValues for storage, name-keyed string accessors and a Parcel. getStringValueByName and
 * setStringValueByName pass unknown names to BaseDictionaryData. writeToParcel and the parcel
 * constructor must keep the same field order.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * Структура для получения информации по возможности открытия дополнительного счета заданного типа
 */
public class AdditionalAccountsType extends BaseDictionaryData {

    public static final String tableName = "AddAccountsTypes";

    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String AccountType = "AccountType";
        public static final String CurrencyISOCode = "CurrencyISOCode";

        private Fields() {}
    }

    private String accountType;
    private String currencyISOCode;

    /**
     * Both fields start empty rather than null.
     */
    public AdditionalAccountsType() {
        this.accountType = "";
        this.currencyISOCode = "";
    }

    /**
     * Тип открываемого допс.счета
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * Валюта открываемого допс.счета
     */
    public String getCurrencyISOCode() {
        return currencyISOCode;
    }

    public void setAccountType(final String accountType) {
        this.accountType = accountType;
    }

    public void setCurrencyISOCode(final String currencyISOCode) {
        this.currencyISOCode = currencyISOCode;
    }

    @Override
    public ContentValues getContentValues() {
        super.getContentValues();

        // After the base call fills the inherited cv, ID, Version and both timestamp keys are
        // dropped before the two fields of this class are added.
        cv.remove("ID");
        cv.remove("Version");
        cv.remove("DateTimeCreate");
        cv.remove("DateTimeLastUpdate");
        cv.put(Fields.AccountType, accountType);
        cv.put(Fields.CurrencyISOCode, currencyISOCode);

        return cv;
    }

    @Override
    public HashMap<String, String> getFieldValues(final List<DictionaryField> dictionaryFields) {
        // Both fields can be reported. Each is matched case-insensitively but keyed with the
        // Fields spelling; for example, requested ["accounttype"] gives {AccountType=accountType}.
        // No match returns null rather than an empty map.
        HashMap<String, String> schema = new HashMap<>();

        for (final DictionaryField dictionaryField : dictionaryFields) {
            if (dictionaryField.getFieldName().equalsIgnoreCase(Fields.AccountType)) {
                schema.put(Fields.AccountType, getAccountType());

            } else if (dictionaryField.getFieldName().equalsIgnoreCase(Fields.CurrencyISOCode))
                schema.put(Fields.CurrencyISOCode, getCurrencyISOCode());
        }
        return schema.size() > 0 ? schema : null;
    }

    @Override
    public String getStringValueByName(final String fieldName) {
        // The base value stands unless the name matches AccountType or CurrencyISOCode, ignoring
        // case.
        String fieldValue = super.getStringValueByName(fieldName);

        if (Fields.AccountType.equalsIgnoreCase(fieldName))
            fieldValue = getAccountType();
        else if (Fields.CurrencyISOCode.equalsIgnoreCase(fieldName))
            fieldValue = getCurrencyISOCode();
        return fieldValue;
    }

    @Override
    public void setStringValueByName(String fieldName, String fieldValue) {
        // Names are matched exactly and case-sensitively here, unlike in getStringValueByName, and
        // a null name throws NullPointerException.
        switch (fieldName) {
            case Fields.AccountType:
                this.accountType = fieldValue;
                break;
            case Fields.CurrencyISOCode:
                this.currencyISOCode = fieldValue;
                break;
            default:
                super.setStringValueByName(fieldName, fieldValue);
                break;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Base fields are written first, then accountType and currencyISOCode; the parcel
        // constructor reads them in the same order.
        super.writeToParcel(parcel, flags);
        parcel.writeString(accountType);
        parcel.writeString(currencyISOCode);
    }

    private AdditionalAccountsType(Parcel in) {
        super(in);
        accountType = in.readString();
        currencyISOCode = in.readString();
    }

    public static final Parcelable.Creator<AdditionalAccountsType> CREATOR
            = new Parcelable.Creator<AdditionalAccountsType>() {
        @Override
        public AdditionalAccountsType createFromParcel(Parcel parcel) {
            return new AdditionalAccountsType(parcel);
        }

        @Override
        public AdditionalAccountsType[] newArray(int size) {
            return new AdditionalAccountsType[size];
        }
    };

}
