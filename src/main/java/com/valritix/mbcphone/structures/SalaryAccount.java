/*
 * A dictionary record that pairs an account number with a branch id, both kept as string fields
 * beside the BaseDictionaryData state. It writes itself into ContentValues for the "SalaryAccount"
 * table and into a Parcel, and setStringValueByName sends those two names to its own fields and
 * every other name to the superclass.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class SalaryAccount extends BaseDictionaryData {

    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String AccountNumber="AccountNumber";
        public static final String BranchId = "BranchId";

        private Fields() {}
    }

    public static final String tableName = "SalaryAccount";

    private String accountNumber;
    private String branchId;

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public SalaryAccount() {
        super();
        // Both fields start as "", so the getters return null only after a setter has been given
        // null.
        accountNumber = "";
        branchId = "";
    }

    @Override
    public ContentValues getContentValues() {
        super.getContentValues();
        // The base keys ID, Version, DateTimeCreate and BankRecordID are removed, so they do not
        // reach this table's row.
        cv.remove("ID");
        cv.remove("Version");
        cv.remove("DateTimeCreate");

        cv.remove("BankRecordID");
        cv.put(Fields.AccountNumber, accountNumber);
        cv.put(Fields.BranchId, branchId);

        return cv;
    }

    @Override
    public void setStringValueByName(String FieldName, String Value)
    {
        // A switch on String matches names exactly and case-sensitively, unlike RemoteOfficials,
        // and a null FieldName throws NullPointerException.
        switch (FieldName){
            case Fields.AccountNumber:
                accountNumber = Value; break;
            case Fields.BranchId:
                branchId = Value; break;
            default:
                super.setStringValueByName(FieldName,Value); break;
        }
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The base state is written first, then the account number, then the branch id, and the
        // Parcel constructor must read them back in that same order.
        super.writeToParcel(parcel, i);
        parcel.writeString(accountNumber);
        parcel.writeString(branchId);
    }

    public SalaryAccount(Parcel parcel, int i) {
        this(parcel);
    }

    private SalaryAccount(Parcel parcel) {
        super(parcel);
        accountNumber = parcel.readString();
        branchId = parcel.readString();
    }

    public static final Parcelable.Creator<SalaryAccount> CREATOR
            = new Parcelable.Creator<SalaryAccount>() {
        public SalaryAccount createFromParcel(Parcel in) {
            return new SalaryAccount(in);
        }

        public SalaryAccount[] newArray(int size) {
            return new SalaryAccount[size];
        }
    };

}
