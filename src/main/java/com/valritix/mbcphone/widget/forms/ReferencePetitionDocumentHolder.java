/*
 * Builds and prepares a reference petition, either from a template or from scratch. createDocument
 * picks or builds the document object and stamps its identity fields. It then fills in, in order,
 * the branch, the reference-specific fields, the DBO contract number and the agreement texts. Most
 * of this filling is driven by the reference parameters given through setReferenceParams, so they
 * must be set before createDocument, which dereferences them. In EDIT mode the passed document is
 * edited in place and keeps its status, number, customer, type ID and delivery fields. The
 * prepared document is held in a field and returned by getDocument.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.database.DBUtility;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.ControlType;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.DeliveryType;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.structures.SettingKey;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ReferencePetitionDocumentHolder implements IDocumentHolder<ReferencePetition> {

    private ReferencePetition document;
    private ReferenceParams referenceParams;

    public ReferencePetition createDocument(ReferencePetition document, String templateId, long templateVersion, BankDataIndex bankData, String documentMode) {
        // EDIT keeps the caller's object and changes it directly. NEW, or a null source, starts
        // from an empty petition. Any other mode builds a new ReferencePetition from the given
        // one.
        if ("EDIT".equals(documentMode)) {
            // do nothing
        } else if ("NEW".equals(documentMode) || document == null) {
            document = new ReferencePetition();
        } else {
            document = new ReferencePetition(document);
        }

        // задаём поля
        this.document = document;

        // не для редактирования шаблонного документа
        if (!"EDIT".equals(documentMode)) {
            this.document.setValueByFieldName("Status", 0);
            // A null template ID gives an empty document number rather than null.
            this.document.setValueByFieldName("DocumentNumber", templateId == null ? "" : templateId);
            String customerBankRecordId = AccountUtils.getCustomerBankRecordId();
            this.document.setValueByFieldName("CustomerBankRecordID", customerBankRecordId);
        }
        // This runs in every mode, including EDIT, so the date is always replaced by
        // templateVersion. The calls after it depend on their order. The branch must be on the
        // document before the account and contract lookups read it. The contract number is filled
        // only after setupRequisites has rebuilt AddParams, so the rebuilt fields are the ones
        // that get it.
        this.document.setValueByFieldName("DocumentDate", templateVersion);

        // задаём подразделение
        setupBranch(bankData);

        // задаём поля, относящиеся к справке
        addReferenceParams(documentMode, bankData);

        // подставим номер ДБО договора в параметры документа, если договор единственный
        // и это не редактирование документа
        fillDboContractFieldsIfNeeded(documentMode);

        // запишем в документ заголовок и текст соглашения по услуге справок
        fillAgreementData();

        return this.document;
    }

    /**
     * Keeps the template's branch if it is among the branches that pass both licence filters;
     * otherwise it takes the first filtered branch. With no branches at all, the ID, name and BIC
     * are all written as empty strings. The loop does not stop at a match, so if IDs repeat, the
     * last matching branch wins.
     */
    private void setupBranch(BankDataIndex bankData)
    {
        String templateBranchId = document.getBranchBankRecordID();
        // определяем подразделения, по которым для текущего клиента подключены нужные услуги (нужные лицензии),
        // при этом подразделение из шаблона должно присутствовать в списке
        Bundle extraOptions = new Bundle(2);
        extraOptions.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
        extraOptions.putBoolean("onlyWithReferencesLicense", true);
        List<Branch> branches = DocumentHelper.filterBranchesByBundle(bankData, extraOptions);
        Branch branch = null;
        for (Branch b: branches) {
            if (b.getBankRecordID().equals(templateBranchId)) {
                branch = b;
            }
        }
        // если подразделение из шаблона не найдено, выберем первое подразделение
        if (branch == null && branches.size() > 0) {
            branch = branches.get(0);
        }
        String branchBankRecordId = "";
        String branchName = "";
        String branchBic = "";
        if (branch != null) {
            branchBankRecordId = branch.getBankRecordID();
            branchName = branch.getNameShort();
            branchBic = branch.getBIC();
        }
        document.setValueByFieldName("BranchBankRecordID", branchBankRecordId);
        document.setValueByFieldName("BranchName", branchName);
        document.setValueByFieldName("BranchBIC", branchBic);
    }

    /**
     * Writes the contract number into every DBO_CONTRACT custom field, but only when the customer
     * has exactly one contract binding for the chosen branch. With zero or several bindings those
     * fields keep their values. Nothing happens in EDIT mode or when AddParams is null.
     */
    private void fillDboContractFieldsIfNeeded(String documentMode) {
        List<CustomField> addedParams = (List<CustomField>) document.getMetaFieldByName("AddParams").getValue();
        if (!"EDIT".equals(documentMode) && addedParams != null) {
            DBUtility dbUtility = MBSClient.getAppContext().getDBUtility();
            ContractBindingInfo contractBindingInfo = null;
            if (dbUtility.getContractBindingInfoCount(document.getCustomerBankRecordID(), document.getBranchBankRecordID()) == 1) {
                contractBindingInfo = dbUtility.getFirstContractBindingInfo(document.getCustomerBankRecordID(), document.getBranchBankRecordID());
            }

            if (contractBindingInfo != null) {
                for (CustomField field: addedParams) {
                    if (field.getType() == ControlType.DBO_CONTRACT) {
                        field.setValue(contractBindingInfo.getContractNumber());
                    }
                }
            }
        }
    }

    /**
     * In EDIT mode the template already carries the delivery method and reference type ID, so only
     * the name, description, price and term are refreshed from referenceParams.
     */
    private void addReferenceParams(String documentMode, BankDataIndex bankData) {
        // при редактировании шаблона параметры из него подставлены, и параметры справки есть в нём самом
        if (!"EDIT".equals(documentMode)) {
            String deliveryMethodId = referenceParams.getDeliveryMethodId();
            DeliveryType deliveryType = null;
            // способ доставки ищем только в режиме входа в систему
            if (!TextUtils.isEmpty(deliveryMethodId) && MBSClient.getAppContext().isLoggedInMode()) {
                deliveryType = (DeliveryType) MBSClient.getAppContext().getMainDataManager()
                        .findByField("DeliveryType", "BankRecordID", deliveryMethodId);
            }
            // An empty or unknown delivery ID, or a session that is not logged in, leaves
            // DeliveryId and DeliveryName as they were.
            if (deliveryType != null) {
                document.setValueByFieldName("DeliveryId",
                        deliveryType.getBankRecordID());
                document.setValueByFieldName("DeliveryName",
                        deliveryType.getStringValueByName("Name"));
            }

            document.setValueByFieldName("ReferenceTypeID", referenceParams.getReferenceTypeId());
        }
        document.setValueByFieldName("ReferenceTypeName", referenceParams.getReferenceTypeName());
        document.setValueByFieldName("ReferenceDesc", referenceParams.getReferenceTypeDescription());
        document.setValueByFieldName("Price", referenceParams.getExecutionCost());
        document.setValueByFieldName("DeliveryTime", referenceParams.getExecutionTerm());

        setupRequisites();

        setupAccounts(bankData);

        // Values the reference type does not accept are cleared, so a copied template cannot carry
        // them over: the comment becomes empty and both period bounds become null.
        if (!referenceParams.isCommentAllowed()) {
            document.setValueByFieldName("AdditionalInfo", "");
        }
        if (!referenceParams.isPeriodRequired()) {
            document.setValueByFieldName("PeriodFrom", null);
            document.setValueByFieldName("PeriodTo", null);
        }
    }

    private void fillAgreementData() {
        document.setValueByFieldName("AgreementTermsHeader", getAgreementTermsHeader());
        document.setValueByFieldName("AgreementText", getAgreementText());
    }

    /**
     * The header comes directly from the References functionality settings, while the body is
     * assembled by DocumentHelper from the agreement-name setting and a string resource.
     */
    private String getAgreementTermsHeader()
    {
        return androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("References", SettingKey.REFERENCES_AGREEMENT_DIALOG_TITLE.toString());
    }

    private String getAgreementText()
    {
        // получим текст соглашения по настройкам услуги и ресурсам
        SettingKey nameKey = SettingKey.REFERENCES_AGREEMENT_NAME;
        int resId = StringIds.serviceAgreementText;
        return DocumentHelper.buildSignAgreementText("References", nameKey, resId);
    }

    /**
     * Reconciles the document's custom fields with the reference type's requisites by ID. Matching
     * fields take their presentation attributes from the reference, unmatched document fields are
     * dropped, and requisites the document lacks are appended. Example: document fields A and B
     * against requisites B and C give B (updated) followed by C. A null AddParams list is treated
     * as empty, so the result is simply all requisites.
     */
    private void setupRequisites()
    {
        List<CustomField> customFields = (List<CustomField>) document.getMetaFieldByName("AddParams").getValue();
        if (customFields == null)
        {
            customFields = new ArrayList<>();
        }

        Map<String, CustomField> refCustomFieldsMap = referenceParams.getReferenceRequisitesMap();
        ListIterator<CustomField> cfIterator = customFields.listIterator();
        while (cfIterator.hasNext())
        {
            CustomField customField = cfIterator.next();
            CustomField refCustomField = refCustomFieldsMap.get(customField.getId());
            if (refCustomField != null)
            {
                customField.setEditable(refCustomField.isEditable());
                customField.setOrder(refCustomField.getOrder());
                customField.setLabel(refCustomField.getLabel());
                customField.setParentId(refCustomField.getParentId());
                customField.setFieldGroupId(refCustomField.getFieldGroupId());
                customField.setTooltip(refCustomField.getTooltip());
                customField.setMask(refCustomField.getMask());
                // A changed type means the stored value may not fit the new control, so the
                // reference value replaces it; when the types are equal, the user's value is kept.
                if (customField.getType() != refCustomField.getType())
                {
                    customField.setType(refCustomField.getType());
                    customField.setValue(refCustomField.getValue());
                }

                // Removing the matched entry leaves in the map only the requisites still missing
                // from the document, and those are appended below. This edits the map returned by
                // getReferenceRequisitesMap.
                refCustomFieldsMap.remove(refCustomField.getId());
            }
            else
            {
                cfIterator.remove();
            }
        }
        customFields.addAll(refCustomFieldsMap.values());

        document.setValueByFieldName("AddParams", customFields);
    }

    /**
     * Keeps the document's selected accounts consistent with the accounts the reference type and
     * branch permit. Example: selected X and Y with permitted Y and Z leave just Y. A single
     * permitted account is always selected. With several permitted accounts and nothing selected,
     * the list stays empty for the user to choose.
     */
    private void setupAccounts(BankDataIndex bankData)
    {
        List<Account> filteredAccounts = DocumentHelper.filterAccountsByBundle(bankData,
                DocumentHelper.buildReferenceBundle(document.getBranchBankRecordID(), null, referenceParams));
        // If no account list is allowed, or no account qualifies, the selection is reset before it
        // is read back below.
        if (!referenceParams.isAccountListAllowed() || filteredAccounts.isEmpty())
        {
            document.setValueByFieldName("Accounts", null);
        }

        List<String> documentAccounts = (List<String>) document.getMetaFieldByName("Accounts").getValue();

        // Reconciliation runs only when there is at most one permitted account or the document
        // already has a selection.
        if (referenceParams.isAccountListAllowed() &&
                    (filteredAccounts.size() <= 1 || documentAccounts != null && !documentAccounts.isEmpty()))
        {
            List<String> filteredAccountNumbers = new ArrayList<>(filteredAccounts.size());
            for(Account account: filteredAccounts)
            {
                filteredAccountNumbers.add(account.getAccountNumber());
            }

            if (documentAccounts != null)
            {
                // This narrows the document's own list in place, dropping numbers that are no
                // longer permitted.
                documentAccounts.retainAll(filteredAccountNumbers);
            }

            // With exactly one permitted account it is added if missing, creating the list when
            // there was none.
            if (filteredAccountNumbers.size() == 1)
            {
                if (documentAccounts == null)
                {
                    documentAccounts = new ArrayList<>(1);
                }

                String singleAccountNumber = filteredAccountNumbers.get(0);
                if (!documentAccounts.contains(singleAccountNumber))
                {
                    documentAccounts.add(singleAccountNumber);
                }
            }

            document.setValueByFieldName("Accounts", documentAccounts);
        }
    }

    /**
     * Must be called before createDocument, because addReferenceParams uses it without a null
     * check.
     */
    public void setReferenceParams(ReferenceParams referenceParams)
    {
        this.referenceParams = referenceParams;
    }

    @Override
    public ReferencePetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(ReferencePetition document) {
        this.document = document;
    }
}
