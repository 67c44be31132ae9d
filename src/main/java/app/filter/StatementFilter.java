package app.filter;

/**
 * Filter of the account statement: account, period, operation type, amount range, text criteria
 * and the "0"/"1" switches; in settlements mode the statement covers the given accounts and
 * contractors.
 */
public final class StatementFilter {
    public int accountId;

    public String selectDatePresetName;
    public String startDate;
    public String endDate;

    /**"0" - списание, "1" - зачисление, "2" - не задан.*/
    public String operationType;
    public String minAmount;
    public String maxAmount;
    public String receivers;
    public String paymentPurpose;

    public String onlyBudgetValue;
    public String cardOperationsValue;
    public String nationalEquivalentValue;
    public String revaluationValue;

    /**Выписка по взаиморасчетам.*/
    public boolean settlementsMode;
    public int[] accountsIds;
    public String[] contractorsAccounts;
    public String[] contractorsBics;
}
