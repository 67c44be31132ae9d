/*
 * Holds one customer address as its full text, a type code and a type name, and carries them
 * through a Parcel after the base fields. Customer.getFirstAddress selects addresses by the type
 * code.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Адрес клиента
 */
public class CustomerAddress extends BaseStructure {

    /**
     * These start empty, so getFirstAddress compares against an empty type rather than null when
     * none has been set.
     */
    private String fullAddress = "";
    private String addressType = "";
    private String addressTypeName = "";

    public CustomerAddress() {
        super();
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; a mismatch would swap
     * address text and type.
     */
    public CustomerAddress(Parcel in) {
        super(in);
        fullAddress = in.readString();
        addressType = in.readString();
        addressTypeName = in.readString();
    }

    public String getAddressType() {
        return addressType;
    }

    public String getAddressTypeName() {
        return addressTypeName;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setAddressTypeName(String addressTypeName) {
        this.addressTypeName = addressTypeName;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fullAddress);
        dest.writeString(addressType);
        dest.writeString(addressTypeName);
    }

    /**
     * Rebuilds addresses through the public Parcel constructor.
     */
    public static final Parcelable.Creator<CustomerAddress> CREATOR = new Parcelable.Creator<CustomerAddress>() {
        @Override
        public CustomerAddress createFromParcel(Parcel in) {
            return new CustomerAddress(in);
        }

        @Override
        public CustomerAddress[] newArray(int size) {
            return new CustomerAddress[size];
        }
    };
}
