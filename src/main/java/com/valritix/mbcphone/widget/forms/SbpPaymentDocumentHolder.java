/*
 * Prepares an `SbpPayment` for the edit form. `createDocument` reuses the given document when
 * editing. Otherwise it creates a new one, an `SbpBackPayment` for "SystemFastPayBack", sets its
 * defaults and copies receiver data from a statement operation when one is given. Both paths end
 * in `setupPayer`, which fills the customer fields and picks a payer account. The prepared
 * document stays in a field for later reads and receiver clearing.
 */
package com.valritix.mbcphone.widget.forms;

import app.format.AccountUtils;
import app.format.DocumentHelper;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.SbpBackPayment;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;

import java.util.List;

public class SbpPaymentDocumentHolder {

    private SbpPayment document;

    /**
     * Fills the receiver from the operation's payer and contractor data, and blanks PAM, receiver
     * account and income code so they must be entered again.
     */
    private void fillDocumentByStatementDoc(SbpOperation relation) {
        document.setValueByFieldName("RefOperationID", relation.getOperationId());
        document.setValueByFieldName("ReceiverID", relation.getReceiverPhone());
        document.setValueByFieldName("ReceiverPAM", "");
        document.setValueByFieldName("ReceiverINN", relation.getPayerInn());
        document.setValueByFieldName("ReceiverName", relation.getContactorName());
        document.setValueByFieldName("ReceiverMiddleName", relation.getContactorMiddleName());
        document.setValueByFieldName("ReceiverSurname", relation.getContactorSurname());
        document.setValueByFieldName("ReceiverSbpBankName", relation.getPayerBankName());
        document.setValueByFieldName("ReceiverSbpBankBIC", relation.getPayerBic());
        document.setValueByFieldName("ReceiverSbpBankMemberID", relation.getPayerBankId());
        document.setValueByFieldName("ReceiverAccount", "");
        document.setValueByFieldName("MerchantId", relation.getMerchantId());
        document.setValueByFieldName("MerchantRegName", relation.getMerchantRegName());
        document.setValueByFieldName("MerchantName", relation.getMerchantName());
        document.setValueByFieldName("Ground", relation.getGround());
        document.setValueByFieldName("IncomeCode", "");
    }

    /**
     * The requested account is kept only when it is found for this customer and appears in the
     * filtered list. Otherwise a list of exactly one account is chosen automatically. Example: two
     * eligible accounts and an unknown requested number select nothing, and PayerAccount is left
     * unchanged.
     */
    private void setupPayer(BankDataIndex bankData, Customer customer, String specifiedAccount, String docType) {
        String customerBankRecordId = customer.getBankRecordID();
        List<Account> filteredAccountList = DocumentHelper.filterAccountsByBundle(bankData,
                SbpPaymentFieldsListener.getAccountListParams(bankData, docType, customerBankRecordId));

        Account selectedAccount = null;
        if (specifiedAccount != null) {
            selectedAccount = bankData.findAccountByNumber(specifiedAccount, customerBankRecordId);
        }

        if (selectedAccount == null || !filteredAccountList.contains(selectedAccount)) {
            selectedAccount = filteredAccountList.size() == 1 ? filteredAccountList.get(0) : null;
        }

        document.setValueByFieldName("CustomerBankRecordID", customerBankRecordId);
        document.setValueByFieldName("PayerName", customer.getNameShort());
        document.setValueByFieldName("PayerINN", customer.getINN());

        if (selectedAccount != null) {
            // The branch of the chosen account supplies the branch id and payer BIC.
            Branch branch = bankData.findBranch(selectedAccount.getBranchBankRecordId());

            document.setValueByFieldName("PayerAccount", selectedAccount.getAccountNumber());
            document.setValueByFieldName("BranchBankRecordID", branch.getBankRecordID());
            document.setValueByFieldName("PayerBankBIC", branch.getBIC());
        }
    }

    public SbpPayment createDocument(String documentNumber, long documentDate, BankDataIndex bankData, String actionId,
            SbpPayment doc, String documentType, SbpOperation relation) {
        // The account number `setupPayer` should try to keep: the edited document's own account,
        // or the operation's contractor account.
        String migrateAcc = null;
        // An EDIT call with a null document still creates a fresh document, but the defaults below
        // are skipped because the action is EDIT.
        if ("EDIT".equals(actionId) && doc != null) {
            document = doc;
            migrateAcc = doc.getStringValueByName("PayerAccount");
        } else {
            boolean isBackPayment = "SystemFastPayBack".equals(documentType);
            document = isBackPayment ? new SbpBackPayment() : new SbpPayment();
        }

        // The payer is always the customer currently selected in the app.
        Customer customer = bankData.findCustomer(AccountUtils.getCustomerBankRecordId());

        if (!"EDIT".equals(actionId)) {
            document.setValueByFieldName("Status", 0);
            // A null number is stored as an empty string.
            document.setValueByFieldName("DocumentNumber", documentNumber == null ? "" : documentNumber);
            document.setValueByFieldName("ID", -1);
            document.setValueByFieldName("Branch_ID", -1);
            document.setValueByFieldName("CurrCode", "RUB");
            document.setValueByFieldName("DocumentDate", documentDate);
            if (relation != null) {
                fillDocumentByStatementDoc(relation);
                // A statement operation overrides the account to keep with its contractor account.
                migrateAcc = relation.getContractorAccount();
            }
        }

        setupPayer(bankData, customer, migrateAcc, documentType);

        return document;
    }

    public SbpPayment getDocument() {
        return document;
    }

    public void setDocument(SbpPayment document) {
        this.document = document;
    }

    public void updateReceiverFields(boolean clearFields) {
        // Does nothing unless a document is set and clearing is requested. Receiver bank data and
        // the receiver id stay as they are.
        if (document != null && clearFields) {
            document.setValueByFieldName("ReceiverName", "");
            document.setValueByFieldName("ReceiverMiddleName", "");
            document.setValueByFieldName("ReceiverSurname", "");
            document.setValueByFieldName("ReceiverINN", "");

            document.setValueByFieldName("ReceiverPAM", "");
        }
    }
}
