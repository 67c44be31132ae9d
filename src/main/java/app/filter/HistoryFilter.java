package app.filter;

/**
 * Filter of the SBP operations history: account, period, amount range, trade point, payer phone,
 * status and the operation kinds.
 */
public final class HistoryFilter {
    public int accountId;
    public String periodType;
    public String startDate;
    public String endDate;
    public String minAmount;
    public String maxAmount;
    public String tspId;
    public String tspName;
    public String phoneNumber;
    public String status;
    public int typeOper;
    public int operationType;
}
