/*
 * Builds the edit form for a document received from the bank and syncs data between form and
 * document in both directions. buildForm takes the "editForm" definition and adds fields made from
 * the document's "Attributes" list to the "addParamsData" group. It then loads the structure's
 * values into the fields and sets up a RecyclerView whose adapter is driven by one
 * DocFromBankFieldsListener for both field and table-item events. Both sync overrides handle the
 * "Attachments" list on top of the base class's sync. syncStructureWithFormData also writes edited
 * attribute values back; it reads the fields through the adapter, so buildForm must have run
 * first.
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
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

public class DocFromBankEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Created in buildForm; it is null until then, and getFieldsListener returns it as is.
     */
    private DocFromBankFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument dataObject, String documentType) {
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> formFields =
                dataObject.getEditFormFieldsById("editForm");
        // With no form definition, nothing is drawn and fieldsListener stays null.
        if (formFields == null) return;
        // The attribute fields join the group before the values are synced below, so they are
        // filled in the same pass as the fixed fields.
        FormUiUtils.attachItemsToGroup(
                formFields,
                "addParamsData",
                FormFieldMapper.toFormFields(
                        (List) dataObject.getMetaFieldByName("Attributes").getValue(),
                        true,
                        DocumentHelper.isContractManualInputAllowed()
                )
        );
        syncFormDataWithStructure(formFields.second, dataObject);
        syncGroupData(formFields.first.keySet());
        RecyclerView rv = (RecyclerView)formView.findViewById(ResourceIds.recyclerView);
        rv.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(formView.getContext());
        rv.setLayoutManager(layoutManager);
        fieldsListener = new DocFromBankFieldsListener(rv);
        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setTableFieldItemListener(fieldsListener);
        // All groups and the full field map go to the adapter, so every group of the form is
        // shown.
        adapter.setData(formFields.first, formFields.second);
        rv.setAdapter(adapter);
        // setup listener
        fieldsListener.setupForm();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isAmountField(FormField field) {
        // No field of this form is treated as an amount field.
        return false;
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> currentFormData, BaseStructure dataObject) {
        super.syncFormDataWithStructure(currentFormData, dataObject);
        AttachmentsField field = (AttachmentsField)currentFormData.get("Attachments");
        List attachments = (List)dataObject.getMetaFieldByName("Attachments").getValue();
        // A missing list becomes an empty one, so the attachments field always receives a list.
        if (attachments == null) attachments = new ArrayList<>();
        field.setAttachmentsList(attachments);
    }

    @Override
    public void syncStructureWithFormData(BaseStructure dataObject) {
        super.syncStructureWithFormData(dataObject);
        RecyclerView rv = (RecyclerView)formView.findViewById(ResourceIds.recyclerView);
        // The fields are read back from the adapter, which must implement FieldsMapProvider.
        Map<String, FormField> currentFormData = ((FieldsMapProvider)rv.getAdapter()).getFieldsMap();
        AttachmentsField field = (AttachmentsField)
                currentFormData.get("Attachments");
        dataObject.setValueByFieldName("Attachments", field.getAttachmentsList());
        // изменяемые доп. свойства
        List addParams = (List)dataObject.getMetaFieldByName("Attributes").getValue();
        // The document's own Attributes list is handed to the mapper; no copy is made here.
        FormFieldMapper.applyFormValues(addParams, currentFormData);
    }
}
