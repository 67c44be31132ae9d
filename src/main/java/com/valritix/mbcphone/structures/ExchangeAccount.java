/*
 * Holds one foreign-currency account record and moves it between three forms. Loaders fill it by
 * column name through the name-keyed setters, which work with the field types that
 * getTypeByFieldName reports. getContentValues turns it into a database row. The Parcel
 * constructor and writeToParcel carry it between Android components. Text fields start empty,
 * while the balance and operation type stay null until something sets them.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Данные валютного счета
 *
 */
public class ExchangeAccount extends BaseDictionaryData {

    public final static String dictionaryName = "ExchangeAccounts";


    /**
     * Column names used by getTypeByFieldName and the name-keyed setters; getContentValues uses
     * the same literals. The private constructor keeps this a constant holder only.
     */
    public final static class Fields extends BaseDictionaryData.Fields{
        private Fields(){}
        public final static String
                AccountNumber = "AccountNumber",
                CurrCodeISO = "CurrCodeISO",
                CurrCode = "CurrCode",
                DealTypeID = "DealTypeID",
                BranchBankRecordID = "BranchBankRecordID",
                AvailableRest = "AvailableRest",
                Type = "Type",
                BIC = "BIC";
    }


    // Справочник Банков.Код
    private String branchBankRecordId;

    // Справочник типов сделок.Код
    private String dealTypeId;

    // Номер счета
    private String accountNumber;

    // Наименование валюты (ISO)
    private String currCodeISO;

    // Наименование валюты
    private String currCode;

    // Текущий остаток
    private Double availableRest;

    // Тип операции
    private OperationType type;

    // БИК банка
    private String bic;


    /**
     * Every text field starts as an empty string, so getters and getContentValues give "" rather
     * than null for unset text; availableRest and type start null.
     */
    public ExchangeAccount() {
        this.accountNumber = "";
        this.currCodeISO = "";
        this.currCode = "";
        this.dealTypeId = "";
        this.branchBankRecordId = "";
        this.bic = "";
    }

    @Override
    public int getTypeByFieldName(String fieldName) {
        // AvailableRest is the only column this class types itself; every other name, text columns
        // included, is typed by the base class.
        switch (fieldName){
            case Fields.AvailableRest:
                // тип поля: число с плавающей точкой
                return 2;
        }
        return super.getTypeByFieldName(fieldName);
    }

    @Override
    public void setDoubleValueByName(String fieldName, Double value) {
        // Only AvailableRest is stored here; a double for any other name leaves the object
        // unchanged.
        switch (fieldName){
            case Fields.AvailableRest:
                availableRest = value;
                break;
        }
    }

    @Override
    public void setStringValueByName(String fieldName, String value) {
        // Names not matched here go to the base class, so its own columns are still filled.
        switch (fieldName){
            case Fields.AccountNumber:
                this.accountNumber = value;
                break;
            case Fields.BranchBankRecordID:
                this.branchBankRecordId = value;
                break;
            case Fields.BIC:
                this.bic = value;
                break;
            case Fields.CurrCode:
                this.currCode = value;
                break;
            case Fields.CurrCodeISO:
                this.currCodeISO = value;
                break;
            case Fields.DealTypeID:
                this.dealTypeId = value;
                break;
            case Fields.Type:
                // Null or empty text clears the type. Otherwise the text is upper-cased and must
                // match an OperationType constant name exactly, so "abc" is looked up as "ABC". If
                // no constant matches, valueOf throws IllegalArgumentException.
                this.type = TextUtils.isEmpty(value) ? null : OperationType.valueOf(value.toUpperCase());
                break;
            default:
                super.setStringValueByName(fieldName, value);
        }
    }

    @Override
    public ContentValues getContentValues() {
        // The base call fills the inherited cv map, so it must run first. The ID, Version and both
        // timestamp columns are then removed, so the row carries this class's columns plus any
        // other columns the base adds.
        super.getContentValues();
        cv.remove("ID");
        cv.remove("Version");
        cv.remove("DateTimeCreate");
        cv.remove("DateTimeLastUpdate");
        cv.put("AccountNumber", accountNumber);
        cv.put("CurrCodeISO", currCodeISO);
        cv.put("CurrCode", currCode);
        cv.put("AvailableRest", availableRest);
        cv.put("Type", type != null ? type.toString() : null);
        cv.put("DealTypeID", dealTypeId);
        cv.put("BranchBankRecordID", branchBankRecordId);
        cv.put("BIC", bic);
        return cv;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCurrCodeISO() {
        return currCodeISO;
    }

    public String getCurrCode() {
        return currCode;
    }

    public Double getAvailableRest() {
        return availableRest;
    }

    public OperationType getType() {
        return type;
    }

    public String getBranchBankRecordId() {
        return branchBankRecordId;
    }

    public String getDealTypeId() {
        return dealTypeId;
    }

    public String getBic() {
        return bic;
    }




    /**
     * Base fields are read first through super(in), then this class's fields in exactly the order
     * writeToParcel writes them; reordering either side shifts every later read onto the wrong
     * value.
     */
    private ExchangeAccount(Parcel in){
        super(in);
        this.accountNumber = in.readString();
        this.currCodeISO = in.readString();
        this.currCode = in.readString();
        this.dealTypeId = in.readString();
        // readValue gives back a boxed Double or null, matching writeValue, so an unset balance
        // survives the round trip.
        this.availableRest = (Double)in.readValue(Double.class.getClassLoader());
        this.type = (OperationType) in.readSerializable();
        this.branchBankRecordId = in.readString();
        this.bic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that super(in) in the Parcel constructor reads them back before
        // this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(accountNumber);
        dest.writeString(currCodeISO);
        dest.writeString(currCode);
        dest.writeString(dealTypeId);
        dest.writeValue(availableRest);
        dest.writeSerializable(type);
        dest.writeString(branchBankRecordId);
        dest.writeString(bic);
    }

    public static final Parcelable.Creator<ExchangeAccount> CREATOR = new Parcelable.Creator<ExchangeAccount>() {
        @Override
        public ExchangeAccount createFromParcel(Parcel source) {
            return new ExchangeAccount(source);
        }

        @Override
        public ExchangeAccount[] newArray(int size) {
            return new ExchangeAccount[size];
        }
    };

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setCurrCodeISO(String currCodeISO) {
        this.currCodeISO = currCodeISO;
    }

    public void setCurrCode(String currCode) {
        this.currCode = currCode;
    }

    public void setAvailableRest(Double availableRest) {
        this.availableRest = availableRest;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

    public void setBranchBankRecordId(String branchBankRecordId) {
        this.branchBankRecordId = branchBankRecordId;
    }

    public void setDealTypeId(String dealTypeId) {
        this.dealTypeId = dealTypeId;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }
}
