/*
 * Builds the RecyclerView edit form for the additional-account petition. buildForm takes the
 * "editForm" field layout from the document and fills the fields from the document's values. It
 * then creates an adapter and a fields listener that receives the bank data and the allowed branch
 * IDs. Beyond the base sync, the "Attachments" field is copied from the structure into the form
 * and back into the structure. setAllowedBranchesIds has to be called before buildForm, because
 * the listener receives the list only when it is built.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import app.resources.ResourceIds;

public class IssueAdditionalAccountPetitionEditFormBuilder extends DocumentEditFormBuilder {

    private final BankDataIndex bankData;

    ///////////////////////////////
    // Constructor
    //////////////////////////////

    public IssueAdditionalAccountPetitionEditFormBuilder(){
        // The bank data is read once from the application's main data manager when the builder is
        // constructed.
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
    }


    ////////////////////////////////
    // Overridden methods
    ////////////////////////////////

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> formData, BaseStructure structure) {
        super.syncFormDataWithStructure(formData, structure);

        AttachmentsField af = (AttachmentsField) formData.get("Attachments");
        List attachmentItems = (List) structure.getMetaFieldByName("Attachments").getValue();

        // A null attachment value becomes an empty list, so the form field never holds null.
        af.setAttachmentsList(attachmentItems == null ? new ArrayList<>() : attachmentItems);
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        super.syncStructureWithFormData(structure);

        RecyclerView rView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        // The fields are read back from the adapter that buildForm installed, so this works only
        // after buildForm has run, and the adapter must implement FieldsMapProvider.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) rView.getAdapter()).getFieldsMap();

        AttachmentsField af = (AttachmentsField) fieldsMap.get("Attachments");
        structure.setValueByFieldName("Attachments", af.getAttachmentsList());
    }

    @Override
    public void buildForm(BaseDocument document, String tag) {
        String formID = "editForm";
        Pair viewData = document.getEditFormFieldsById(formID);
        // Without an "editForm" definition nothing is built, and the fields listener stays as it
        // was.
        if(viewData == null){
            return;
        }
        // In the pair, the second element maps field names to form fields, and the keys of the
        // first element, a sorted map, are passed on as the groups.
        Map<String, FormField> fieldsMap = (Map<String, FormField>) viewData.second;

        syncFormDataWithStructure(fieldsMap, document);
        syncGroupData(((SortedMap) viewData.first).keySet());


        // установка RecyclerView и его параметров
        RecyclerView rView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // FieldsListener
        fieldsListener = new IssueAdditionalAccountPetitionFieldsListener(rView, bankData, allowedBranchesIds);

        // DocumentEditFormRVAdapter
        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        // The same listener handles both plain field events and table item events.
        adapter.setFieldsListener(fieldsListener);
        adapter.setTableFieldItemListener(fieldsListener);

        // The adapter receives the same field map that was filled from the document above.
        adapter.setData((SortedMap) viewData.first, (Map) viewData.second);

        rView.setAdapter(adapter);

        // setupForm runs after the adapter is attached, and notifyDataSetChanged then redraws the
        // rows with any changes it made.
        fieldsListener.setupForm();

        adapter.notifyDataSetChanged();
    }

    private IssueAdditionalAccountPetitionFieldsListener fieldsListener;

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }


    @Override
    public boolean isAmountField(FormField field) {
        // No field of this form is treated as an amount field.
        return false;
    }


    //////////////////////////
    // Branches properties
    //////////////////////////

    private List<String> allowedBranchesIds;

    public void setAllowedBranchesIds(List<String> allowedBranchesIds){
        // The list is kept by reference and handed to the listener in buildForm, so later changes
        // to the same list object remain visible to the listener.
        this.allowedBranchesIds = allowedBranchesIds;
    }
}
