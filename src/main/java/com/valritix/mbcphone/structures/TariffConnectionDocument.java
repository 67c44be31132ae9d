/*
 * Holds a tariff connection record, an integer status plus two string identifiers, and moves it
 * between Android components as a Parcelable. writeToParcel writes status, bankRecordId and
 * contractId in that order. The private Parcel constructor, reached through CREATOR, reads them
 * back in the same order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class TariffConnectionDocument implements Parcelable {
    private int status;
    private String bankRecordId;
    private String contractId;

    /**
     * Starts with status 0 and empty strings, so the getters of a freshly built document return no
     * null.
     */
    public TariffConnectionDocument() {
        status = 0;
        bankRecordId = "";
        contractId = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every value read after the change.
     */
    private TariffConnectionDocument(Parcel source) {
        status = source.readInt();
        bankRecordId = source.readString();
        contractId = source.readString();
    }



    public String getBankRecordId() {
        return bankRecordId;
    }

    public String getContractId() {
        return contractId;
    }

    public int getStatus() {
        return status;
    }

    public void setBankRecordId(String bankRecordId) {
        this.bankRecordId = bankRecordId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setStatus(int status) {
        this.status = status;
    }



    public static final Creator<TariffConnectionDocument> CREATOR = new Creator<TariffConnectionDocument>() {

        @Override
        public TariffConnectionDocument createFromParcel(Parcel source) {
            return new TariffConnectionDocument(source);
        }

        @Override
        public TariffConnectionDocument[] newArray(int size) {
            return new TariffConnectionDocument[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(bankRecordId);
        dest.writeString(contractId);
    }
}
