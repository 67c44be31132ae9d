/*
 * Creates or reuses a CurConversion document and fills its fields. createDocument chooses between
 * a copy, a new instance or the caller's own instance according to actionId. Except for EDIT, it
 * then stamps the header fields. It then either copies calculated deal results through
 * fillDealInfo or, without deal info, resolves account IDs and a rate hint from the account
 * numbers already in the document. The result is kept in the document field, which getDocument
 * returns and setDocument replaces.
 */
package com.valritix.mbcphone.widget.forms;

import app.format.AccountUtils;
import app.format.DocumentHelper;

import com.valritix.mbcphone.structures.BankOwnership;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.OperationType;

/**
 * Документ заявка на конверсию.
 * Содержит набор специализированных полей и логику их заполнения
 */
public class CurConversionDocumentHolder implements IDocumentHolder<CurConversion> {

    /**
     * Both fill helpers write into this field, so it must already be assigned before they run.
     */
    private CurConversion document;

    /**
     * The debit account is always looked up with the DEBIT operation type. The credit account uses
     * TRANSFER_TO_ANOTHER_BANK when ownership is OTHER, and CREDIT otherwise.
     */
    private void fillAccountIds(String dealTypeId, String debitAcc, String creditAcc, BankOwnership transferType) {

        OperationType creditOpType = (transferType == BankOwnership.OTHER ?
                OperationType.TRANSFER_TO_ANOTHER_BANK : OperationType.CREDIT);

        BaseDictionaryData debitAccount = DocumentHelper.findExchangeAccount(debitAcc,
                "AccountNumber", dealTypeId, OperationType.DEBIT);

        BaseDictionaryData creditAccount = DocumentHelper.findExchangeAccount(creditAcc,
                "AccountNumber", dealTypeId, creditOpType);

        // An account number that finds no match stores an empty string, not null.
        document.setValueByFieldName("DebitAccountId", debitAccount != null ? debitAccount.getBankRecordID() : "");
        document.setValueByFieldName("CreditAccountId", creditAccount != null ? creditAccount.getBankRecordID() : "");
    }

    private void fillDealInfo(ExchangeDealInfo dealInfo) {
        Double calcDebitAmount = dealInfo.getCalculatedDebitAmount();
        Double calcCreditAmount = dealInfo.getCalculatedCreditAmount();
        BankOwnership transferType = dealInfo.getDealParams().getTransferType();
        String calculatedDebitAccountId = dealInfo.getDealParams().getDebitAccountId();
        String calculatedCreditAccountId = dealInfo.getDealParams().getCreditAccountId();
        String branchBankRecordId = dealInfo.getDealParams().getBranchBankRecordId();

        // This is true when at least one amount is present. For example, a debit of 100.0 with a
        // null credit gives true, and null for both gives false.
        boolean hasCalculatedAmounts = !(calcDebitAmount == null && calcCreditAmount == null);

        // The rate object, its cross rate and its rate scale must all be non-null, or both rate
        // fields are stored as null.
        boolean hasRates = ((dealInfo.getDealRate() != null) &&
                (dealInfo.getDealRate().getCrossRate() != null) &&
                (dealInfo.getDealRate().getRateScale() != null));

        // The server's warning text and code are cleared only when both amounts and rates are
        // usable. Otherwise they are copied into the document.
        String warningText = (hasCalculatedAmounts && hasRates ? "" : dealInfo.getWarningText());
        String warningCode = (hasCalculatedAmounts && hasRates ? "" : dealInfo.getWarningCode());

        String lastReceivedDealParamsHash = String.valueOf(dealInfo.getDealParams().getHashValue());

        // The calculation basis is stored as the string of its enum ordinal, or as empty when
        // absent, so reordering that enum's constants changes the stored values.
        String fromDebitValueOld = (dealInfo.getDealParams().getCalculationBasis() != null) ? String.valueOf(dealInfo.getDealParams().getCalculationBasis().ordinal()) : "";
        // Rebuilds the params from the calculated values, with null as the seventh argument, only
        // to get the hash stored in LastReceivedDealDataHash.
        ExchangeDealParams receivedDealParams = DocumentHelper.buildExchangeDealParams(branchBankRecordId, dealInfo.getDealParams().getDealTypeId(),
                calculatedDebitAccountId, calculatedCreditAccountId, calcDebitAmount, calcCreditAmount, null, transferType);

        document.setValueByFieldName("AmountDebet", calcDebitAmount);
        document.setValueByFieldName("DocSum", calcCreditAmount);
        // The cross rate goes to RateDebit and the rate scale to RateCredit.
        document.setValueByFieldName("RateDebit", hasRates ? dealInfo.getDealRate().getCrossRate() : null);
        document.setValueByFieldName("RateCredit", hasRates ? dealInfo.getDealRate().getRateScale() : null);
        document.setValueByFieldName("FromDebit", fromDebitValueOld);
        document.setValueByFieldName("BranchBankRecordID", branchBankRecordId);
        document.setValueByFieldName("DebitAccountId", calculatedDebitAccountId);
        document.setValueByFieldName("CreditAccountId", calculatedCreditAccountId);
        document.setValueByFieldName("Rates", dealInfo.getRateList());
        document.setValueByFieldName("RatesWarningText", warningText);
        document.setValueByFieldName("CheckDataErrorCode", warningCode);
        document.setValueByFieldName("LastReceivedDealParamsHash", lastReceivedDealParamsHash);
        // The sent hash is set to the received hash, so the two are equal right after a fill.
        document.setValueByFieldName("LastSentDealParamsHash", lastReceivedDealParamsHash);
        document.setValueByFieldName("LastReceivedDealDataHash", String.valueOf(receivedDealParams.getHashValue()));
    }

