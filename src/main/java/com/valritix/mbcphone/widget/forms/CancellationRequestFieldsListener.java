/*
 * Runs the cancellation-request form, whose fields live in a map supplied by the RecyclerView
 * adapter and are looked up by name. Choosing a type from the "CancellableDocumentTypes"
 * dictionary clears earlier data and stores the type. Opening the cancellable-document dictionary
 * then launches a document list screen for that type. fillCancelDocumentData copies a picked
 * document from a Bundle into the fields, and checkControls validates number and date. Every
 * method that changes fields ends by calling notifyDataSetChanged so the list redraws.
 * TariffConnection is stored as ServiceConnection plus a CancelDocTariff flag of "1", and
 * onCallDictionary reverses that mapping.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.format.DocumentHelper;
import app.resources.AppResources;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BasePayDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;

/**
 * The RecyclerView's adapter must implement FieldsMapProvider, and its context must be an
 * AppCompatActivity (and an Activity for startActivityForResult), because the methods cast both
 * without checks.
 */
public class CancellationRequestFieldsListener implements IFieldViewListener, IDocumentFormFieldsListener, DictionaryCloseListener {
    /**
     * Fields with this dictionary name open a document list screen instead of a plain dictionary;
     * see onCallDictionary.
     */
    private static final String DICTIONARY_NAME_CANCELLABLE_DOCUMENT_LIST = "CancellableDocumentList";

    /**
     * CancelDocType keeps the shown title in its value and the type code in its system value; the
     * other methods read the system value.
     */
    private static final String CANCEL_DOCUMENT_TYPE_FIELD_NAME = "CancelDocType";
    private static final String CANCEL_DOCUMENT_NUMBER_FIELD_NAME = "CancelDocNumber";
    private static final String CANCEL_DOCUMENT_DATE_FIELD_NAME = "CancelDocDate";
    private static final String CANCEL_DOCUMENT_AMOUNT_FIELD_NAME = "CancelDocAmount";
    private static final String CANCEL_DOCUMENT_CURR_CODE_FIELD_NAME = "CancelDocCurrCode";
    private static final String CANCEL_DOCUMENT_BANK_RECORD_ID_FIELD_NAME = "CancelDocBankRecordID";
    private static final String CANCEL_DOCUMENT_MANDATORY_FIELDS_FIELD_NAME = "CancelDocMandatoryFields";
    /**
     * Holds "1" for a tariff connection, "0" for a service connection and "" otherwise; it is
     * needed because both are stored under the ServiceConnection system value.
     */
    private static final String CANCEL_DOCUMENT_IS_TARIFF_FIELD_NAME = "CancelDocTariff";

    private static final String FROM_WARNING_CARD_FIELD_NAME = "FromWarningCard";

    private static final String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";
    private static final String CUSTOMER_BANK_RECORD_ID_FIELD_NAME = "CustomerBankRecordID";

    private static final String BRANCH_ID_FIELD_NAME = "Branch_ID";
    private static final String CUSTOMER_ID_FIELD_NAME = "Customer_ID";

    private static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";

    /**
     * Only the adapter is used from this view, as the source of the fields map; its context also
     * serves as the host activity for dialogs and screens.
     */
    private RecyclerView recyclerView;
    /**
     * Used only to resolve branch and customer record IDs into their numeric IDs in
     * fillCancelDocumentData.
     */
    private BankDataIndex bankData;

    public CancellationRequestFieldsListener(RecyclerView recyclerViewIn, BankDataIndex bankDataIndex) {
        recyclerView = recyclerViewIn;
        bankData = bankDataIndex;
    }

    /**
     * Maps a cancellable document type to the list screen to open, for example "TariffConnection"
     * to MY_DOCUMENTS_FOR_REVOKE and "WarningCard" to PAYMENTS; any other type gives null, and
     * onCallDictionary then does nothing.
     */
    private ActivityScreen getDocsListTargetFragment(String documentType) {
        switch (documentType) {
            case "NewDepositPetition":
            case "CorpCardAbroadOperReq":
            case "CorpCardReissue":
            case "CorpCardNew":
            case "ReferenceRequest":
            case "ServiceConnection":
            case "TariffConnection":
            case "MinBalance":
            case "OneTimeService":
            case "CreditApplication":
            case "CorpCardBlock":
            case "AdditionalAcc":
            case "CorpCardUnblock":
                return ActivityScreen.MY_DOCUMENTS_FOR_REVOKE;
            case "PaymentOrder":
            case "WarningCard":
                return ActivityScreen.PAYMENTS;
            case "OnlineCurConv":
                return ActivityScreen.CUR_CONVERSIONS;
            case "CurTransfer":
                return ActivityScreen.CUR_TRANSFERS;
        }
        return null;
    }

