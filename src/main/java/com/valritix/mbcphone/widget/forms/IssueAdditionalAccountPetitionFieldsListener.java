/*
 * Drives the edit form of a petition for an additional account: it reacts to field widget events,
 * opens dictionaries and writes the picked item back into fields, shows or hides fields that
 * depend on flags, and manages the attachment list. All form state lives in the RecyclerView's
 * DocumentEditFormRVAdapter, and every read or write goes through getField, which looks a name up
 * in the adapter's fields map. setupForm runs six setup steps in a fixed order. Picking a currency
 * clears the fields tied to the previous currency, writes the new values, and then reruns
 * setupForm so that visibility follows the new flags.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.format.DocumentHelper;
import handlers.HandlerInvoker;
import parsing.ValueParser;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FilterStatement.Statement;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;

import java.util.ArrayList;
import java.util.List;

public class IssueAdditionalAccountPetitionFieldsListener implements IFieldViewListener, IDocumentFormFieldsListener, DictionaryCloseListener, ButtonClickListener {

    /**
     * Key in the adapter's subgroups map of the subgroup that setupComment shows or hides as a
     * whole, depending on whether the chosen currency allows a client comment.
     */
    private static final String COMMENT_DATA_SUBGROUP_NAME = "commentData";
    /**
     * Fields reset by clearFields when a new currency is picked, so that terms, type and
     * attachments from the previous currency don't survive; "Attachments" and
     * "SpecifyCommentAllowed" are handled specially there instead of being set to an empty string.
     */
    private final String[] FIELDS_NAMES = {"AgreementContent", "AgreementTerms", "AgreementType", "Attachments", "Comment", "IDType", "SpecifyCommentAllowed", "TypeAcc"};

    private final RecyclerView recyclerView;
    private final BankDataIndex bankData;
    private final List<String> allowedBranchesIds;
    private final String deleteAttachmentConfirmText;
    /**
     * Both limits are read once from the "AdditionalAcc" settings and passed unchanged to the
     * attachment picker; 0 is the fallback argument given to each parser.
     */
    private final int attachmentMaxCount;
    private final Double attachmentsMaxTotalSizeInKb;

    /**
     * allowedBranchesIds must not be null: its size decides whether the branch can be changed, and
     * it is copied into the branch dictionary's arguments.
     */
    public IssueAdditionalAccountPetitionFieldsListener(final RecyclerView recyclerView, final BankDataIndex bankData, final List<String> allowedBranchesIds) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.allowedBranchesIds = allowedBranchesIds;

        // Resolved once here because each attachment deletion reuses the same confirmation text.
        this.deleteAttachmentConfirmText = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.deleteAttachmentConfirmText);

        final FunctionalitySettings functionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        this.attachmentMaxCount = androidx.mediarouter.media.CommonCalls.parseIntOr(0, functionalitySettings.getSettingValue("AdditionalAcc", SettingKey.ADDITIONAL_ACC_ATTACHMENT_MAX_COUNT.toString()));
        this.attachmentsMaxTotalSizeInKb = ValueParser.parseDouble(functionalitySettings.getSettingValue("AdditionalAcc", SettingKey.ADDITIONAL_ACC_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()), 0.0);
    }

    @Override
    public void updateDocumentNumber(final String docNumber) {
        //do nothing
    }

    @Override
    public boolean checkControls() {
        // Returns true without inspecting any field, so this listener never blocks the form's
        // control check.
        return true;
    }

    @SuppressWarnings("unused")
    public void addAttachment(final String name, final String path, final double size, final String attachmentTmpId) {
        final AttachmentsField attachmentsField = (AttachmentsField) getField("Attachments");

        final DocumentAttachment attachment = new DocumentAttachment();
        attachment.setValueByFieldName("FileName", name);
        attachment.setValueByFieldName("FilePath", path);
        attachment.setValueByFieldName("FileSize", size);
        attachment.setValueByFieldName("AttachmentTempID", attachmentTmpId);

        attachmentsField.getAttachmentsList().add(attachment);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void onAddAttachmentClick() {
        // The current count and total size go to the picker together with the limits, so the
        // picker can judge what room is left; for example, with a max count of 5 and 3 files
        // attached, it receives 3 and 5.
        final AttachmentsField field = (AttachmentsField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get("Attachments");
        final int currentCount = field.getAttachmentsList() != null ? field.getAttachmentsList().size() : 0;
        final double currentTotalSizeInKb = DocumentHelper.sumAttachmentSizes(field.getAttachmentsList());
        FormUiUtils.openAttachmentPicker((AppCompatActivity) recyclerView.getContext(), currentCount, currentTotalSizeInKb, attachmentMaxCount, attachmentsMaxTotalSizeInKb);
    }

    @Override
    public void onCallDatePicker(final View v) {
        //do nothing
    }

    @Override
    public void onChange(final View v) {
        // HandlerInvoker receives this listener and the handler name stored on the changed field;
        // public methods here with no direct caller, such as onSpecifyCommentChange, can be
        // reached through such names.
        final FormField field = ((FormFieldWidget) v).getFormField();
        HandlerInvoker.invokeHandler(this, field.getOnChangeHandlerName());
    }

    @Override
    public void onClick(final View v) {
        final FormField field = ((FormFieldWidget) v).getFormField();
        HandlerInvoker.invokeHandler(this, field.getOnClickHandlerName());
    }

    @Override
    public void onClearDate(final Bundle bundle) {
        //do nothing
    }

    @Override
    public void onSelectDate(final Bundle bundle) {
        //do nothing
    }

    @Override
    public void onCallDictionary(final View v) {
        final FormFieldWidget widget = (FormFieldWidget) v;
        final String dictionaryName = widget.getFormField().getDictionaryName();

        final Bundle args = new Bundle();
        // The activity's extras are copied first so the dictionary screen gets this form's
        // context; "DictionaryName" is put afterwards, so it replaces any extra with the same key.
        final Bundle activityExtras = ((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras();
        args.putAll(activityExtras);
        args.putString("DictionaryName", dictionaryName);

        switch (dictionaryName) {
            case "Branches":
                // Limits the branch dictionary to the allowed record ids, copied into a new list.
                args.putStringArrayList("BankRecordIDs", new ArrayList<>(allowedBranchesIds));
                break;
            case "AddAccountsTypes":
                // Filters account types by the currency's ISO code, which dictionaryCallback
                // writes when a currency is picked; before that, the filter uses whatever value
                // ISOCode already holds.
                final String isoCode = getField("ISOCode").getValue();
                final Statement filterRule = new Statement("CurrencyISOCode", isoCode);
                final ArrayList<Statement> filters = new ArrayList<>(1);
                filters.add(filterRule);
                args.putParcelableArrayList("Filter", filters);
                break;
        }

        // Passing this as the listener routes the user's pick back to onDictionaryClosed.
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), args, this, widget.getFormField());

    }

    @Override
    public void onDictionaryClosed(final Bundle result) {
        // The dictionary result carries the dictionary name, the target field name and the chosen
        // row; dictionaryCallback does the actual field updates.
        final String dictName = result.getString("DictionaryName");
        final String formFieldName = result.getString("FieldName");
        final ContentValues dictItem = result.getParcelable("DictionaryItemData");
        dictionaryCallback(dictName, formFieldName, dictItem);
    }

    @Override
    public void onDictionaryDismissed(final Bundle result) {
        //do nothing
    }

    @Override
    public void onDeleteButtonClick(final View v, final int position, final Bundle args) {
        //do nothing
    }

    @Override
    public void onActionButtonClick(final View v, final int position, final Bundle args) {
        //do nothing
    }

    @Override
    public void onDeleteButtonClick(final View v, final int position) {
        final FormField field = ((FormFieldWidget) v).getFormField();

        // Only attachment rows react. The position is captured when the user taps, and the row is
        // removed only if the confirmation dialog returns a positive answer.
        switch (field.getWidgetType()) {
            case ATTACHMENTS_LIST:
                DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(),
                        deleteAttachmentConfirmText,
                        null,
                        (args, isPositive) -> {
                            if (isPositive) {
                                removeAttachment(position);
                            }
                        });
                break;
        }
    }

    @Override
    public void onActionButtonClick(final View v, final int position) {
        final FormField field = ((FormFieldWidget) v).getFormField();

        switch (field.getWidgetType()) {
            // Shares the tapped attachment through the form controller; the context must be an
            // IDocumentForm whose controller is an
            // IssueAdditionalAccountPetitionEditFormController, or the casts fail.
            case ATTACHMENTS_LIST:
                final AttachmentsField attachmentsField = (AttachmentsField) field;
                final DocumentAttachment attachment = attachmentsField.getAttachmentsList().get(position);
                ((IssueAdditionalAccountPetitionEditFormController) ((IDocumentForm) recyclerView.getContext()).getFormController()).shareAttachment(attachment);
                break;
        }
    }

    @Override
    public void setupForm() {
        // setupAgreementTerms runs last because it is the only step that calls
        // updateDataSetVisibility, so that one call applies the visibility flags set by all
        // earlier steps.
        setupBranch();
        setupCurrency();
        setupContactPerson();
        setupComment();
        setupAttachments();
        setupAgreementTerms();
    }

    @SuppressWarnings("unused")
    public void onSpecifyContactPersonChange() {
        // Only the exact value "1" turns contact fields on. Hiding them also empties both values
        // so hidden data isn't kept, and the dataset visibility is updated before each field is
        // notified.
        final boolean isSpecifyContactPerson = "1".equals(getField("SpecifyContactPersonAllowed").getValue());
        final FormField contactPersonName = getField("ContactPersonName");
        final FormField contactPersonPhone = getField("ContactPersonPhone");

        contactPersonName.setVisible(isSpecifyContactPerson);
        contactPersonPhone.setVisible(isSpecifyContactPerson);

        if (!isSpecifyContactPerson) {
            contactPersonName.setValue("");
            contactPersonPhone.setValue("");
        }

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        notifyFieldChanged(contactPersonName);
        notifyFieldChanged(contactPersonPhone);
    }

    @SuppressWarnings("unused")
    public void onSpecifyCommentChange() {
        // Same pattern as the contact person toggle: a value other than "1" hides the comment
        // field and clears its text.
        final boolean isSpecifyComment = "1".equals(getField("SpecifyCommentAllowed").getValue());
        final FormField comment = getField("Comment");
        comment.setVisible(isSpecifyComment);
        if (!isSpecifyComment) {
            comment.setValue("");
        }

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        notifyFieldChanged(comment);

    }

    private void setupBranch() {
        final FormField branchName = getField("BranchName");

        // The hint is derived from the BIC only when the field has none yet, which keeps a hint
        // already set after a branch pick; for BIC "ABC123" the hint is the localized label
        // followed by " ABC123".
        if (TextUtils.isEmpty(getField("BranchName").getHint())) {
            branchName.setHint(getBicValue(getField("BIC").getValue()));
        }

        // With one allowed branch, the button is hidden and the field disabled; with two or more,
        // the user can choose.
        branchName.setButtonVisible(allowedBranchesIds.size() > 1);
        branchName.setEnabled(allowedBranchesIds.size() > 1);
    }

    private void setupCurrency() {
        // Counts the records of the "AddAccountsCurrencies" table; with a single currency, the
        // currency field is locked the same way as the branch field.
        final int accessibleCurrenciesCount = MBSClient.getAppContext().getDBUtility().getAllRecordsCount("AddAccountsCurrencies");
        final FormField currency = getField("NameCurr");
        currency.setButtonVisible(accessibleCurrenciesCount > 1);
        currency.setEnabled(accessibleCurrenciesCount > 1);
    }

    private void setupContactPerson() {
        final FormField contactPersonName = getField("ContactPersonName");
        final FormField contactPersonPhone = getField("ContactPersonPhone");

        // The checkbox is derived from existing data: for example, an empty name with phone "123"
        // gives "1", and both fields are shown.
        final boolean hasContactPersonData = !TextUtils.isEmpty(contactPersonName.getValue())
                || !TextUtils.isEmpty(contactPersonPhone.getValue());

        getField("SpecifyContactPersonAllowed").setValue(hasContactPersonData ? "1" : "0");
        contactPersonName.setVisible(hasContactPersonData);
        contactPersonPhone.setVisible(hasContactPersonData);
    }

    private void setupComment() {
        final FormField comment = getField("Comment");

        final boolean isCommentAllowed = "1".equals(getField("CommentAllowed").getValue());
        final boolean hasComment = !TextUtils.isEmpty(comment.getValue());

        // The "commentData" subgroup must be present in the adapter's subgroups map.
        final SubgroupField commentDataSubgroup = ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getSubgroupsMap().get(COMMENT_DATA_SUBGROUP_NAME);
        commentDataSubgroup.setVisible(isCommentAllowed);

        // The comment field itself is shown only when it already has text, independently of the
        // subgroup flag set above.
        getField("SpecifyCommentAllowed").setValue(hasComment ? "1" : "0");

        getField("Comment").setVisible(hasComment);
    }

    private void setupAttachments() {
        final String needAttachmentsStr = getField("AttachmentsByClient").getValue();
        final boolean needAttachments = "1".equals(needAttachmentsStr);
        // Sets the Attachments group's visible flag directly; only "1" in AttachmentsByClient
        // shows it.
        getField("Attachments").getGroup().visible = needAttachments;
    }

    private void setupAgreementTerms() {
        final String agreementType = getField("AgreementType").getValue();
        final String agreementContent = getField("AgreementContent").getValue();
        boolean isAgreemetnTermsRequired;

        // Terms are required only when both the type and the content are non-empty; for example,
        // type "URL" with empty content hides the Condition group.
        if (TextUtils.isEmpty(agreementType) || TextUtils.isEmpty(agreementContent)) {
            isAgreemetnTermsRequired = false;
        } else {
            isAgreemetnTermsRequired = true;
        }

        getField("Condition").getGroup().visible = isAgreemetnTermsRequired;

        if (isAgreemetnTermsRequired) {
            // Terms are copied into Condition only when the group is shown; otherwise Condition
            // keeps its previous value.
            final String condition = getField("AgreementTerms").getValue();
            getField("Condition").setValue(condition);

        }
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();

        notifyFieldChanged(getField("Condition"));
    }

    /**
     * Acts on the agreement type: "TEXT" shows the content in a message dialog, "URL" opens the
     * content with ACTION_VIEW, and "FILE" asks the edit controller to download it. Any other type
     * does nothing.
     */
    public void showConditionText() {
        final String agreementType = getField("AgreementType").getValue();
        final String agreementContent = getField("AgreementContent").getValue();

        switch (agreementType) {
            case "TEXT":
                // A one-entry bundle whose "Title" is null, passed as the dialog parameters.
                final Bundle infoMsgParams = androidx.mediarouter.media.CommonCalls.sizedBundleOf(1, "Title", null);
                DialogHelper.showMessageDialog(recyclerView.getContext(), agreementContent, infoMsgParams, null);
                break;
            case "URL":
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(agreementContent));
                recyclerView.getContext().startActivity(intent);
                break;
            case "FILE":
                final IDocumentForm activity = (IDocumentForm) recyclerView.getContext();
                final IDocumentFormController controller = activity.getFormController();
                if (controller instanceof IssueAdditionalAccountPetitionEditFormController) {
                    ((IssueAdditionalAccountPetitionEditFormController) controller).downloadFile(agreementContent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes each attachment's local file at its FilePath before emptying the list; entries with
     * an empty path are only dropped from the list.
     */
    private void clearAttachmentsList() {
        final AttachmentsField field = (AttachmentsField) getField("Attachments");
        for (final DocumentAttachment attachment : field.getAttachmentsList()) {
            final String attachmentFileName = attachment.getMetaFieldByName("FilePath").getValueAsString("");
            if (!TextUtils.isEmpty(attachmentFileName)) {
                com.google.android.gms.dynamite.FileUtils.deleteFile(attachmentFileName);
            }
        }
        field.getAttachmentsList().clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void clearFields(final String... names) {
        // With no names given, nothing is reset.
        if (names == null || names.length == 0) {
            return;
        }

        for (final String name : names) {
            // "Attachments" also deletes files, "SpecifyCommentAllowed" is a flag reset to "0",
            // and every other name is set to an empty string; each name must exist in the fields
            // map.
            if (name.equals("Attachments")) {
                clearAttachmentsList();
            } else if (name.equals("SpecifyCommentAllowed")) {
                getField(name).setValue("0");
            } else {
                getField(name).setValue("");
            }
        }
    }

    private void dictionaryCallback(final String dictName, final String fieldName, final ContentValues dictItemData) {
        switch (dictName) {
            case "Branches":
                final String branchName = dictItemData.getAsString("Description");
                final String branchRecordId = dictItemData.getAsString("Value");
                // The BIC is not in the dictionary row; it is looked up in bankData by the branch
                // record id, so that record must be found there.
                final String branchBic = bankData.findBranch(branchRecordId).getBIC();
                final String hint = getBicValue(branchBic);

                getField("BIC").setValue(branchBic);
                getField("BranchBankRecordID").setValue(branchRecordId);
                getField("BranchName").setValue(branchName);
                getField("BranchName").setHint(hint);
                break;
            case "AddAccountsTypes":
                final String accountTypeId = dictItemData.getAsString("AccountType");
                getField("TypeAcc").setValue(accountTypeId);
                break;
            case "AddAccountsCurrencies":
                // Clearing before writing means that, if the new currency disallows attachments,
                // the earlier attachment files are deleted and setupForm then hides the group.
                clearFields(FIELDS_NAMES);

                final String contractTypeId = dictItemData.getAsString("IdType");
                final String currencyName = dictItemData.getAsString("CurrencyName");
                final String currencyCode = dictItemData.getAsString("CurrencyISOCode");
                final String agreementType = dictItemData.getAsString("AgreementType");
                final String agreementTerms = dictItemData.getAsString("AgreementTerms");
                final String agreementContent = dictItemData.getAsString("AgreementContent");
                // Booleans from the dictionary row are turned into the "1"/"0" flags that the
                // setup steps compare against.
                final String isAttachmentsByClientAllowed = dictItemData.getAsBoolean("IsAttachmentsByClientAllowed") ? "1" : "0";
                final String isCommentByClientAllowed = dictItemData.getAsBoolean("IsCommentByClientAllowed") ? "1" : "0";

                getField("AgreementContent").setValue(agreementContent);
                getField("AgreementTerms").setValue(agreementTerms);
                getField("AgreementType").setValue(agreementType);
                getField("AttachmentsByClient").setValue(isAttachmentsByClientAllowed);
                getField("CommentAllowed").setValue(isCommentByClientAllowed);
                getField("IDType").setValue(contractTypeId);
                getField("ISOCode").setValue(currencyCode);
                getField("NameCurr").setValue(currencyName);
                setupForm();
                break;
        }

        // Runs after every dictionary pick, including names not handled above, so the whole list
        // redraws.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private String getBicValue(final String bic) {
        String result;

        // An empty or null BIC gives an empty hint rather than a bare label.
        if (!TextUtils.isEmpty(bic)) {
            final String bicLabel = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.bic);
            result = org.spongycastle.jcajce.provider.digest.StringJoins.concat(bicLabel, " ", bic);
        } else {
            result = "";
        }

        return result;
    }

    private FormField getField(final String fieldName) {
        // A missing name throws IllegalArgumentException with that name right here, so callers
        // never receive null.
        final FormField field = ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException(org.spongycastle.jcajce.provider.digest.StringJoins.concat("Not found form field: ", fieldName));
        }
        return field;
    }

    private void removeAttachment(final int position) {
        final AttachmentsField field = (AttachmentsField) getField("Attachments");
        // The position must be a valid index in the list; the local file is deleted before its
        // entry is removed.
        final String fileName = field.getAttachmentsList().get(position).getMetaFieldByName("FilePath").getValueAsString("");

        if (!TextUtils.isEmpty(fileName)) {
            com.google.android.gms.dynamite.FileUtils.deleteFile(fileName);
        }

        field.getAttachmentsList().remove(position);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void notifyFieldChanged(final GroupedField field) {
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
    }

    /**
     * A static form of the confirmation callback used in onDeleteButtonClick: it removes the
     * attachment at the given position only when isPositive is true and ignores args.
     */
    public static void confirmAttachmentRemoval(IssueAdditionalAccountPetitionFieldsListener listener, int position, Bundle args, boolean isPositive) {
        if (isPositive) {
            listener.removeAttachment(position);
        }
    }
}
