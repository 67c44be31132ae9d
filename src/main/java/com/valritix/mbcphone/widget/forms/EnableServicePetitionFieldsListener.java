/*
 * Handles user actions on a form edited through a RecyclerView: date picking, dictionary lookups,
 * adding and removing accounts and attachments, and showing or hiding fields that depend on other
 * fields. All state lives in the field map of the RecyclerView's DocumentEditFormRVAdapter, keyed
 * by field name. Every handler reads or writes fields there, then asks the adapter to refresh.
 * Widget callbacks open pickers, dictionaries or confirm dialogs with this object as the listener.
 * Their results come back through onSelectDate, onClearDate, onDictionaryClosed or the static
 * confirm handlers. The adapter and its field map must be in place before setupForm or any
 * callback runs, because most methods look fields up without null checks.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.callbacks.CheckBoxFieldListener;
import handlers.HandlerInvoker;
import app.format.DocumentHelper;
import app.fields.FormFieldMapper;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.ServiceParams;
import com.valritix.mbcphone.structures.BankDataIndex;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnableServicePetitionFieldsListener implements IFieldViewListener, IDocumentFormFieldsListener, DictionaryCloseListener, ButtonClickListener, CheckBoxFieldListener {

    /**
     * Key of the checkbox-like field whose value "1" turns on the two contact person fields.
     */
    private static final String ADD_CONTACT_FIELD_NAME = "AddContact";

    /**
     * Source of both the adapter, which holds the field map, and the context. The context is cast
     * to AppCompatActivity and IDocumentForm, so the hosting activity must be both.
     */
    private final RecyclerView recyclerView;
    /**
     * Account data that onAddAccountBtnClick filters to decide whether any account is still
     * available to add.
     */
    private final BankDataIndex bankData;
    /**
     * Supplies the account list rules: allowed currencies, the maximum count and whether inactive
     * or statement accounts may be chosen.
     */
    private final ServiceParams serviceParams;

    public EnableServicePetitionFieldsListener(RecyclerView recyclerView, BankDataIndex bankData, ServiceParams serviceParams) {
        this.bankData = bankData;
        this.recyclerView = recyclerView;
        this.serviceParams = serviceParams;
    }

    @Override
    public DocumentEditFormRVAdapter getAdapter() {
        return (DocumentEditFormRVAdapter) recyclerView.getAdapter();
    }

    @Override
    public void onCallDatePicker(View v) {
        // The picker reads any existing date and the field name from its arguments. It later
        // returns both to onSelectDate or onClearDate, which find the field again by that name.
        SelectDateFieldWidget selectFieldWidget = (SelectDateFieldWidget) v;
        FormField field = selectFieldWidget.getFormField();
        Bundle bundle = new Bundle();
        // The field stores the date as a decimal long string, the same form onSelectDate writes.
        // An empty or null value puts no "Date" key, so the picker opens without a preset.
        if (!TextUtils.isEmpty(field.getValue()))
            bundle.putLong("Date", Long.valueOf(field.getValue()));
        bundle.putString("FieldName", field.getName());
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(bundle);
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.show(((AppCompatActivity) this.recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onClearDate(Bundle bundle) {
        String fieldName = bundle.getString("FieldName");
        FormField field = (FormField) ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        // An unknown field name is ignored rather than failing.
        if (field == null) return;
        field.setValue(null);
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSelectDate(Bundle bundle) {
        String fieldName = bundle.getString("FieldName");
        long msec = bundle.getLong("Date");
        FormField field = (FormField) ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (field == null) return;
        // Stored as a string so onCallDatePicker can parse it back with Long.valueOf, for example
        // 1500 becomes "1500".
        field.setValue(String.valueOf(msec));
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setupForm() {
        // Each step recomputes visibility for one group of fields from their current values and
        // then refreshes the adapter's visible set.
        setupServiceNameIfNeeded();
        setupAgreementTextVisibility();
        setupContactFieldsVisibility();
    }

    @Override
    public boolean checkControls() {
        // No extra validation is done for this form, so checks never block it.
        return true;
    }

    @Override
    public void onDictionaryClosed(Bundle bundle) {
        String dictionaryName = bundle.getString("DictionaryName");
        String sourceFieldName = bundle.getString("FieldName");
        // The selected row from the dictionary. dictionaryCallback reads its columns by name
        // according to which dictionary was opened.
        ContentValues item = bundle.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, sourceFieldName, item);
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {
    }

    /**
     * Counts attachments across all blocks. Blocks whose attachment list is null add nothing, and
     * a null or empty block list gives 0.
     */
    private int calcTotalAttachmentsCount(List<DocsBlockData> attachmentBlocks) {
        int ret = 0;
        if (attachmentBlocks == null || attachmentBlocks.isEmpty()) return ret;
        for (DocsBlockData block : attachmentBlocks) {
            if (block.attachments != null)
                ret += block.attachments.size();
        }
        return ret;
    }

    /**
     * Adds up, block by block, what DocumentHelper.sumAmounts returns for each block's
     * attachments. The total goes with the count to the controller's limit check.
     */
    private double calcTotalAttachmentsSize(List<DocsBlockData> attachmentBlocks) {
        double ret = 0;
        if (attachmentBlocks == null || attachmentBlocks.isEmpty()) return ret;
        for (DocsBlockData block : attachmentBlocks) {
            ret += DocumentHelper.sumAmounts(block.attachments);
        }
        return ret;
    }

    @Override
    public void onActionButtonClick(View v, int position, Bundle bundle) {
        // The form controller comes from the activity through IDocumentForm and must be this
        // specific controller type, because both branches call methods only it has.
        EnableServicePetitionEditFormController formController = (EnableServicePetitionEditFormController)((IDocumentForm)this.recyclerView.getContext()).getFormController();
        String actionId = bundle.getString("ActionID");
        if ("DOWNLOAD".equals(actionId)) {
            // Missing keys fall back to null, or to false for the template flag, and are passed on
            // to shareAttachment unchanged.
            String filePath = bundle.getString("SavePath", null);
            String bankRecordId = bundle.getString("BankRecordID", null);
            String fileName = bundle.getString("Name", null);
            boolean template = bundle.getBoolean("IsTemplate", false);
            formController.shareAttachment(filePath, bankRecordId, fileName, template);
        } else if ("ADD".equals(actionId)) {
            // The ADD button belongs to a DocsBlocksFieldWidget. Totals are taken over every block
            // of that field, not only the clicked one, so the limit applies to the whole form.
            DocsBlocksFieldWidget fieldWidget = (DocsBlocksFieldWidget) v;
            DocsBlocksField field = (DocsBlocksField)fieldWidget.getFormField();
            int attachmentsCount = this.calcTotalAttachmentsCount(field.getData());
            double attachmentsSize = this.calcTotalAttachmentsSize(field.getData());
            // The controller decides whether the chooser may open given the current count and
            // size. position travels with the request, so the result can be routed back to a block
            // through addAttachment.
            formController.openAttachmentChooserIfAllowed(position, attachmentsCount, attachmentsSize);
        }
    }

    @Override
    public void onActionButtonClick(View v, int position) {
    }

    @Override
    public void onDeleteButtonClick(View v, int position) {
        // The confirm dialog gets its text through the bundle. The callback object carries this
        // listener, the row position and the view, so the deletion can run after confirmation.
        Bundle bundle = new Bundle();
        bundle.putString("Text", LocalizationUtils.getLocalizedString(this.recyclerView.getContext(), StringIds.deleteAccountFromListConfirmText));
        DialogHelper.showConfirmDialog((AppCompatActivity)this.recyclerView.getContext(), null, bundle, new CallbackWrapper(this, position, 0, v));
    }

    @Override
    public void onDeleteButtonClick(View v, int position, Bundle bundle) {
        // The attachment index inside the block comes from the bundle. A missing "Position" key
        // gives -1, and no dialog is shown.
        int attachmentPosition = bundle.getInt("Position", -1);
        if (attachmentPosition < 0) return;
        // The caller's bundle is reused, with the confirm text added to it, as the dialog
        // arguments.
        bundle.putString("Text", LocalizationUtils.getLocalizedString(this.recyclerView.getContext(), StringIds.deleteAttachmentConfirmText));
        DialogHelper.showConfirmDialog((AppCompatActivity)this.recyclerView.getContext(), null, bundle, new FieldsConfirmDispatcher(this, v, attachmentPosition, position, 1));
    }

    @Override
    public void onCallDictionary(View v) {
        FormField field = ((FormFieldWidget)v).getFormField();
        callDictionary(field.getDictionaryName(), field);
    }

    // Calls the handler method whose name is configured on the field
    @Override
    public void onChange(View v) {
        FormField field = ((FormFieldWidget)v).getFormField();
        // The handler is found by the name configured on the field, so methods such as
        // onAddContactChange or onAddAccountBtnClick can be tied to a field without extra code
        // here.
        HandlerInvoker.invokeHandler(this, field.getOnChangeHandlerName());
    }

    @Override
    public void onClick(View v) {
        FormField field = ((FormFieldWidget)v).getFormField();
        // Same mechanism as onChange, but uses the field's click handler name.
        HandlerInvoker.invokeHandler(this, field.getOnClickHandlerName());
    }

    @Override
    public void updateDocumentNumber(String docNumberPrefix) {
    }

    private void callDictionary(String dictionaryName, FormField sourceField) {
        Bundle bundle = new Bundle();
        bundle.putString("DictionaryName", dictionaryName);
        // Only two dictionaries get extra arguments. Any other name opens with just
        // DictionaryName.
        switch (dictionaryName) {
            case "ContractBindingInfo":
                Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
                // The "not specified" row is offered only when manual contract input is not
                // allowed.
                bundle.putBoolean("SHOW_ITEM_NOT_SPECIFIED", !DocumentHelper.isContractManualInputAllowed());
                // Both CustomerBankRecordID and BranchBankRecordID fields must exist, because
                // their values are read without null checks.
                bundle.putString("CustomerBankRecordId", fields.get("CustomerBankRecordID").getValue());
                bundle.putString("BranchBankRecordId", fields.get("BranchBankRecordID").getValue());
                break;
            case "Account":
                // The same filters used for the availability check in onAddAccountBtnClick, so the
                // dictionary lists only accounts that passed that check.
                bundle.putAll(getAccountListParams());
                break;
        }
        FormUiUtils.openDictionary((AppCompatActivity) this.recyclerView.getContext(), bundle, this, sourceField);
    }

    public void onAddContactChange() {
        Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
        FormField contactPersonNameField = fields.get("ContactPersonName");
        FormField contactPersonPhoneField = fields.get("ContactPersonPhone");
        // Any value other than "1", including null, counts as unchecked. The contact name and
        // phone are then blanked so hidden fields keep no entered values.
        if (!"1".equals(fields.get(ADD_CONTACT_FIELD_NAME).getValue())) {
            contactPersonNameField.setValue("");
            contactPersonPhoneField.setValue("");
        }
        // Visibility is recomputed before the two field notifications, so the adapter redraws them
        // in their new visibility state.
        setupContactFieldsVisibility();
        ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).notifyFieldChanged(contactPersonNameField);
        ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).notifyFieldChanged(contactPersonPhoneField);
    }

    private void dictionaryCallback(String dictionaryName, String sourceFieldName, ContentValues item) {
        Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
        // The column copied from the selected row depends on which dictionary was closed. Unknown
        // dictionaries change nothing but still trigger the refresh below.
        switch (dictionaryName) {
            case "Currency":
                fields.get(sourceFieldName).setValue(item.getAsString("IsoCode"));
                break;
            case "listprop":
                fields.get(sourceFieldName).setValue(item.getAsString("Name"));
                break;
            case "ContractBindingInfo":
                // The contract number is written as both the system value and the displayed value.
                fields.get(sourceFieldName).setSystemValue(item.getAsString("ContractNumber"));
                fields.get(sourceFieldName).setValue(item.getAsString("ContractNumber"));
                break;
            case "Account":
                AccountsField accountsField = (AccountsField) fields.get(sourceFieldName);
                // The row's "Value" column is turned into an int index, which FormFieldMapper maps
                // to an account entry appended to the field's list.
                int index = androidx.mediarouter.media.CommonCalls.parseIntOr(0, item.getAsString("Value"));
                accountsField.getData().add(FormFieldMapper.toAccountField(index));
                break;
            default:
                break;
        }
        // A full refresh, because the changed field can be any field that opened a dictionary.
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    private String[] getAccountTargetISOCodes() {
        // Returns null for a missing or empty currency list, so getAccountListParams leaves out
        // the currency filter instead of sending an empty one.
        if (this.serviceParams.getAccountListCurrencies() == null || this.serviceParams.getAccountListCurrencies().isEmpty())
            return null;
        return this.serviceParams.getAccountListCurrencies().toArray(new String[]{});
    }

    private int[] getAccountListIds() {
        Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
        // Collects the position of every account already in the Accounts field so they can be
        // passed on to the filter. Returns null when none are added yet.
        AccountsField accountsField = (AccountsField) fields.get("Accounts");
        if (accountsField.getData().isEmpty()) return null;
        int[] ret = new int[accountsField.getData().size()];
        for (int i = 0; i < accountsField.getData().size(); i++)
            ret[i] = accountsField.getData().get(i).position;
        return ret;
    }

    private Bundle getAccountListParams() {
        Bundle bundle = new Bundle();
        String[] currencies = getAccountTargetISOCodes();
        if (currencies != null)
            bundle.putStringArray("CurrenciesCodes", currencies);
        int[] ids = getAccountListIds();
        if (ids != null)
            bundle.putIntArray("AccountsIds", ids);
        // Each disallowed kind adds its status code. With both disallowed the list is {0, 2}. With
        // only inactive accounts disallowed it is {0}, and with only statements disallowed it is
        // {2}. With both allowed, no EXCLUDE_STATUSES key is set.
        if (!this.serviceParams.isInactiveAccountAllowed() && !this.serviceParams.isAllowStmt()) {
            bundle.putIntArray("EXCLUDE_STATUSES", new int[]{
                    0,
                    2
            });
        } else if (!this.serviceParams.isInactiveAccountAllowed()) {
            bundle.putIntArray("EXCLUDE_STATUSES", new int[]{0});
        } else if (!this.serviceParams.isAllowStmt()) {
            bundle.putIntArray("EXCLUDE_STATUSES", new int[]{2});
        }

        Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
        String branchId = fields.get("BranchBankRecordID").getValue();
        // Limits the accounts to the single branch chosen in BranchBankRecordID.
        bundle.putStringArray("BRANCHES_IDS", new String[]{branchId});

        return bundle;
    }

    public void onAddAccountBtnClick() {
        Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
        AccountsField field = (AccountsField) fields.get("Accounts");

        Bundle filtersAccountList = getAccountListParams();
        // Checks availability with the same filters the dictionary will use, so the user is warned
        // instead of being shown an empty list.
        List<?> accountList = DocumentHelper.filterAccountsByBundle(this.bankData, filtersAccountList);
        if (accountList.isEmpty()) {
            String text;
            // The warning text depends on whether the list is still empty, meaning no account
            // exists at all, or whether every available account is already added.
            if (field.getData() == null || field.getData().isEmpty()) {
                text = LocalizationUtils.getLocalizedString(this.recyclerView.getContext(), StringIds.noAvailableAccountsMessage);
            } else {
                text = LocalizationUtils.getLocalizedString(this.recyclerView.getContext(), StringIds.noMoreAvailableAccountsMessage);
            }
            DialogHelper.showWarningDialog((AppCompatActivity)this.recyclerView.getContext(), text);
            return;
        }

        int[] accountIds = getAccountListIds();

        // The limit check runs only when accounts are already present. Example: with a maximum of
        // 3 and 3 accounts added, 3 >= 3 shows the warning and the dictionary is not opened.
        if (accountIds != null) {
            if (accountIds.length >= this.serviceParams.getAccountListMaxSize()) {
                String text = LocalizationUtils.formatLocalizedString(this.recyclerView.getContext(), StringIds.tooManyAccountsTmpl, this.serviceParams.getAccountListMaxSize());
                DialogHelper.showWarningDialog((AppCompatActivity)this.recyclerView.getContext(), text);
                return;
            }
        }

        callDictionary("Account", field);
    }

    /**
     * Runs after the delete confirm dialog closes. Nothing is removed unless the user confirmed,
     * and position is the index in the Accounts field's list.
     */
    private void deleteAccountConfirmed(View v, int position, Bundle bundle, boolean result) {
        if (result) {
            AccountsFieldWidget fieldWidget = (AccountsFieldWidget) v;
            AccountsField accountsField = (AccountsField) fieldWidget.getFormField();
            accountsField.getData().remove(position);
            ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).notifyFieldChanged(accountsField);
        }
    }

    /**
     * position selects the block and attachmentPosition selects the attachment inside it. Removal
     * and refresh happen only when result is true.
     */
    private void deleteAttachmentConfirmed(View v, int position, int attachmentPosition, Bundle bundle, boolean result) {
        if (result) {
            DocsBlocksFieldWidget fieldWidget = (DocsBlocksFieldWidget) v;
            DocsBlocksField field = ((DocsBlocksField) fieldWidget.getFormField());
            DocsBlockData block = field.getData().get(position);
            ValidatedItem attachment = block.attachments.get(attachmentPosition);
            String tmpFile = attachment.fileType;
            // When the attachment's fileType string is not empty, it is passed to deleteFile
            // before the entry is removed from the list.
            if (!TextUtils.isEmpty(tmpFile)) {
                com.google.android.gms.dynamite.FileUtils.deleteFile(tmpFile);
            }
            block.attachments.remove(attachmentPosition);
            ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).notifyFieldChanged(field);
        }
    }

    public void addAttachment(String fileType, String fileName, double fileSize, String referenceId, int blockPosition) {
        Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
        DocsBlocksField field = (DocsBlocksField)fields.get("Attachments");
        // An out-of-range block index is ignored, so a stale chooser result cannot fail here.
        if (blockPosition < 0 || blockPosition >= field.getData().size()) return;
        DocsBlockData block = field.getData().get(blockPosition);
        ValidatedItem attachment = new ValidatedItem(fileType, fileName, fileSize, referenceId);
        // Blocks may start with a null attachment list, so it is created on first use.
        if (block.attachments == null) block.attachments = new ArrayList<>();
        block.attachments.add(attachment);
        ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).notifyFieldChanged(field);
    }

    private void setupAgreementTextVisibility() {
        Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
        FormField fileNameField = fields.get("ConText");
        FormField agreementTextField = fields.get("AgreementText");
        // AgreementText is shown only when ConText has a value. Both fields must exist in the map.
        agreementTextField.setVisible(!TextUtils.isEmpty(fileNameField.getValue()));
        ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).updateDataSetVisibility();
    }

    private void setupContactFieldsVisibility() {
        Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
        // Forms without the AddContact field skip this step entirely. When the field exists, both
        // contact fields must exist too.
        if (!fields.containsKey(ADD_CONTACT_FIELD_NAME)) return;
        FormField addContactField = fields.get(ADD_CONTACT_FIELD_NAME);
        FormField contactPersonNameField = fields.get("ContactPersonName");
        FormField contactPersonPhoneField = fields.get("ContactPersonPhone");
        boolean visible = "1".equals(addContactField.getValue());
        contactPersonNameField.setVisible(visible);
        contactPersonPhoneField.setVisible(visible);
        ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).updateDataSetVisibility();
    }

    private void setupServiceNameIfNeeded() {
        Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
        // Runs only when both fields are present. ServiceName takes ParamName's value as its label
        // and is shown only if both values are non-empty.
        if (!fields.containsKey("ParamName") || !fields.containsKey("ServiceName")) return;
        FormField paramNameField = fields.get("ParamName");
        String paramName = paramNameField.getValue();
        FormField serviceNameField = fields.get("ServiceName");
        serviceNameField.setLabel(paramName);
        serviceNameField.setVisible(!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(serviceNameField.getValue()));
        ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).updateDataSetVisibility();
    }

    /**
     * Static entry point that callback objects use to reach the private delete logic once the
     * confirm dialog returns.
     */
    public static void handleAccountDeleteConfirm(EnableServicePetitionFieldsListener listener, View v, int position, Bundle bundle, boolean result) {
        listener.deleteAccountConfirmed(v, position, bundle, result);
    }

    public static void handleAttachmentDeleteConfirm(EnableServicePetitionFieldsListener listener, View v, int position, int attachmentPosition, Bundle bundle, boolean result) {
        listener.deleteAttachmentConfirmed(v, position, attachmentPosition, bundle, result);
    }

    /**
     * Shows the ConText value as the dialog body, with the AgreementTermsHeader value as its
     * title. Both fields must exist.
     */
    public void showAgreementTerms() {
        Map<String, FormField> fields = ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).getFieldsMap();
        FormField agreementTextField = fields.get("ConText");
        String agreementText = agreementTextField.getValue();
        FormField agreementTermsHeaderField = fields.get("AgreementTermsHeader");
        String agreementTermsHeader = agreementTermsHeaderField.getValue();
        Bundle agrementTextWrapper = new Bundle(1);
        agrementTextWrapper.putString("Title", agreementTermsHeader);
        DialogHelper.showWarningFragment((AppCompatActivity) this.recyclerView.getContext(), agreementText, agrementTextWrapper, null, false);
    }

    /**
     * See {@link #handleAccountDeleteConfirm(EnableServicePetitionFieldsListener, View, int, Bundle, boolean)}.
     */
    public static void onConfirmResult(EnableServicePetitionFieldsListener listener, View v, int position, Bundle bundle, boolean result) {
        // Same effect as handleAccountDeleteConfirm, under another name for callers that use it.
        handleAccountDeleteConfirm(listener, v, position, bundle, result);
    }

    /**
     * See {@link #handleAttachmentDeleteConfirm(EnableServicePetitionFieldsListener, View, int, int, Bundle, boolean)}.
     */
    public static void handleConfirmDialogResult(EnableServicePetitionFieldsListener listener, View v, int position, int attachmentPosition, Bundle bundle, boolean result) {
        // Same effect as handleAttachmentDeleteConfirm, under another name for callers that use
        // it.
        handleAttachmentDeleteConfirm(listener, v, position, attachmentPosition, bundle, result);
    }
}
