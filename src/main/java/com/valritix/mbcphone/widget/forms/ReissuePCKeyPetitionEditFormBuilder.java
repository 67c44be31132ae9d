/*
 * Builds the edit form for a PayControl key reissue petition. It takes the "editForm" field set
 * from the document, syncs the field values and groups with it, and then binds a RecyclerView to a
 * DocumentEditFormRVAdapter. That adapter is wired to a new ReissuePCKeyPetitionFieldsListener.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;
import java.util.SortedMap;

public class ReissuePCKeyPetitionEditFormBuilder extends DocumentEditFormBuilder {
    /**
     * Stays null until buildForm finds an "editForm" field set, so getFieldsListener can return
     * null.
     */
    private ReissuePCKeyPetitionFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument baseDocument, String mode) {
        Pair formFields
            = baseDocument.getEditFormFieldsById("editForm");

        // A document with no "editForm" fields leaves the form empty and sets no listener.
        if (formFields == null) {
            return;
        }

        // The first element of the pair is a sorted map whose keys are groups, and the second maps
        // fields. The sync runs before the adapter receives this data.
        syncFormDataWithStructure((Map) formFields.second, baseDocument);
        syncGroupData(((SortedMap) formFields.first).keySet());

        RecyclerView recyclerView = this.formView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.formView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        this.fieldsListener = new ReissuePCKeyPetitionFieldsListener(recyclerView);
        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(this.fieldsListener);
        adapter.setData((SortedMap) formFields.first, (Map) formFields.second);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return this.fieldsListener;
    }

    @Override
    public boolean isAmountField(FormField formField) {
        // No field on this form is treated as an amount.
        return false;
    }
}
