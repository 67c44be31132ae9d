/*
 * Handles user actions on a free-document form shown in a RecyclerView. The view's adapter
 * supplies a map of FormField objects keyed by name. Each handler looks up fields by fixed names,
 * writes the chosen values into them, and then calls notifyDataSetChanged so the list redraws. So
 * the adapter must implement FieldsMapProvider, and the named fields must exist before a handler
 * runs. Attachment limits are read from functionality settings once, in the constructor, and
 * passed to the attachment picker. Deleting an attachment takes two steps: a confirm dialog, then
 * a static callback that deletes the file and removes the list entry.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.format.DocumentHelper;
import parsing.ValueParser;
import reflection.HandlerInvoker;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.AttachmentsFieldWidget;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;

public class FreeDocumentFieldsListener implements IFieldViewListener,
        IDocumentFormFieldsListener, DictionaryCloseListener, ButtonClickListener {
    private static final String BRANCH_NAME_FIELD_NAME = "BranchName";
    private static final String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";
    private static final String CUSTOMER_BANK_RECORD_ID_FIELD_NAME = "CustomerBankRecordID";
    private static final String MESSAGE_TYPE_ID_FIELD_NAME = "MessageTypeId";
    private static final String PHONE_OFFICIALS_FIELD_NAME = "PhoneOfficials";
    private static final String SENDER_OFFICIALS_FIELD_NAME = "SenderOfficials";
    private static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";
    private static final String MESSAGE_FIELD_NAME = "Message";
    private static final String SIGN_FOR_MESSAGE_TYPE_FIELD_NAME = "SignForMessageType";
    private static final String MESSAGE_TYPE_FIELD_NAME = "MessageType";
    /**
     * Placed in front of the quoted message when setupFields prepares a reply, so the old text
     * sits below a separator line.
     */
    private static final String REPLY_DIVIDER = "\n= = = =\n";

    private RecyclerView recyclerView;
    /**
     * Never zero or negative after construction: a non-positive setting becomes 10.
     */
    private int attachmentMaxCount;
    /**
     * Positive setting values are kept as whole numbers; any other value becomes 20 * 1024 =
     * 20480.
     */
    private double attachmentsMaxTotalSize;
    private boolean areAttachmentsEditable;
    /**
     * Cached from the bank card. When true, setupFields hides the message type and attachments
     * fields, and checkControls skips the message type check.
     */
    private boolean isDBOx64;
    private BankDataIndex bankData;

    public FreeDocumentFieldsListener(RecyclerView recyclerView, BankDataIndex data) {
        this.recyclerView = recyclerView;
        this.bankData = data;
        // bankData and its card must be non-null here, because the flag is read at once.
        isDBOx64 = bankData.card.isDBOx64();

        FunctionalitySettings functionalitySettings = CommonCalls.functionalitySettings();
        // Attachments are editable only when the setting for this key in the "FreeDocToBank" group
        // equals "1".
        areAttachmentsEditable = CommonCalls.settingEquals
                (SettingKey.FREE_DOC_TO_BANK_ATTACHMENTS_EDITABLE, functionalitySettings,
                        "FreeDocToBank", "1");

        int attachmentMaxCount = CommonCalls.parseIntOr(
                0,
                functionalitySettings.getSettingValue(
                        "FreeDocToBank",
                        SettingKey.FREE_DOC_TO_BANK_ATTACHMENT_MAX_COUNT.toString()
                )
        );
        Double attachmentsMaxTotalSize = ValueParser.parseDouble(
                functionalitySettings.getSettingValue(
                        "FreeDocToBank",
                        SettingKey.FREE_DOC_TO_BANK_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()
                ),
                0.0d
        );

        // Example: a setting of "5" gives 5, while a fallback of 0 or a value of "-3" both give
        // 10.
        this.attachmentMaxCount = (attachmentMaxCount > 0) ? attachmentMaxCount : 10;
        // The size goes through longValue, so a setting of 512.7 is stored as 512.0. A setting of
        // 0.0, a negative value or the 0.0 fallback gives 20480.
        this.attachmentsMaxTotalSize = attachmentsMaxTotalSize.compareTo(0.0d) > 0
                ? attachmentsMaxTotalSize.longValue() : (20 * 1024);
    }

    // Called by CallbackWrapper with the answer to the delete confirmation dialog
    public static void onDeleteAttachmentConfirmed(FreeDocumentFieldsListener listener, View widget,
                                                   int position, Bundle bundle, boolean answer) {
        // Delegates to the private deleteAttachment, which does nothing when the answer is false.
        listener.deleteAttachment(widget, position, bundle, answer);
    }

    @Override
    public void setupForm() {

    }

    @Override
    public void onChange(View v) {

    }

    @Override
    public void onClearDate(Bundle args) {
        // The bundle key "FieldName" is the one onCallDatePicker puts into the date picker's
        // arguments, so the result finds its field.
        String fieldName = args.getString("FieldName");
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        FormField field = fieldsMap.get(fieldName);
        // An unknown field name is ignored and the list is not refreshed.
        if (field != null) {
            field.setValue(null);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectDate(Bundle args) {
        String fieldName = args.getString("FieldName");
        long time = args.getLong("Date");
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        FormField field = fieldsMap.get(fieldName);
        if (field != null) {
            // The date is stored as a millisecond count in text form, which onCallDatePicker later
            // reads back with Long.valueOf.
            field.setValue(String.valueOf(time));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Fills form fields from a chosen dictionary row according to the dictionary's name. An
     * unrecognised name changes no field but still refreshes the list.
     */
    private void dictionaryCallback(String dictionaryName, ContentValues values) {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        String value;
        FormField field;
        switch (dictionaryName) {
            case "Branches":
                // For a branch row, "Value" becomes the branch record id and "Description" becomes
                // the shown branch name.
                value = values.getAsString("Value");
                ((FormField) fieldsMap.get(BRANCH_BANK_RECORD_ID_FIELD_NAME)).setValue(value);
                ((FormField) fieldsMap.get(BRANCH_NAME_FIELD_NAME))
                        .setValue(values.getAsString("Description"));
                break;

            case "Companies": {
                // The old customer id is read before it is overwritten, so that the dependent
                // fields are reset only when a different customer is picked.
                String customerId = ((FormField) fieldsMap.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME))
                        .getValue();
                String newValue = values.getAsString("Value");
                ((FormField) fieldsMap.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME))
                        .setValue(newValue);
                // newValue must be non-null here, since equals is called on it.
                if (!newValue.equals(customerId)) {
                    Customer customer = bankData.findCustomer(newValue);
                    // findCustomer must return a customer. With exactly one branch, that branch is
                    // filled in. With zero or several branches, both branch fields are cleared so
                    // the user has to pick one.
                    if (customer.getBranches().size() == 1) {
                        Branch branch = customer.getBranches().get(0);
                        ((FormField) fieldsMap.get(BRANCH_BANK_RECORD_ID_FIELD_NAME))
                                .setValue(branch.getBankRecordID());
                        ((FormField) fieldsMap.get(BRANCH_NAME_FIELD_NAME))
                                .setValue(branch.getNameShort());
                    } else {
                        ((FormField) fieldsMap.get(BRANCH_BANK_RECORD_ID_FIELD_NAME)).setValue("");
                        ((FormField) fieldsMap.get(BRANCH_NAME_FIELD_NAME)).setValue("");
                    }

                    ((FormField) fieldsMap.get("DocumentDate"))
                            .setValue(
                                    String.valueOf(
                                            System.currentTimeMillis()
                                    )
                            );
                    // A changed customer also resets the document date to now and asks the form
                    // controller for a new document number. The context must be an IDocumentForm
                    // whose controller is an IDocumentEditFormController.
                    IDocumentEditFormController formController
                            = (IDocumentEditFormController)
                            ((IDocumentForm)(recyclerView.getContext())).getFormController();
                    formController.requestDocumentNumber();
                }
                break;
            }
            case "RemoteOfficials":
                field = (FormField) CommonCalls.fillFieldAndGetNext(values, "Name",
                        fieldsMap.get(SENDER_OFFICIALS_FIELD_NAME), fieldsMap,
                        PHONE_OFFICIALS_FIELD_NAME);
                // The field returned by fillFieldAndGetNext receives the contact's "Phone" value.
                field.setValue(values.getAsString("Phone"));
                break;

            case "MessageType":
                field = (FormField) CommonCalls.fillFieldAndGetNext(values, "BankRecordID",
                        fieldsMap.get(MESSAGE_TYPE_ID_FIELD_NAME), fieldsMap,
                        MESSAGE_TYPE_FIELD_NAME);
                field.setValue(values.getAsString("Type"));

                String message = values.getAsString("Message");
                // The message text is replaced only when the chosen type carries a non-empty
                // message, so a type without one keeps what the user typed.
                if (!TextUtils.isEmpty(message)) {
                    ((FormField) fieldsMap.get(MESSAGE_FIELD_NAME))
                            .setValue(message);
                }
                ((FormField) fieldsMap.get(SIGN_FOR_MESSAGE_TYPE_FIELD_NAME))
                        .setValue(values.getAsString("Sign"));
                break;
        }
        // Runs after every case, so the list redraws whatever the dictionary name.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds a DocumentAttachment from the file data and appends it to the Attachments field. This
     * assumes that field and its list are non-null.
     */
    public void addAttachment(String attachmentName, String attachmentPath,
                              double attachmentSize,
                              String tempIdentifier) {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider)(recyclerView.getAdapter())).getFieldsMap();
        AttachmentsField attachmentsField =
                (AttachmentsField) fieldsMap.get("Attachments");
        DocumentAttachment attachment = new DocumentAttachment();
        attachment.setValueByFieldName("FileName",
                attachmentName);
        attachment.setValueByFieldName("FileSize",
                attachmentSize);
        attachment.setValueByFieldName("FilePath",
                attachmentPath);
        attachment.setValueByFieldName("AttachmentTempID",
                tempIdentifier);
        attachmentsField.getAttachmentsList().add(attachment);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean checkControls() {
        // Collects every warning first, one per line, and shows them together in a single dialog.
        // Returns false if any warning was added, otherwise true.
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) (recyclerView.getAdapter())).getFieldsMap();
        String bankRecordId = ((FormField) fieldsMap.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME))
                .getValue();
        if (TextUtils.isEmpty(bankRecordId)) {
            stringBuilder.append(LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                    StringIds.warningSpecifySender));
        }
        // The message type is required only when isDBOx64 is false, which matches setupFields
        // showing that field only in that case.
        if (!bankData.card.isDBOx64()) {
            String messageTypeId = ((FormField) fieldsMap.get(MESSAGE_TYPE_FIELD_NAME))
                    .getValue();
            if (TextUtils.isEmpty(messageTypeId)) {
                // The newline is added only between two warnings, so a lone warning has no leading
                // blank line.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                        StringIds.warningSpecifyMessageType));
            }
        }
        if (stringBuilder.length() > 0) {
            DialogHelper
                    .showWarningDialog((AppCompatActivity) recyclerView.getContext(), stringBuilder.toString());
            return false;
        }
        return true;
    }

    private void onDictionaryItemChosen(Bundle args) {
        String dictionaryName = args.getString("DictionaryName");
        // The chosen row arrives as ContentValues under "DictionaryItemData", and
        // dictionaryCallback dispatches on "DictionaryName".
        ContentValues values = args.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, values);
    }

    @Override
    public void updateDocumentNumber(String documentNumber) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        ((FormField) fieldsMap.get(DOCUMENT_NUMBER_FIELD_NAME)).setValue(documentNumber);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDictionaryDismissed(Bundle args) {

    }

    @Override
    public void onDictionaryClosed(Bundle args) {
        // A closed dictionary is treated as a selection. A dismissed one, handled above, changes
        // nothing.
        onDictionaryItemChosen(args);
    }

    @Override
    public void onClick(View view) {
        FormFieldWidget formFieldWidget = (FormFieldWidget) view;
        FormField field = formFieldWidget.getFormField();
        // The handler name stored on the clicked field is passed, together with this listener, to
        // HandlerInvoker.
        String eventHandlerName = field.getOnClickHandlerName();
        HandlerInvoker.invokeHandler(this, eventHandlerName);
    }

    @Override
    public void onCallDictionary(View v) {
        FormFieldWidget widget = (DictionaryFieldWidget) v;
        String dictionaryName = widget.getFormField().getDictionaryName();
        Bundle args = CommonCalls.bundleOf("DictionaryName", dictionaryName);
        // The branch, message type and officials dictionaries are filtered by the currently chosen
        // customer id and by license flags. The companies dictionary is limited to customers with
        // the pay license.
        if ("Branches".equals(dictionaryName) ||
                "MessageType".equals(dictionaryName) ||
                "RemoteOfficials".equals(dictionaryName)) {
            Map<String, FormField> fieldsMap =
                    ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            String bankRecordId =
                    fieldsMap.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME).getValue();
            args.putString("CustomerBankRecordId", bankRecordId);
            args.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
            args.putBoolean("OnlyBranchesWithLicenseToBank", true);
        } else if ("Companies".equals(dictionaryName)) {
            args.putBoolean("OnlyCustomersWithLicensePay", true);
        }
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), args, this,
                widget.getFormField());
    }

    @Override
    public void onCallDatePicker(View v) {
        SelectDateFieldWidget widget = (SelectDateFieldWidget) v;
        FormField formField = widget.getFormField();
        Bundle args = new Bundle();
        // An empty field leaves "Date" out of the picker's arguments.
        if (!TextUtils.isEmpty(formField.getValue())) {
            args.putLong("Date", Long.valueOf(formField.getValue()));
        }
        args.putString("FieldName", formField.getName());
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(args);
        // The picker reports back through this listener's onSelectDate or onClearDate, keyed by
        // "FieldName".
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.show(((AppCompatActivity) recyclerView.getContext())
                .getSupportFragmentManager(), "datePicker");
    }

    public void onAddAttachmentClick() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) (recyclerView.getAdapter())).getFieldsMap();
        AttachmentsField attachmentsField =
                (AttachmentsField) fieldsMap.get("Attachments");
        // A null list counts as zero attachments.
        int attachmentsCount = 0;
        if (attachmentsField.getAttachmentsList() != null) {
            attachmentsCount = attachmentsField.getAttachmentsList().size();
        }
        // The picker receives the current count and total size together with both limits from the
        // constructor.
        double totalSize = DocumentHelper
                .sumAttachmentSizes(attachmentsField.getAttachmentsList());

        FormUiUtils.openAttachmentPicker((AppCompatActivity) recyclerView.getContext(),
                attachmentsCount, totalSize, attachmentMaxCount, attachmentsMaxTotalSize);
    }

    private void deleteAttachment(View widget, int position, Bundle bundle, boolean answer) {
        if (answer) {
            AttachmentsField attachmentsField =
                    (AttachmentsField) ((AttachmentsFieldWidget) widget).getFormField();
            DocumentAttachment attachment =
                    (DocumentAttachment) attachmentsField.getAttachmentsList().get(position);
            // The path is read with an empty default. An empty path skips the file deletion, but
            // the entry is removed from the list either way.
            String fileNameValue = attachment.getMetaFieldByName("FilePath").getValueAsString("");
            if (!TextUtils.isEmpty(fileNameValue)) {
                com.google.android.gms.dynamite.FileUtils.deleteFile(fileNameValue);
            }
            // Removal is by index, so position must still point at the same entry that was
            // confirmed.
            attachmentsField.getAttachmentsList().remove(position);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onActionButtonClick(View widget, int position, Bundle data) {

    }

    @Override
    public void onActionButtonClick(View widget, int position) {
        AttachmentsFieldWidget attachmentsFieldWidget = (AttachmentsFieldWidget) widget;
        AttachmentsField attachmentsField = (AttachmentsField) attachmentsFieldWidget.getFormField();
        // The position selects the attachment, and the activity's FreeDocumentEditFormController
        // shares it.
        BaseStructure attachment = attachmentsField.getAttachmentsList().get(position);
        FreeDocumentEditFormController controller =
                (FreeDocumentEditFormController) ((IDocumentForm)(recyclerView.getContext()))
                        .getFormController();
        controller.shareAttachment((DocumentAttachment)attachment);
    }

    @Override
    public void onDeleteButtonClick(View widget, int position) {
        Bundle meta = new Bundle();
        meta.putString("Text",
                LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                        StringIds.deleteAttachmentConfirmText));
        // The wrapper keeps this listener, the position and the widget, so the confirmation result
        // can reach onDeleteAttachmentConfirmed.
        DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(), null, meta,
                new CallbackWrapper(this, position, 1,
                        widget));
    }

    @Override
    public void onDeleteButtonClick(View widget, int position, Bundle data) {

    }

    /**
     * Adjusts field visibility and editability for the edit, reply and private-sender cases, then
     * asks the adapter to rebuild its visible rows.
     */
    public void setupFields(boolean isEdit, boolean isReply,
                            boolean senderIsPrivate) {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider)(recyclerView.getAdapter())).getFieldsMap();
        FormField messageTypeField = fieldsMap.get(MESSAGE_TYPE_FIELD_NAME);
        messageTypeField.setVisible(!isDBOx64);
        AttachmentsField attachmentsField =
                (AttachmentsField)fieldsMap.get("Attachments");
        int attachmentsCount = 0;
        if (attachmentsField.getAttachmentsList() != null) {
            attachmentsCount = attachmentsField.getAttachmentsList().size();
        }
        // Example: isDBOx64 false, attachments not editable, a new document with 2 attachments
        // gives visible. The same case while editing gives hidden. When isDBOx64 is true, the
        // field is always hidden.
        boolean attachmentsFieldIsVisible = !isDBOx64 && (areAttachmentsEditable
                || (!isEdit && attachmentsCount > 0));
        attachmentsField.setEditable(areAttachmentsEditable);
        attachmentsField.getGroup().visible = attachmentsFieldIsVisible;
        if (isReply) {
            String message = ((FormField) fieldsMap.get(FreeDocumentFieldsListener.MESSAGE_FIELD_NAME))
                    .getValue();
            // A blank or whitespace-only message is left unchanged. A message "Hi" becomes
            // REPLY_DIVIDER followed by "Hi".
            if (message != null && !message.trim().isEmpty()) {
                final String newMessage = REPLY_DIVIDER + message;
                ((FormField) fieldsMap.get(FreeDocumentFieldsListener.MESSAGE_FIELD_NAME))
                        .setValue(newMessage);
            }
        }

        ((FormField)fieldsMap.get(MESSAGE_TYPE_FIELD_NAME)).setEnabled(!isReply);
        ((FormField)fieldsMap.get(BRANCH_NAME_FIELD_NAME)).setEnabled(!isReply);
        ((FormField)fieldsMap.get("Title")).setEditable(!isReply);
        ((FormField)fieldsMap.get(SENDER_OFFICIALS_FIELD_NAME)).setVisible(!senderIsPrivate);
        ((FormField)fieldsMap.get(PHONE_OFFICIALS_FIELD_NAME)).setVisible(!senderIsPrivate);
        ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).updateDataSetVisibility();
    }

    /**
     * See {@link #onDeleteAttachmentConfirmed(FreeDocumentFieldsListener, View, int, Bundle, boolean)}.
     */
    public static void onConfirmResult(FreeDocumentFieldsListener listener, View widget, int position, Bundle bundle, boolean answer) {
        // An alias with the same arguments, forwarding to onDeleteAttachmentConfirmed.
        onDeleteAttachmentConfirmed(listener, widget, position, bundle, answer);
    }
}
