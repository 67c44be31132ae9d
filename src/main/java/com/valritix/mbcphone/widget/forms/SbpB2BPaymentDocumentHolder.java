/*
 * Creates or adopts an SBP B2B payment document and fills its payer fields from the current
 * customer's bank data. createDocument keeps a passed document only for the EDIT action and
 * otherwise starts a new one with header defaults. setupPayer then writes the customer details and
 * picks a branch and a payer account among the branches where B2B payments are allowed. The
 * document lives in one field, which the getter and setter expose.
 */
package com.valritix.mbcphone.widget.forms;

import R.AccountAccessChecker;

import android.os.Bundle;

import app.format.AccountUtils;
import app.format.DocumentHelper;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.SbpB2BPayment;

import java.util.ArrayList;

public class SbpB2BPaymentDocumentHolder {

    private SbpB2BPayment document;

    /**
     * preselectedPayerAccount is an account number to keep, or null to let the method pick an
     * account.
     */
    private void setupPayer(final BankDataIndex bankDataIndex, final Customer customer, final String preselectedPayerAccount) {
        final String customerId = customer.getBankRecordID();
        document.setValueByFieldName("CustomerBankRecordID", customerId);
        document.setValueByFieldName("PayerName", customer.getNameShort());
        document.setValueByFieldName("PayerINN", customer.getINN());

        final ArrayList<String> branchIds = new ArrayList<>();
        for (final Branch branch : customer.getBranches()) {
            final String branchId = branch.getBankRecordID();
            if (AccountAccessChecker.getInstance().isSbpPaymentB2BAllowed(customerId, branchId)) {
                branchIds.add(branchId);
            }
        }

        final Account selectedPayerAccount;
        final Branch selectedBranch;

        // The account list is narrowed to this customer and to the branches collected above.
        final Bundle extras = DocumentHelper.createAccountsFilter();
        extras.putString("CustomerBankRecordId", customerId);
        extras.putStringArray("BRANCHES_IDS", branchIds.toArray(new String[0]));
        final ArrayList<Account> payerAccounts = DocumentHelper.getAccounts(bankDataIndex, extras);
        final Account preselectedAccount;
        if (preselectedPayerAccount != null) {
            preselectedAccount = bankDataIndex.findAccount(preselectedPayerAccount, customerId);
        } else {
            preselectedAccount = null;
        }
        // A preselected account is kept only if it is still among the allowed accounts, and its
        // own branch is then selected.
        if (preselectedAccount != null && payerAccounts.contains(preselectedAccount)) {
            selectedPayerAccount = preselectedAccount;
            selectedBranch = bankDataIndex.findBranch(preselectedAccount.getBranchBankRecordId());
        } else {
            // No branch is selected when the customer has no accessible branch.
            selectedBranch = branchIds.isEmpty() ? null : bankDataIndex.findBranch(branchIds.get(0));
            final ArrayList<Account> currBranchAccounts = new ArrayList<>();
            for (final Account account : payerAccounts) {
                // With a null selectedBranch no account is collected.
                if (selectedBranch != null && account.getBranchBankRecordId().equals(selectedBranch.getBankRecordID())) {
                    currBranchAccounts.add(account);
                }
            }
            // An account is picked automatically only when the first allowed branch has exactly
            // one. With zero or several accounts the field is left unset.
            if (currBranchAccounts.size() == 1) {
                selectedPayerAccount = currBranchAccounts.get(0);
            } else {
                selectedPayerAccount = null;
            }
        }
        // Fields are written only when a value was chosen, so an edited document keeps its earlier
        // values for anything not picked here.
        if (selectedPayerAccount != null) {
            document.setValueByFieldName("PayerAccount", selectedPayerAccount.getAccountNumber());
        }
        if (selectedBranch != null) {
            document.setValueByFieldName("BranchBankRecordID", selectedBranch.getBankRecordID());
            document.setValueByFieldName("BranchName", selectedBranch.getNameShort());
            document.setValueByFieldName("PayerBankBIC", selectedBranch.getBIC());
        }
    }

    public SbpB2BPayment createDocument(String documentNumber, long documentDate, BankDataIndex bankData, String actionId, SbpB2BPayment document) {
        String account = null;
        // EDIT with a null document starts a new document but still skips the defaults below,
        // because that check looks only at actionId.
        if ("EDIT".equals(actionId) && document != null) {
            this.document = document;
            account = document.getStringValueByName("PayerAccount");
        } else {
            this.document = new SbpB2BPayment();
        }

        String customerRecordId = AccountUtils.getCustomerBankRecordId();
        Customer customer = bankData.findCustomer(customerRecordId);
        if (!"EDIT".equals(actionId)) {
            this.document.setValueByFieldName("Status", 0);
            // A null number becomes an empty string. Status 0, ID and Branch_ID of -1, RUB and the
            // given date are the values written for a new document.
            this.document.setValueByFieldName("DocumentNumber", documentNumber == null ? "" : documentNumber);
            this.document.setValueByFieldName("ID", -1);
            this.document.setValueByFieldName("Branch_ID", -1);
            this.document.setValueByFieldName("CurrCode", "RUB");
            this.document.setValueByFieldName("DocumentDate", documentDate);
        }
        // Payer fields are set on every call, edits included, using the account number already on
        // the document as the preselection.
        setupPayer(bankData, customer, account);

        return this.document;
    }

    public SbpB2BPayment getDocument() {
        return document;
    }

    public void setDocument(SbpB2BPayment document) {
        this.document = document;
    }

}
