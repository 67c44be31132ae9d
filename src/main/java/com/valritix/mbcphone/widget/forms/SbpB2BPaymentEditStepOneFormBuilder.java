/*
 * Builds the first edit step of an SBP B2B payment form. buildForm takes the "editForm_1" field
 * groups and field map from the document and fills the fields from the document, which includes
 * resolving the payer account to a bank record. It then attaches an adapter and a new step-one
 * fields listener to the view's RecyclerView. formView and the form-fill listener must be set
 * before buildForm, because the listener is handed to the fields listener when it is created.
 * getFieldsListener returns the listener from the latest successful build, or null before one.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resources.Ids;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import java.util.List;

public class SbpB2BPaymentEditStepOneFormBuilder extends DocumentEditFormBuilder {
    /**
     * Used to look up the payer's branch BIC and account record, and also given to each fields
     * listener.
     */
    private final BankDataIndex bankData;

    /**
     * Stored here and passed into each new fields listener in buildForm, so setting it after a
     * build does not reach the current listener.
     */
    private SbpB2BPaymentStepOneFieldsListener.FormFillListener formFillListener;
    private SbpB2BPaymentStepOneFieldsListener fieldsListener;

    public SbpB2BPaymentEditStepOneFormBuilder(BankDataIndex bankData) {
        super();
        this.bankData = bankData;
    }

    public void setFormFillListener(SbpB2BPaymentStepOneFieldsListener.FormFillListener formFillListener) {
        this.formFillListener = formFillListener;
    }

    @Override
    public void buildForm(BaseDocument document, String actionId) {
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> data = document.getEditFormFieldsById("editForm_1");
        // With no "editForm_1" on the document the view is left untouched and any earlier fields
        // listener stays in place.
        if (data == null) return;
        // Values are synced before the adapter receives the data, so rows show document values on
        // first bind.
        syncFormDataWithStructure(data.second, document);
        syncGroupData(data.first.keySet());
        RecyclerView formList = formView.findViewById(Ids.recyclerView);
        formList.setHasFixedSize(true);
        formList.setLayoutManager(new LinearLayoutManager(formView.getContext()));
        // Each build creates a new listener that replaces the one getFieldsListener returned
        // before.
        fieldsListener = new SbpB2BPaymentStepOneFieldsListener(formList, bankData, formFillListener);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData(data.first, data.second);
        formList.setAdapter(adapter);
        // setupForm runs after the adapter is attached, and the following notify redraws rows with
        // whatever it changed.
        fieldsListener.setupForm();
        adapter.notifyDataSetChanged();
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(FormField field) {
        return "Amount".equals(field.getName());
    }

    /**
     * Links the payer account field to a known account: first by number plus the BIC of the given
     * branch, then by number within the customer record; if both miss, or the field is not an
     * account field or has no number, nothing changes.
     */
    private void fillAccountDataIfNeeded(FormField payerAccountField, String customerBankRecordId, String branchBankRecordID) {
        if (!(payerAccountField instanceof AccountField)) {
            return;
        }
        String accountNumber = payerAccountField.getValue();
        if (TextUtils.isEmpty(accountNumber)) {
            return;
        }
        Branch branch = bankData.findBranch(branchBankRecordID);
        // An unknown branch gives an empty BIC here, and the number-only lookup below still runs
        // if the first lookup finds nothing.
        String bic = branch != null ? branch.getBIC() : "";

        BaseStructure account = bankData.findAccountByNumberAndBic(accountNumber, bic);
        if (account == null) {
            account = bankData.findAccountByNumber(accountNumber, customerBankRecordId);
        }

        if (account == null) {
            return;
        }
        FormUiUtils.fillAccountField((AccountField) payerAccountField, account.getID(), false, false);
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> data, BaseStructure struct) {
        // The base sync runs first so PayerAccount already holds the document's account number;
        // both record-ID fields must be in the map because getValue is called on them directly.
        super.syncFormDataWithStructure(data, struct);
        fillAccountDataIfNeeded(
                data.get("PayerAccount"),
                data.get("CustomerBankRecordID").getValue(),
                data.get("BranchBankRecordID").getValue()
                );
    }
}
