/*
 * Creates or reuses an additional-account petition and prefills it for the current customer. In
 * any mode other than "EDIT" a new document gets default values, and the agreement and currency
 * fields are copied from the given currency. In "EDIT" the passed document is kept as it is. In
 * both modes setupBranches then rebuilds the list of branch IDs the customer may use and, when
 * exactly one qualifies, writes that branch into the document. The document stays in the field
 * that getDocument returns, and getAllowedBranchesIds exposes the branch IDs to the edit form.
 */
package com.valritix.mbcphone.widget.forms;

import R.AccountAccessChecker;

import com.valritix.mbcphone.structures.AdditionalAccountsCurrency;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;

import java.util.ArrayList;
import java.util.List;

import app.format.AccountUtils;

public class IssueAdditionalAccountPetitionDocumentHolder implements IDocumentHolder<IssueAdditionalAccountPetition> {

    public IssueAdditionalAccountPetition createDocument(String cifTitle, long documentDate, BankDataIndex bankData,
                               String mode, IssueAdditionalAccountPetition editDoc,
                               AdditionalAccountsCurrency currency) {
        // The constant is on the left, so a null mode is treated like any non-"EDIT" mode and a
        // new document is created.
        if (!"EDIT".equals(mode)) {
            document = new IssueAdditionalAccountPetition();
        } else {
            document = editDoc;
        }

        String currentCustomerId = AccountUtils.getCurrentCustomerId();
        // The customer is looked up by the signed-in customer ID, and setupBranches reads its
        // branches, so a null result here would end in a NullPointerException.
        Customer customer = bankData.findCustomer(currentCustomerId);

        if (!"EDIT".equals(mode)) {
            // заполняем документ данными по умолчанию

            document.setValueByFieldName("CustomerBankRecordID", AccountUtils.getCurrentCustomerId());

            document.setValueByFieldName("DocumentDate", documentDate);
            // A null title is stored as an empty document number.
            document.setValueByFieldName("DocumentNumber", cifTitle == null ? "" : cifTitle);
            document.setValueByFieldName("Status", 0);
            document.setValueByFieldName("BranchName", "");
            document.setValueByFieldName("BIC", "");
            document.setValueByFieldName("Comment", "");
            document.setValueByFieldName("ContactPersonName", "");
            document.setValueByFieldName("ContactPersonPhone", "");
            // Flags are stored as the strings "0" and "1", the same form the currency booleans are
            // converted to below.
            document.setValueByFieldName("SpecifyCommentAllowed", "0");
            document.setValueByFieldName("SpecifyContactPersonAllowed", "0");
            document.setValueByFieldName("TypeAcc", "");

            // Without a currency, the agreement, currency name, type and ISO code fields are left
            // unset.
            if (currency != null) {
                document.setValueByFieldName("AgreementContent", currency.getAgreementContent());
                document.setValueByFieldName("AgreementTerms", currency.getAgreementTerms());
                document.setValueByFieldName("AgreementType", currency.getAgreementType());
                document.setValueByFieldName("AttachmentsByClient", currency.isAttachmentsByClientAllowed() ? "1" : "0");
                document.setValueByFieldName("CommentAllowed", currency.isCommentByClientAllowed() ? "1" : "0");
                document.setValueByFieldName("NameCurr", currency.getCurrencyName());
                document.setValueByFieldName("IDType", currency.getIdType());
                document.setValueByFieldName("ISOCode", currency.getCurrencyISOCode());
            }
        }

        // заполняем список возможных подразделений для обслуживания
        setupBranches(customer);

        // Branch setup runs in "EDIT" mode too, so an edited document with exactly one allowed
        // branch has its branch ID, name and BIC overwritten before it is returned.
        return document;
    }

    //////////////////////////
    // Branches properties
    //////////////////////////

    private List<String> allowedBranchesIds;

    /**
     * This returns the live list, which is null until the first createDocument call and is
     * refilled by each later one.
     */
    public List<String> getAllowedBranchesIds() {
        return allowedBranchesIds;
    }

    /**
     * Формирование списка возможных подразделений на основании ключевой информации
     * и значений допустимых кодов подразделений
     * @param customer текущий клиент ДБО
     */
    private void setupBranches(Customer customer){
        // Only the single-branch check below uses these Branch objects; the ID list is what leaves
        // this class.
        List<Branch> allowedBranches = new ArrayList<>();

        // очищаем список выпадающего списка
        if(allowedBranchesIds == null){
            allowedBranchesIds = new ArrayList<>();
        }
        // The list is cleared and reused rather than replaced, so a reference obtained earlier
        // through getAllowedBranchesIds sees the new contents.
        allowedBranchesIds.clear();

        // добавляем в список возможных подразделений
        // существующие подразделения, для доступа к которым нет никаких ограничений
        for(Branch b: customer.getBranches()){
            String custBRID = customer.getBankRecordID();
            String brID = b.getBankRecordID();
            // A branch is kept only if the access checker allows the pair of customer record ID
            // and branch record ID.
            if(AccountAccessChecker.getInstance().isBranchAllowed(custBRID, brID)){
                allowedBranches.add(b);
                allowedBranchesIds.add(brID);
            }
        }

        // когда только одно допустимое подразделение - выбираем его
        if(allowedBranches.size() == 1){
            // With zero or several allowed branches the branch fields keep their values, which are
            // empty strings for a new document.
            Branch b = allowedBranches.get(0);
            document.setValueByFieldName("BranchBankRecordID", b.getBankRecordID());
            document.setValueByFieldName("BranchName", b.getNameShort());
            document.setValueByFieldName("BIC", b.getBIC());
        }
    }


    private IssueAdditionalAccountPetition document;

    @Override
    public IssueAdditionalAccountPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(IssueAdditionalAccountPetition document) {
        // Replacing the document here does not rebuild the allowed branch list.
        this.document = document;
    }
}
