/*
 * Fills and maintains the display fields of a credit-terms edit form whose rows come from the
 * RecyclerView's DocumentEditFormRVAdapter. Every read and write goes through that adapter's field
 * map, so the adapter must be attached before any method here runs. setupForm derives read-only
 * texts from source fields and sets which signing-method and contact-person rows are visible.
 * Dictionary picks open either AddressFormActivity or a dictionary dialog. Their results return
 * through onDictionaryClosed, which writes the chosen values, reruns the matching setup step and
 * tells the adapter to redraw. onChange and onClick pass the field's handler name, together with
 * this listener, to HandlerInvoker.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.DictionaryCloseListener;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import handlers.HandlerInvoker;
import parsing.ValueParser;
import app.resources.StringIds;
import com.valritix.mbcphone.activities.AddressFormActivity;
import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.structures.Address;
import com.valritix.mbcphone.structures.ContractSign;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

public class CreditTermsFieldsListener implements IFieldViewListener, IDocumentFormFieldsListener, DictionaryCloseListener,
        ButtonClickListener {

    private static final String SPECIFY_CONTACT_PERSON_FIELD_NAME = "SpecifyContactPerson";
    private static final String BANK_RECORD_ID_FIELD_NAME = "BankRecordID";
    private static final String STAGE_FIELD_NAME = "Stage";
    private static final String AMOUNT_VALUE_TEXT_FIELD_NAME = "AmountValueText";
    private static final String GRANT_FORM_FIELD_NAME = "GrantForm";
    private static final String RECEIVING_FUNDS_DATE_TEXT_FIELD_NAME = "ReceivingFundsDateText";
    private static final String RATE_VALUE_TEXT_FIELD_NAME = "RateValueText";
    private static final String SIGN_METHOD_TEXT_FIELD_NAME = "SignMethodText";
    private static final String DELIVERY_ADDRESS_FIELD_NAME = "DeliveryAddress";
    private static final String DICTIONARY_NAME_ADDRESS = "Address";

    private final RecyclerView recyclerView;
    /**
     * Branch pickup fields; they are cleared whenever the signing method is anything other than
     * branch pickup.
     */
    private final String[] DELIVERY_BRANCH_FIELDS_NAMES = new String[]{"DepartmentID", "DepartmentName", "DepartmentAddress", "DepartmentPhone"};
    /**
     * Address parts in display order: setupDeliveryAddress joins them in this order, and the same
     * names are used to copy values to and from an Address.
     */
    private final String[] DELIVERY_ADDRESS_FIELDS_NAMES = new String[]{"CountryCode", "Country",
            "CountryIsoCode", "Subject", "District", "City", "Place",
            "Street", "House", "Building", "Flat"};

    public CreditTermsFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void updateDocumentNumber(String docNum) {
        // not implemented
    }

    @Override
    public void onActionButtonClick(View sender, int position) {
        // not implemented
    }

    /**
     * Only the DOWNLOAD action is handled. The context must be an IDocumentForm whose controller
     * is a CreditTermsEditFormController, or the casts throw.
     */
    @Override
    public void onActionButtonClick(View sender, int position, Bundle confirmDialogResult) {
        final String actionName = confirmDialogResult.getString("ActionID");
        if ("DOWNLOAD".equals(actionName)) {
            final String bankRecordId = confirmDialogResult.getString("BankRecordID", null);
            final String attachName = confirmDialogResult.getString("Name", null);

            final CreditTermsEditFormController formController = (CreditTermsEditFormController)
                    ((IDocumentForm) this.recyclerView.getContext()).getFormController();
            formController.shareAttachment(bankRecordId, attachName);
        }
    }

    @Override
    public void onDeleteButtonClick(View sender, int position) {
        // not implemented
    }

    @Override
    public void onDeleteButtonClick(View sender, int position, Bundle confirmDialogResult) {
        // not implemented
    }

    /**
     * For the address dictionary, the current address fields are prefilled into
     * AddressFormActivity, started with request code 11. Any other dictionary opens through
     * FormUiUtils with this listener receiving the close callback. The RecyclerView's context must
     * be an Activity, and an AppCompatActivity for the second path.
     */
    @Override
    public void onCallDictionary(View widget) {
        final FormField field = ((FormFieldWidget) widget).getFormField();
        final String dictionaryName = field.getDictionaryName();
        final String fieldName = field.getName();

        if (DICTIONARY_NAME_ADDRESS.equals(dictionaryName)) {
            final Intent addressActivityIntent = new Intent(this.recyclerView.getContext(), AddressFormActivity.class);
            addressActivityIntent.putExtra("DATA", createAddressFromFromData());
            addressActivityIntent.putExtra("DictionaryName", dictionaryName);
            addressActivityIntent.putExtra("FieldName", field.getName());
            ((Activity) this.recyclerView.getContext()).startActivityForResult(addressActivityIntent, 11);
        } else {
            final Bundle extras = CommonCalls.bundleOf("DictionaryName", dictionaryName, "FieldName", fieldName);
            // The branch map is limited to legal-person offices, and the ContractSign dictionary
            // also receives the document's BankRecordID.
            if ("BranchesMapViewMode".equals(dictionaryName)) {
                extras.putInt("TYPE", Office.TYPE_LEGAL_PERSONS);
            } else if ("ContractSign".equals(dictionaryName)) {
                extras.putString(BANK_RECORD_ID_FIELD_NAME, getField(BANK_RECORD_ID_FIELD_NAME).getValue());
            }
            FormUiUtils.openDictionary((AppCompatActivity) this.recyclerView.getContext(), extras, this, field);
        }
    }

    @Override
    public void onCallDatePicker(View widget) {

    }

    @Override
    public void onSelectDate(Bundle dateValues) {

    }

    @Override
    public void onClearDate(Bundle extras) {

    }

    /**
     * Each setup step reads source fields and writes a derived display field. getField throws for
     * any name the form lacks, so the form definition must contain every field named in these
     * steps.
     */
    @Override
    public void setupForm() {
        final FormField stageField = getField(STAGE_FIELD_NAME);
        final String stage = LocalizationUtils.getLocalizedString(this.recyclerView.getContext(),
                StringIds.signingCreditDocumentation);
        stageField.setValue(stage);

        setupAmount();

        // The Period row's label is the unit text derived from the PeriodUnit value.
        final FormField period = getField("PeriodUnit");
        final String periodScale = period.getValue();
        final String periodScaleText = CreditOffer.RateScale.getPeriodLabel(this.recyclerView.getContext(), periodScale, true);
        getField("Period").setLabel(periodScaleText);

        setupRate();

        setupGrantForm();

        setupReceivingFundsDate();

        setupTransferAccount();

        setupContactSignData();

        setupContactPersonData();
    }

    /**
     * The currency symbol is used when one is known; otherwise the ISO code is shown. An empty or
     * unparsable Amount is formatted as 0.0 rather than failing.
     */
    private void setupAmount() {
        final String currencyIso = getField("CurrencyIsoCode").getValue();
        final String currencySymbol = AmountViewFormatter.getCurrencySymbol(currencyIso);
        final String amountValue;
        if (currencySymbol != null) {
            amountValue = currencySymbol;
        } else {
            amountValue = currencyIso;
        }
        final String amount = AmountFormatter.format(CommonCalls.parseDoubleOr(0.0, getField("Amount").getValue()),
                null, -1, -1);

        final String amountText = amount + " " + amountValue;
        getField(AMOUNT_VALUE_TEXT_FIELD_NAME).setValue(amountText);
    }

    /**
     * A non-empty RateText is shown as is; otherwise the raw Rate gets a percent sign, so Rate
     * "12.5" becomes "12.5%".
     */
    private void setupRate() {
        final FormField rateField = getField(RATE_VALUE_TEXT_FIELD_NAME);

        final String rate = getField("Rate").getValue();
        final String periodUnitText = getField("RateText").getValue();
        final String rateText;
        if (TextUtils.isEmpty(periodUnitText)) {
            rateText = rate + "%";
        } else {
            rateText = periodUnitText;
        }

        rateField.setValue(rateText);
    }

    /**
     * Only ProductType "2" maps to the overdraft text; any other value, including empty, maps to
     * single issue.
     */
    private void setupGrantForm(){
        final FormField grantForm = getField("ProductType");
        final String grantFormValue;
        if ("2".equals(grantForm.getValue())) {
            grantFormValue = LocalizationUtils.getLocalizedString(this.recyclerView.getContext(),
                    StringIds.overdraft);
        } else {
            grantFormValue = LocalizationUtils.getLocalizedString(this.recyclerView.getContext(),
                    StringIds.singleIssue);
        }

        getField(GRANT_FORM_FIELD_NAME).setValue(grantFormValue);
    }

    /**
     * The BIC is placed in the account row's hint, after the localized BIC label and a space.
     */
    private void setupTransferAccount() {
        final String bic = getField("TransferBankBIC").getValue();
        final String bicLabel = LocalizationUtils.getLocalizedString(this.recyclerView.getContext(),
                StringIds.bic);
        final String hint = bicLabel + " " + bic;
        getField("TransferAccount").setHint(hint);
    }

    /**
     * A missing or unparsable ReceivingDate parses to null, and formatDateOrPlaceholder is handed
     * that null. The result is inserted into the "to date" template.
     */
    private void setupReceivingFundsDate() {
        final String receivingFundsDateText = getField("ReceivingDate").getValue();
        final Long receivingFundsDate = ValueParser.parseDate(receivingFundsDateText, null);
        final Context context = this.recyclerView.getContext();
        final String escapedReceivingFundsDate = DateUtils.formatDateOrPlaceholder(receivingFundsDate);
        final String label = LocalizationUtils.getFormattedLocalizedString(context,
                StringIds.toDateTmpl, new Object[]{escapedReceivingFundsDate});

        getField(RECEIVING_FUNDS_DATE_TEXT_FIELD_NAME).setValue(label);
    }

    /**
     * An empty SignMethod returns before anything changes, so visibilities and SignMethodText keep
     * their previous values.
     */
    private void setupContactSignData() {
        final String signMethodId = getField("SignMethod").getValue();
        if (TextUtils.isEmpty(signMethodId)) {
            return;
        }

        // The ids are mapped to branches: "2" gives 0 (branch pickup), "3" gives 1 (delivery to an
        // address), and "1" or any unknown id goes to default.
        int contractMethodValue = -1;
        switch (signMethodId) {
            case "2":
                contractMethodValue = 0;
                break;
            case "3":
                contractMethodValue = 1;
                break;
            case "1":
                contractMethodValue = 2;
                break;
        }

        switch (contractMethodValue) {
            // Branch pickup: address parts are wiped, the department name is shown, phone and
            // address rows are shown only when filled, and the delivery address is hidden.
            case 0:
                clearFields(DELIVERY_ADDRESS_FIELDS_NAMES);
                getField("DepartmentName").setVisible(true);
                setupDepartmentContacts();

                getField("DeliveryAddress").setVisible(false);
                break;
            // Delivery: branch data is wiped and its rows hidden, then the delivery row is shown
            // and its text rebuilt from the address parts.
            case 1:
                clearFields(DELIVERY_BRANCH_FIELDS_NAMES);
                getField("DepartmentName").setVisible(false);
                getField("DepartmentAddress").setVisible(false);
                getField("DepartmentPhone").setVisible(false);

                getField("DeliveryAddress").setVisible(true);
                setupDeliveryAddress();
                break;
            // All location rows are hidden and both groups cleared. ReqOriginalDocs is changed
            // only here and is shown only for id "1"; the other branches leave its visibility as
            // it was.
            default:
                clearFields(DELIVERY_BRANCH_FIELDS_NAMES);
                clearFields(DELIVERY_ADDRESS_FIELDS_NAMES);
                getField("DepartmentName").setVisible(false);
                getField("DepartmentAddress").setVisible(false);
                getField("DepartmentPhone").setVisible(false);
                getField("DeliveryAddress").setVisible(false);

                getField("ReqOriginalDocs").setVisible("1".equals(signMethodId));
                break;
        }

        // Reached for every non-empty id, so the method description is refreshed even for unknown
        // ids.
        final Context context = this.recyclerView.getContext();
        final String signMethod = ContractSign.getDescription(context, signMethodId);
        getField(SIGN_METHOD_TEXT_FIELD_NAME).setValue(signMethod);
    }

    /**
     * The SpecifyContactPerson flag becomes "1" when the name or the phone is filled, and both
     * contact rows follow that flag.
     */
    private void setupContactPersonData() {
        final FormField contactPersonNameField = getField("ContactPersonName");
        final FormField contactPersonPhoneField = getField("ContactPersonPhone");
        final String contactPersonName = contactPersonNameField.getValue();
        final String contactPersonPhone = contactPersonPhoneField.getValue();
        final boolean containsContactPerson = !TextUtils.isEmpty(contactPersonName) || !TextUtils.isEmpty(contactPersonPhone);

        getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).setValue(containsContactPerson ? "1" : "0");
        contactPersonNameField.setVisible(containsContactPerson);
        contactPersonPhoneField.setVisible(containsContactPerson);
    }

    /**
     * Each department contact row is visible only when it has a value.
     */
    private void setupDepartmentContacts() {
        final FormField departmentPhoneField = getField("DepartmentPhone");
        final String departmentPhone = departmentPhoneField.getValue();
        departmentPhoneField.setVisible(!TextUtils.isEmpty(departmentPhone));

        final FormField departmentAddressField = getField("DepartmentAddress");
        final String departmentAddress = departmentAddressField.getValue();
        departmentAddressField.setVisible(!TextUtils.isEmpty(departmentAddress));
    }

    /**
     * Non-empty parts are joined with ", ", skipping the two code fields. A separator follows
     * every non-empty part except Flat, the last entry.
     */
    private void setupDeliveryAddress() {
        final StringBuilder fullAddressStr = new StringBuilder();

        for (int i = 0; i < DELIVERY_ADDRESS_FIELDS_NAMES.length; i++) {
            final String fieldName = DELIVERY_ADDRESS_FIELDS_NAMES[i];
            if ("CountryCode".equals(fieldName) || "CountryIsoCode".equals(fieldName)) {
                continue;
            }
            final String fieldValue = getField(fieldName).getValue();
            if (!TextUtils.isEmpty(fieldValue)) {
                fullAddressStr.append(fieldValue);
                if (i < DELIVERY_ADDRESS_FIELDS_NAMES.length - 1) {
                    fullAddressStr.append(", ");
                }
            }
        }

        // If Flat is empty, a trailing ", " remains and is cut here. Example: Country "A", City
        // "B", Street "C", Flat empty builds "A, B, C, " (length 9). The last comma is at index 7,
        // which is length minus 2, so the result is "A, B, C". When every part is empty, the
        // length is 0 and nothing is cut.
        final int lastSeparatorPos = fullAddressStr.lastIndexOf(",");
        final int length = fullAddressStr.length();
        if (length > 2 && lastSeparatorPos == length - 2) {
            fullAddressStr.delete(lastSeparatorPos, length);
        }

        getField(DELIVERY_ADDRESS_FIELD_NAME).setValue(fullAddressStr.toString());
    }

    @Override
    public void onChange(View widget) {
        final FormField field = ((FormFieldWidget) widget).getFormField();
        HandlerInvoker.invokeHandler(this, field.getOnChangeHandlerName());
    }

    @Override
    public void onClick(View widget) {
        final FormField field = ((FormFieldWidget) widget).getFormField();
        HandlerInvoker.invokeHandler(this, field.getOnClickHandlerName());
    }

    /**
     * No validation happens in this listener; the check always passes.
     */
    @Override
    public boolean checkControls() {
        return true;
    }

    /**
     * Reacts to the SpecifyContactPerson flag. Hiding the contact rows also empties them, so
     * values that are no longer shown are not kept. Visibility is refreshed in the adapter first,
     * then both rows are redrawn.
     */
    public void onSpecifyContactPersonChange() {
        final boolean visible = "1".equals(getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).getValue());
        final FormField contactPersonName = getField("ContactPersonName");
        final FormField contactPersonPhone = getField("ContactPersonPhone");
        contactPersonName.setVisible(visible);
        contactPersonPhone.setVisible(visible);
        if (!visible) {
            contactPersonName.setValue("");
            contactPersonPhone.setValue("");
        }
        ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).updateDataSetVisibility();

        notifyFieldChanged(contactPersonName);
        notifyFieldChanged(contactPersonPhone);
    }

    /**
     * A close without item data or address DATA is ignored, so nothing is written.
     */
    @Override
    public void onDictionaryClosed(Bundle resultMap) {
        if (resultMap.containsKey("DictionaryItemData") || resultMap.containsKey("DATA")) {
            onDictionaryItemChosen(resultMap);
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle resultMap) {
        // No implementation
    }

    /**
     * Address results copy every address part, codes included, rebuild the combined text and
     * redraw only that row. Other dictionaries hand their ContentValues to dictionaryCallback.
     */
    private void onDictionaryItemChosen(Bundle resultMap) {
        final String dictionaryName = resultMap.getString("DictionaryName", "");
        final String name = resultMap.getString("FieldName", "");
        if (DICTIONARY_NAME_ADDRESS.equals(dictionaryName)) {
            final Address address = resultMap.getParcelable("DATA");
            for (String fieldName : DELIVERY_ADDRESS_FIELDS_NAMES) {
                getField(fieldName).setValue(address.getStringValueByName(fieldName));
            }
            setupDeliveryAddress();

            notifyFieldChanged(getField(DELIVERY_ADDRESS_FIELD_NAME));
        } else {
            final ContentValues data = resultMap.getParcelable("DictionaryItemData");
            dictionaryCallback(dictionaryName, name, data);
        }
    }

    /**
     * A null item, or an empty field or dictionary name, returns before the adapter is refreshed.
     * A dictionary name not listed in the switch writes nothing but still triggers a full redraw.
     */
    private void dictionaryCallback(final String dictionaryName, final String fieldName, final ContentValues dictionaryItem) {
        if (dictionaryItem == null) {
            return;
        }
        if (TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(dictionaryName)) {
            return;
        }

        switch (dictionaryName) {
            // The branch record's id, name, phone and address go into the department fields, and
            // their visibility is recomputed.
            case "BranchesMapViewMode": {
                final String bankRecordId = dictionaryItem.getAsString("BankRecordID");
                final String branchName = dictionaryItem.getAsString("Name");
                final String branchPhone = dictionaryItem.getAsString("TELEPHONE");
                final String branchAddress = dictionaryItem.getAsString("ADDRESS");

                getField("DepartmentID").setValue(bankRecordId);
                getField("DepartmentName").setValue(branchName);
                getField("DepartmentPhone").setValue(branchPhone);
                getField("DepartmentAddress").setValue(branchAddress);

                setupDepartmentContacts();
                break;
            }
            // Writing SignMethod and then rerunning setupContactSignData can clear the branch or
            // address fields, depending on the new method.
            case "ContractSign": {
                final String type = dictionaryItem.getAsString("Type");
                final String docs = dictionaryItem.getAsString("Docs");

                getField("SignMethod").setValue(type);
                getField("ReqOriginalDocs").setValue(docs);

                setupContactSignData();
                break;
            }
        }

        final RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Fails fast with IllegalArgumentException naming the missing field, rather than returning
     * null.
     */
    private FormField getField(String fieldName) {
        final DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) this.recyclerView.getAdapter();
        final FormField field = adapter.getFieldsMap().get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Not found form field: " + fieldName);
        }

        return field;
    }

    private void notifyFieldChanged(final GroupedField field) {
        ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).notifyFieldChanged(field);
    }

    /**
     * Empties each named field; a null or empty list does nothing.
     */
    private void clearFields(String... fieldNames) {
        if (fieldNames == null || fieldNames.length == 0) {
            return;
        }

        for (String fieldName : fieldNames) {
            FormField field = getField(fieldName);
            field.setValue("");
        }
    }

    /**
     * Builds an Address from the current values of all address parts, used to prefill the address
     * screen.
     */
    private Address createAddressFromFromData() {
        final Address address = new Address();
        for (String fieldName : DELIVERY_ADDRESS_FIELDS_NAMES) {
            address.setValueByFieldName(fieldName, getField(fieldName).getValue());
        }

        return address;
    }
}
