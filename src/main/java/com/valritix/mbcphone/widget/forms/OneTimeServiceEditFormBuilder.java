/*
 * Builds the one-time service edit form on a RecyclerView and copies values between the form
 * fields and the document. buildForm takes the field map and groups from the document's editForm
 * definition and fills the fields from the document. It then attaches the AddParams custom fields
 * to their group, hides the account and attachment groups the type disallows, and creates the
 * fields listener and adapter. Attachments and Accounts are converted by FormFieldMapper in both
 * directions, and custom field values are written back into the document's AddParams list.
 * setOneTimeServiceType must be called before buildForm, because visibility and the listener use
 * the type.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fields.FormFieldMapper;
import app.format.DocumentHelper;
import app.resources.ResourceIds;
import app.callbacks.FieldsMapProvider;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountsField;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Формирует форму заполнения документа "разового поручения".
 */
@SuppressWarnings("rawtypes")
public class OneTimeServiceEditFormBuilder extends DocumentEditFormBuilder {
    /**
     * These names are compared with the group names of the editForm definition, so they must match
     * it exactly.
     */
    private static final String ATTACHMENTS_GROUP_NAME = "docsBlocks";
    private static final String CUSTOM_FIELDS_GROUP_NAME = "addParamsData";
    private static final String ACCOUNTS_GROUP_NAME = "accountsData";

    private OneTimeServiceType oneTimeServiceType;
    private OneTimeServiceFieldsListener fieldsListener;
    private final BankDataIndex bankData;

    public OneTimeServiceEditFormBuilder(BankDataIndex bankDataIndex) {
        this.bankData = bankDataIndex;
    }

    /**
     * Only the accounts and attachments groups change visibility. Every other group keeps its
     * current state.
     */
    private void applyOneTimeServiceParams(Set<GroupField> groups) {
        for (GroupField group : groups) {
            // прячем счета и прикрепления, если они не разрешены типом услуги
            if (ACCOUNTS_GROUP_NAME.equals(group.getName())) {
                group.visible = oneTimeServiceType.isAccountListAllowed();
            } else if (ATTACHMENTS_GROUP_NAME.equals(group.getName())) {
                group.visible = oneTimeServiceType.isAttachAllowed();
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void buildForm(BaseDocument document, String docType) {
        // основные реквизиты документа
        Pair data = document.getEditFormFieldsById("editForm");

        // A document without an editForm definition leaves the view unset and fieldsListener
        // unchanged, which is null before the first successful build.
        if (null == data) return;

        Map<String, FormField> formData = (Map<String, FormField>) data.second;
        SortedMap fieldGroups = (SortedMap) data.first;

        // получение данных для заполнения полей
        syncFormDataWithStructure(formData, document);

        // установка значений по умолчанию
        syncGroupData(fieldGroups.keySet());

        List<CustomField> customFields = (List<CustomField>) document.getMetaFieldByName("AddParams").getValue();
        List<FormField> fields = FormFieldMapper.toFormFields(customFields, true, DocumentHelper.isContractManualInputAllowed());
        FormUiUtils.attachItemsToGroup(data, CUSTOM_FIELDS_GROUP_NAME, fields);

        applyOneTimeServiceParams(fieldGroups.keySet());

        RecyclerView view = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // A new listener is created on each build with the current type. It serves both as the
        // fields listener and as the table item listener.
        fieldsListener = new OneTimeServiceFieldsListener(view, bankData, oneTimeServiceType);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setTableFieldItemListener(fieldsListener);
        adapter.setData(fieldGroups, formData);
        view.setAdapter(adapter);
        // setupForm runs only after the adapter is attached and filled. notifyDataSetChanged then
        // redraws every item.
        fieldsListener.setupForm();
        adapter.notifyDataSetChanged();
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    public void setOneTimeServiceType(OneTimeServiceType serviceType) {
        oneTimeServiceType = serviceType;
    }

    @Override
    public boolean isAmountField(FormField formField) {
        // No field of this form is treated as an amount field.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void syncFormDataWithStructure(Map<String, FormField> formData, BaseStructure document) {
        super.syncFormDataWithStructure(formData, document);

        // The casts assume Attachments and Accounts are DocsBlocksField and AccountsField. A form
        // without them skips the conversion.
        DocsBlocksField docsField = (DocsBlocksField) formData.get("Attachments");
        if (docsField != null) {
            List<ServiceDocsBlock> blocks =
                    (List<ServiceDocsBlock>) document.getMetaFieldByName("Attachments").getValue();
            docsField.setData(FormFieldMapper.toServiceDocBlocks(blocks));
        }

        AccountsField accountsField = (AccountsField) formData.get("Accounts");
        if (accountsField != null) {
            List<String> accountNumbers =
                    (List<String>) document.getMetaFieldByName("Accounts").getValue();
            accountsField.setData(FormFieldMapper.toAccountFields(accountNumbers));
        }
    }

    /**
     * Reads the field map back from the adapter, so buildForm must have set it up and the adapter
     * must implement FieldsMapProvider. Attachments and Accounts are replaced as whole lists.
     * Custom field values are applied to the document's existing AddParams list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void syncStructureWithFormData(BaseStructure document) {
        super.syncStructureWithFormData(document);

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        Map<String, FormField> formData = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        DocsBlocksField docsField = (DocsBlocksField) formData.get("Attachments");
        if (docsField != null) {
            document.setValueByFieldName("Attachments", FormFieldMapper.toServiceDocs(docsField.getData()));
        }

        AccountsField accountsField = (AccountsField) formData.get("Accounts");
        if (accountsField != null) {
            document.setValueByFieldName("Accounts", FormFieldMapper.toAccountNumbers(accountsField.getData()));
        }

        List<CustomField> customFields = (List<CustomField>) document.getMetaFieldByName("AddParams").getValue();
        FormFieldMapper.applyFormValues(customFields, formData);
    }
}
