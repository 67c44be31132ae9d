/*
 * Builds or reopens an EnableServicePetition for the edit form and fills its derived fields.
 * createDocument is the entry point: it picks a new or saved document, fills the header for new
 * ones, and adds either tariff data or service parameters. It then builds the description text,
 * prefills contract fields and sets the agreement texts. The tariff and group come from the
 * constructor, while serviceParams comes from setServiceParams and must be set before
 * createDocument to take effect. The "Tariff" field ("1" for a tariff, anything else for a
 * service) steers every later step.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.application.MBSClient;
import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DocumentHelper;
import app.resources.StringIds;
import com.valritix.mbcphone.database.DBUtility;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.ControlType;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.structures.ServiceParams;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffGroup;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EnableServicePetitionDocumentHolder implements IDocumentHolder<EnableServicePetition> {

    /**
     * Written into new documents as BranchBankRecordID, and used to look up the branch name.
     */
    private final String branchBankRecordId;
    private ServiceParams serviceParams;
    private Tariff tariff;
    private TariffGroup tariffGroup;
    private EnableServicePetition document;
    /**
     * Stays null with the one-argument constructor, so new documents then get a null ContractID.
     */
    private String contractId;

    public EnableServicePetitionDocumentHolder(String branchBankRecordId) {
        this.branchBankRecordId = branchBankRecordId;
    }

    public EnableServicePetitionDocumentHolder(String branchBankRecordId, Tariff tariff, TariffGroup tariffGroup, String contractId) {
        this.branchBankRecordId = branchBankRecordId;
        this.tariff = tariff;
        this.tariffGroup = tariffGroup;
        this.contractId = contractId;
    }

    /**
     * Runs only for a service petition, meaning there is no tariff and serviceParams is set. For
     * "NEW" it seeds the fields from the service configuration. For any other action it merges the
     * saved fields and attachments with the current configuration.
     */
    private void addServiceParamsIfNeeded(String action) {

        if (tariff == null && serviceParams != null) {
            if ("NEW".equals(action)) {
                document.setValueByFieldName("ServiceId", serviceParams.getServiceId());
                // A value of 0 marks the document as a service rather than a tariff, and the later
                // steps read this field to choose texts.
                document.setValueByFieldName("Tariff", 0);
                List<CustomField> customFields = serviceParams.getCustomFieldList("ServiceConnection");
                document.setValueByFieldName("AddParams", customFields);

                if (serviceParams.isAttachmentListAllowed()) {
                    List<ServiceDocsBlock> attachments = serviceParams.getDocsBlockList("ServiceConnection");
                    document.setValueByFieldName("Attachments", attachments);
                }
            } else {
                updateCustomFields();

                if (serviceParams.isAttachmentListAllowed()) {
                    updateAttachments();
                } else {
                    // Attachments are cleared when the service no longer allows them, so no stale
                    // files survive an edit.
                    document.setValueByFieldName("Attachments", null);
                }

                if (!serviceParams.isAccountListAllowed()) {
                    document.setValueByFieldName("Accounts", null);
                }
                String contactName = document.getStringValueByName("ContactPersonName");
                String contactPhone = document.getStringValueByName("ContactPersonPhone");
                // AddContact is "1" when either contact value is present. For example, with name
                // "X" and an empty phone it is "1"; only with both empty is it "0".
                String addContact = TextUtils.isEmpty(contactName) && TextUtils.isEmpty(contactPhone) ? "0" : "1";
                document.setValueByFieldName("AddContact", addContact);
            }

            document.setValueByFieldName("ServiceName", serviceParams.getServiceName());
            document.setValueByFieldName("ServiceDesc", serviceParams.getServiceDescription());
            document.setValueByFieldName("ConText", serviceParams.getActivationTermsText());

            // Reads the value back after the branches above, so it sees whatever they left.
            List<ServiceDocsBlock> attachments = (List<ServiceDocsBlock>) document.getMetaFieldByName("Attachments").getValue();
            // If attachments are allowed but none exist, it adds a single blank ServiceDocsBlock
            // so the form has one slot to fill.
            if (serviceParams.isAttachmentListAllowed() && (attachments == null || attachments.isEmpty())) {
                document.setValueByFieldName("Attachments", new ArrayList<ServiceDocsBlock>(Collections.singletonList(new ServiceDocsBlock())));
            }
        }
    }

    /**
     * Only for "NEW" with a tariff. tariffGroup is dereferenced without a check, so a holder built
     * with a tariff also needs a group.
     */
    private void addTariffDataIfNeeded(String action) {
        if ("NEW".equals(action) && tariff != null) {
            document.setValueByFieldName("ServiceId", tariff.getId());
            document.setValueByFieldName("ServiceName", tariff.getName());
            document.setValueByFieldName("ServiceTypeName", tariffGroup.getName());
            document.setValueByFieldName("ServiceDesc", tariff.getDescription());
            // A value of 1 marks a tariff, and the description, agreement and form-title logic
            // rely on it.
            document.setValueByFieldName("Tariff", 1);
            document.setValueByFieldName("ConText", tariff.getConnectText());
            document.setValueByFieldName("AddParams", tariff.getParams());
            if (tariffGroup.isParameterized()) {
                document.setValueByFieldName("ParamName", tariffGroup.getParamText());
            }
        }
    }

    /**
     * When the field is empty its default "" is not "1", so the document is treated as a service
     * and gets the ServiceManagement texts.
     */
    private void fillAgreementData() {
        String tariffOrService = document.getMetaFieldByName("Tariff").getValueAsString("");
        boolean isTariff = "1".equals(tariffOrService);

        document.setValueByFieldName("AgreementTermsHeader", getAgreementTermsHeader(isTariff));
        document.setValueByFieldName("AgreementText", getAgreementText(isTariff));
    }

    /**
     * Reads AddParams before the action check, so the field must already be filled, which the
     * earlier steps of createDocument do.
     */
    private void fillDboContractFieldsIfNeeded(String action) {
        List<CustomField> customFields = (List<CustomField>) document.getMetaFieldByName("AddParams").getValue();

        if ("NEW".equals(action) &&
                serviceParams != null && customFields != null) {
            DBUtility utility = MBSClient.getAppContext().getDBUtility();

            ContractBindingInfo dboContractInfo = null;
            int contractCount = utility.getContractBindingInfoCount(document.getCustomerBankRecordID(), document.getBranchBankRecordID());
            // Contract numbers are prefilled only when exactly one binding exists for this
            // customer and branch. With zero bindings, or two or more, the DBO_CONTRACT fields
            // keep their values.
            if (contractCount == 1) {
                dboContractInfo = utility.getFirstContractBindingInfo(document.getCustomerBankRecordID(), document.getBranchBankRecordID());
            }

            if (dboContractInfo != null) {
                for (CustomField field: customFields) {
                    if(field.getType() == ControlType.DBO_CONTRACT) {
                        field.setValue(dboContractInfo.getContractNumber());
                    }
                }
            }
        }
    }

    private void fillServiceDescription() {
        String tariffOrService = document.getMetaFieldByName("Tariff").getValueAsString("");
        boolean isTariff = "1".equals(tariffOrService);

        // For a tariff the name part is the group name (ServiceTypeName); for a service it is
        // ServiceName. The pieces are joined as type, space, then name " - " description.
        String typeField = isTariff ? LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.tariff)
                : LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.service);
        String nameField = isTariff ? document.getStringValueByName("ServiceTypeName") : document.getStringValueByName("ServiceName");
        String descField = document.getStringValueByName("ServiceDesc");
        String textValue = AmountViewFormatter.joinWithSeparator(" ", typeField,
                AmountViewFormatter.joinWithSeparator(" - ", nameField, descField)
        );

        document.setValueByFieldName("ServiceDescriptionText", textValue);
    }

    /**
     * Looks up the dialog title in the settings section that matches the document kind, using the
     * setting key's string form as the name.
     */
    private String getAgreementTermsHeader(boolean isTariff) {
        String configSection = isTariff ? "Tariffs" : "ServiceManagement";
        SettingKey settingKey = isTariff ? SettingKey.TARIFFS_AGREEMENT_DIALOG_TITLE : SettingKey.SERVICES_AGREEMENT_DIALOG_TITLE;
        String title = CommonCalls.functionalitySettings().getSettingValue(configSection, settingKey.toString());
        return title;
    }

    private String getAgreementText(boolean isTariff) {
        String configSection = isTariff ? "Tariffs" : "ServiceManagement";
        SettingKey taskName = isTariff ? SettingKey.TARIFFS_AGREEMENT_NAME : SettingKey.SERVICES_AGREEMENT_NAME;
        return DocumentHelper.buildSignAgreementText(configSection, taskName, StringIds.serviceActivationAgreementText);
    }

    /**
     * Заполнение полей документа (шапка)
     */
    private void setupNewDocument(String defaultDocumentNumber, long date) {
        document.setValueByFieldName("Status", 0);
        // A null default number is stored as an empty string rather than null.
        document.setValueByFieldName("DocumentNumber", defaultDocumentNumber == null ? "" : defaultDocumentNumber);
        document.setValueByFieldName("CustomerBankRecordID", AccountUtils.getCurrentCustomerId());
        document.setValueByFieldName("DocumentDate", date);
        document.setValueByFieldName("BranchBankRecordID", branchBankRecordId);
        document.setValueByFieldName("ContractID", contractId);

        // If the branch is not found, the document gets an empty branch name instead of failing.
        Branch branch = MBSClient.getAppContext().getMainDataManager().bankData.findBranch(branchBankRecordId);
        String branchName = branch != null ? branch.getNameShort() : "";
        document.setValueByFieldName("BranchName", branchName);
    }

    /**
     * Merges saved attachments with the configured blocks. Entries with an empty ID, such as the
     * blank placeholder, are kept untouched. Entries with a configured ID are refreshed, and
     * entries whose ID is no longer configured are dropped. Any configured blocks left over are
     * appended. For example, saved [A, B] with config {A, C} gives [A refreshed, C].
     */
    private void updateAttachments() {
        List<ServiceDocsBlock> attachments = (List<ServiceDocsBlock>) document.getMetaFieldByName("Attachments").getValue();
        if (attachments == null) {
            attachments = new ArrayList<>();
        }

        Map<String, ServiceDocsBlock> docsBlocks = serviceParams.getDocsBlockMap("ServiceConnection");

        ListIterator<ServiceDocsBlock> iterator = attachments.listIterator();
        while (iterator.hasNext()) {
            ServiceDocsBlock attachment = iterator.next();
            if (TextUtils.isEmpty(attachment.getId())) {
                continue;
            }
            ServiceDocsBlock serviceDocsBlock = docsBlocks.get(attachment.getId());
            if (serviceDocsBlock != null) {
                attachment.setName(serviceDocsBlock.getName());
                attachment.setHint(serviceDocsBlock.getHint());
                attachment.setOrder(serviceDocsBlock.getOrder());
                attachment.setRequired(serviceDocsBlock.isRequired());
                attachment.setTemplates(serviceDocsBlock.getTemplates());
                docsBlocks.remove(serviceDocsBlock.getId());
            } else {
                iterator.remove();
            }
        }

        attachments.addAll(docsBlocks.values());
        document.setValueByFieldName("Attachments", attachments);
    }

    /**
     * Works like updateAttachments, except that entries with no ID get no special treatment: an ID
     * not found in the map drops the field. A kept field keeps its user-entered value unless its
     * type changed.
     */
    private void updateCustomFields() {
        List<CustomField> customFields = (List<CustomField>) document.getMetaFieldByName("AddParams").getValue();
        if (customFields == null) {
            customFields = new ArrayList<>();
        }

        Map<String, CustomField> fieldsMap = serviceParams.getCustomFieldMap("ServiceConnection");

        ListIterator<CustomField> iterator = customFields.listIterator();
        while (iterator.hasNext()) {
            CustomField customField = iterator.next();
            CustomField serviceField = fieldsMap.get(customField.getId());
            if (serviceField != null) {
                customField.setEditable(serviceField.isEditable());
                customField.setOrder(serviceField.getOrder());
                customField.setLabel(serviceField.getLabel());
                customField.setParentId(serviceField.getParentId());
                customField.setFieldGroupId(serviceField.getFieldGroupId());
                customField.setTooltip(serviceField.getTooltip());
                if (customField.getType() != serviceField.getType()) {
                    customField.setType(serviceField.getType());
                    // After a type change the old value may not fit the new control, so the
                    // configured value replaces it.
                    customField.setValue(serviceField.getValue());
                }
                fieldsMap.remove(serviceField.getId());
            } else {
                iterator.remove();
            }
        }
        customFields.addAll(fieldsMap.values());
        document.setValueByFieldName("AddParams", customFields);
    }

    /**
     * "EDIT" reuses savedDocument; any other action starts from an empty petition, and only "NEW"
     * fills the header. The order matters. The tariff and service steps must run before
     * fillServiceDescription, because it reads ServiceName, ServiceTypeName and ServiceDesc.
     * AddParams must exist before the contract prefill, and the Tariff flag must be set before
     * fillAgreementData.
     */
    public EnableServicePetition createDocument(EnableServicePetition savedDocument, String defaultDocumentNumber, long date, String action) {

        document = "EDIT".equals(action) ? savedDocument : new EnableServicePetition();

        if ("NEW".equals(action)) {
            setupNewDocument(defaultDocumentNumber, date);
        }
        addTariffDataIfNeeded(action);
        addServiceParamsIfNeeded(action);
        fillServiceDescription();
        fillDboContractFieldsIfNeeded(action);
        fillAgreementData();

        return document;
    }

    /**
     * Has to be called before createDocument; otherwise the service branch and the contract
     * prefill are skipped.
     */
    public void setServiceParams(ServiceParams serviceParams) {
        this.serviceParams = serviceParams;
    }

    @Override
    public EnableServicePetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(EnableServicePetition document) {
        this.document = document;
    }
}
