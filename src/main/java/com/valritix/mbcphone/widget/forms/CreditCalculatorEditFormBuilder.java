/*
 * Builds the credit calculator's edit form from the petition's "calculatorForm" definition. It
 * syncs the form's field data with the petition, then binds the fields to a RecyclerView through a
 * DocumentEditFormRVAdapter. Field events go to a CreditCalculatorFieldsListener, which then sets
 * up hints, labels and visibility from the credit offer.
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
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;
import java.util.SortedMap;

public class CreditCalculatorEditFormBuilder extends EditFormBuilder {

    private CreditCalculatorFieldsListener fieldsListener;

    /**
     * When the petition has no "calculatorForm" entry this returns without building anything, and
     * fieldsListener keeps its previous value, which is null on a first call.
     */
    public void buildForm(IssueCreditPetition creditPetition, CreditOffer offer, CreditCalculatorFieldsListener.FormFillListener formFillListener) {
        String formName = "calculatorForm";
        Pair formFields = creditPetition.getEditFormFieldsById(formName);
        if (formFields == null) {
            return;
        }

        // The petition's values are copied into the field map and group data before the adapter
        // receives that same map, so the adapter's first bind shows synced values.
        syncFormDataWithStructure((Map) formFields.second, creditPetition);
        syncGroupData(((SortedMap) formFields.first).keySet());

        RecyclerView recyclerView = formView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        fieldsListener = new CreditCalculatorFieldsListener(offer, recyclerView, formFillListener);
        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData((SortedMap) formFields.first, (Map) formFields.second);
        recyclerView.setAdapter(adapter);

        // This must run after setAdapter, because the listener reads every field through the
        // adapter's field map.
        fieldsListener.setupForm();
    }

    public FormSetup getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormFieldWithStructure(FormField formField, BaseStructure structure) {
        super.syncFormFieldWithStructure(formField, structure);

        // After the base sync, the Amount field's description becomes the currency symbol looked
        // up from the petition's CurrencyIsoCode value.
        if ("Amount".equals(formField.getName())) {
            IssueCreditPetition creditPetition = (IssueCreditPetition) structure;
            String currCode = creditPetition.getStringValueByName("CurrencyIsoCode");
            String description = AmountViewFormatter.getCurrencySymbol(currCode);
            formField.setDescription(description);
        }
    }

}
