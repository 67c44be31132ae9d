/*
 * Handles field events for the first step of the B2B payment form. It limits branch choices to
 * branches of the current customer that pass isSbpPaymentB2BAllowed and keeps the payer account
 * consistent with the chosen branch. Fields are read and written by name through the RecyclerView
 * adapter's field map, so setupForm and the callbacks need that adapter in place. Dictionary picks
 * come back through onDictionaryClosed, onDictionaryItemChosen and dictionaryCallback; date picks
 * arrive through onSelectDate and onClearDate. After each relevant change, FormFillListener is
 * told whether the form counts as filled, which depends only on Payload.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import R.AccountAccessChecker;
import app.callbacks.DictionaryCloseListener;
import app.format.AccountUtils;
import app.format.DateUtils;
import app.format.DocumentHelper;
import handlers.HandlerInvoker;
import parsing.ValueParser;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.ArrayList;
import java.util.List;

public class SbpB2BPaymentStepOneFieldsListener
        implements IFieldAdvancedListener, IDocumentFormFieldsListener, DictionaryCloseListener {

    private final BankDataIndex bankData;
    private final RecyclerView recyclerView;
    /**
     * Built once in the constructor from the current customer's branches, keeping their order.
     */
    private final List<String> allowedBranchesIds;
    private final FormFillListener formFillListener;
    /**
     * The last branch applied to the account filter. When it is null or empty, the account filter
     * uses every allowed branch.
     */
    private String branchId;


    public SbpB2BPaymentStepOneFieldsListener(RecyclerView recyclerView, BankDataIndex bankData,
                                              FormFillListener formFillListener) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.formFillListener = formFillListener;

        this.allowedBranchesIds = new ArrayList<>();
        // Uses the customer selected at construction time; a later change of current customer is
        // not reflected in allowedBranchesIds.
        Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());
        List<Branch> branches = customer.getBranches();
        for (Branch branch : branches) {
            final String branchId = branch.getBankRecordID();
            if (AccountAccessChecker.getInstance().isSbpPaymentB2BAllowed(customer.getBankRecordID(), branchId)) {
                allowedBranchesIds.add(branchId);
            }
        }
    }

    /**
     * Null values or an empty field or dictionary name are ignored without notifying anyone.
     */
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues contentValues) {
        if (contentValues == null
                || TextUtils.isEmpty(fieldName)
                || TextUtils.isEmpty(dictionaryName))
            return;

        // Looked up before the switch, so an unknown field name throws even for dictionaries
        // handled by neither case.
        FormField formField = getField(fieldName);
        switch (dictionaryName) {
            case "Branches": {
                String branchName = contentValues.getAsString("Description");
                String branchIdCurrent = contentValues.getAsString("Value");

                // Id, name and BIC are written together; the BIC comes from bankData's record for
                // the chosen id.
                getField("BranchBankRecordID").setValue(branchIdCurrent);
                getField("BranchName").setValue(branchName);

                Branch branch = bankData.findBranch(branchIdCurrent);
                getField("PayerBankBIC").setValue(branch.getBIC());

                // The account is re-filtered only when the branch actually changes, so picking the
                // same branch keeps the chosen account.
                if (!branchIdCurrent.equals(branchId)) {
                    branchId = branchIdCurrent;
                    AccountField accountField = (AccountField) getField("PayerAccount");
                    ArrayList<Account> accounts = DocumentHelper.filterAccountsByBundle(bankData,
                            getAccountListParams());
                    // Example: a branch with one matching account sets it and disables the field;
                    // zero accounts clears the field and also disables it.
                    if (accounts.size() == 1) {
                        Account account = accounts.get(0);
                        FormUiUtils.setAccount(accountField, account.getID(), false, false);
                    } else {
                        accountField.setValue("");
                        accountField.setAccountName(DocumentHelper.getEmptySelectionText("Account"));
                        accountField.setAccountRest("");
                        accountField.setCurrencySignISOCode("");
                        accountField.setAccountName("");
                    }
                    // The field stays selectable only when there is a real choice, that is, two or
                    // more accounts.
                    accountField.setEnabled(accounts.size() > 1);
                    notifyFieldChanged(accountField);
                }
                notifyFormFillListener();
                break;
            }
            case "Account": {
                String selectedAccountNumber = contentValues.getAsString("Value");

                // The id comes from CommonCalls.parseIntOr called with -1. Any negative result
                // leaves the field unchanged and skips the fill notification.
                int selectedAccountId = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, selectedAccountNumber);
                if (selectedAccountId < 0)
                    return;

                AccountField accountField = (AccountField) formField;
                FormUiUtils.setAccount(accountField, selectedAccountId, false, false);

                notifyFormFillListener();
            }
        }
    }

    /**
     * Only a non-empty Payload makes the form count as filled; branch and account are not checked.
     */
    private boolean checkAllRequiredDataFilled() {
        return !TextUtils.isEmpty(getField("Payload").getValue());
    }

    /**
     * The branch field is shown only when there are at least two allowed branches. branchId is
     * seeded from the field so that re-choosing it later does not reset the account.
     */
    private void setupBranch() {
        FormField branchNameField = getField("BranchName");
        branchNameField.setVisible(allowedBranchesIds.size() > 1);
        branchId = getField("BranchBankRecordID").getValue();
    }

    /**
     * Enables the account picker only when the current filter yields more than one account.
     */
    private void setupAccount() {
        ArrayList<Account> accounts = DocumentHelper.filterAccountsByBundle(bankData, getAccountListParams());
        FormField accountField = getField("PayerAccount");
        accountField.setEnabled(accounts.size() > 1);
    }

    /**
     * Combines the currency bundle with the form's customer id and branch ids. Example: no branch
     * chosen with allowed [a, b] gives BRANCHES_IDS {a, b}; a chosen branch b gives {b}.
     */
    private Bundle getAccountListParams() {
        Bundle params = DocumentHelper.buildCurrencyBundle();
        String customerId = getField("CustomerBankRecordID").getValue();
        String[] branchesIds;
        if (TextUtils.isEmpty(branchId))
            branchesIds = allowedBranchesIds.toArray(new String[0]);
        else branchesIds = new String[]{branchId};
        params.putString("CustomerBankRecordId", customerId);
        params.putStringArray("BRANCHES_IDS", branchesIds);
        return params;
    }

    /**
     * Throws IllegalArgumentException instead of returning null, so callers may use the result
     * directly.
     */
    private FormField getField(String fieldName) {
        FormField field = ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException(
                    org.spongycastle.jcajce.provider.digest.StringJoins.concat("Not found form field: ", fieldName));
        }
        return field;
    }

    /**
     * Redraws only the given field through the adapter.
     */
    private void notifyFieldChanged(FormField field) {
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
    }

    private void onDictionaryItemChosen(Bundle resultData) {
        // A missing name becomes "", which dictionaryCallback then drops.
        String dictionaryName = resultData.getString("DictionaryName", "");
        String fieldName = resultData.getString("FieldName");
        ContentValues parcelData = (ContentValues) resultData.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, fieldName, parcelData);
    }

    /**
     * Branch setup must run before account setup, because the account filter reads the branchId it
     * sets.
     */
    @Override
    public void setupForm() {
        setupBranch();
        setupAccount();
        notifyFormFillListener();
    }

    public void onPayloadChanged() {
        notifyFormFillListener();
    }

    public void notifyFormFillListener() {
        if (formFillListener != null) {
            formFillListener.onFormFillStateChanged(checkAllRequiredDataFilled());
        }
    }

    /**
     * Opens a date picker seeded from the field's stored millis, falling back to today's millis.
     * An empty field sends no "Date" key at all.
     */
    @Override
    public void onCallDatePicker(View widget) {
        SelectDateFieldWidget fieldWidget = (SelectDateFieldWidget) widget;
        FormField currentFormField = fieldWidget.getFormField();
        // arguments
        final Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(currentFormField.getValue()))
            bundle.putLong("Date",
                    ValueParser.parseLong(currentFormField.getValue(), DateUtils.todayMillis()));
        bundle.putString("FieldName", currentFormField.getName());
        // start fragment
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setArguments(bundle);
        // This listener is registered so the picker reports back through the date callbacks below.
        newFragment.setOnDateSetListener(this);
        newFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(),
                "datePicker");

    }

    /**
     * Branches receives a copy of the allowed ids and Account receives the same filter params used
     * for auto-selection. Other dictionaries get only their dictionary and field names.
     */
    @Override
    public void onCallDictionary(View widget) {
        FormFieldWidget fieldWidget = (FormFieldWidget) widget;
        FormField currentFormField = fieldWidget.getFormField();
        String dictionaryName = currentFormField.getDictionaryName();
        String fieldName = currentFormField.getName();
        Bundle args = new Bundle();
        args.putString("DictionaryName", dictionaryName);
        args.putString("FieldName", fieldName);
        switch (dictionaryName) {
            case "Branches": {
                ArrayList<String> bankRecordIDsList = new ArrayList<>(allowedBranchesIds);
                args.putStringArrayList("BankRecordIDs", bankRecordIDsList);
                break;
            }
            case "Account":
                args.putAll(getAccountListParams());
                break;
        }
        FormUiUtils.openDictionary(
                (AppCompatActivity) recyclerView.getContext(),
                args, this, currentFormField);
    }

    /**
     * Stores the picked date as millis in a decimal string, the form that onCallDatePicker parses
     * back.
     */
    @Override
    public void onSelectDate(Bundle bundle) {
        String fieldName = bundle.getString("FieldName");
        long timestamp = bundle.getLong("Date");
        FormField dateField = getField(fieldName);
        dateField.setValue(String.valueOf(timestamp));
        notifyFieldChanged(dateField);
    }

    @Override
    public void onClearDate(Bundle bundle) {
        String fieldName = bundle.getString("FieldName");
        FormField dateField = getField(fieldName);
        // A cleared date is stored as null, so the next picker opens with no "Date" argument.
        dateField.setValue(null);
        notifyFieldChanged(dateField);
    }

    @Override
    public void onChange(View widget) {
        // Dispatches to the handler name configured on the field; the same pattern applies to
        // click and lost-focus events.
        FormField formField = ((FormFieldWidget) widget).getFormField();
        String handlerName = formField.getOnChangeHandlerName();
        HandlerInvoker.invoke(this, handlerName);
    }

    @Override
    public void onClick(View widget) {
        FormField formField = ((FormFieldWidget) widget).getFormField();
        String handlerName = formField.getOnClickHandlerName();
        HandlerInvoker.invoke(this, handlerName);
    }

    @Override
    public void onLostFocus(View widget) {
        FormField formField = ((FormFieldWidget) widget).getFormField();
        String handlerName = formField.getOnLostFocusHandlerName();
        HandlerInvoker.invoke(this, handlerName);
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void updateDocumentNumber(String docNumber) {
    }


    /**
     * Receives true when Payload is non-empty and false otherwise.
     */
    public interface FormFillListener {
        /**
         * Form fill state changed.
         */
        void onFormFillStateChanged(boolean isFormFullFilled);
    }

    @Override
    public void onDictionaryClosed(Bundle params) {
        final String fieldName = params.getString("FieldName");
        FormField field = getField(fieldName);
        if (params.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(params);
        } else if (params.containsKey("Text")) {
            field.setValue(params.getString("Text"));
        }
        notifyFieldChanged(field);
    }

    @Override
    public void onDictionaryDismissed(Bundle params) {
    }
}
