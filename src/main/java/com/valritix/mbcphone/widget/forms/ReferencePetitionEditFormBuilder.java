/*
 * Builds the RecyclerView edit form for a reference petition and copies values between the form
 * and the document in both directions. buildForm syncs fields and groups from the document, turns
 * the AddParams custom fields into form fields inside their own group, and shows or hides the
 * account and period groups from the reference parameters. It then wires an adapter and a
 * ReferencePetitionFieldsListener to the list. referenceParams must be set before buildForm.
 * syncStructureWithFormData reads fields back through the adapter that buildForm installed.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;
import app.fields.FormFieldMapper;
import app.format.DocumentHelper;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountsField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class ReferencePetitionEditFormBuilder extends DocumentEditFormBuilder
{
    private final static String ACCOUNTS_GROUP_NAME = "accountsData";
    private final static String CUSTOM_FIELDS_GROUP_NAME = "addParamsData";
    private final static String PERIOD_GROUP_NAME = "periodData";
    private ReferencePetitionFieldsListener fieldsListener;

    private final BankDataIndex bankData;

    private ReferenceParams referenceParams;

    public ReferencePetitionEditFormBuilder(BankDataIndex bankData)
    {
        this.bankData = bankData;
    }

    @Override
    public void buildForm(BaseDocument document, String stateId)
    {
        Pair formData = document.getEditFormFieldsById("editForm");
        if (formData == null)
        {
            // Without an editForm definition nothing is built and fieldsListener is not replaced,
            // so on a new builder getFieldsListener returns null.
            return;
        }
        syncFormDataWithStructure((Map) formData.second, document);
        syncGroupData(((SortedMap) formData.first).keySet());

        // Custom fields are mapped after the base sync and attached to the addParamsData group,
        // with the flag saying whether manual contract input is allowed.
        List<FormField> addParamsFields = FormFieldMapper.toFormFields((List) document.getMetaFieldByName("AddParams").getValue(), true, DocumentHelper.isContractManualInputAllowed());
        FormUiUtils.attachItemsToGroup(formData, CUSTOM_FIELDS_GROUP_NAME, addParamsFields);

        applyReferenceParams(((SortedMap) formData.first).keySet());

        RecyclerView formItemListView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        formItemListView.setHasFixedSize(true);
        formItemListView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        fieldsListener = new ReferencePetitionFieldsListener(formItemListView, bankData, referenceParams);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setTableFieldItemListener(fieldsListener);
        adapter.setData((SortedMap) formData.first, (Map) formData.second);
        formItemListView.setAdapter(adapter);

        // setupForm runs only once the adapter holds the form data and is attached to the list;
        // notifyDataSetChanged then redraws the items.
        fieldsListener.setupForm();

        adapter.notifyDataSetChanged();
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener()
    {
        return fieldsListener;
    }

    /**
     * The account group is shown only when the reference type allows an account list, and the
     * period group only when a period is required. This matches the values the document holder
     * clears.
     */
    private void applyReferenceParams(Set<GroupField> formGroups)
    {
        for (GroupField group: formGroups)
        {
            if (ACCOUNTS_GROUP_NAME.equals(group.getName()))
            {
                group.visible = referenceParams.isAccountListAllowed();
            }
            if (PERIOD_GROUP_NAME.equals(group.getName()))
            {
                group.visible = referenceParams.isPeriodRequired();
            }
        }
    }

    public void setReferenceParams(ReferenceParams referenceParams)
    {
        this.referenceParams = referenceParams;
    }

    @Override
    public boolean isAmountField(FormField field)
    {
        // No field on this form is treated as an amount.
        return false;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> formFields, BaseStructure structure)
    {
        super.syncFormDataWithStructure(formFields, structure);

        // The Accounts field is filled from the document's list of account numbers; a form without
        // that field is left unchanged.
        AccountsField accountsField = (AccountsField) formFields.get("Accounts");
        if (accountsField != null) {
            accountsField.setData(FormFieldMapper.toAccountFields((List<String>) structure.getMetaFieldByName("Accounts").getValue()));
        }
    }

    @Override
    public void syncStructureWithFormData(BaseStructure document)
    {
        super.syncStructureWithFormData(document);

        //noinspection ConstantConditions
        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        // Fields come from the adapter installed by buildForm, which must also implement
        // FieldsMapProvider.
        FieldsMapProvider adapter = (FieldsMapProvider) recyclerView.getAdapter();
        Map<String, FormField> formFields = adapter.getFieldsMap();

        AccountsField accountsField = (AccountsField) formFields.get("Accounts");
        if (accountsField != null) {
            document.setValueByFieldName("Accounts", FormFieldMapper.toAccountNumbers(accountsField.getData()));
        }

        List<CustomField> customFields = (List<CustomField>) document.getMetaFieldByName("AddParams").getValue();
        // Form values are applied to the list object read from AddParams, and nothing is set back
        // afterwards.
        FormFieldMapper.applyFormValues(customFields, formFields);
    }
}
