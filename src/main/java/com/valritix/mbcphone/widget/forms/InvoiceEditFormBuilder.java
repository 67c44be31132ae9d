/*
 * Builds the editing form of invoice documents in a RecyclerView and reads it back. buildForm
 * loads the editForm field groups from the document and copies document values into the fields. It
 * then attaches a DocumentEditFormRVAdapter and a listener from the subclass's
 * createFieldsListener, and runs the listener's setup steps. The Products table field gets extra
 * handling in both directions beyond the base sync. syncStructureWithFormData reads the fields
 * back from the adapter, so buildForm must have run first.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.InvoiceGoodsField;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import java.util.List;

public abstract class InvoiceEditFormBuilder  extends DocumentEditFormBuilder {

    protected BankDataIndex bankData;

    public InvoiceEditFormBuilder(BankDataIndex bankData){
        this.bankData = bankData;
    }

    @Override
    public boolean isAmountField(FormField field) {
        // Only the DocSum field counts as an amount field.
        return "DocSum".equals(field.getName());
    }

    @Override
    public void buildForm(BaseDocument document, String mode) {
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> pair = document.getEditFormFieldsById("editForm");
        // Without an editForm definition nothing is built, and the recycler view is left as it
        // was.
        if(pair == null)
            return;

        Map<String, FormField> formDataMap = pair.second;

        // синхронизируем поля из метаинформации документа с полями из formDataMap
        syncFormDataWithStructure(formDataMap, document);
        // Group fields are synced separately, from the keys of the sorted group map.
        syncGroupData(pair.first.keySet());

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        // используем linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // One listener serves both plain field events and table item events.
        InvoiceFieldsListener listener = createFieldsListener(recyclerView);

        DocumentEditFormRVAdapter rvAdapter = new DocumentEditFormRVAdapter();
        rvAdapter.setFieldsListener(listener);
        rvAdapter.setTableFieldItemListener(listener);
        rvAdapter.setData(pair.first, pair.second);

        recyclerView.setAdapter(rvAdapter);

        // These setup calls run once the adapter is attached and holds the fields, and the final
        // notifyDataSetChanged rebinds the list after them.
        listener.setupNDS();
        listener.savePayerINN();
        listener.setupLegalAddressVisibility();
        listener.setupTemplateName();
        rvAdapter.notifyDataSetChanged();
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> formDataMap, BaseStructure structure) {

        // стандартная загрузка полей
        super.syncFormDataWithStructure(formDataMap, structure);

        // товарные позиции
        InvoiceGoodsField tableField = (InvoiceGoodsField) formDataMap.get("Products");
        // A null Products value leaves the current goods list of the table field unchanged;
        // dividers are turned on either way.
        ArrayList servicesList = (ArrayList) structure.getMetaFieldByName("Products").getValue();
        if (servicesList != null) {
            tableField.setInvoiceGoodsList(servicesList);
        }
        tableField.setShowGoodsDividers(true);
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {

        super.syncStructureWithFormData(structure);

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);

        // The adapter set in buildForm supplies the field map, so the goods list written back is
        // the one edited in the table.
        FieldsMapProvider adapter = (FieldsMapProvider) recyclerView.getAdapter();

        Map<String, FormField> formDataMap = adapter.getFieldsMap();

        // товарные позиции
        InvoiceGoodsField tableField = (InvoiceGoodsField) formDataMap.get("Products");
        structure.setValueByFieldName("Products", tableField.getInvoiceGoodsList());
    }

    /**
     * Subclasses supply the listener, and it receives the recycler view it will work with.
     */
    public abstract InvoiceFieldsListener createFieldsListener(RecyclerView recyclerView);

}
