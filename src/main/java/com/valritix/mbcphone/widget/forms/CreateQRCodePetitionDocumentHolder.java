/*
 * Prepares a QR-code petition document for the creation form. In EDIT mode createDocument reuses
 * the given document; otherwise it starts a fresh one filled with defaults for the current
 * customer. It then always sets the template version and runs account and sale-point setup, which
 * can overwrite fields in both modes. The holder keeps the last document it built or was given,
 * and both setup helpers write into that field, so they must run after it is assigned.
 */
package com.valritix.mbcphone.widget.forms;

import app.format.AccountUtils;
import app.format.DocumentHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.SalePoint;

import java.util.ArrayList;
import java.util.List;

public class CreateQRCodePetitionDocumentHolder {

    private CreateQRCodePetition document;

    /**
     * With exactly one eligible account, that account's branch and number are filled in, even in
     * EDIT mode. Otherwise, in EDIT mode, the stored account is looked up by its number and its
     * branch BIC, which is empty when the branch is unknown. Both fields are cleared unless that
     * account is one of the eligible ones. In new mode with zero or several accounts the fields
     * are left for the user.
     */
    private void setupAccountData(BankDataIndex bankData, String customerBankId, String formMode) {
        ArrayList<?> accounts = DocumentHelper.filterAccountsByBundle(bankData,
                CreateQRCodePetitionFieldsListener.getAccountListParams(bankData, customerBankId));
        if (accounts.size() == 1) {
            Account account = (Account) accounts.get(0);
            document.setValueByFieldName("BranchBankRecordID", account.getBranchBankRecordId());
            document.setValueByFieldName("Account", account.getAccountNumber());
        } else if ("EDIT".equals(formMode)) {
            String currentAccount = document.getStringValueByName("Account");
            Branch branch = bankData.findBranch(document.getStringValueByName("BranchBankRecordID"));
            Account found = bankData.findAccountByNumberAndBic(currentAccount, branch != null ? branch.getBIC() : "");
            if (found == null || !accounts.contains(found)) {
                document.setValueByFieldName("BranchBankRecordID", "");
                document.setValueByFieldName("Account", "");
            }
        }
    }

    private void setupSalePoint() {
        // Merchant fields are filled only when the TSP dictionary holds exactly one sale point; a
        // null or longer list leaves them unchanged.
        List<?> salePoints = MBSClient.getAppContext().getMainDataManager().getDictionary("TSP", null);
        if (salePoints != null && salePoints.size() == 1) {
            SalePoint sp = (SalePoint) salePoints.get(0);
            document.setValueByFieldName("MerchantId", sp.getBankRecordID());
            document.setValueByFieldName("MerchantName", sp.getCustomName());
            document.setValueByFieldName("MerchantRegName", sp.getName());
        }
    }

    public CreateQRCodePetition createDocument(String docNumber, long docDate,
            BankDataIndex bankData, String formMode, CreateQRCodePetition currentDocument, String qrcType) {
        if ("EDIT".equals(formMode) && currentDocument != null) {
            document = currentDocument;
        } else {
            document = new CreateQRCodePetition();
        }

        Customer currentCustomer = bankData.findCustomer(AccountUtils.getCustomerBankRecordId());
        if (!"EDIT".equals(formMode)) {
            // Type "02" counts as periodic and gets UnitTime "2" and QrcTtl 72; other types leave
            // both empty.
            boolean isPeriodic = "02".equals(qrcType);
            document.setValueByFieldName("Status", 0);
            document.setValueByFieldName("DocumentNumber", docNumber == null ? "" : docNumber);
            document.setValueByFieldName("ID", -1);
            document.setValueByFieldName("Branch_ID", -1);
            document.setValueByFieldName("BranchBankRecordID", "");
            document.setValueByFieldName("CurrCode", "RUB");
            document.setValueByFieldName("Customer_ID", currentCustomer.getID());
            document.setValueByFieldName("CustomerBankRecordID",
                    currentCustomer.getBankRecordID());
            document.setValueByFieldName("DocumentDate", docDate);
            document.setValueByFieldName("QrcType", qrcType);
            document.setValueByFieldName("UnitTime", isPeriodic ?
                    "2" : "");
            document.setValueByFieldName("QrcTtl", isPeriodic ?
                    String.valueOf(72) : "");
            document.setValueByFieldName("OrderImage", "0");
        }
        // Set in both modes, so an edited document also carries this template version.
        document.setValueByFieldName("TemplateVersion",
                "01");

        setupAccountData(bankData, currentCustomer.getBankRecordID(), formMode);
        setupSalePoint();
        return document;
    }

    public CreateQRCodePetition getDocument() {
        return document;
    }

    public void setDocument(CreateQRCodePetition currentDocument) {
        this.document = currentDocument;
    }
}
