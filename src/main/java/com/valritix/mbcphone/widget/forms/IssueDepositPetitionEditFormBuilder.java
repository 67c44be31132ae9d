/*
 * Builds the deposit petition edit form. It reads the document's "editForm" field structure, syncs
 * its values with the document, and shows them in a RecyclerView through an adapter. A fields
 * listener built with the bank data and the allowed branch ids is attached to the adapter.
 * setAllowedBranchesIds must be called before buildForm, because the list is passed to the
 * listener when the listener is created.
 */
package com.valritix.mbcphone.widget.forms;

import app.resources.ResourceIds;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class IssueDepositPetitionEditFormBuilder extends DocumentEditFormBuilder {

    private IssueDepositPetitionFieldsListener fieldsListener;

    private List<String> allowedBranchesIds;

    @Override
    public void buildForm(BaseDocument baseDocument, String documentOperation) {
        final Pair structureData = baseDocument.getEditFormFieldsById("editForm");
        // Without an "editForm" structure nothing is shown and fieldsListener keeps its previous
        // value, which may be null.
        if (structureData == null) {
            return;
        }

        // The pair's second part holds the field values; its first part, a sorted map, is passed
        // to the adapter as the field layout.
        final Map formData = (Map) structureData.second;
        // Синхронизируем данные формы с документом
        syncFormDataWithStructure(formData, baseDocument);

        final RecyclerView rv = formView.findViewById(ResourceIds.recyclerView);
        rv.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(formView.getContext());
        rv.setLayoutManager(llm);

        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        // A new listener is created on every build; it receives whatever list was stored, which
        // may be null.
        fieldsListener = new IssueDepositPetitionFieldsListener(rv, bankDataIndex, allowedBranchesIds);

        final DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData((SortedMap) structureData.first, formData);
        rv.setAdapter(adapter);
        // Called after the adapter has its data and is attached to the RecyclerView.
        fieldsListener.setupForm();

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isAmountField(FormField fieldData) {
        // No field on this form is treated as an amount.
        return false;
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    public void setAllowedBranchesIds(List<String> allowedBranchesIds) {
        // Keeps the caller's list reference.
        this.allowedBranchesIds = allowedBranchesIds;
    }
}