    public CurConversion createDocument(CurConversion sourceCopy, String customerBankRecordId,
                                        long documentDate, ExchangeDealType dealType, ExchangeDealInfo dealInfo, String actionId) {
        // EDIT modifies sourceCopy itself. NEW, or a null source, starts from an empty document.
        // Any other action with a source copies it.
        if (!"EDIT".equals(actionId)) {
            if (!"NEW".equals(actionId) && sourceCopy != null) {
                document = new CurConversion(sourceCopy);
            } else {
                document = new CurConversion();
            }
        } else {
            document = sourceCopy;
        }

        // Under EDIT the existing status, number, date and deal type stay as they are. Copies are
        // reset to status 0.
        if (!"EDIT".equals(actionId)) {
            document.setValueByFieldName("Status", 0);
            // DocumentNumber takes the customerBankRecordId parameter, or empty when it is null,
            // while CustomerBankRecordID comes from AccountUtils.
            document.setValueByFieldName("DocumentNumber", customerBankRecordId == null ? "" : customerBankRecordId);
            document.setValueByFieldName("CustomerBankRecordID", AccountUtils.getCustomerBankRecordId());
            document.setValueByFieldName("DocumentDate", documentDate);
            // dealType must be non-null outside EDIT. The branch without deal info also uses it
            // under EDIT.
            document.setValueByFieldName("DealTypeId", dealType.getBankRecordID());
            document.setValueByFieldName("DealTypeName", dealType.getName());
        }

        if (dealInfo != null) {
            fillDealInfo(dealInfo);
        } else {
            // Without deal info, the account numbers and transfer type already in the document
            // decide the hint and the account IDs.
            String debitAccount = document.getStringValueByName("AccountDebet");
            String creditAccount = document.getStringValueByName("AccountCredit");
            BankOwnership transferType = DocumentHelper.parseTransferType(document.getStringValueByName(
                    "TransferType"));

            String debitRateHint = DocumentHelper.getExchangeRateHint(dealType, debitAccount, creditAccount, transferType);

            document.setValueByFieldName("RatesWarningText", debitRateHint);

            fillAccountIds(dealType.getBankRecordID(), debitAccount, creditAccount, transferType);
        }

        return document;
    }

    @Override
    public CurConversion getDocument() {
        return document;
    }

    @Override
    public void setDocument(CurConversion document) {
        this.document = document;
    }

}
