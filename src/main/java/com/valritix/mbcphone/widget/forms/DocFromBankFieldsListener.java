/*
 * Handles user input on the bank-document form shown in a RecyclerView. It reads and writes
 * FormField values through the adapter's field map, keyed by field name. Change and click events
 * are routed through HandlerInvoker against this object, using the handler names stored on each
 * field. Dictionary, date-picker and attachment widgets open dialogs or call the form controller,
 * and the results are written back into fields before the adapter is refreshed. setupForm sets the
 * first visibility of the description button, the attachments group and the agreement terms.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.CheckBoxFieldListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.format.DocumentHelper;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

import handlers.HandlerInvoker;

public class DocFromBankFieldsListener
    implements IFieldViewListener, IDocumentFormFieldsListener, DictionaryCloseListener, ButtonClickListener,
    CheckBoxFieldListener {

    /**
     * The adapter of this view is cast to DocumentEditFormRVAdapter or FieldsMapProvider on every
     * lookup, so it must be of that kind.
     */
    private final RecyclerView recyclerView;

    public DocFromBankFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * "listprop" stores the item's Name. "Currency" stores its IsoCode. "ContractBindingInfo"
     * stores ContractNumber as both the system value and the shown value. Any other dictionary
     * name changes no field, but the adapter is still refreshed.
     */
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues values) {
        switch (dictionaryName) {
            case "listprop":
                getField(fieldName).setValue(values.getAsString("Name"));
                break;

            case "Currency":
                String isoCode = values.getAsString("IsoCode");
                getField(fieldName).setValue(isoCode);
                break;

            case "ContractBindingInfo":
                getField(fieldName).setSystemValue(values.getAsString("ContractNumber"));
                getField(fieldName).setValue(values.getAsString("ContractNumber"));
                break;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public DocumentEditFormRVAdapter getAdapter() {
        return (DocumentEditFormRVAdapter) recyclerView.getAdapter();
    }

    /**
     * An unknown name throws IllegalArgumentException, so the setup methods need ReqText,
     * AgreementTerms, Attachments and Description to exist in the map.
     */
    private FormField getField(String fieldName) {
        FormField formField = ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getFieldsMap().get(fieldName);

        if (formField == null) {
            throw new IllegalArgumentException(org.spongycastle.jcajce.provider.digest.StringJoins.concat("Not found form field: ",
                    fieldName));
        }

        return formField;
    }

    private void notifyFieldChanged(GroupedField field) {
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
    }

    /**
     * The agreement group is shown only when ReqText has text, and only then is its text built.
     * Visibility is recomputed before the row is notified. For example, ReqText "" hides the group
     * and leaves the text unchanged.
     */
    private void setupAgreementTerms() {
        boolean isVisible = !TextUtils.isEmpty(getField("ReqText").getValue());

        getField("AgreementTerms").getGroup().visible = isVisible;
        if (isVisible) {
            String agreementText = DocumentHelper.buildSignAgreementText("DocFromBank",
                    SettingKey.DOC_FROM_BANK_AGREEMENT_NAME, StringIds.serviceActivationAgreementText);
            getField("AgreementTerms").setValue(agreementText);
        }
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        notifyFieldChanged(getField("AgreementTerms"));
    }

    /**
     * Hides the attachments group when the list is empty. It does not refresh the adapter;
     * setupAgreementTerms, run after it in setupForm, calls updateDataSetVisibility.
     */
    private void setupAttachments() {
        boolean isVisible = !(((AttachmentsField) getField("Attachments")).getAttachmentsList().isEmpty());

        getField("Attachments").getGroup().visible = isVisible;
    }

    /**
     * The description's button is shown only when the description has text.
     */
    private void setupDescription() {
        String description = getField("Description").getValue();

        getField("Description").setButtonVisible(!TextUtils.isEmpty(description));
    }

    @Override
    public void setupForm() {
        setupDescription();
        setupAttachments();
        setupAgreementTerms();
    }

    /**
     * The title comes from the "DocFromBank" functionality settings. Nothing is shown while
     * ReqText is empty.
     */
    public void showConditionText() {
        String title = androidx.mediarouter.media.CommonCalls.functionalitySettings()
                .getSettingValue("DocFromBank", SettingKey.DOC_FROM_BANK_AGREEMENT_DIALOG_TITLE.toString());

        if (!TextUtils.isEmpty(getField("ReqText").getValue())) {
            showDetails(title, getField("ReqText").getValue());
        }
    }

    public void showDescriptionText() {
        showDetails(null, getField("Description").getValue());
    }

    /**
     * The title goes to the dialog in an args bundle. showDescriptionText passes null here.
     */
    private void showDetails(String title, String msg) {
        Bundle args = androidx.mediarouter.media.CommonCalls.sizedBundleOf(1, "Title", title);

        DialogHelper.showMessageDialog(recyclerView.getContext(), msg, args, null);
    }

    @Override
    public void onChange(View view) {
        // The handler name is read from the widget's field. The view must be a FormFieldWidget.
        HandlerInvoker.invokeHandler(this, ((FormFieldWidget) view).getFormField().getOnChangeHandlerName());
    }

    @Override
    public void onClick(View view) {
        HandlerInvoker.invokeHandler(this, ((FormFieldWidget) view).getFormField().getOnClickHandlerName());
    }

    @Override
    public void onDeleteButtonClick(View view, int itemPosition, Bundle options) {

    }

    @Override
    public void onDeleteButtonClick(View view, int itemPosition) {

    }

    @Override
    public void onActionButtonClick(View view, int itemPosition, Bundle options) {

    }

    @Override
    public void onCallDatePicker(View view) {
        // The field holds milliseconds as a string. It is parsed with Long.valueOf, so a
        // non-numeric value throws NumberFormatException. An empty value leaves "Date" out of the
        // arguments. FieldName lets onSelectDate and onClearDate find the field again.
        FormField formField = ((SelectDateFieldWidget) view).getFormField();
        Bundle args = new Bundle();

        if (!TextUtils.isEmpty(formField.getValue())) {
            long currentDateMillis = Long.valueOf(formField.getValue());

            args.putLong("Date", currentDateMillis);
        }
        args.putString("FieldName", formField.getName());

        DatePickerFragment datePickerDialogFragment = new DatePickerFragment();

        datePickerDialogFragment.setArguments(args);
        datePickerDialogFragment.setOnDateSetListener(this);
        datePickerDialogFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(),
                "datePicker");
    }

    @Override
    public void onSelectDate(Bundle data) {
        // An unknown field name is ignored. A missing "Date" key reads as 0, which is stored as
        // "0".
        String fieldName = data.getString("FieldName");
        long timestamp = data.getLong("Date");
        FormField field = (FormField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get(fieldName);

        if (field != null) {
            field.setValue(String.valueOf(timestamp));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClearDate(Bundle data) {
        String fieldName = data.getString("FieldName");
        FormField field = (FormField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get(fieldName);

        if (field != null) {
            // Clearing stores null instead of an empty string.
            field.setValue(null);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCallDictionary(View view) {
        FormFieldWidget fieldWidget = (FormFieldWidget) view;
        String dictionaryName = fieldWidget.getFormField().getDictionaryName();
        Bundle extras = new Bundle();

        // The arguments start from the activity intent's extras and then add DictionaryName. For
        // ContractBindingInfo, the branch and customer IDs are taken from form fields. The chosen
        // item returns through onDictionaryClosed.
        extras.putAll(((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras());
        extras.putString("DictionaryName", dictionaryName);
        switch (dictionaryName) {
            case "ContractBindingInfo":
                extras.putString("BranchBankRecordId", getField("BranchBankRecordID").getValue());
                extras.putString("CustomerBankRecordId",
                        getField("CustomerBankRecordID").getValue());
                break;
        }
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), extras, this,
                fieldWidget.getFormField());
    }

    @Override
    public void onDictionaryClosed(Bundle data) {
        // Unpacks the dictionary name, the target field and the item's ContentValues for
        // dictionaryCallback.
        dictionaryCallback(data.getString("DictionaryName"), data.getString("FieldName"),
                (ContentValues) data.getParcelable("DictionaryItemData"));
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {

    }

    @Override
    public boolean checkControls() {
        // Reports the form as valid without checking any field.
        return true;
    }

    @Override
    public void updateDocumentNumber(String docNumber) {

    }

    @Override
    public void onActionButtonClick(View view, int position) {
        // Only ATTACHMENTS_LIST is handled, and position indexes its attachment list. The hosting
        // activity must implement IDocumentForm with a DocFromBankEditFormController, which opens
        // the file or downloads it.
        FormField formField = ((FormFieldWidget) view).getFormField();

        switch (formField.getWidgetType()) {
            case ATTACHMENTS_LIST:
                AttachmentsField attachmentsField = (AttachmentsField) formField;
                DocumentAttachment documentAttachment = attachmentsField.getAttachmentsList().get(position);

                // Открытие файла
                ((DocFromBankEditFormController) ((IDocumentForm) recyclerView.getContext()).getFormController())
                        .shareAttachment(documentAttachment);
                break;
        }
    }
}
