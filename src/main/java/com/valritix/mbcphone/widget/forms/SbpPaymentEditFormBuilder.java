/*
 * Builds the SBP payment edit form as a RecyclerView. `buildForm` reads the "editForm" field
 * definitions, syncs their values and groups with the document, then connects an adapter to a new
 * `SbpPaymentFieldsListener`. That listener is built with the fill listener and the maximum
 * back-payment amount, so both setters must be called before `buildForm`. Syncing also resolves
 * the payer account field to a known account.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class SbpPaymentEditFormBuilder extends DocumentEditFormBuilder {

    private final BankDataIndex bankData;
    private SbpPaymentFieldsListener fieldsListener;
    private SbpPaymentFieldsListener.FormFillListener formFillListener;
    private Double maxAmountForBackPayment;

    public SbpPaymentEditFormBuilder(BankDataIndex bankData) {
        this.bankData = bankData;
    }

    /**
     * Example: a field holding account A under a branch with BIC B is looked up by A and B first,
     * then by A and the customer id. If both fail, the field stays unchanged.
     */
    private void fillAccountDataIfNeeded(FormField payerAccountField, String customerBankId, String branchBankId) {
        if (!(payerAccountField instanceof AccountField))
            return;

        String payerAccountNumber = payerAccountField.getValue();
        if (TextUtils.isEmpty(payerAccountNumber))
            return;

        Branch branch = bankData.findBranch(branchBankId);
        // A missing branch gives an empty BIC, so the first lookup may fail and the customer-based
        // fallback decides.
        String bic = branch != null ? branch.getBIC() : "";

        BaseStructure account = bankData.findAccountByNumberAndBic(payerAccountNumber, bic);

        if (account == null) {
            account = bankData.findAccountByNumber(payerAccountNumber, customerBankId);
        }

        if (account == null)
            return;

        FormUiUtils.fillAccountField((AccountField) payerAccountField, account.getID(), false, false);
    }

    @Override
    public void buildForm(BaseDocument document, String actionId) {
        Pair formData = document.getEditFormFieldsById("editForm");
        // Without "editForm" definitions nothing is built, and `getFieldsListener` keeps returning
        // any previous listener.
        if (null == formData) {
            return;
        }

        // The second element maps field names to fields; the keys of the first, sorted map are the
        // field groups.
        Map<String, FormField> formFields = (Map<String, FormField>) formData.second;
        syncFormDataWithStructure(formFields, document);

        Set<GroupField> groups = ((SortedMap) formData.first).keySet();
        syncGroupData(groups);

        RecyclerView recyclerView = formView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // A new listener is made for each build, bound to this recycler view and to the document
        // type.
        fieldsListener = new SbpPaymentFieldsListener(recyclerView, bankData, formFillListener, document.getDocumentType(), maxAmountForBackPayment);
        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData((SortedMap) formData.first, formFields);
        recyclerView.setAdapter(adapter);
        // The form is set up through the listener before the adapter is told to refresh, so the
        // first bind shows the prepared values.
        fieldsListener.setupForm();
        adapter.notifyDataSetChanged();
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(FormField field) {
        // Only the field named "Amount" counts as the amount field.
        return "Amount".equals(field.getName());
    }

    public void setFormFillListener(SbpPaymentFieldsListener.FormFillListener formFillListener) {
        this.formFillListener = formFillListener;
    }

    public void setMaxAmountForBackPayment(Double value) {
        maxAmountForBackPayment = value;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> formData, BaseStructure document) {
        // The base sync runs first, so the payer account lookup uses the values just copied from
        // the document.
        super.syncFormDataWithStructure(formData, document);
        //update account info
        fillAccountDataIfNeeded(formData.get("PayerAccount"),
                formData.get("CustomerBankRecordID").getValue(),
                formData.get("BranchBankRecordID").getValue()
        );
    }
}
