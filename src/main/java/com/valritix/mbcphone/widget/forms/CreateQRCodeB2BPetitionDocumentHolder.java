/*
 * Prepares a B2B QR code petition for creation or editing and keeps it as this object's state. A
 * new petition gets default field values, including the current customer, RUB currency and
 * type-dependent lifetime fields. For both new and edited documents the template version is set,
 * the account is resolved from the customer's eligible accounts, and merchant fields are filled
 * when there is exactly one sale point. The setup helpers write into the held document, so
 * createDocument assigns it before calling them.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import app.format.AccountUtils;
import app.format.DocumentHelper;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.SalePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Менеджер работы с заявлением на создание QR-кода B2B
 */
public class CreateQRCodeB2BPetitionDocumentHolder {
    private CreateQRCodeB2BPetition document;

    /**
     * With exactly one eligible account both account and branch are filled. When editing with
     * several or no accounts, a stored account that is no longer eligible is cleared. A new
     * document with several accounts is left blank for the user to choose.
     */
    private void setupAccountData(BankDataIndex bankData, String customerBankRecordId,
                                          String actionType) {
        Bundle bundle = CreateQRCodeB2BPetitionFieldsListener.getAccountListParams(bankData,
                customerBankRecordId);
        ArrayList<Account> accounts = DocumentHelper.filterAccountsByBundle(bankData, bundle);

        if (accounts.size() == 1) {
            Account account = accounts.get(0);
            document.setValueByFieldName("BranchBankRecordID", account.getBranchBankRecordId());
            document.setValueByFieldName("Account", account.getAccountNumber());
        } else {
            if ("EDIT".equals(actionType)) {
                String accountNumber = document.getStringValueByName("Account");
                Branch branch = bankData.findBranch(document.getStringValueByName("BranchBankRecordID"));
                // The stored account is looked up by number and the BIC of its stored branch, or
                // an empty BIC when the branch is unknown.
                Account value = bankData.findAccountByNumberAndBic(accountNumber, branch != null ? branch
                        .getBIC() : "");
                if (value == null || !accounts.contains(value)) {
                    document.setValueByFieldName("BranchBankRecordID", "");
                    document.setValueByFieldName("Account", "");
                }
            }
        }
    }

    /**
     * Merchant fields are set only when exactly one sale point of kind "TSP" exists; with none or
     * several they keep their current values.
     */
    private void setupSalePoint() {
        List<SalePoint> items = MBSClient.getAppContext().getMainDataManager().getSalePoints("TSP", null);
        if (items != null && items.size() == 1) {
            SalePoint tsp = items.get(0);
            document.setValueByFieldName("MerchantId", tsp.getBankRecordID());
            document.setValueByFieldName("MerchantName", tsp.getCustomName());
            document.setValueByFieldName("MerchantRegName", tsp.getName());
        }
    }

    public CreateQRCodeB2BPetition createDocument(String applicationName, long currentDate,
                                                      BankDataIndex bankData, String actionType, CreateQRCodeB2BPetition document,
                                                      String qrcType) {
        if ("EDIT".equals(actionType) && document != null) {
            this.document = document;
        } else {
            this.document = new CreateQRCodeB2BPetition();
        }

        // The customer found for the current user is dereferenced below, so it must exist in bank
        // data.
        Customer customer = bankData.findCustomer(AccountUtils.getCurrentUserId());

        if (!"EDIT".equals(actionType)) {
            // новое
            boolean isQrcTypeXwA = "04".equals(qrcType);

            // Defaults apply only to new documents, so an edited petition keeps its stored values.
            this.document.setValueByFieldName("Status", 0);
            this.document.setValueByFieldName("DocumentNumber", applicationName == null ? "" : applicationName);
            this.document.setValueByFieldName("ID", -1);
            this.document.setValueByFieldName("Branch_ID", -1);
            this.document.setValueByFieldName("BranchBankRecordID", "");
            this.document.setValueByFieldName("CurrCode", "RUB");
            this.document.setValueByFieldName("Customer_ID", customer.getID());
            this.document.setValueByFieldName("CustomerBankRecordID", customer.getBankRecordID());
            this.document.setValueByFieldName("DocumentDate", currentDate);
            this.document.setValueByFieldName("QrcType", qrcType);
            // For qrcType "04" UnitTime becomes "1" and QrcTtl "3"; any other type gets empty
            // strings for both.
            this.document.setValueByFieldName("UnitTime", isQrcTypeXwA ? "1" : "");
            this.document.setValueByFieldName("QrcTtl", isQrcTypeXwA ? String.valueOf(3) : "");
            this.document.setValueByFieldName("OrderImage", "0");
        }


        // Set for new and edited documents alike, overwriting whatever version an edited document
        // held.
        this.document.setValueByFieldName("TemplateVersion", "01");

        // Account setup uses the current customer's record id and the action type to decide
        // whether a stale account is cleared.
        setupAccountData(bankData, customer.getBankRecordID(), actionType);
        setupSalePoint();

        return this.document;
    }

    public CreateQRCodeB2BPetition getDocument() {
        return document;
    }

    public void setDocument(CreateQRCodeB2BPetition document) {
        this.document = document;
    }
}
