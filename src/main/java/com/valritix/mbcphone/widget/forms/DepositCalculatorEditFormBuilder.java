/*
 * Builds the deposit calculator edit form from the "calculatorForm" field set of an
 * IssueDepositPetition and shows its fields in a RecyclerView. The field maps are first synced
 * with the document. They are then handed to an adapter whose fields listener is tied to the
 * investment offer and the list.
 */
package com.valritix.mbcphone.widget.forms;

import app.format.AmountViewFormatter;
import app.callbacks.FormSetup;
import app.resources.ResourceIds;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;
import java.util.SortedMap;

public class DepositCalculatorEditFormBuilder extends EditFormBuilder {
	private DepositCalculatorFieldsListener fieldsListener;
	
	/**
	 * Returns without building when the document has no "calculatorForm" fields, leaving any
	 * earlier fieldsListener in place (null on a fresh builder).
	 */
	public void buildForm(IssueDepositPetition document, InvestmentOffer offer) {
		Pair formFields = document.getEditFormFieldsById("calculatorForm");
		if (formFields == null) {
			return;
		}
		// Syncing runs before setData, so the adapter receives maps already filled from the
		// document; the keys of the first map feed the group sync.
		syncFormDataWithStructure((Map) formFields.second, document);
		syncGroupData(((SortedMap) formFields.first).keySet());
		
		RecyclerView recyclerView =  (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));
		this.fieldsListener = new DepositCalculatorFieldsListener(offer, recyclerView);
		DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
		adapter.setFieldsListener(fieldsListener);
		adapter.setData((SortedMap) formFields.first, (Map) formFields.second);
		recyclerView.setAdapter(adapter);
		// setupForm runs only after the adapter has been attached to the list.
		fieldsListener.setupForm();
	}
	
	public FormSetup getFieldsListener() {
		return fieldsListener;
	}

	@Override
	public void syncFormFieldWithStructure(FormField modelItem, BaseStructure field) {
		super.syncFormFieldWithStructure(modelItem, field);
		if ("Amount".equals(modelItem.getName())) {
			modelItem.setDescription(AmountViewFormatter.currencySymbol(
					((IssueDepositPetition) field).getStringValueByName("CurrCodeISO")));
		}
	}
}
