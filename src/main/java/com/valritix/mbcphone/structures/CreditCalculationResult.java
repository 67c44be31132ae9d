package com.valritix.mbcphone.structures;

/**
 * Result of a credit calculation. When the server gives texts (rateText and the others) they are
 * shown as they are; otherwise the numbers are formatted. Missing amounts are null.
 */
public class CreditCalculationResult {
    public final float rate;
    public final String rateText;
    /** Smallest monthly payment. */
    public final Double paymentFrom;
    /** Largest (last) monthly payment. */
    public final Double paymentTo;
    public final String paymentText;
    /** Overpayment over the whole term. */
    public final Double totalPayment;
    public final String totalPaymentText;
    /** Text for a credit repaid in one payment (term in days). */
    public final String singlePaymentText;

    public CreditCalculationResult(float rate, String rateText, Double paymentFrom, Double paymentTo, String paymentText,
                                   Double totalPayment, String totalPaymentText, String singlePaymentText) {
        this.rate = rate;
        this.rateText = rateText;
        this.paymentFrom = paymentFrom;
        this.paymentTo = paymentTo;
        this.paymentText = paymentText;
        this.totalPayment = totalPayment;
        this.totalPaymentText = totalPaymentText;
        this.singlePaymentText = singlePaymentText;
    }
}
