/*
 * Holds statement period figures on top of BaseStructure: ten doubles (four account-currency
 * values, their four National counterparts and two Course values), a nullable start and end date,
 * and a nationalEquivalent flag. The no-arg constructor sets every number to zero, both dates to
 * null and the flag to false. Parcelling always runs through BaseStructure first: writeToParcel
 * calls super before writing its own fields, and the Parcel constructor calls super(parcel) before
 * reading them back in the same order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class StatementParams extends BaseStructure {
    /**
     * Rebuilds through StatementParams(Parcel), so the parcel must have been written by this
     * class's writeToParcel, not by BaseStructure's alone.
     */
    public static final Parcelable.Creator<StatementParams> CREATOR = new Parcelable.Creator<StatementParams>() {
        @Override
        public StatementParams createFromParcel(Parcel source) {
            return new StatementParams(source);
        }

        @Override
        public StatementParams[] newArray(int size) {
            return new StatementParams[size];
        }
    };
    private double startPeriodRest;
    private double endPeriodRest;
    private double credit;
    private double debit;
    private double startPeriodNationalRest;
    private double endPeriodNationalRest;
    private double creditNational;
    private double debitNational;
    private double startDateCourse;
    private double endDateCourse;
    /**
     * Boxed so that an unset date stays null; it is parcelled with writeValue, which keeps the
     * null.
     */
    private Long startDate;
    private Long endDate;
    private boolean nationalEquivalent;

    /**
     * Implicitly runs BaseStructure's no-arg constructor before these defaults are set.
     */
    public StatementParams() {
        startPeriodRest = 0.0;
        endPeriodRest = 0.0;
        credit = 0.0;
        debit = 0.0;
        startPeriodNationalRest = 0.0;
        endPeriodNationalRest = 0.0;
        creditNational = 0.0;
        debitNational = 0.0;
        startDateCourse = 0.0;
        endDateCourse = 0.0;
        startDate = null;
        endDate = null;
        nationalEquivalent = false;
    }

    public double getCredit() {
        return credit;
    }

    public double getCreditNational() {
        return creditNational;
    }

    public double getDebit() {
        return debit;
    }

    public double getDebitNational() {
        return debitNational;
    }

    public Long getEndDate() {
        return endDate;
    }

    public double getEndDateCourse() {
        return endDateCourse;
    }

    public double getEndPeriodNationalRest() {
        return endPeriodNationalRest;
    }

    public double getEndPeriodRest() {
        return endPeriodRest;
    }

    public Long getStartDate() {
        return startDate;
    }

    public double getStartDateCourse() {
        return startDateCourse;
    }

    public double getStartPeriodNationalRest() {
        return startPeriodNationalRest;
    }

    public double getStartPeriodRest() {
        return startPeriodRest;
    }

    public boolean isNationalEquivalent() {
        return nationalEquivalent;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setCreditNational(double creditNational) {
        this.creditNational = creditNational;
    }

    public void setDebit(double debit) {
        this.debit = debit;
    }

    public void setDebitNational(double debitNational) {
        this.debitNational = debitNational;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public void setEndDateCourse(double endDateCourse) {
        this.endDateCourse = endDateCourse;
    }

    public void setEndPeriodNationalRest(double endPeriodNationalRest) {
        this.endPeriodNationalRest = endPeriodNationalRest;
    }

    public void setEndPeriodRest(double endPeriodRest) {
        this.endPeriodRest = endPeriodRest;
    }

    public void setNationalEquivalent(boolean nationalEquivalent) {
        this.nationalEquivalent = nationalEquivalent;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public void setStartDateCourse(double startDateCourse) {
        this.startDateCourse = startDateCourse;
    }

    public void setStartPeriodNationalRest(double startPeriodNationalRest) {
        this.startPeriodNationalRest = startPeriodNationalRest;
    }

    public void setStartPeriodRest(double startPeriodRest) {
        this.startPeriodRest = startPeriodRest;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Base fields go first, because the Parcel constructor relies on super(parcel) consuming
        // exactly what this call wrote before it reads startPeriodRest.
        super.writeToParcel(parcel, flags);
        parcel.writeDouble(startPeriodRest);
        parcel.writeDouble(endPeriodRest);
        parcel.writeDouble(credit);
        parcel.writeDouble(debit);
        parcel.writeDouble(startPeriodNationalRest);
        parcel.writeDouble(endPeriodNationalRest);
        parcel.writeDouble(creditNational);
        parcel.writeDouble(debitNational);
        parcel.writeDouble(startDateCourse);
        parcel.writeDouble(endDateCourse);
        // writeValue tags each value, so a null date is written as null and readValue returns null
        // for it.
        parcel.writeValue(startDate);
        parcel.writeValue(endDate);
        // The flag travels as a single byte: 1 for true, 0 for false.
        parcel.writeByte((byte) (nationalEquivalent ? 1 : 0));
    }

    public StatementParams(Parcel parcel) {
        super(parcel);
        startPeriodRest = parcel.readDouble();
        endPeriodRest = parcel.readDouble();
        credit = parcel.readDouble();
        debit = parcel.readDouble();
        startPeriodNationalRest = parcel.readDouble();
        endPeriodNationalRest = parcel.readDouble();
        creditNational = parcel.readDouble();
        debitNational = parcel.readDouble();
        startDateCourse = parcel.readDouble();
        endDateCourse = parcel.readDouble();
        // The cast is needed because readValue returns Object; with the type tag from writeValue,
        // the value comes back as a Long or as null.
        startDate = (Long) parcel.readValue(Long.class.getClassLoader());
        endDate = (Long) parcel.readValue(Long.class.getClassLoader());
        // Only the byte 1 maps back to true; any other byte read here gives false.
        nationalEquivalent = parcel.readByte() == 1;
    }
}
