package app.filter;

/**
 * Filter of the turnover analytics: account, period, amount range, contractor and the turnover
 * selection (0 debit, 1 credit, 2 all).
 */
public final class AnalyticsFilter {
    public int accountId;
    public String period;
    public String startDate;
    public String endDate;
    public String minAmount;
    public String maxAmount;
    public String contractorName;
    public int operationType;
}
