/*
 * Builds the second edit step of an SBP B2B payment form from the document's "editForm_2" groups
 * and fields. It fills the fields from the document and resolves the payer account by branch BIC
 * or customer record. It then attaches an adapter and a new step-two fields listener to the view's
 * RecyclerView. Both "Amount" and "NDSSum" count as amount fields, and each field sync gives such
 * fields the shared validator before the base sync. formView and the form-fill listener must be
 * set before buildForm.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resources.Ids;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.validation.FormFieldValidator;

import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import java.util.List;

public class SbpB2BPaymentEditStepTwoFormBuilder extends DocumentEditFormBuilder {

    private final BankDataIndex bankData;
    /**
     * One validator instance is created here and attached to every amount field.
     */
    private final FormFieldValidator fieldValidator;

    /**
     * Stored here and passed into each fields listener created by buildForm, so a later change
     * does not reach the current listener.
     */
    private SbpB2BPaymentStepTwoFieldsListener.FormFillListener formFillListener;
    private SbpB2BPaymentStepTwoFieldsListener fieldsListener;

    public SbpB2BPaymentEditStepTwoFormBuilder(BankDataIndex bankData) {
        super();
        this.bankData = bankData;
        this.fieldValidator = new FormFieldValidator();
    }

    public void setFormFillListener(SbpB2BPaymentStepTwoFieldsListener.FormFillListener formFillListener) {
        this.formFillListener = formFillListener;
    }

    @Override
    public void buildForm(BaseDocument document, String actionId) {
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> data = document.getEditFormFieldsById("editForm_2");
        // With no "editForm_2" on the document nothing is built and the previous fields listener
        // stays.
        if (data == null) return;
        // Fields are filled before the adapter gets the data, so rows bind with document values.
        syncFormDataWithStructure(data.second, document);
        syncGroupData(data.first.keySet());
        RecyclerView formList = formView.findViewById(Ids.recyclerView);
        formList.setHasFixedSize(true);
        formList.setLayoutManager(new LinearLayoutManager(formView.getContext()));
        // A fresh listener per build replaces the previous one returned by getFieldsListener.
        fieldsListener = new SbpB2BPaymentStepTwoFieldsListener(formList, bankData, formFillListener);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData(data.first, data.second);
        formList.setAdapter(adapter);
        // setupForm runs once the adapter is attached, then the notify redraws every row.
        fieldsListener.setupForm();
        adapter.notifyDataSetChanged();

    }

    @Override
    public SbpB2BPaymentStepTwoFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(FormField field) {
        // Either name marks an amount field, which also decides which fields receive the
        // validator.
        return "Amount".equals(field.getName()) || "NDSSum".equals(field.getName());
    }

    /**
     * Looks the account up by number and the branch's BIC, then by number within the customer
     * record. If both miss, or the field is not an account field or is empty, the field is left
     * unchanged.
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
        // An unknown branch gives an empty BIC, and the number-only lookup still follows if
        // nothing matches.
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
        // The base sync first puts the document's account number into PayerAccount; both record-ID
        // fields must be present because getValue is called on them directly.
        super.syncFormDataWithStructure(data, struct);
        fillAccountDataIfNeeded(
                data.get("PayerAccount"),
                data.get("CustomerBankRecordID").getValue(),
                data.get("BranchBankRecordID").getValue()
        );
    }

    @Override
    public void syncFormFieldWithStructure(FormField formField, BaseStructure struct) {
        // The validator is attached before the base sync runs for the field, and only amount
        // fields get it.
        if (isAmountField(formField)) {
            formField.setValidator(fieldValidator);
        }

        super.syncFormFieldWithStructure(formField, struct);
    }
}
