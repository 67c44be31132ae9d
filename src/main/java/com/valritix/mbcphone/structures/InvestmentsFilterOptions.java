/*
 * Holds one set of investment filter criteria: currency, feature flags, day and rate ranges,
 * amount range and a list of payment periodicities. It carries them between Android components
 * through a Parcel. The Parcel constructor and writeToParcel must keep the same field order, and
 * only the two day counts are nullable and flagged.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InvestmentsFilterOptions implements Parcelable{

    /**
     * Android rebuilds instances through this static CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<InvestmentsFilterOptions> CREATOR = new Creator<InvestmentsFilterOptions>() {
        @Override
        public InvestmentsFilterOptions createFromParcel(Parcel in) {
            return new InvestmentsFilterOptions(in);
        }

        @Override
        public InvestmentsFilterOptions[] newArray(int size) {
            return new InvestmentsFilterOptions[size];
        }
    };

    private final String currencyISOCode;
    private final boolean hasReplenishment;
    private final boolean hasPartialWithdrawal;
    private final boolean hasEarlyTermination;
    private final boolean hasCapitalization;
    private final boolean hasPlacementPeriodEditing;
    /**
     * Day counts may be null, while rates and amounts are primitives and so always hold a number,
     * 0 if nothing else was given.
     */
    private final Integer minDaysCount;
    private final Integer maxDaysCount;
    private final float minRate;
    private final float maxRate;
    private final double minAmount;
    private final double maxAmount;
    private final List<PaymentPeriodicity> paymentPeriodicities;

    /**
     * All values are stored as given, and the list is kept by reference, so the caller's later
     * changes to it show through.
     */
    public InvestmentsFilterOptions(String currencyISOCode, boolean hasReplenishment, boolean hasPartialWithdrawal, boolean hasEarlyTermination, boolean hasCapitalization, boolean hasPlacementPeriodEditing, Integer minDaysCount, Integer maxDaysCount, float minRate, float maxRate, double minAmount, double maxAmount, List<PaymentPeriodicity> paymentPeriodicities) {
        this.currencyISOCode = currencyISOCode;
        this.hasReplenishment = hasReplenishment;
        this.hasPartialWithdrawal = hasPartialWithdrawal;
        this.hasEarlyTermination = hasEarlyTermination;
        this.hasCapitalization = hasCapitalization;
        this.hasPlacementPeriodEditing = hasPlacementPeriodEditing;
        this.minDaysCount = minDaysCount;
        this.maxDaysCount = maxDaysCount;
        this.minRate = minRate;
        this.maxRate = maxRate;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.paymentPeriodicities = paymentPeriodicities;
    }



    /**
     * Reads must follow writeToParcel's order exactly: five flags, two day counts each behind a
     * presence byte, then fixed-width rates and amounts and the typed list.
     */
    public InvestmentsFilterOptions(Parcel in) {
        currencyISOCode = in.readString();
        hasReplenishment = in.readByte() != 0;
        hasPartialWithdrawal = in.readByte() != 0;
        hasEarlyTermination = in.readByte() != 0;
        hasCapitalization = in.readByte() != 0;
        hasPlacementPeriodEditing = in.readByte() != 0;
        if (in.readByte() == 0) {
            minDaysCount = null;
        } else {
            minDaysCount = in.readInt();
        }
        if (in.readByte() == 0) {
            maxDaysCount = null;
        } else {
            maxDaysCount = in.readInt();
        }
        minRate = in.readFloat();
        maxRate = in.readFloat();
        minAmount = in.readDouble();
        maxAmount = in.readDouble();
        // Pairs with writeTypedList, rebuilding each element through PaymentPeriodicity.CREATOR.
        paymentPeriodicities = in.createTypedArrayList(PaymentPeriodicity.CREATOR);
    }

    public String getCurrencyISOCode() {
        return currencyISOCode;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public Integer getMaxDaysCount() {
        return maxDaysCount;
    }

    public float getMaxRate() {
        return maxRate;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public Integer getMinDaysCount() {
        return minDaysCount;
    }

    public float getMinRate() {
        return minRate;
    }

    public List<PaymentPeriodicity> getPaymentPeriodicities() {
        return paymentPeriodicities;
    }

    public boolean isHasCapitalization() {
        return hasCapitalization;
    }

    public boolean isHasEarlyTermination() {
        return hasEarlyTermination;
    }

    public boolean isHasPartialWithdrawal() {
        return hasPartialWithdrawal;
    }

    public boolean isHasPlacementPeriodEditing() {
        return hasPlacementPeriodEditing;
    }

    public boolean isHasReplenishment() {
        return hasReplenishment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the byte layout read by the Parcel constructor; changing the order on one side
     * without the other corrupts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currencyISOCode);
        dest.writeByte((byte) (hasReplenishment ? 1 : 0));
        dest.writeByte((byte) (hasPartialWithdrawal ? 1 : 0));
        dest.writeByte((byte) (hasEarlyTermination ? 1 : 0));
        dest.writeByte((byte) (hasCapitalization ? 1 : 0));
        dest.writeByte((byte) (hasPlacementPeriodEditing ? 1 : 0));
        // Writes a 0 byte for null, or a 1 byte followed by the int, so the reader knows whether a
        // value follows.
        if (minDaysCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(minDaysCount);
        }
        if (maxDaysCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(maxDaysCount);
        }
        dest.writeFloat(minRate);
        dest.writeFloat(maxRate);
        dest.writeDouble(minAmount);
        dest.writeDouble(maxAmount);
        dest.writeTypedList(paymentPeriodicities);
    }
}
