/*
 * Builds the cancellation-request edit form. buildForm loads the "editForm" groups and fields from
 * the document and syncs them with the document's data. It then wires a RecyclerView to a
 * DocumentEditFormRVAdapter and a CancellationRequestFieldsListener, and asks the listener to set
 * up revoke data before the final refresh. CancelDocType is shown by display name while its system
 * value keeps the raw type. syncStructureWithFormData writes that raw type back. getFieldsListener
 * returns null until buildForm has created the listener.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;
import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;

import app.resources.ResourceIds;

import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import java.util.List;

public class CancellationRequestEditFormBuilder extends DocumentEditFormBuilder {
	private CancellationRequestFieldsListener fieldsListener;

    private boolean isRevokeFromDoc;

	private BankDataIndex bankData;

	public CancellationRequestEditFormBuilder(BankDataIndex bankData, boolean isRevokeFromDoc) {
		this.bankData = bankData;
        this.isRevokeFromDoc = isRevokeFromDoc;
	}

	/**
	 * Only CancelDocAmount counts as an amount field.
	 */
	@Override
	public boolean isAmountField(FormField field) {
		return "CancelDocAmount".equals(field.getName());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void buildForm(BaseDocument doc, String formType) {
		Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> pair =
				doc.getEditFormFieldsById("editForm");
		// A document without an "editForm" definition builds nothing, and the fields listener
		// stays null.
		if (pair == null) return;

		SortedMap<GroupField, List<GroupedField>> subgroups = pair.first;
		Map<String, FormField> fields = pair.second;
		// Field values and group data are synced before the adapter receives them, so the first
		// bind shows document values.
		syncFormDataWithStructure(fields, doc);
		syncGroupData(subgroups.keySet());
		RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(formView.getContext());
		recyclerView.setLayoutManager(layoutManager);
		fieldsListener = new CancellationRequestFieldsListener(recyclerView, bankData);
		DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
		adapter.setFieldsListener(fieldsListener);
		adapter.setData(subgroups, fields);
		recyclerView.setAdapter(adapter);
        // The flag is inverted: a revoke started from a document passes false. This runs after
        // setAdapter, and the adapter is refreshed right after it.
        fieldsListener.setupDataForRevoke(!this.isRevokeFromDoc);
		adapter.notifyDataSetChanged();
	}

	@Override
	public CancellationRequestFieldsListener getFieldsListener() {
		return fieldsListener;
	}


	@Override
	public void syncFormFieldWithStructure(FormField formField, BaseStructure structure) {
		super.syncFormFieldWithStructure(formField, structure);

		// For CancelDocType the system value keeps the raw type from the structure, and the
		// visible value becomes its display name from CancellationRequest.getCancelDocDisplayName.
		if ("CancelDocType".equals(formField.getName())) {
			String value = structure.getMetaFieldByName(formField.getName()).getValueAsString("");
			String displayedValue = CancellationRequest.getCancelDocDisplayName(getFormView().getContext(),
					(CancellationRequest) structure);
			formField.setSystemValue(value);
			formField.setValue(displayedValue);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void syncStructureWithFormData(BaseStructure structure) {
		// Runs after the superclass sync, so the last value written to CancelDocType is the raw
		// type in the field's system value, not its display name. The adapter must implement
		// FieldsMapProvider and hold a CancelDocType field.
		super.syncStructureWithFormData(structure);
		RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
		Map<String,FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
		FormField cancelledDocType = fieldsMap.get("CancelDocType");
		structure.setValueByFieldName(cancelledDocType.getName(), cancelledDocType.getSystemValue());
	}
}