    /**
     * Gives true only for a non-null PaymentOrder whose status code is exactly 45; a null document
     * gives false.
     */
    public static boolean isPaymentInStatusQueued(@Nullable BaseDocument document) {
        if (document == null)
            return false;
        return "PaymentOrder".equals(document.getDocumentType())
            && document.getStatus() == 45;
    }

    @Override
    public boolean checkControls() {
        // Both fields are assumed to exist; if either name is absent, get returns null and the
        // getValue call below throws NullPointerException.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        FormField cancelDocumentNumberField = fieldsMap.get(CANCEL_DOCUMENT_NUMBER_FIELD_NAME);
        FormField cancelDocumentDateField = fieldsMap.get(CANCEL_DOCUMENT_DATE_FIELD_NAME);
        // Collects one message per empty field, joined by a newline, so an empty number and an
        // empty date give a two-line warning.
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(cancelDocumentNumberField.getValue())) {
            sb.append(LocalizationUtils.getLocalizedString(recyclerView.getContext(), AppResources.StringIds.warningCancellationRequestNumber));
        }
        if (TextUtils.isEmpty(cancelDocumentDateField.getValue())) {
            if (sb.length() > 0)
                sb.append("\n");
            sb.append(LocalizationUtils.getLocalizedString(recyclerView.getContext(), AppResources.StringIds.warningCancellationRequestDate));
        }
        if (sb.length() > 0) {
            // Shows every problem at once and reports failure; the dialog only informs, and the
            // field values stay unchanged.
            DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(), sb.toString());
            return false;
        }
        return true;
    }

    /**
     * Expects the picked document under "CancelDocument", an ID string under "DATA_FOR_REVOKE" and
     * an optional "REVOKE_DOCUMENT_ID"; the document must be non-null, since its getters are
     * called unguarded.
     */
    public void fillCancelDocumentData(Bundle bundle) {
        final BaseDocument document = bundle.getParcelable("CancelDocument");
        String documentId = bundle.getString("DATA_FOR_REVOKE");

        // The queued-payment case needs both status 45 and a non-empty REVOKE_DOCUMENT_ID; with
        // either missing, the document's own bank record ID is used and the type stays as chosen.
        boolean isPaymentOrderInStatusQueued = isPaymentInStatusQueued(document)
            && !TextUtils.isEmpty(bundle.getString("REVOKE_DOCUMENT_ID"));

        String documentBankRecordId = isPaymentOrderInStatusQueued
            ? bundle.getString("REVOKE_DOCUMENT_ID") : document.getBankRecordID();

        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();

        FormField cancelDocumentTypeField = fieldsMap.get(CANCEL_DOCUMENT_TYPE_FIELD_NAME);
        FormField cancelDocumentNumberField = fieldsMap.get(CANCEL_DOCUMENT_NUMBER_FIELD_NAME);
        FormField cancelDocumentDateField = fieldsMap.get(CANCEL_DOCUMENT_DATE_FIELD_NAME);
        FormField cancelDocumentAmountField = fieldsMap.get(CANCEL_DOCUMENT_AMOUNT_FIELD_NAME);
        FormField cancelDocumentCurrCodeField = fieldsMap.get(CANCEL_DOCUMENT_CURR_CODE_FIELD_NAME);
        FormField cancelDocumentBankRecordIdField = fieldsMap.get(CANCEL_DOCUMENT_BANK_RECORD_ID_FIELD_NAME);
        FormField cancelDocumentMandatoryFieldsField = fieldsMap.get(CANCEL_DOCUMENT_MANDATORY_FIELDS_FIELD_NAME);
        FormField fromWarningCardField = fieldsMap.get(FROM_WARNING_CARD_FIELD_NAME);

        FormField branchBankRecordIdField = fieldsMap.get(BRANCH_BANK_RECORD_ID_FIELD_NAME);
        FormField customerBankRecordIdField = fieldsMap.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME);
        FormField branchIdField = fieldsMap.get(BRANCH_ID_FIELD_NAME);
        FormField customerIdField = fieldsMap.get(CUSTOMER_ID_FIELD_NAME);

        cancelDocumentNumberField.setValue(document.getDocumentNumber());
        // The date goes in as the String.valueOf form of getDocumentDate.
        cancelDocumentDateField.setValue(String.valueOf(document.getDocumentDate()));

        // Amount and currency are filled only for pay documents; any other document, and any pay
        // type not listed in the switch, leaves the currency as "" and the amount "" when null.
        Double docAmount = null;
        String docCurrCode = "";
        if (document instanceof BasePayDocument) {
            BasePayDocument payDocument = (BasePayDocument) document;
            docAmount = DocumentHelper.getDocumentAmount(payDocument);
            switch (payDocument.getDocumentType()) {
                case "PaymentOrder":
                    // A plain payment order carries no currency field, so the national currency's
                    // numeric code is used.
                    docCurrCode = Currency.NATIONAL.getNumericCode();
                    break;
                case "CurTransfer":
                    docCurrCode = payDocument.getStringValueByName("CurrTransCode");
                    break;
                case "OnlineCurConv":
                    docCurrCode = payDocument.getStringValueByName("CurrCodeDebet");
                    break;
            }
        }
        cancelDocumentAmountField.setValue(docAmount != null ? String.valueOf(docAmount) : "");
        cancelDocumentCurrCodeField.setValue(docCurrCode);

        cancelDocumentBankRecordIdField.setValue(documentBankRecordId);
        // The DATA_FOR_REVOKE string is stored unchanged in the mandatory-fields field.
        cancelDocumentMandatoryFieldsField.setValue(documentId);

        // Visibility is set on every call, so a card shown for an earlier queued payment is hidden
        // again for a normal document.
        fromWarningCardField.setVisible(isPaymentOrderInStatusQueued);

        if (isPaymentOrderInStatusQueued) {
            // Only the system value changes to WarningCard; the shown title of the type field is
            // left as it was.
            cancelDocumentTypeField.setSystemValue("WarningCard");
        }
        branchBankRecordIdField.setValue(document.getBranchBankRecordID());
        customerBankRecordIdField.setValue(document.getCustomerBankRecordID());
        // Looks up branch and customer by their bank record IDs; when no match is found, the
        // numeric ID fields get "" instead of a value.
        BaseStructure branch = bankData.findBranch(document.getBranchBankRecordID());
        BaseStructure customer = bankData.findCustomer(document.getCustomerBankRecordID());
        branchIdField.setValue(branch != null ? String.valueOf(branch.getID()) : "");
        customerIdField.setValue(customer != null ? String.valueOf(customer.getID()) : "");

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setupForm() {
    }


    /**
     * Clears every document-derived field and the tariff flag but leaves the type field and the
     * warning-card field untouched; onDictionaryClosed calls it before storing a newly chosen
     * type, so no data from an earlier pick remains.
     */
    public void resetDataForRevoke() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();

        FormField cancelDocumentNumberField = fieldsMap.get(CANCEL_DOCUMENT_NUMBER_FIELD_NAME);
        FormField cancelDocumentDateField = fieldsMap.get(CANCEL_DOCUMENT_DATE_FIELD_NAME);
        FormField cancelDocumentAmountField = fieldsMap.get(CANCEL_DOCUMENT_AMOUNT_FIELD_NAME);
        FormField cancelDocumentCurrCodeField = fieldsMap.get(CANCEL_DOCUMENT_CURR_CODE_FIELD_NAME);
        FormField cancelDocumentBankRecordIdField = fieldsMap.get(CANCEL_DOCUMENT_BANK_RECORD_ID_FIELD_NAME);
        FormField cancelDocumentMandatoryFieldsField = fieldsMap.get(CANCEL_DOCUMENT_MANDATORY_FIELDS_FIELD_NAME);

        FormField branchBankRecordIdField = fieldsMap.get(BRANCH_BANK_RECORD_ID_FIELD_NAME);
        FormField customerBankRecordIdField = fieldsMap.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME);
        FormField branchIdField = fieldsMap.get(BRANCH_ID_FIELD_NAME);
        FormField customerIdField = fieldsMap.get(CUSTOMER_ID_FIELD_NAME);

        FormField cancelDocumentIsTariffField = fieldsMap.get(CANCEL_DOCUMENT_IS_TARIFF_FIELD_NAME);

        cancelDocumentNumberField.setValue("");
        cancelDocumentDateField.setValue("");
        cancelDocumentAmountField.setValue("");
        cancelDocumentCurrCodeField.setValue("");
        cancelDocumentBankRecordIdField.setValue("");
        cancelDocumentMandatoryFieldsField.setValue("");

        branchBankRecordIdField.setValue("");
        customerBankRecordIdField.setValue("");
        branchIdField.setValue("");
        customerIdField.setValue("");

        cancelDocumentIsTariffField.setValue("");

        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Applies the editable state and, when exactly one cancellable type exists, fixes the type to
     * it; with several types the stored system value is kept, and with none the type field is
     * disabled.
     */
    public void setupDataForRevoke(boolean enabled) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();

        final String[] availableTypes = DocumentHelper.getAvailableDocTypes();

        // the type can only be changed when there is more than one to choose from
        final boolean typeEnabled = enabled && availableTypes.length > 1;

        FormField cancelDocumentTypeField = fieldsMap.get(CANCEL_DOCUMENT_TYPE_FIELD_NAME);
        FormField cancelDocumentIsTariffField = fieldsMap.get(CANCEL_DOCUMENT_IS_TARIFF_FIELD_NAME);

        String docType = cancelDocumentTypeField.getSystemValue();

        if (availableTypes.length == 1) {
            docType = availableTypes[0];
            boolean isTariff = "TariffConnection".equals(docType);
            boolean isService = "ServiceConnection".equals(docType);

            // Example: if the only type is "TariffConnection", the flag becomes "1", the title
            // comes from the unmapped type, and the system value is then stored as
            // "ServiceConnection".
            cancelDocumentIsTariffField.setValue(isTariff ? "1" : isService ? "0" : "");

            cancelDocumentTypeField.setValue(DocumentHelper.getDocTitleFull(recyclerView.getContext(), docType));
            if ("TariffConnection".equals(docType)) {
                docType = "ServiceConnection";
            }
            cancelDocumentTypeField.setSystemValue(docType);

            // Hides the picker button because there is nothing else to choose.
            cancelDocumentTypeField.setButtonVisible(false);
        }

        cancelDocumentTypeField.setEnabled(typeEnabled);

        FormField cancelDocNumberField = fieldsMap.get(CANCEL_DOCUMENT_NUMBER_FIELD_NAME);
        // The document number field stays hidden until a type is known, since its dictionary needs
        // the type to pick a screen.
        cancelDocNumberField.setVisible(!TextUtils.isEmpty(docType));
        cancelDocNumberField.setEnabled(enabled);

        // Uses the type after any single-type remapping; it is true only when WarningCard was
        // stored, as fillCancelDocumentData does for queued payments.
        final boolean fromWarningCard = "WarningCard".equals(docType);

        FormField fieldWarning = fieldsMap.get(FROM_WARNING_CARD_FIELD_NAME);
        // The warning text is set on every call, but the field is shown only for the WarningCard
        // type.
        fieldWarning.setValue(LocalizationUtils.getLocalizedString(recyclerView.getContext(), AppResources.StringIds.recallFromWarningCard));
        fieldWarning.setVisible(fromWarningCard);

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onChange(View view) {
    }

    @Override
    public void onSelectDate(Bundle data) {
        // The picker result carries the target field name and the date in milliseconds; the date
        // is stored as that number's decimal string, which is the form onCallDatePicker parses
        // back.
        String fieldName = data.getString("FieldName");
        long dateMills = data.getLong("Date");
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        FormField formField = fieldsMap.get(fieldName);
        // An unknown field name is ignored without redrawing.
        if (formField != null) {
            formField.setValue(String.valueOf(dateMills));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClearDate(Bundle data) {
        String fieldName = data.getString("FieldName");
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        FormField formField = fieldsMap.get(fieldName);
        if (formField != null) {
            // A cleared date becomes null, which checkControls treats as empty just like "".
            formField.setValue(null);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public void onCallDatePicker(View view) {
        // The view must be a SelectDateFieldWidget; a non-empty value must be a decimal long, or
        // Long.valueOf throws NumberFormatException.
        FormField formField = ((SelectDateFieldWidget) view).getFormField();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(formField.getValue())) {
            bundle.putLong("Date", Long.valueOf(formField.getValue()));
        }
        bundle.putString("FieldName", formField.getName());
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setArguments(bundle);
        // This object is registered as the picker's date listener, so the chosen or cleared date
        // comes back through onSelectDate or onClearDate with the same FieldName.
        datePicker.setOnDateSetListener(this);
        datePicker.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }


    @Override
    public void onCallDictionary(View view) {
        FormFieldWidget control = (FormFieldWidget) view;
        FormField formField = control.getFormField();
        String dictionaryName = formField.getDictionaryName();

        if (DICTIONARY_NAME_CANCELLABLE_DOCUMENT_LIST.equals(dictionaryName)) {
            Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
            FormField cancelDocumentIsTariffField = fieldsMap.get(CANCEL_DOCUMENT_IS_TARIFF_FIELD_NAME);
            FormField cancelDocumentTypeField = fieldsMap.get(CANCEL_DOCUMENT_TYPE_FIELD_NAME);
            final String isTariff = cancelDocumentIsTariffField.getValue();
            // Restores the real type from the tariff flag: a flag of "1" with system value
            // "ServiceConnection" gives "TariffConnection", so both types map to their own list
            // screen request.
            final String docType = "1".equals(isTariff) ? "TariffConnection" : cancelDocumentTypeField.getSystemValue();

            ActivityScreen fragment = getDocsListTargetFragment(docType);
            if (fragment != null) {
                Intent screenIntent = new Intent(view.getContext(), ContainerActivity.class);
                screenIntent.putExtra("TARGET_FRAGMENT", fragment);
                // Only the payments screen is told to filter accounts.
                if (fragment == ActivityScreen.PAYMENTS) {
                    screenIntent.putExtra("NeedFilterAccounts", true);
                }
                screenIntent.putExtra("CategoryName", "FOR_REVOKE");
                screenIntent.putExtra("ActionID", "REVOKE");
                screenIntent.putExtra("DocumentType", docType);
                ((Activity)recyclerView.getContext()).startActivityForResult(screenIntent, 1);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("DictionaryName", dictionaryName);
            // Every other dictionary is opened with this object as its close listener, so the
            // selection arrives in onDictionaryClosed.
            FormUiUtils.openDictionary((AppCompatActivity)recyclerView.getContext(), bundle, this, formField);
        }
    }


    @Override
    public void onDictionaryClosed(Bundle data) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        String dictionaryName = data.getString("DictionaryName");
        ContentValues dictionaryItem = data.getParcelable("DictionaryItemData");

        // Only the document-type dictionary changes fields; any other name only refreshes the
        // list, and a null name makes the String switch throw NullPointerException.
        switch (dictionaryName) {
            case "CancellableDocumentTypes": {
                // Resets first so a document picked for the previous type is cleared before the
                // new type is stored.
                resetDataForRevoke();

                FormField cancelDocumentTypeField = fieldsMap.get(CANCEL_DOCUMENT_TYPE_FIELD_NAME);
                String docType = dictionaryItem.getAsString("Value");
                boolean isTariff = "TariffConnection".equals(docType);
                boolean isService = "ServiceConnection".equals(docType);
                // Example: a "TariffConnection" pick stores flag "1" and system value
                // "ServiceConnection"; a "ServiceConnection" pick stores flag "0"; any other type
                // stores "" and keeps its own code.
                String tariff = isTariff ? "1" : isService ? "0" : "";
                cancelDocumentTypeField.setSystemValue("TariffConnection".equals(docType)
                    ? "ServiceConnection"
                    : docType);
                cancelDocumentTypeField.setValue(dictionaryItem.getAsString("Description"));

                FormField cancelDocumentIsTariffField = fieldsMap.get(CANCEL_DOCUMENT_IS_TARIFF_FIELD_NAME);
                cancelDocumentIsTariffField.setValue(tariff);

                FormField cancelDocNumberField = fieldsMap.get(CANCEL_DOCUMENT_NUMBER_FIELD_NAME);
                // Shows the number field now that a type exists, the same rule that
                // setupDataForRevoke applies through an empty-type check.
                cancelDocNumberField.setVisible(true);
                break;
            }
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {
    }

    @Override
    public void updateDocumentNumber(String value) {
        // Writes to the form's own DocumentNumber field, not to the CancelDocNumber field of the
        // document being cancelled.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        FormField formField = fieldsMap.get(DOCUMENT_NUMBER_FIELD_NAME);
        formField.setValue(value);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
