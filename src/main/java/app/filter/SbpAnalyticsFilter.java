package app.filter;

/**
 * Filter of the SBP analytics: account, period, amount range, trade point, payer phone, status
 * and the operation kinds.
 */
public final class SbpAnalyticsFilter {
    public int accountId;
    public String period;
    public String startDate;
    public String endDate;
    public String minAmount;
    public String maxAmount;
    public String tspId;
    public String tsp;
    public String phone;
    public String status;
    public int typeOper;
    public int operationType;
}
