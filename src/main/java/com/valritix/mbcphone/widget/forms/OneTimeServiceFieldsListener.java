/*
 * Runs the callbacks of a one-time-service edit form whose fields sit in a RecyclerView. It
 * handles widget clicks and changes, date pickers, dictionary lookups and confirm dialogs, and
 * writes each result back into FormField objects in the adapter's fields map. Every method finds
 * its fields by name through getAdapter().getFieldsMap(). So the RecyclerView must already hold a
 * DocumentEditFormRVAdapter containing those fields, and its context must be an AppCompatActivity.
 * onClick and onChange pass the field's handler name to HandlerInvoker with this listener as
 * target. Account and attachment lists are changed in place and then redrawn through the adapter.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.AccountsFieldWidget;
import com.valritix.mbcphone.widget.fields.DocsBlocksFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountsField;
import com.valritix.mbcphone.widget.fields.model.DocsBlockData;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.ValidatedItem;

import app.callbacks.ButtonClickListener;
import app.callbacks.CheckBoxFieldListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.fields.FormFieldMapper;
import app.format.DocumentHelper;
import handlers.HandlerInvoker;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OneTimeServiceFieldsListener implements IFieldViewListener, IDocumentFormFieldsListener,
        DictionaryCloseListener, ButtonClickListener, CheckBoxFieldListener {

    /**
     * Value "1" in this field turns the two contact-person fields on. Forms without this field
     * skip contact visibility handling in setupContactFieldsVisibility.
     */
    private static final String ADD_CONTACT_FIELD_NAME = "AddContact";

    /**
     * The RecyclerView is the only link to the adapter that stores the fields and to the activity
     * context used for dialogs, fragments and localized strings.
     */
    private final RecyclerView recyclerView;
    /**
     * Used only by onAddAccountBtnClick, which checks whether any account can still be chosen.
     */
    private final BankDataIndex bankData;
    /**
     * Supplies the agreement text and the maximum account count, and is passed into the account
     * dictionary parameters.
     */
    private final OneTimeServiceType oneTimeServiceType;

    public OneTimeServiceFieldsListener(final RecyclerView recyclerView, final BankDataIndex bankData,
                                        final OneTimeServiceType oneTimeServiceType) {
        this.bankData = bankData;
        this.recyclerView = recyclerView;
        this.oneTimeServiceType = oneTimeServiceType;
    }

    /**
     * Builds the dictionary request and opens it with this listener as the close callback, so the
     * chosen item comes back through onDictionaryClosed. "Account" adds the parameters from
     * getAccountListParams. "ContractBindingInfo" adds the customer and branch record ids read
     * from the form. It also sets SHOW_ITEM_NOT_SPECIFIED to true exactly when manual contract
     * input is not allowed. Any other name sends only DictionaryName.
     */
    private void callDictionary(final String dictionaryName, final FormField field) {
        final Bundle bundle = new Bundle();
        bundle.putString("DictionaryName", dictionaryName);
        switch (dictionaryName) {
            case "Account":
                bundle.putAll(getAccountListParams());
                break;
            case "ContractBindingInfo": {
                final Map<String, FormField> fields = getAdapter().getFieldsMap();
                bundle.putBoolean("SHOW_ITEM_NOT_SPECIFIED", !DocumentHelper.isContractManualInputAllowed());
                // Both record id fields must be in the map; a missing one makes getValue throw
                // NullPointerException.
                bundle.putString("CustomerBankRecordId", fields.get("CustomerBankRecordID").getValue());
                bundle.putString("BranchBankRecordId", fields.get("BranchBankRecordID").getValue());
                break;
            }
            default: {
                break;
            }
        }
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), bundle, this, field);
    }

    /**
     * Collects the position value of each entry in the "Accounts" field, in list order: entries
     * with positions 4 and 9 give {4, 9}, and an empty list gives an empty array.
     * onAddAccountBtnClick compares the array's length with the configured maximum.
     */
    private int[] getAccountListIds() {
        final Map<String, FormField> fields = getAdapter().getFieldsMap();
        final AccountsField formField = (AccountsField) fields.get("Accounts");
        final int[] accountIds = new int[formField.getData().size()];
        for (int i = 0; i < formField.getData().size(); i++) {
            accountIds[i] = formField.getData().get(i).position;
        }
        return accountIds;
    }

    /**
     * The account dictionary and the availability check in onAddAccountBtnClick both use this
     * bundle, so they see the same branch and the same already chosen ids.
     */
    private Bundle getAccountListParams() {
        final Map<String, FormField> fields = getAdapter().getFieldsMap();
        final int[] accountIds = getAccountListIds();
        final String branchRecordId =
                fields.get("BranchBankRecordID").getValue();
        return DocumentHelper.buildOneTimeServiceBundle(branchRecordId, accountIds, oneTimeServiceType);
    }

    private void setupContactFieldsVisibility() {
        final Map<String, FormField> formFieldsMap = getAdapter().getFieldsMap();
        if (!formFieldsMap.containsKey(ADD_CONTACT_FIELD_NAME)) {
            return;
        }
        // Only the exact string "1" counts as checked; null, "0" or any other value hides the
        // contact fields.
        final boolean addContact = "1".equals(formFieldsMap.get(ADD_CONTACT_FIELD_NAME).getValue());
        formFieldsMap.get("ContactPersonName").setVisible(addContact);
        formFieldsMap.get("ContactPersonPhone").setVisible(addContact);
        getAdapter().updateDataSetVisibility();
    }

    /**
     * Hides AgreementText when the service type's connection text is null or empty. It does not
     * refresh the adapter itself.
     */
    private void setupAgreementTextVisibility() {
        final Map<String, FormField> formFieldsMap = getAdapter().getFieldsMap();
        formFieldsMap.get("AgreementText")
                .setVisible(!TextUtils.isEmpty(this.oneTimeServiceType.getConnectionText()));
    }

    /**
     * setupContactFieldsVisibility refreshes only when the AddContact field exists. The last call
     * makes sure the agreement visibility change is shown on forms without that field.
     */
    @Override
    public void setupForm() {
        setupAgreementTextVisibility();
        setupContactFieldsVisibility();
        getAdapter().updateDataSetVisibility();
    }

    /**
     * When AddContact is not "1", both contact values are cleared before the fields are hidden, so
     * no old input stays in hidden fields. Unlike setupContactFieldsVisibility, this reads
     * AddContact without checking that it exists, so it needs a form that has that field.
     */
    public void onAddContactChange() {
        final Map<String, FormField> formFieldsMap = getAdapter().getFieldsMap();
        final FormField contactPersonNameField = formFieldsMap.get("ContactPersonName");
        final FormField contactPersonPhoneField = formFieldsMap.get("ContactPersonPhone");

        final boolean addContact = "1".equals(formFieldsMap.get(ADD_CONTACT_FIELD_NAME).getValue());
        if (!addContact) {
            contactPersonNameField.setValue("");
            contactPersonPhoneField.setValue("");
        }

        setupContactFieldsVisibility();

        getAdapter().notifyFieldChanged(contactPersonNameField);
        getAdapter().notifyFieldChanged(contactPersonPhoneField);
    }

    @Override
    public void onCallDictionary(final View view) {
        // The clicked view must be a FormFieldWidget; its field names the dictionary to open.
        final FormField field = ((FormFieldWidget) view).getFormField();
        callDictionary(field.getDictionaryName(), field);
    }

    /**
     * Pre-fills the picker with the stored value parsed as a long when the value is non-empty; a
     * non-numeric value throws NumberFormatException. FieldName is sent along so that onSelectDate
     * and onClearDate can find the field again.
     */
    @Override
    public void onCallDatePicker(final View view) {
        final FormField field = ((SelectDateFieldWidget) view).getFormField();
        final Bundle args = new Bundle();
        if (!TextUtils.isEmpty(field.getValue())) {
            args.putLong("Date", Long.valueOf(field.getValue()));
        }
        args.putString("FieldName", field.getName());
        final DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(args);
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(),
                "datePicker");
    }

    /**
     * Sets the named field's value to null; an unknown name is ignored. The whole list is redrawn
     * rather than a single field.
     */
    @Override
    public void onClearDate(final Bundle args) {
        final String fieldName = args.getString("FieldName");
        final FormField field = (FormField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (field != null) {
            field.setValue(null);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Stores the picked long as its decimal string, the same form onCallDatePicker parses back:
     * 86400000 becomes "86400000". If "Date" is absent, Bundle.getLong returns 0 and "0" is
     * stored.
     */
    @Override
    public void onSelectDate(final Bundle args) {
        final String fieldName = args.getString("FieldName");
        final long date = args.getLong("Date");
        final FormField field = (FormField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (field != null) {
            field.setValue(String.valueOf(date));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows a warning dialog with the service type's connection text as the message and the
     * AgreementTermsHeader field's value as the title, passed under the "Title" key.
     */
    public void showAgreementTerms() {
        final Map<String, FormField> formFieldsMap = getAdapter().getFieldsMap();
        final String message = this.oneTimeServiceType.getConnectionText();
        final String title = formFieldsMap.get("AgreementTermsHeader").getValue();

        final Bundle bundle = androidx.mediarouter.media.CommonCalls.sizedBundleOf(1, "Title", title);
        DialogHelper.showWarningFragment((AppCompatActivity) recyclerView.getContext(), message, bundle, null, false);
    }

    @Override
    public void onClick(final View view) {
        final FormField field = ((FormFieldWidget) view).getFormField();
        HandlerInvoker.invoke(this, field.getOnClickHandlerName());
    }

    @Override
    public void onChange(final View view) {
        final FormField field = ((FormFieldWidget) view).getFormField();
        HandlerInvoker.invoke(this, field.getOnChangeHandlerName());
    }

    /**
     * Leaving the dictionary without a choice changes no field.
     */
    @Override
    public void onDictionaryDismissed(final Bundle args) {
    }

    @Override
    public void onDictionaryClosed(final Bundle args) {
        final String fieldName = args.getString("FieldName");
        final String dictionaryName = args.getString("DictionaryName");
        final ContentValues item = args.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, fieldName, item);
    }

    /**
     * Maps the selected item onto the field. Currency takes IsoCode and listprop takes Name.
     * ContractBindingInfo writes ContractNumber as both the system value and the shown value.
     * Account appends a new entry built from the item's "Value", parsed to an int. Any other
     * dictionary changes nothing, but the list is still redrawn.
     */
    private void dictionaryCallback(final String dictionaryName, final String fieldName, final ContentValues item) {
        final Map<String, FormField> fields = getAdapter().getFieldsMap();
        switch (dictionaryName) {
            case "Currency": {
                fields.get(fieldName).setValue(item.getAsString("IsoCode"));
                break;
            }
            case "listprop": {
                fields.get(fieldName).setValue(item.getAsString("Name"));
                break;
            }
            case "ContractBindingInfo": {
                fields.get(fieldName).setSystemValue(item.getAsString("ContractNumber"));
                fields.get(fieldName).setValue(item.getAsString("ContractNumber"));
                break;
            }
            case "Account": {
                final AccountsField formField = (AccountsField) fields.get(fieldName);
                formField.getData().add(FormFieldMapper.toAccountField(
                        androidx.mediarouter.media.CommonCalls.parseIntOr(0, item.getAsString("Value"))));
                break;
            }
            default: {
                break;
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Callback of the confirm dialog: a declined dialog (result false) leaves the list unchanged.
     * Otherwise the entry at position is removed and only the accounts field is refreshed.
     */
    private void removeAccount(final View view, final int position, final Bundle args, final boolean result) {
        if (!result) {
            return;
        }
        final AccountsField accountListField = (AccountsField) ((AccountsFieldWidget) view).getFormField();
        accountListField.getData().remove(position);
        getAdapter().notifyFieldChanged(accountListField);
    }

    /**
     * Account rows have no action button behaviour; only deletion is handled.
     */
    @Override
    public void onActionButtonClick(final View view, final int position) {
    }

    /**
     * Removal waits for the confirm dialog, so the list changes only after the user agrees. The
     * position captured at click time is the one removed.
     */
    @Override
    public void onDeleteButtonClick(final View view, final int position) {
        final Bundle args = new Bundle();
        final String text = LocalizationUtils
                .getLocalizedString(recyclerView.getContext(), StringIds.deleteAccountFromListConfirmText);
        args.putString("Text", text);

        DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(), null, args,
                (dialogArgs, result) -> removeAccount(view, position, dialogArgs, result));
    }

    /**
     * Has three outcomes. If no account can be selected, a warning is shown: "no more" when the
     * list already has entries, "none" when it is empty. If the list is at the maximum, a warning
     * with that maximum is shown; with a maximum of 3 and 3 ids, 3 >= 3 blocks the add. Otherwise
     * the Account dictionary opens. A null maximum means there is no size limit.
     */
    public void onAddAccountBtnClick() {
        final Map<String, FormField> fields = getAdapter().getFieldsMap();
        final AccountsField accountListField = (AccountsField) fields.get("Accounts");

        if (DocumentHelper.filterAccountsByBundle(bankData, getAccountListParams()).isEmpty()) {
            final String msg;
            if (accountListField.getData() != null && !accountListField.getData().isEmpty()) {
                msg = LocalizationUtils
                        .getLocalizedString(recyclerView.getContext(), StringIds.noMoreAvailableAccountsMessage);
            } else {
                msg = LocalizationUtils
                        .getLocalizedString(recyclerView.getContext(), StringIds.noAvailableAccountsMessage);
            }
            DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(), msg);
            return;
        }
        if (oneTimeServiceType.getAccountListMaxSize() != null &&
                getAccountListIds().length >= oneTimeServiceType.getAccountListMaxSize()) {
            final String msg = LocalizationUtils
                    .formatLocalizedString(recyclerView.getContext(), StringIds.tooManyAccountsTmpl,
                            oneTimeServiceType.getAccountListMaxSize());
            DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(), msg);
            return;
        }
        callDictionary("Account", accountListField);
    }

    /**
     * Runs only after confirmation. The attachment's fileType value is used as a file path and
     * deleted when non-empty. Then item index is removed from block position and the whole blocks
     * field is refreshed.
     */
    private void removeAttachment(final View view, final int position, final int index, final Bundle args,
                                  final boolean result) {
        if (!result) {
            return;
        }
        final DocsBlocksField docBlocksField = (DocsBlocksField) ((DocsBlocksFieldWidget) view).getFormField();
        final DocsBlockData docsBlocksField = docBlocksField.getData().get(position);
        final String savePath = docsBlocksField.attachments.get(index).fileType;
        if (!TextUtils.isEmpty(savePath)) {
            com.google.android.gms.dynamite.FileUtils.deleteFile(savePath);
        }
        docsBlocksField.attachments.remove(index);
        getAdapter().notifyFieldChanged(docBlocksField);
    }

    /**
     * Sums the attachment counts of all blocks, counting null lists as zero: blocks holding 2,
     * null and 3 give 5.
     */
    private int calcTotalAttachmentsCount(final List<DocsBlockData> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            return 0;
        }
        int result = 0;
        for (DocsBlockData docsBlocksField : blocks) {
            result += docsBlocksField.attachments != null ? docsBlocksField.attachments.size() : 0;
        }
        return result;
    }

    /**
     * Adds DocumentHelper.sumAmounts of each block's attachments; a null or empty block list gives
     * 0.0.
     */
    private double calcTotalAttachmentsSize(final List<DocsBlockData> blocks) {
        double result = 0.0;
        if (blocks == null || blocks.isEmpty()) {
            return result;
        }
        for (DocsBlockData docsBlocksField : blocks) {
            result += DocumentHelper.sumAmounts(docsBlocksField.attachments);
        }
        return result;
    }

    /**
     * Appends a new item to the attachments of block position in the "Attachments" field. A
     * position outside the block list is ignored without notice. A null attachment list is created
     * on first use.
     */
    public void addAttachment(final String name, final String savePath, final double fileSize, final String type,
                              final int position) {
        final Map<String, FormField> fields = getAdapter().getFieldsMap();
        final DocsBlocksField docsBlocksField = (DocsBlocksField) fields.get("Attachments");
        if (position < 0 || position >= docsBlocksField.getData().size()) {
            return;
        }
        final DocsBlockData docsBlocksField1 = docsBlocksField.getData().get(position);
        final ValidatedItem fieldItem = new ValidatedItem(name, savePath, fileSize, type);
        if (docsBlocksField1.attachments == null) {
            docsBlocksField1.attachments = new ArrayList<>();
        }
        docsBlocksField1.attachments.add(fieldItem);
        getAdapter().notifyFieldChanged(docsBlocksField);
    }

    @Override
    public void updateDocumentNumber(final String value) {
        // Not used
    }

    /**
     * The activity must implement IDocumentForm and return an OneTimeServiceEditFormController.
     * DOWNLOAD sends on the file path, record id, name and template flag from args. ADD sends the
     * block position together with the attachment count and size totalled over all blocks. Any
     * other ActionID is ignored.
     */
    @Override
    public void onActionButtonClick(final View view, final int position, final Bundle args) {
        final OneTimeServiceEditFormController formController = (OneTimeServiceEditFormController)
                ((IDocumentForm) recyclerView.getContext()).getFormController();
        final String action = args.getString("ActionID");
        if ("DOWNLOAD".equals(action)) {
            final String filePath = args.getString("SavePath", null);
            final String fileId = args.getString("BankRecordID", null);
            final String fileName = args.getString("Name", null);
            final boolean isTemplate = args.getBoolean("IsTemplate", false);
            formController.shareAttachment(filePath, fileId, fileName, isTemplate);
        } else if ("ADD".equals(action)) {
            final DocsBlocksField field = (DocsBlocksField) ((DocsBlocksFieldWidget) view).getFormField();
            formController.openAttachmentChooserIfAllowed(position, calcTotalAttachmentsCount(field.getData()),
                    calcTotalAttachmentsSize(field.getData()));
        }
    }

    /**
     * Here the block position comes from args and index is the attachment within that block; a
     * missing "Position" (-1) stops before the dialog. The confirm text is written into the same
     * args bundle that goes to the dialog.
     */
    @Override
    public void onDeleteButtonClick(final View view, final int index, final Bundle args) {
        final int position = args.getInt("Position", -1);
        if (position < 0) {
            return;
        }
        final String text = LocalizationUtils
                .getLocalizedString(recyclerView.getContext(), StringIds.deleteAttachmentConfirmText);
        args.putString("Text", text);
        DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(), null, args,
                (dialogArgs, result) -> removeAttachment(view, position, index, dialogArgs, result));
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public DocumentEditFormRVAdapter getAdapter() {
        return (DocumentEditFormRVAdapter) recyclerView.getAdapter();
    }

    /**
     * Static entry that runs the same confirmed attachment removal as the private method,
     * including its early return when confirmed is false.
     */
    public static void deleteAttachment(OneTimeServiceFieldsListener listener, View view, int position, int position2, Bundle bundle, boolean confirmed) {
        listener.removeAttachment(view, position, position2, bundle, confirmed);
    }

    /**
     * Static entry that runs the same confirmed account removal, removing nothing when confirmed
     * is false.
     */
    public static void deleteAccount(OneTimeServiceFieldsListener listener, View view, int position, Bundle bundle, boolean confirmed) {
        listener.removeAccount(view, position, bundle, confirmed);
    }
}
