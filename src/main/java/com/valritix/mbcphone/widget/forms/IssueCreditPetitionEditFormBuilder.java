/*
 * Builds and syncs the editable form for a credit petition document. buildForm takes the group map
 * and the name-to-field map from the document's "editForm", adds one field per plain attribute and
 * per extra attribute to the "attributesData" group, and fills every field from the document. It
 * then sets which groups show, and connects a RecyclerView adapter and an
 * IssueCreditPetitionFieldsListener. syncStructureWithFormData copies the edited values back,
 * reading the field map from that adapter. The setters for allowed branches, offer and change
 * request must run before buildForm, because buildForm and syncFormDataWithStructure read those
 * fields.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.CreditDocsField;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import com.valritix.mbcphone.widget.fields.validation.CreditPetitionChangeValidator;

import app.callbacks.FieldsMapProvider;
import app.fields.FormFieldMapper;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class IssueCreditPetitionEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Null until buildForm runs, and replaced by a new listener on each buildForm call.
     */
    private IssueCreditPetitionFieldsListener fieldsListener;
    private final BankDataIndex bankData;
    private List<String> allowedBranchesIds;
    private CreditOffer offer;
    private CreditPetitionChangeRequest changeRequest;
    /**
     * Created in buildForm only when a change request is set, so with no request
     * applyChangeRequest does nothing.
     */
    private CreditPetitionChangeValidator changeValidator;

    public IssueCreditPetitionEditFormBuilder(BankDataIndex bankData) {
        this.bankData = bankData;
    }

    /**
     * Passes each non-hidden field to the validator with the remark map that matches it: the three
     * block-list fields get their own maps and every other field gets the general field map.
     */
    private void applyChangeRequest(Map<String, FormField> fieldsMap) {
        if (changeRequest == null || changeValidator == null)
            return;

        for (FormField field : fieldsMap.values()) {
            if (field.getWidgetType() == WidgetType.HIDDEN)
                continue;

            // A field with one of these three names must be of the cast type, or the cast throws
            // ClassCastException.
            switch (field.getName()) {
                case "CommonDocumentsBlocksList":
                    changeValidator.validate((DocsBlocksField) field, changeRequest.getCommonDocsRemarkMap());
                    break;
                case "FinancialDocumentsBlocksList":
                    changeValidator.validate((DocsBlocksField) field, changeRequest.getFinancialDocsRemarkMap());
                    break;
                case "OtherCreditOrgBlocksList":
                    changeValidator.validate((CreditDocsField) field, changeRequest.getOtherCreditOrgsRemarkMap());
                    break;

                default:
                    changeValidator.validate(field, changeRequest.getFieldRemarkMap());
            }
        }
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    /**
     * Makes one FormField per attribute, named by the attribute id. With extraFields true the
     * field is an editable EDIT_TEXT capped at 2000 characters, and with false it is a TEXT field.
     * A null list gives an empty list.
     */
    private List<FormField> createFields(List<IssueCreditPetition.Attribute> domainList, boolean extraFields) {
        ArrayList<FormField> fields;
        if (domainList == null) {
            fields = new ArrayList<>(0);
        } else {
            fields = new ArrayList<>(domainList.size());
        }

        if (domainList == null)
            return fields;

        for (IssueCreditPetition.Attribute attribute : domainList) {
            FormField field = new FormField();
            field.setName(attribute.getId());
            field.setLabel(attribute.getLabel());
            field.setInputFormat(FormatType.STRING);
            // The widget type and the first two flags all follow extraFields, and the last flag is
            // always false.
            androidx.mediarouter.media.CommonCalls.setWidget(field, extraFields ? WidgetType.EDIT_TEXT : WidgetType.TEXT,
                    extraFields, extraFields, false);
            if (extraFields) {
                field.setMaxLength(2000);
            }

            field.setValue(attribute.getValue());
            // Only required attributes get the localized required-field hint, which needs formView
            // to be attached already.
            field.setHint(attribute.isRequired() ?
                    LocalizationUtils.getLocalizedString(formView.getContext(),
                            StringIds.requiredField) : null);
            field.setWarning(attribute.getTooltip());

            fields.add(field);
        }

        return fields;
    }

    @Override
    public void buildForm(BaseDocument document, String metaLayoutType) {
        // first maps each group to its grouped fields, and second maps field names to fields.
        @SuppressWarnings("unchecked")
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> formData =
                document.getEditFormFieldsById("editForm");

        // Without an "editForm" nothing is built, and the listener and adapter from any earlier
        // build stay in place.
        if (formData == null)
            return;

        List<IssueCreditPetition.Attribute> domainAttributes =
                (List<IssueCreditPetition.Attribute>) document.getMetaFieldByName("Attributes").getValue();

        List<FormField> attributes = createFields(domainAttributes, false);

        // Plain attributes go into "attributesData" first and the extra attributes follow them in
        // the same group.
        FormUiUtils.attachItemsToGroup(formData, "attributesData", attributes);

        domainAttributes =
                (List<IssueCreditPetition.Attribute>) document.getMetaFieldByName("ExtraAttributes").getValue();

        List<FormField> extraAttributes = createFields(domainAttributes, true);

        FormUiUtils.attachItemsToGroup(formData, "attributesData", extraAttributes);

        // The validator must exist before syncFormDataWithStructure, since that method ends with
        // applyChangeRequest.
        if (changeRequest != null) {
            this.changeValidator = new CreditPetitionChangeValidator(this.formView.getContext());
        }

        syncFormDataWithStructure(formData.second, document);

        syncGroupData(formData.first.keySet());

        setupGroupVisibility(formData.first, "attributesData");
        // Must run after syncing, because the block data these checks read is set during the sync.
        setupGroupVisibility((DocsBlocksField) formData.second.get("FinancialDocumentsBlocksList"));
        setupGroupVisibility((DocsBlocksField) formData.second.get("CommonDocumentsBlocksList"));

        RecyclerView recyclerView =
                (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // The listener is given the values these fields hold now, so a setter called after this
        // does not reach it.
        fieldsListener = new IssueCreditPetitionFieldsListener(recyclerView, bankData,
                allowedBranchesIds, offer, changeRequest);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setTableFieldItemListener(fieldsListener);

        // Data is set before the adapter is attached, and setupForm runs with the adapter in
        // place, followed by a full rebind.
        adapter.setData(formData.first, formData.second);
        recyclerView.setAdapter(adapter);

        fieldsListener.setupForm();

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isAmountField(FormField field) {
        return false;
    }

    /**
     * Must be called before buildForm for the value to reach the listener.
     */
    public void setAllowedBranchesIds(List<String> allowedBranchesIds) {
        this.allowedBranchesIds = allowedBranchesIds;
    }

    public void setOffer(CreditOffer offer) {
        this.offer = offer;
    }

    public void setChangeRequest(CreditPetitionChangeRequest changeRequest) {
        this.changeRequest = changeRequest;
    }

    /**
     * The base class fills the generic values first. The map must hold CustomerBankRecordID,
     * BranchBankRecordID and the three block-list fields, and offer must be non-null.
     */
    @Override
    public void syncFormDataWithStructure(Map<String, FormField> fieldMap, BaseStructure document) {
        super.syncFormDataWithStructure(fieldMap, document);

        FormField accountField = fieldMap.get("Account");
        final FormField customerBankRecordField = fieldMap.get("CustomerBankRecordID");
        final FormField branchBankRecordField = fieldMap.get("BranchBankRecordID");

        fillAccountDataIfNeeded(accountField, customerBankRecordField.getValue(),
                branchBankRecordField.getValue());

        // Other credit organisation blocks are passed to the field as they are, with no mapping.
        CreditDocsField field = (CreditDocsField) fieldMap.get("OtherCreditOrgBlocksList");
        field.setData((List)document.getMetaFieldByName("OtherCreditOrgBlocksList").getValue());

        DocsBlocksField docsField = (DocsBlocksField) fieldMap.get("FinancialDocumentsBlocksList");
        // Each document block list is merged with the offer's attachments of the matching kind.
        docsField.setData(FormFieldMapper.toCreditDocBlocks(
                (List)document.getMetaFieldByName("FinancialDocumentsBlocksList").getValue(),
                offer.getFinancialAttachments()));

        docsField = (DocsBlocksField) fieldMap.get("CommonDocumentsBlocksList");
        docsField.setData(FormFieldMapper.toCreditDocBlocks(
                (List)document.getMetaFieldByName("CommonDocumentsBlocksList").getValue(),
                offer.getCommonAttachments()));

        // Remarks are applied last, so the validator sees the field values after they are filled.
        applyChangeRequest(fieldMap);
    }

    /**
     * Переносит блоки документов из поля формы в структуру документа.
     */
    @SuppressWarnings("unchecked")
    private void syncCreditDocsBlocksWithFormData(Map<String, FormField> fieldMap, String blocksList, BaseStructure document) {
        // The list goes back to the document through FormFieldMapper.toCreditDocs under the same
        // name as the field.
        DocsBlocksField field;

        field = (DocsBlocksField) fieldMap.get(blocksList);
        document.setValueByFieldName(blocksList, FormFieldMapper.toCreditDocs(field.getData()));
    }

    /**
     * Переносит значения полей формы в атрибуты документа.
     */
    @SuppressWarnings("unchecked")
    private void syncAttributesWithFormData(Map<String, FormField> fieldMap,
                                            List<IssueCreditPetition.Attribute> domainAttributesList) {
        if (domainAttributesList == null || domainAttributesList.isEmpty())
            return;

        for (IssueCreditPetition.Attribute attribute : domainAttributesList) {
            FormField field = fieldMap.get(attribute.getId());
            if (field == null)
                continue;

            // A null field value is stored as "", and an attribute with no matching field keeps
            // its value. Attributes are changed in place inside the document's own list.
            attribute.setValue(field.getValue() != null ? field.getValue() : "");
        }
    }

    /**
     * Reads the field map from the adapter that buildForm attached, so buildForm must have run
     * first.
     */
    @Override
    public void syncStructureWithFormData(BaseStructure document) {

        super.syncStructureWithFormData(document);

        RecyclerView recyclerView =
                (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        CreditDocsField field = (CreditDocsField) fieldsMap.get("OtherCreditOrgBlocksList");
        document.setValueByFieldName(field.getName(), field.getData());

        syncCreditDocsBlocksWithFormData(fieldsMap, "FinancialDocumentsBlocksList",
                document);
        syncCreditDocsBlocksWithFormData(fieldsMap, "CommonDocumentsBlocksList",
                document);

        // Both lists are matched by attribute id against the same map, so an id found in both
        // lists gets the same value.
        syncAttributesWithFormData(fieldsMap, (List<IssueCreditPetition.Attribute>) document.
                getMetaFieldByName("Attributes").getValue());
        syncAttributesWithFormData(fieldsMap, (List<IssueCreditPetition.Attribute>) document.
                getMetaFieldByName("ExtraAttributes").getValue());
    }

    /**
     * Shows the field's group only when the field has at least one data block, and a null field
     * leaves everything unchanged.
     */
    private void setupGroupVisibility(DocsBlocksField field) {

        if (field == null)
            return;

        boolean visibility = true;
        if (field.getData() == null || field.getData().isEmpty()) {
            visibility = false;
        }

        field.getGroup().visible = visibility;
    }

    /**
     *
     * @param groupName имя группы - контейнера для полей заполняемых данными с сервера
     */
    private void setupGroupVisibility(Map<GroupField, List<GroupedField>> fieldsData,
                                      String groupName) {
        // Only the first group with the given name is changed, and if no group matches, no
        // visibility changes.
        for (Map.Entry<GroupField, List<GroupedField>> entry : fieldsData.entrySet()) {
            if (entry.getKey().getName().equals(groupName)) {
                boolean visible = true;
                if (entry.getValue() == null || entry.getValue().isEmpty()) {
                    visible = false;
                }
                entry.getKey().visible = visible;
                break;
            }
        }
    }

    /**
     * Acts only on an AccountField with a non-empty number. It looks the account up by number and
     * branch bank id first, then by number and customer bank id, and leaves the field as it is if
     * neither lookup finds an account.
     */
    private void fillAccountDataIfNeeded(FormField field, String customerBankId, String branchBankId) {
        if (!(field instanceof AccountField))
            return;

        String accountNumber = field.getValue();
        if (TextUtils.isEmpty(accountNumber))
            return;

        BaseStructure account = bankData.findAccountByNumberAndBic(accountNumber, branchBankId);

        if (account == null) {
            account = bankData.findAccountByNumber(accountNumber, customerBankId);
        }

        if (account == null)
            return;

        FormUiUtils.fillAccountField((AccountField) field,
                account.getID(), false, false);
    }
}
