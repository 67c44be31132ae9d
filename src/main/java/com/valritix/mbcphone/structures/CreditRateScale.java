package com.valritix.mbcphone.structures;

/**
 * Limits of a credit in one currency: the amount range and the term range in days, months and
 * years. 0 stands for a bound the server did not give.
 */
public class CreditRateScale {
    public final String currencyIso;
    public final double minAmount;
    public final double maxAmount;
    public final int minDays;
    public final int maxDays;
    public final int minMonths;
    public final int maxMonths;
    public final int minYears;
    public final int maxYears;
    /** The same currency under the name the credit filter's currency list reads it by. */
    public final String currencyCode;

    public CreditRateScale(String currencyIso, double minAmount, double maxAmount, int minDays, int maxDays,
                           int minMonths, int maxMonths, int minYears, int maxYears) {
        this.currencyIso = currencyIso;
        this.currencyCode = currencyIso;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.minDays = minDays;
        this.maxDays = maxDays;
        this.minMonths = minMonths;
        this.maxMonths = maxMonths;
        this.minYears = minYears;
        this.maxYears = maxYears;
    }
}
