/*
 * Builds the statement-distribution edit form on a RecyclerView and converts between the stored
 * export codes and what the form shows. buildForm takes the form's field groups from the document,
 * fills the fields from it, and hands the first group's fields to a StatementDistributionRVAdapter
 * along with a new fields listener. On the way in, ExportPeriodCode and ExportFormatCode become
 * localized titles in the ExportPeriod and ExportFormat fields. On the way out, the codes are read
 * back from the adapter's field map and written to the structure. buildForm needs formView set
 * first, and syncStructureWithFormData relies on the adapter that buildForm installs.
 */
package com.valritix.mbcphone.widget.forms;

import app.callbacks.FieldsMapProvider;
import distribution.DistributionCodes;
import app.resources.AppResources.ResourceIds;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.StatementDistributionRVAdapter;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class StatementDistributionEditFormBuilder extends EditFormBuilder {

    private StatementDistributionFieldsListener fieldsListener;

    public void buildForm(StatementDistribution document) {
        // The pair holds the sorted group map first and the field map by name second. A null pair
        // builds nothing, so getFieldsListener keeps returning null.
        Pair fieldList = document.getEditFormFieldsById("editForm");
        if(null==fieldList) return;

        syncFormDataWithStructure((Map<String, FormField>) fieldList.second, document);
        syncGroupData(((SortedMap) fieldList.first).keySet());

        RecyclerView list = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(formView.getContext()));
        fieldsListener = new StatementDistributionFieldsListener(list);
        StatementDistributionRVAdapter adapter = new StatementDistributionRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        // Only the first group in the sort order reaches the adapter.
        adapter.setData((List) ((SortedMap) fieldList.first).values().toArray()[0]);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public StatementDistributionFieldsListener getFieldsListener() {
        return this.fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> fieldsMap, BaseStructure structure) {
        super.syncFormDataWithStructure(fieldsMap, structure);

        // Each code is shown as its localized title, and an empty code gives an empty value
        // instead of a lookup. For example, an empty ExportPeriodCode leaves ExportPeriod set to
        // "".
        FormField field = fieldsMap.get("ExportPeriod");
        String codeValue = structure.getMetaFieldByName("ExportPeriodCode").getValueAsString("");
        String value = "";
        if (!TextUtils.isEmpty(codeValue)) {
            int resId = DistributionCodes.getPeriodTitleResId(codeValue);
            value = getString(resId);
        }
        field.setValue(value);

        field = fieldsMap.get("ExportFormat");
        codeValue = structure.getMetaFieldByName("ExportFormatCode").getValueAsString("");
        value = "";
        if (!TextUtils.isEmpty(codeValue)) {
            int resId = DistributionCodes.getFormatTitleResId(codeValue);
            value = getString(resId);
        }
        field.setValue(value);
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        // The codes come from the adapter's own field map, not the map given to
        // syncFormDataWithStructure, and are stored under the code names rather than the title
        // fields.
        super.syncStructureWithFormData(structure);
        RecyclerView list = (RecyclerView)this.formView.findViewById(ResourceIds.recyclerView);
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)list.getAdapter()).getFieldsMap();
        structure.setValueByFieldName("ExportPeriodCode", fieldsMap.get("ExportPeriodCode").getValue());
        structure.setValueByFieldName("ExportFormatCode", fieldsMap.get("ExportFormatCode").getValue());
    }

    /**
     * Returns null when no form view is set, and that null then becomes the field value.
     */
    private String getString(int resId) {
        return formView != null ? LocalizationUtils.getLocalizedString(formView.getContext(), resId) : null;
    }

}
