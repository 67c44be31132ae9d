/*
 * An immutable pair of a periodicity id and its label, made Parcelable so that Android can pass it
 * between components. Both equality and the hash use both fields through Objects.equals and
 * Objects.hash, so nulls compare without exceptions. Writing to a Parcel and reading back follow
 * the same field order, so a round trip gives an equal object.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class PaymentPeriodicity implements Parcelable {

    private final String paymentPeriodicityId;
    private final String paymentPeriodicity;

    public PaymentPeriodicity(String paymentPeriodicityId, String paymentPeriodicity) {
        this.paymentPeriodicityId = paymentPeriodicityId;
        this.paymentPeriodicity = paymentPeriodicity;
    }

    public String getPaymentPeriodicityId() {
        return paymentPeriodicityId;
    }

    public String getPaymentPeriodicity() {
        return paymentPeriodicity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentPeriodicity that = (PaymentPeriodicity) o;
        return Objects.equals(paymentPeriodicityId, that.paymentPeriodicityId) &&
                Objects.equals(paymentPeriodicity, that.paymentPeriodicity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(paymentPeriodicityId, paymentPeriodicity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The id is written before the label, and the Parcel constructor reads them in that same
        // order; changing one order without the other would swap the fields.
        parcel.writeString(paymentPeriodicityId);
        parcel.writeString(paymentPeriodicity);
    }

    /**
     * Reads the id, then the label, in the order writeToParcel wrote them.
     */
    public PaymentPeriodicity(Parcel parcel) {
        this.paymentPeriodicityId = parcel.readString();
        this.paymentPeriodicity = parcel.readString();
    }

    /**
     * Android's Parcelable contract uses CREATOR to rebuild instances. newArray returns an array
     * of i null slots.
     */
    public static final Creator<PaymentPeriodicity> CREATOR = new Creator<PaymentPeriodicity>() {
        @Override
        public PaymentPeriodicity createFromParcel(Parcel parcel) {
            return new PaymentPeriodicity(parcel);
        }

        @Override
        public PaymentPeriodicity[] newArray(int i) {
            return new PaymentPeriodicity[i];
        }
    };
}
