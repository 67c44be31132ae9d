/*
 * Builds the calculator edit form for an NSO petition. It takes the "calculatorForm" field
 * metadata and data from the petition, syncs both with the petition, and binds them to a
 * DocumentEditFormRVAdapter in the form's RecyclerView. Field events go to an
 * NsoCalculatorFieldsListener, which then initialises the fields. The Amount field also gets the
 * currency symbol as its description.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FormSetup;
import app.format.AmountViewFormatter;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;
import java.util.SortedMap;

public class NsoCalculatorEditFormBuilder extends EditFormBuilder {

    private NsoCalculatorFieldsListener fieldsListener;

    public void buildForm(IssueNsoPetition petition, InvestmentOffer offer) {
        SortedMap formMetadata;
        Map formData;

        final Pair pair = petition.getEditFormFieldsById("calculatorForm");
        // A petition without a calculator form leaves the view unbuilt, and fieldsListener stays
        // null.
        if (pair == null) {
            return;
        }

        formData = (Map) pair.second;
        // The data is synced with the petition before the adapter receives it, so the first bind
        // shows the petition's values.
        syncFormDataWithStructure(formData, petition);
        syncGroupData(((SortedMap) pair.first).keySet());

        formMetadata = (SortedMap) pair.first;


        RecyclerView recyclerView = formView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(formView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        this.fieldsListener = new NsoCalculatorFieldsListener(offer, recyclerView);
        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData(formMetadata, formData);

        recyclerView.setAdapter(adapter);

        // This must come after setAdapter, because the listener finds every field through
        // recyclerView.getAdapter().
        this.fieldsListener.setupForm();
    }

    /**
     * Returns null before buildForm has run, or when buildForm returned early.
     */
    public FormSetup getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormFieldWithStructure(FormField formField, BaseStructure dataStructure) {
        super.syncFormFieldWithStructure(formField, dataStructure);
        // The cast means dataStructure must be an IssueNsoPetition whenever an Amount field is
        // synced.
        if ("Amount".equals(formField.getName())) {
            formField.setDescription(AmountViewFormatter.getCurrencySymbol(((IssueNsoPetition)dataStructure).getStringValueByName("CurrCodeISO")));
        }
    }
}
