package app.filter;

/**
 * Filter of the currency transfers list: account, category, status (-1 any), receiver, period
 * and amount range.
 */
public final class CurTransferFilter {
    public int accountId;
    public String category;
    public int status;
    public String receiver;
    public String periodType;
    public String startDate;
    public String endDate;
    public String minAmount;
    public String maxAmount;
}
