/*
 * Invoice fields listener for bills that changes two things: choosing the receiver account and the
 * earliest pay-up-to date. An Account dictionary is opened with extra restriction arguments, and
 * the chosen account fills the receiver account, bank name, BIC, correspondent account, bank
 * record id and currency code fields from bankData. Other dictionaries go to
 * InvoiceFieldsListener, while form setup, button clicks and dismissal do nothing.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;
import app.format.DateUtils;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

import java.util.Map;

public class BillFieldsListener extends InvoiceFieldsListener {

    private static final String RECEIVER_BIC_FIELD_NAME = "ReceiverBankBic";
    private static final String RECEIVER_CORR_ACCOUNT_FIELD_NAME = "ReceiverBankCorrAccount";
    private static final String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";
    private static final String RECEIVER_ACCOUNT_FIELD_NAME = "ReceiverAccount";
    private static final String RECEIVER_BANK_NAME_FIELD_NAME = "ReceiverBankName";
    private static final String PAY_UP_TO_DATE_FIELD_NAME = "PayUpToDate";
    private static final String CURRENCY_CODE_FIELD_NAME = "CurrCode";

    public BillFieldsListener(RecyclerView recyclerView, BankDataIndex bankData) {
        super(recyclerView, bankData);
    }

    @Override
    public void setupForm() {
        //Nothing to do
    }

    @Override
    public void onCallDictionary(View view) {
        FormFieldWidget widget = (FormFieldWidget) view;
        String dictionaryName = widget.getFormField().getDictionaryName();
        // For Account, the bundle carries the account-filter flag, the dictionary and field names,
        // and a one-element currency list, "RUR"; every other dictionary uses the inherited
        // behaviour.
        if ("Account".equals(dictionaryName)) {
            String fieldName = widget.getFormField().getName();
            Bundle bundle = new Bundle();
            bundle.putBoolean("onlyAccountsWithLicenseDocFlow", true);
            bundle.putString("DictionaryName", dictionaryName);
            bundle.putString("FieldName", fieldName);
            bundle.putStringArray("CurrenciesCodes", new String[]{"RUR"});
            FormUiUtils.openDictionary(
                    (AppCompatActivity) recyclerView.getContext(),
                    bundle, this, widget.getFormField());
        } else {
            super.onCallDictionary(view);
        }
    }

    @Override
    public void dictionaryCallback(String dictionaryName, ContentValues values) {

        // "Value" is parsed as the integer account id, so a non-numeric value throws
        // NumberFormatException. The receiver bank is the branch of the account's context
        // relation, and the fields map must contain all six target field names.
        if ("Account".equals(dictionaryName)) {
            int accountID = Integer.valueOf(values.getAsString("Value"));
            Account account = bankData.findAccountById(accountID);
            Branch receiverBank = bankData.getRelation(account.getContextRelationID()).branch;
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            ((FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).setValue(receiverBank.getCorrAccount());
            ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).setValue(receiverBank.getBIC());
            ((FormField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME)).setValue(account.getAccountNumber());
            ((FormField) fieldsMap.get(RECEIVER_BANK_NAME_FIELD_NAME)).setValue(receiverBank.getPaymentName());
            ((FormField) fieldsMap.get(BRANCH_BANK_RECORD_ID_FIELD_NAME)).setValue(receiverBank.getBankRecordID());
            ((FormField) fieldsMap.get(CURRENCY_CODE_FIELD_NAME)).setValue(account.getCurrency().getNumericCode());
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter())
                    .notifyFieldChanged((GroupedField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME));
        } else {
            super.dictionaryCallback(dictionaryName, values);
        }
    }

    @Override
    public void onActionButtonClick(View view, int adapterPosition, Bundle data) {
        //Nothing to do
    }

    @Override
    public void onDeleteButtonClick(View view, int adapterPosition, Bundle data) {
        //Nothing to do
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {
        //Nothing to do
    }

    /**
     * Only PayUpToDate gets a minimum date (today in milliseconds); for any other field the bundle
     * is left untouched, and the superclass method is not called.
     */
    @Override
    public void setupDatePickerParams(FormField field, Bundle data) {
        if (PAY_UP_TO_DATE_FIELD_NAME.equals(field.getName())) {
            data.putLong("MinDate", DateUtils.todayMillis());
        }
    }
    
}
