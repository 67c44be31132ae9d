/*
 * Builds the NSO petition edit form as a RecyclerView list of the document's "editForm" fields.
 * buildForm first copies the document's values into that field map, then gives the list a linear
 * layout manager, creates a fresh fields listener from the bank data and the stored allowed branch
 * ids, and hands the adapter both the listener and the field pair. The listener's setupForm runs
 * only after the adapter is attached, and the list is refreshed last. setAllowedBranchesIds has to
 * be called before buildForm, because the ids are read only when the listener is constructed.
 */
package com.valritix.mbcphone.widget.forms;

import app.resources.ResourceIds;

import android.util.Pair;

import androidx.annotation.NonNull;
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

/**
 * Класс формы редактирования заявки на приобретение НСО.
 */

public class IssueNsoPetitionEditFormBuilder extends DocumentEditFormBuilder {
    /**
     * Replaced on every buildForm that finds an "editForm" set, and null until then, so
     * getFieldsListener returns null before the first build.
     */
    private IssueNsoPetitionFieldsListener fieldsListener;
    private List<String> allowedBranchesIds;

    /**
     * Returns false for any field, so no field on this form is treated as an amount.
     */
    @Override
    public boolean isAmountField(FormField field) {
        return false;
    }

    @Override
    public void buildForm(@NonNull BaseDocument document, @NonNull String actionId) {
        Pair editFormFieldsById = document.getEditFormFieldsById("editForm");
        // If the document has no "editForm" fields, nothing is built and the previous listener is
        // kept.
        if (editFormFieldsById == null) return;
        // The map's values are filled from the document before the adapter binds them, so rows
        // show the document's current data.
        syncFormDataWithStructure((Map) editFormFieldsById.second, document);

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        fieldsListener = new IssueNsoPetitionFieldsListener(recyclerView, bankData, allowedBranchesIds);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData((SortedMap) editFormFieldsById.first, (Map) editFormFieldsById.second);
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter and before notifyDataSetChanged, so rows bind after the listener
        // has prepared the form.
        fieldsListener.setupForm();

        adapter.notifyDataSetChanged();
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    /**
     * The reference stored here is the one the next buildForm passes to the new fields listener;
     * later calls have no effect on a form that is already built.
     */
    public void setAllowedBranchesIds(List<String> allowedBranchesIds) {
        this.allowedBranchesIds = allowedBranchesIds;
    }
}
