package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import R.AccountAccessChecker;
import app.callbacks.DictionaryCloseListener;
import app.format.DateUtils;
import app.format.DocumentHelper;
import handlers.HandlerInvoker;
import parsing.ValueParser;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Field listener of the edit form "Заявление на создание QR-кода" (C2B, document type
 * SystemFastPayQR). Created by {@link CreateQRCodePetitionEditFormBuilder#buildForm} with the
 * form's RecyclerView and the bank data; the adapter calls it for every field event.
 *
 * <p>The form description names the handlers (onChange, onClick, onLostFocus) that are called by
 * name through {@link HandlerInvoker}: {@code onAmountChanged}, {@code onAmountLostFocus},
 * {@code onQrcTypeChanged}. Fields that the description does not hold are skipped, so a form
 * without, for example, the TSP fields still works.</p>
 */
public class CreateQRCodePetitionFieldsListener implements
        IFieldAdvancedListener,
        IDocumentFormFieldsListener,
        DictionaryCloseListener {

    /** Single-use QR type: the amount is optional and cleared when not positive. */
    static final String QR_TYPE_STATIC = "01";

    protected final RecyclerView recyclerView;
    protected final BankDataIndex bankData;

    public CreateQRCodePetitionFieldsListener(RecyclerView recyclerView, BankDataIndex bankData) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
    }

    /**
     * Arguments for the account list of a QR-code petition: rouble accounts of the customer in
     * the branches where the SBP QR licence (C2B) is in force.
     *
     * @param bankData       bank data
     * @param customerBankId bank record id of the customer
     * @return the account-list arguments; only the currency filter for an unknown customer
     */
    public static Bundle getAccountListParams(BankDataIndex bankData, String customerBankId) {
        return buildAccountListParams(bankData, customerBankId, false);
    }

    /**
     * Shared by the C2B and B2B listeners: b2b selects the licence that is checked per branch.
     */
    static Bundle buildAccountListParams(BankDataIndex bankData, String customerBankId, boolean b2b) {
        Bundle params = DocumentHelper.buildCurrencyBundle();
        Customer customer = bankData.findCustomer(customerBankId);
        if (customer == null) {
            return params;
        }
        Set<String> branchesIds = new LinkedHashSet<>();
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        for (Branch branch : customer.getBranches()) {
            String branchId = branch.getBankRecordID();
            boolean allowed = b2b
                    ? checker.isSbpQrB2BAllowed(customerBankId, branchId)
                    : checker.isSbpQrAllowed(customerBankId, branchId);
            if (allowed) {
                branchesIds.add(branchId);
            }
        }
        params.putString("CustomerBankRecordId", customerBankId);
        params.putStringArray("BRANCHES_IDS", branchesIds.toArray(new String[0]));
        return params;
    }

    /** Account-list arguments of this form; the B2B listener uses its own licence. */
    protected Bundle accountListParams(String customerBankId) {
        return getAccountListParams(bankData, customerBankId);
    }

    // ---- field access -------------------------------------------------------------------

    protected Map<String, FormField> fields() {
        return ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getFieldsMap();
    }

    /** The field of that name, or null when the form description does not hold it. */
    protected FormField findField(String fieldName) {
        return fieldName == null ? null : fields().get(fieldName);
    }

    protected FormField getField(String fieldName) {
        FormField field = findField(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Not found form field: " + fieldName);
        }
        return field;
    }

    protected String valueOf(String fieldName) {
        FormField field = findField(fieldName);
        return field != null ? field.getValue() : null;
    }

    protected void setValue(String fieldName, String value) {
        FormField field = findField(fieldName);
        if (field != null) {
            field.setValue(value);
            notifyFieldChanged(field);
        }
    }

    protected void notifyFieldChanged(FormField field) {
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
    }

    protected void updateVisibility() {
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
    }

    // ---- IDocumentFormFieldsListener ----------------------------------------------------

    @Override
    public void setupForm() {
        setupAccount();
        setupAmount();
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void updateDocumentNumber(String documentNumber) {
    }

    /** The account can be chosen only when more than one account is eligible. */
    protected void setupAccount() {
        FormField account = findField("Account");
        if (account == null) {
            return;
        }
        List<Account> accounts = DocumentHelper.filterAccountsByBundle(bankData,
                accountListParams(valueOf("CustomerBankRecordID")));
        account.setEnabled(accounts.size() > 1);
    }

    /** Only the single-use type leaves the amount optional. */
    protected void setupAmount() {
        FormField amount = findField("Amount");
        if (amount == null) {
            return;
        }
        amount.setRequired(!isAmountOptional());
        amount.validate();
    }

    protected boolean isAmountOptional() {
        return QR_TYPE_STATIC.equals(valueOf("QrcType"));
    }

    // ---- handlers named in the form description ----------------------------------------

    public void onQrcTypeChanged() {
        setupAmount();
        FormField amount = findField("Amount");
        if (amount != null) {
            notifyFieldChanged(amount);
        }
    }

    public void onAmountChanged() {
    }

    public void onAmountLostFocus() {
        FormField amount = findField("Amount");
        if (amount != null) {
            amount.validate();
            notifyFieldChanged(amount);
        }
    }

    // ---- IFieldAdvancedListener ---------------------------------------------------------

    @Override
    public void onChange(View v) {
        HandlerInvoker.invoke(this, ((FormFieldWidget) v).getFormField().getOnChangeHandlerName());
    }

    @Override
    public void onClick(View v) {
        HandlerInvoker.invoke(this, ((FormFieldWidget) v).getFormField().getOnClickHandlerName());
    }

    @Override
    public void onLostFocus(View v) {
        HandlerInvoker.invoke(this, ((FormFieldWidget) v).getFormField().getOnLostFocusHandlerName());
    }

    @Override
    public void onCallDatePicker(View fieldView) {
        FormField field = ((SelectDateFieldWidget) fieldView).getFormField();
        Bundle args = new Bundle();
        String value = field.getValue();
        if (!TextUtils.isEmpty(value)) {
            args.putLong("Date", ValueParser.parseLong(value, DateUtils.todayMillis()));
        }
        args.putString("FieldName", field.getName());

        DatePickerFragment picker = new DatePickerFragment();
        picker.setArguments(args);
        picker.setOnDateSetListener(this);
        picker.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onCallDictionary(View fieldView) {
        FormField field = ((FormFieldWidget) fieldView).getFormField();
        String dictionaryName = field.getDictionaryName();
        Bundle args = new Bundle();
        args.putString("DictionaryName", dictionaryName);
        args.putString("FieldName", field.getName());
        if ("Account".equals(dictionaryName)) {
            args.putAll(accountListParams(valueOf("CustomerBankRecordID")));
        }
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), args, this, field);
    }

    @Override
    public void onClearDate(Bundle data) {
        FormField field = getField(data.getString("FieldName"));
        field.setValue(null);
        notifyFieldChanged(field);
    }

    @Override
    public void onSelectDate(Bundle data) {
        FormField field = getField(data.getString("FieldName"));
        field.setValue(String.valueOf(data.getLong("Date")));
        notifyFieldChanged(field);
    }

    // ---- DictionaryCloseListener --------------------------------------------------------

    @Override
    public void onDictionaryDismissed(Bundle data) {
    }

    @Override
    public void onDictionaryClosed(Bundle data) {
        FormField field = getField(data.getString("FieldName"));
        if (data.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(data.getString("DictionaryName", ""), field,
                    data.getParcelable("DictionaryItemData"));
        } else if (data.containsKey("Text")) {
            field.setValue(data.getString("Text"));
        }
        notifyFieldChanged(field);
    }

    /** Handles the account and sale-point dictionaries; subclasses add their own. */
    protected void onDictionaryItemChosen(String dictionaryName, FormField field, ContentValues values) {
        if (values == null || TextUtils.isEmpty(dictionaryName)) {
            return;
        }
        switch (dictionaryName) {
            case "Account": {
                int accountId = ValueParser.parseInt(values.getAsString("Value"), -1);
                if (accountId < 0 || !(field instanceof AccountField)) {
                    return;
                }
                FormUiUtils.fillAccountField((AccountField) field, accountId, false, false);
                Account account = bankData.findAccountById(accountId);
                if (account != null) {
                    setValue("BranchBankRecordID", account.getBranchBankRecordId());
                }
                break;
            }
            case "TSP": {
                setValue("MerchantId", values.getAsString("BankRecordID"));
                setValue("MerchantName", values.getAsString("CustomName"));
                setValue("MerchantRegName", values.getAsString("Name"));
                // The field that opened the dictionary shows the custom name, else the registered one.
                String shown = values.getAsString("CustomName");
                field.setValue(TextUtils.isEmpty(shown) ? values.getAsString("Name") : shown);
                break;
            }
            default:
                String value = values.getAsString("Value");
                if (value != null) {
                    field.setValue(value);
                }
                break;
        }
    }
}
