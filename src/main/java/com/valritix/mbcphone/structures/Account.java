/*
 * Holds one bank account record in plain fields, set one at a time through setters and read back
 * through getters. getAccountAsContentValues flattens the record for storage: it builds on the
 * values the base structure puts in the inherited cv, then drops that object's ID. The nested
 * Fields class supplies the keys used there, and the STATUS constants give the codes kept in
 * status. hasAnySeizures derives one flag from four amount fields. No setter checks or links
 * values; each stores exactly what it is given.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

public class Account extends BaseStructure {
    public static final String SYSTEM_TYPE_NAME = "р/с";

    /**
     * Keys written by getAccountAsContentValues. The string each constant holds is the key
     * actually used, so RestDate's key differs from its constant name, and contextRelationID is
     * written under BranchesCustomers_ID.
     */
    public static final class Fields extends BaseFields {
        public static final String BankRecordId = "BankRecordId";
        public static final String BranchesCustomers_ID = "BranchesCustomers_ID";
        public static final String ContractId = "ContractId";
        public static final String Status = "Status";
        public static final String TypeName = "TypeName";
        public static final String TypeFullName = "TypeFullName";
        public static final String AccountNumber = "AccountNumber";
        public static final String Name = "Name";
        public static final String RestDate = "AvailableBalanceDate";
        public static final String AvailableRest = "AvailableRest";
        public static final String PlanRest = "PlanRest";
        public static final String AvailableRestNoData = "AvailableRestNoData";
        public static final String CurrentRest = "CurrentRest";
        public static final String AccountCreditAmount = "AccountCreditAmount";
        public static final String AccountDebitAmount = "AccountDebitAmount";
        public static final String DisplayInRequisites = "DisplayInRequisites";
        public static final String SeizureCardWarningText = "SeizureCardWarningText";
        public static final String SeizureAmount = "SeizureAmount";
        public static final String SeizureWholeAmount = "SeizureWholeAmount";
        public static final String SeizureFilingAmount = "SeizureFilingAmount";
        public static final String CorpCardCount = "CorpCardCount";
        public static final String AccountClientName = "AccountClientName";
        public static final String FilingsDocsISOCode = "FilingsDocsISOCode";
        public static final String FilingsDocsAmountNat = "FilingsDocsAmountNat";
        public static final String FilingsDocsISOCodeNat = "FilingsDocsISOCodeNat";
        public static final String DigitalCardCount = "DigitalCardCount";

        private Fields() {
        }
    }

    /**
     * Codes kept in status. The constructor starts every account at STATUS_CLOSED (0), and
     * setStatus accepts any int, so codes other than these four can also appear.
     */
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_OPENED = 1;
    public static final int STATUS_STMT = 2;
    public static final int STATUS_RESERVED = 5;

    private String bankRecordId;
    /**
     * Written under the BranchesCustomers_ID key, and -1 until setContextRelationID is called.
     */
    private int contextRelationID;
    private String contractId;
    private int status;
    private String accountTypeName;
    private String accountTypeFullName;
    private String accountNumber;
    private String accountName;
    /**
     * accountIndex, currency, customerBankRecordId and branchBankRecordID have getters and
     * setters, but getAccountAsContentValues does not write them.
     */
    private String accountIndex;
    private Currency currency;
    /**
     * These three fields are boxed, so an unset date or balance is null rather than 0; the
     * constructor leaves all three null.
     */
    private Long restDate;
    private Double availableRest;
    private Double planRest;
    private int availableRestNoData;
    private double currentRest;
    private double accountCreditAmount;
    private double accountDebitAmount;
    private String customerBankRecordId;
    private String branchBankRecordID;
    private int displayInRequisites;
    private String seizureCardWarningText;
    private double seizureAmount;
    private int seizureWholeAmount;
    private double seizureFilingAmount;
    private int corpCardCount;
    private String accountClientName;
    private String filingsDocsISOCode;
    private double filingsDocsAmountNat;
    private String filingsDocsISOCodeNat;
    private int digitalCardCount;

    /**
     * Text fields start as empty strings and counters and amounts start at zero. The three boxed
     * rest values start as null, and contextRelationID and displayInRequisites start at -1. An
     * account written out before any setter runs carries these defaults.
     */
    public Account() {
        bankRecordId = "";
        contextRelationID = -1;
        contractId = "";
        status = STATUS_CLOSED;
        accountTypeName = "";
        accountTypeFullName = "";
        accountNumber = "";
        accountName = "";
        accountIndex = "";
        currency = new Currency();
        restDate = null;
        availableRest = null;
        planRest = null;
        availableRestNoData = 0;
        currentRest = 0.0;
        accountCreditAmount = 0.0;
        accountDebitAmount = 0.0;
        customerBankRecordId = "";
        branchBankRecordID = "";
        displayInRequisites = -1;
        seizureCardWarningText = "";
        seizureAmount = 0.0;
        seizureWholeAmount = 0;
        seizureFilingAmount = 0.0;
        corpCardCount = 0;
        accountClientName = "";
        filingsDocsISOCode = "";
        filingsDocsAmountNat = 0.0;
        filingsDocsISOCodeNat = "";
        digitalCardCount = 0;
    }

    /**
     * Возвращает объект ContentValues счёта, дополняя значения базовой структуры (без поля ID)
     */
    public ContentValues getAccountAsContentValues() {
        // The base call's return value is ignored. The method relies on that call filling the
        // inherited cv, then edits and returns that same object, so the call has to come before
        // the removal and the puts below.
        super.getDataAsContentValues();

        cv.remove("ID");

        cv.put(Fields.BankRecordId, bankRecordId);
        cv.put(Fields.BranchesCustomers_ID, contextRelationID);
        cv.put(Fields.ContractId, contractId);
        cv.put(Fields.Status, status);
        cv.put(Fields.TypeName, accountTypeName);
        cv.put(Fields.TypeFullName, accountTypeFullName);
        cv.put(Fields.AccountNumber, accountNumber);
        cv.put(Fields.Name, accountName);
        // restDate, availableRest and planRest may be null. ContentValues keeps the key with a
        // null value, so the column is written as NULL instead of being left out.
        cv.put(Fields.RestDate, restDate);
        cv.put(Fields.AvailableRest, availableRest);
        cv.put(Fields.PlanRest, planRest);
        cv.put(Fields.AvailableRestNoData, availableRestNoData);
        cv.put(Fields.CurrentRest, currentRest);
        cv.put(Fields.AccountCreditAmount, accountCreditAmount);
        cv.put(Fields.AccountDebitAmount, accountDebitAmount);

        cv.put(Fields.DisplayInRequisites, displayInRequisites);
        cv.put(Fields.SeizureCardWarningText, seizureCardWarningText);
        cv.put(Fields.SeizureAmount, seizureAmount);
        cv.put(Fields.SeizureWholeAmount, seizureWholeAmount);
        cv.put(Fields.SeizureFilingAmount, seizureFilingAmount);
        cv.put(Fields.CorpCardCount, corpCardCount);
        cv.put(Fields.AccountClientName, accountClientName);
        cv.put(Fields.FilingsDocsISOCode, filingsDocsISOCode);
        cv.put(Fields.FilingsDocsAmountNat, filingsDocsAmountNat);
        cv.put(Fields.FilingsDocsISOCodeNat, filingsDocsISOCodeNat);
        cv.put(Fields.DigitalCardCount, digitalCardCount);

        return cv;
    }

    public String getAccountClientName() {
        return accountClientName;
    }

    public double getAccountCreditAmount() {
        return accountCreditAmount;
    }

    public double getAccountDebitAmount() {
        return accountDebitAmount;
    }

    public String getAccountIndex() {
        return accountIndex;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountTypeFullName() {
        return accountTypeFullName;
    }

    public String getAccountTypeName() {
        return accountTypeName;
    }

    /**
     * Returns null when no available balance has been set; unboxing the result into a double
     * without a check throws NullPointerException.
     */
    public Double getAvailableRest() {
        return availableRest;
    }

    public int getAvailableRestNoData() {
        return availableRestNoData;
    }

    public String getBankRecordId() {
        return bankRecordId;
    }

    public String getBranchBankRecordId() {
        return branchBankRecordID;
    }

    public int getContextRelationID() {
        return contextRelationID;
    }

    public String getContractId() {
        return contractId;
    }

    public int getCorpCardCount() {
        return corpCardCount;
    }

    /**
     * Returns the held Currency itself, so changes made through it affect this account. It is
     * non-null after construction unless setCurrency was given null.
     */
    public Currency getCurrency() {
        return currency;
    }

    public double getCurrentRest() {
        return currentRest;
    }

    public String getCustomerBankRecordId() {
        return customerBankRecordId;
    }

    public int getDigitalCardCount() {
        return digitalCardCount;
    }

    /**
     * -1 until setDisplayInRequisites is called.
     */
    public int getDisplayInRequisites() {
        return displayInRequisites;
    }

    public double getFilingsDocsAmountNat() {
        return filingsDocsAmountNat;
    }

    public String getFilingsDocsISOCode() {
        return filingsDocsISOCode;
    }

    public String getFilingsDocsISOCodeNat() {
        return filingsDocsISOCodeNat;
    }

    /**
     * May be null, like getAvailableRest; a null planned balance is written as NULL.
     */
    public Double getPlanRest() {
        return planRest;
    }

    /**
     * Null until setRestDate gives a value.
     */
    public Long getRestDate() {
        return restDate;
    }

    public double getSeizureAmount() {
        return seizureAmount;
    }

    public String getSeizureCardWarningText() {
        return seizureCardWarningText;
    }

    public double getSeizureFilingAmount() {
        return seizureFilingAmount;
    }

    public int getSeizureWholeAmount() {
        return seizureWholeAmount;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True as soon as any of the four amounts is not exactly zero, whatever its sign. For example,
     * amounts 0.0, 0, 0.0 and 150.0 give true, while all zeros, including -0.0, give false.
     */
    public boolean hasAnySeizures() {
        return (seizureAmount != 0
                || seizureWholeAmount != 0
                || seizureFilingAmount != 0
                || filingsDocsAmountNat != 0);
    }

    public void setAccountClientName(String accountClientName) {
        this.accountClientName = accountClientName;
    }

    public void setAccountCreditAmount(double accountCreditAmount) {
        this.accountCreditAmount = accountCreditAmount;
    }

    public void setAccountDebitAmount(double accountDebitAmount) {
        this.accountDebitAmount = accountDebitAmount;
    }

    public void setAccountIndex(String accountIndex) {
        this.accountIndex = accountIndex;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountTypeFullName(String accountTypeFullName) {
        this.accountTypeFullName = accountTypeFullName;
    }

    public void setAccountTypeName(String accountTypeName) {
        this.accountTypeName = accountTypeName;
    }

    /**
     * Accepts null, which makes getAvailableRest return null again and getAccountAsContentValues
     * write NULL.
     */
    public void setAvailableRest(Double availableRest) {
        this.availableRest = availableRest;
    }

    public void setAvailableRestNoData(int availableRestNoData) {
        this.availableRestNoData = availableRestNoData;
    }

    public void setBankRecordId(String bankRecordId) {
        this.bankRecordId = bankRecordId;
    }

    /**
     * Stores into branchBankRecordID, not into bankRecordId, despite the parameter name.
     */
    public void setBranchBankRecordId(String bankRecordId) {
        this.branchBankRecordID = bankRecordId;
    }

    public void setContextRelationID(int contextRelationID) {
        this.contextRelationID = contextRelationID;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setCorpCardCount(int corpCardCount) {
        this.corpCardCount = corpCardCount;
    }

    /**
     * Stores the reference as given, null included; getCurrency then returns that same object.
     */
    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setCurrentRest(double currentRest) {
        this.currentRest = currentRest;
    }

    public void setCustomerBankRecordId(String customerBankRecordId) {
        this.customerBankRecordId = customerBankRecordId;
    }

    public void setDigitalCardCount(int digitalCardCount) {
        this.digitalCardCount = digitalCardCount;
    }

    public void setDisplayInRequisites(int displayInRequisites) {
        this.displayInRequisites = displayInRequisites;
    }

    public void setFilingsDocsAmountNat(double filingsDocsAmountNat) {
        this.filingsDocsAmountNat = filingsDocsAmountNat;
    }

    public void setFilingsDocsISOCode(String filingsDocsISOCode) {
        this.filingsDocsISOCode = filingsDocsISOCode;
    }

    public void setFilingsDocsISOCodeNat(String filingsDocsISOCodeNat) {
        this.filingsDocsISOCodeNat = filingsDocsISOCodeNat;
    }

    public void setPlanRest(Double planRest) {
        this.planRest = planRest;
    }

    /**
     * Null clears the date, and getAccountAsContentValues then writes NULL for it.
     */
    public void setRestDate(Long restDate) {
        this.restDate = restDate;
    }

    public void setSeizureAmount(double seizureAmount) {
        this.seizureAmount = seizureAmount;
    }

    public void setSeizureCardWarningText(String seizureCardWarningText) {
        this.seizureCardWarningText = seizureCardWarningText;
    }

    public void setSeizureFilingAmount(double seizureFilingAmount) {
        this.seizureFilingAmount = seizureFilingAmount;
    }

    public void setSeizureWholeAmount(int seizureWholeAmount) {
        this.seizureWholeAmount = seizureWholeAmount;
    }

    /**
     * No range check: any int is kept, not only the four STATUS codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
