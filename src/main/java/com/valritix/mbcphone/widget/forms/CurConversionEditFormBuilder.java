/*
 * Builds the currency-conversion edit form as a RecyclerView list. buildForm takes the "editForm"
 * field maps from the document, stores actionId and copies document values into the fields. It
 * then attaches an adapter and a CurConversionFieldsListener, and calls setupForm before
 * refreshing the list. The syncFormDataWithStructure override also loads the rate list and its
 * hint and, under EDIT, narrows the deal-type choices to the current one.
 * syncStructureWithFormData reads the rate list and hint back from the adapter's field map.
 */
package com.valritix.mbcphone.widget.forms;

import app.callbacks.FieldsMapProvider;
import app.resources.ResourceIds;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.RatesField;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

/**
 * Контроллер формы редактирования документа {@link CurConversion}
 */
public class CurConversionEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Stored by buildForm so that syncFormDataWithStructure can tell whether to filter the deal
     * types.
     */
    private String actionId;
    private CurConversionFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument document, String actionId) {

        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> fieldsMaps = document.getEditFormFieldsById("editForm");

        // Without an "editForm" definition nothing is built, and the earlier listener, if any,
        // stays in place.
        if (fieldsMaps == null) {
            return;
        }

        // This must be set before the sync on the next line, because the deal-type filtering reads
        // it.
        this.actionId = actionId;

        syncFormDataWithStructure(fieldsMaps.second, document);
        syncGroupData(fieldsMaps.first.keySet());

        RecyclerView recyclerView = formView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        View actButton = formView.findViewById(ResourceIds.actionsButton);
        // The listener gets the list and the actions button it works on.
        fieldsListener = new CurConversionFieldsListener(recyclerView, actButton);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData(fieldsMaps.first, fieldsMaps.second);
        recyclerView.setAdapter(adapter);
        // setupForm runs after the adapter has its data, and notifyDataSetChanged then redraws the
        // rows with whatever it changed.
        fieldsListener.setupForm();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isAmountField(FormField field) {
        // No field on this form is reported as an amount field.
        return false;
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> fieldsMap, BaseStructure structure) {
        super.syncFormDataWithStructure(fieldsMap, structure);

        // A null rate list is replaced by an empty ArrayList below, so RatesField never receives
        // null.
        List rateList = (List) structure.getMetaFieldByName("Rates").getValue();

        RatesField ratesField = (RatesField) fieldsMap.get("Rates");

        ratesField.setRateList(rateList == null ? new ArrayList<>() : rateList);
        ratesField.setHint(structure.getMetaFieldByName("RatesWarningText").getValueAsString(""));

        // фильтрация списка видов сделок
        if ("EDIT".equals(actionId)) {
            String curDealType = structure.getMetaFieldByName("DealTypeId").getValueAsString("");
            ValuesListField dealTypes = (ValuesListField) fieldsMap.get("DealTypeId");

            // Removing through the iterator edits the field's list in place. For example, choices
            // [A, B, C] with current type B become [B], and a current type missing from the list
            // leaves it empty.
            ListIterator<Pair<String, String>> pairListIterator = dealTypes.getValuesList().listIterator();

            while (pairListIterator.hasNext()) {
                Pair<String, String> curPair = pairListIterator.next();

                if (!curPair.first.equals(curDealType)) {
                    pairListIterator.remove();
                }
            }
        }

    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        super.syncStructureWithFormData(structure);

        RecyclerView recyclerView = formView.findViewById(ResourceIds.recyclerView);
        // The adapter must implement FieldsMapProvider. Values come from the adapter's current
        // field objects.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        RatesField ratesField = (RatesField) fieldsMap.get("Rates");

        // Writing these back keeps the rate list and hint in the document when the form is saved.
        structure.setValueByFieldName("Rates", ratesField.getRateList());
        structure.setValueByFieldName("RatesWarningText", ratesField.getHint());
    }
}
