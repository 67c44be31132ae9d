/*
 * Builds the edit form for a petition and moves data between the form and the document. buildForm
 * picks the layout by the document's Tariff value and attaches the AddParams custom fields to the
 * addParamsData group. It then shows or hides the accounts and attachments groups according to
 * serviceParams, copies document values into the fields, wires a RecyclerView adapter with a
 * fields listener and sets the app bar title. syncStructureWithFormData writes the form back
 * through the adapter's field map, so it depends on buildForm having run first.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import app.callbacks.FieldsMapProvider;
import app.fields.FormFieldMapper;
import app.format.DocumentHelper;
import app.resources.ResourceIds;
import app.resources.StringIds;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.structures.ServiceParams;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountsField;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class EnableServicePetitionEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * These group names must match the group names in the form layout; groups with other names are
     * left alone.
     */
    private static final String ATTACHMENTS_GROUP_NAME = "docsBlocks";
    private static final String ACCOUNTS_GROUP_NAME = "accountsData";
    private static final String CUSTOM_FIELDS_GROUP_NAME = "addParamsData";

    private final BankDataIndex bankData;

    private ServiceParams serviceParams;

    /**
     * Created anew on each buildForm; until then getFieldsListener returns null.
     */
    private EnableServicePetitionFieldsListener fieldsListener;

    public EnableServicePetitionEditFormBuilder(BankDataIndex bankData) {
        this.bankData = bankData;
    }

    /**
     * Without serviceParams the groups keep the visibility the layout gives them.
     */
    private void applyServiceParamsIfNeeded(Set<GroupField> groups) {
        if (serviceParams == null) {
            return;
        }

        for (GroupField group : groups) {
            if (ACCOUNTS_GROUP_NAME.equals(group.getName())) {
                group.visible = serviceParams.isAccountListAllowed();
            }
            if (ATTACHMENTS_GROUP_NAME.equals(group.getName())) {
                group.visible = serviceParams.isAttachmentListAllowed();
            }
        }
    }

    private void setupFormTitle(BaseDocument document) {

        String title;
        String tariffOrService = document.getMetaFieldByName("Tariff").getValueAsString("");
        if ("1".equals(tariffOrService)) {
            title = LocalizationUtils.getLocalizedString(formView.getContext(), StringIds.enableTariffPetitionTitle);
        } else {
            title = LocalizationUtils.getLocalizedString(formView.getContext(), StringIds.enableServicePetitionTitle);
        }

        // The form view's context must be an Activity whose app bar contains a title view.
        Activity activity = (Activity) formView.getContext();
        View appbar = activity.findViewById(ResourceIds.appbar);
        TextView titleTextView = (TextView) appbar.findViewById(ResourceIds.title);
        titleTextView.setText(title);
    }

    @Override
    public void buildForm(BaseDocument document, String formTagSuffix) {

        // The layout name comes from the Tariff value. For example, a tariff (1) uses "editForm_1"
        // and a service (0) uses "editForm_0".
        String tableName = "editForm_" + document.getIntValueByName("Tariff");
        Pair formData = document.getEditFormFieldsById(tableName);

        // With no matching layout nothing is built, and neither the adapter nor the listener is
        // replaced.
        if (formData == null) {
            return;
        }

        // Ключи карты групп — сами группы полей
        SortedMap groupsMap = (SortedMap) formData.first;
        Map flatMap = (Map) formData.second;

        List<CustomField> customFieldList = (List<CustomField>) document.getMetaFieldByName("AddParams").getValue();
        List customFormFields = FormFieldMapper.toFormFields(customFieldList, true, DocumentHelper.isContractManualInputAllowed());
        // Custom fields are attached before the sync, so they join the form data like the layout
        // fields.
        FormUiUtils.attachItemsToGroup(formData, CUSTOM_FIELDS_GROUP_NAME, customFormFields);

        // Visibility is applied to the group keys before the data sync and syncGroupData run.
        applyServiceParamsIfNeeded(groupsMap.keySet());
        syncFormDataWithStructure(flatMap, document);

        syncGroupData(groupsMap.keySet());

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(formView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // serviceParams may be null here when setServiceParams was never called.
        fieldsListener = new EnableServicePetitionFieldsListener(recyclerView, bankData, serviceParams);
        DocumentEditFormRVAdapter rvAdapter = new DocumentEditFormRVAdapter();

        rvAdapter.setFieldsListener(fieldsListener);
        rvAdapter.setTableFieldItemListener(fieldsListener);

        rvAdapter.setData(groupsMap, flatMap);
        recyclerView.setAdapter(rvAdapter);

        // setupForm runs after the adapter holds the data, and the adapter is then told to refresh
        // once.
        fieldsListener.setupForm();
        rvAdapter.notifyDataSetChanged();
        setupFormTitle(document);
    }

    /**
     * No field on this form is treated as an amount field.
     */
    @Override
    public boolean isAmountField(FormField fieldData) {
        return false;
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    public void setServiceParams(ServiceParams serviceParams) {
        this.serviceParams = serviceParams;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> editFormFields, BaseStructure root) {
        super.syncFormDataWithStructure(editFormFields, root);

        DocsBlocksField attachmentsFormField = (DocsBlocksField) editFormFields.get("Attachments");
        if (attachmentsFormField != null) {
            List<ServiceDocsBlock> attachments = (List<ServiceDocsBlock>) root.getMetaFieldByName("Attachments").getValue();
            List serviceDocBlocks = FormFieldMapper.toServiceDocBlocks(attachments);
            attachmentsFormField.setData(serviceDocBlocks);
        }

        AccountsField accountNumberFormField = (AccountsField) editFormFields.get("Accounts");
        if (accountNumberFormField != null) {
            List accountNumbers = (List) root.getMetaFieldByName("Accounts").getValue();
            List accountItemData = FormFieldMapper.toAccountFields(accountNumbers);
            accountNumberFormField.setData(accountItemData);
        }
    }

    @Override
    public void syncStructureWithFormData(BaseStructure root) {
        super.syncStructureWithFormData(root);

        // Takes the field map from the adapter that buildForm installed, so this fails if
        // buildForm never set one.
        RecyclerView rvEditForm = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        FieldsMapProvider dataProvider = (FieldsMapProvider) rvEditForm.getAdapter();
        Map flatMap = dataProvider.getFieldsMap();

        DocsBlocksField docFormField = (DocsBlocksField) flatMap.get("Attachments");
        if (docFormField != null) {
            List serviceDocsData = docFormField.getData();
            List attachments = FormFieldMapper.toServiceDocs(serviceDocsData);
            root.setValueByFieldName("Attachments", attachments);
        }

        AccountsField accountsFormField = (AccountsField) flatMap.get("Accounts");
        if (accountsFormField != null) {
            List accountItems = accountsFormField.getData();
            List accountNumbers = FormFieldMapper.toAccountNumbers(accountItems);
            root.setValueByFieldName("Accounts", accountNumbers);
        }

        // AddParams is not stored back on the document. applyFormValues receives the document's
        // own list, so the form values reach the document only through the objects in that list.
        List<CustomField> customFields = (List<CustomField>) root.getMetaFieldByName("AddParams").getValue();
        FormFieldMapper.applyFormValues(customFields, flatMap);
    }
}
