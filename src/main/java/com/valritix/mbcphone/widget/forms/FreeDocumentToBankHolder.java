/*
 * Prepares the FreeDocumentToBank that the form edits, based on the action. "EDIT" reuses the
 * given document and refreshes its branch name. Any other action creates a new document with
 * defaults and the current customer, and "REPLY" also copies title, text, type and ids from the
 * conversation. Branch selection goes through setupBranchData, which accepts only branches for
 * which the customer has an advanced license. setupBranchData writes into the document field, so
 * createDocument assigns that field before calling it.
 */
package com.valritix.mbcphone.widget.forms;

import R.AccountAccessChecker;

import android.text.TextUtils;

import androidx.mediarouter.media.CommonCalls;

import app.format.AccountUtils;

import org.spongycastle.jcajce.provider.digest.StringJoins;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FreeDocumentToBank;
import com.valritix.mbcphone.structures.SettingKey;

import java.util.ArrayList;
import java.util.List;

public class FreeDocumentToBankHolder implements IDocumentHolder<FreeDocumentToBank> {

    private FreeDocumentToBank document;

    /**
     * Returns an empty list for a null customer. Otherwise it keeps the customer's branches in
     * their original order, filtered by the advanced-license check.
     */
    private List<Branch> getBranchesWithAdvancedLicenses(Customer customer) {
        List<Branch> branchList = new ArrayList<>();
        if (customer == null) {
            return branchList;
        }
        for (Branch branch : customer.getBranches()) {
            if (AccountAccessChecker.getInstance()
                    .hasAdvancedLicense(customer.getBankRecordID(), branch.getBankRecordID())) {
                branchList.add(branch);
            }
        }
        return branchList;
    }

    private void setupBranchData(Customer customer, String branchBankRecordId,
                                 boolean isReply) {
        if (customer == null) {
            return;
        }
        Branch curBranch = null;
        // A null id skips the search, so curBranch stays null and the fallback below runs.
        if (branchBankRecordId != null) {
            for (Branch branch : customer.getBranches()) {
                if (branch.getBankRecordID().equals(branchBankRecordId)) {
                    curBranch = branch;
                    break;
                }
            }
        }
        // The fallback runs when the requested branch is missing or lacks the license. If no
        // branch qualifies, it throws. Example: with three licensed branches, a new document gets
        // no branch, while a reply gets the first one.
        if (curBranch == null || !AccountAccessChecker.getInstance().hasAdvancedLicense(customer.getBankRecordID(),
                curBranch.getBankRecordID())) {
            List<Branch> availableBranchesList = getBranchesWithAdvancedLicenses(customer);
            if (availableBranchesList.isEmpty()) {
                throw new IllegalStateException("Not found branch with Advanced license for " +
                        "customer: " + customer);
            }
            if (isReply || availableBranchesList.size() == 1) {
                curBranch = availableBranchesList.get(0);
            } else {
                curBranch = null;
            }
        }
        // When no branch was picked, the document's branch fields are left as they were, so the
        // user chooses one on the form.
        if (curBranch != null) {
            document.setValueByFieldName("Branch_ID",
                    curBranch.getID());
            document.setValueByFieldName("BranchBankRecordID",
                    curBranch.getBankRecordID());

            document.setValueByFieldName("BranchName",
                    curBranch.getNameShort());
        }
    }

    public FreeDocumentToBank createDocument(FreeDocumentToBank lastDocument,
                                             String documentNumber, long docDate,
                                             BankDataIndex bankData, String action,
                                             Conversation conversation) {
        // Only the exact string "EDIT" reuses lastDocument. Every other action, including null,
        // builds a new document.
        if (!"EDIT".equals(action)) {
            document = new FreeDocumentToBank();
        } else {
            document = lastDocument;
        }
        if (!"EDIT".equals(action)) {
            document.setValueByFieldName("Status", 0);
            // A null number is stored as an empty string. Status 0 and ID -1 mark the document as
            // new.
            document.setValueByFieldName("DocumentNumber", (documentNumber == null ? "" : documentNumber));
            document.setValueByFieldName("ID", -1);
            String customerBankRcId = AccountUtils.getCurrentCustomerBankRecordId();
            document.setValueByFieldName("CustomerBankRecordID",
                    customerBankRcId);
            Customer customer = bankData.findCustomer(customerBankRcId);
            document.setValueByFieldName("DocumentDate", docDate);
            if ("REPLY".equals(action)) {
                String resultTitle;
                String prefix = CommonCalls.functionalitySettings()
                        .getSettingValue("FreeDocToBank",
                                SettingKey.FREE_DOC_TO_BANK_RE_TITLE.toString());
                // With a prefix of "Re", the title becomes "Re" + " " + the conversation title. An
                // empty prefix keeps the title unchanged.
                if (TextUtils.isEmpty(prefix)) {
                    resultTitle = conversation.getMessageTitle();
                } else {
                    resultTitle = StringJoins.concat(prefix, " ", conversation.getMessageTitle());
                }
                document.setValueByFieldName("Title",
                        resultTitle);
                document.setValueByFieldName("Message",
                        conversation.getMessageText());
                document.setValueByFieldName("MessageType",
                        conversation.getMessageType());
                document.setValueByFieldName("ConversationID",
                        conversation.getMessageConversationId());

                document.setValueByFieldName("ReplyForMessageID",
                        conversation.getBankRecordID());
                document.setValueByFieldName("SignForMessageType",
                        conversation.getMessageSignForMessageType());
                setupBranchData(customer, conversation.getMessageBranchBankRecordId(), true);
            } else {
                setupBranchData(customer, null, false);
            }
        } else {
            // In edit mode, only the branch name is refreshed from bank data. An unknown branch
            // keeps the stored name.
            Branch branch = bankData.findBranch(document.getBranchBankRecordID());
            if (branch != null) {
                document.setValueByFieldName("BranchName",
                        branch.getNameShort());
            }
        }
        // Applies to every action: without the officials right, both officials fields are cleared.
        if (!MBSClient.getAppContext().getMainDataManager().accessRights.canUseOfficials()) {
            document.setValueByFieldName("SenderOfficials", "");
            document.setValueByFieldName("PhoneOfficials", "");
        }
        return document;
    }

    @Override
    public FreeDocumentToBank getDocument() {
        return document;
    }

    @Override
    public void setDocument(FreeDocumentToBank document) {
        this.document = document;
    }
}
