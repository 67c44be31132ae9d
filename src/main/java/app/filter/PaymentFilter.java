package app.filter;

/**
 * Filter of the payments list: category, status (-1 any), payer account, receiver (by account
 * when receiverType is 1, else by name), period and amount range.
 */
public final class PaymentFilter {
    public String category;
    public int status;
    public int payerAccountId;
    public int receiverType;
    public int receiverAccountId;
    public String receiverName;
    public String periodType;
    public String periodStart;
    public String periodEnd;
    public String minAmount;
    public String maxAmount;
}
