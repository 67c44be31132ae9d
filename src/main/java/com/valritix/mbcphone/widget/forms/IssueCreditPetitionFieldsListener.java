/*
 * Drives the credit petition edit form by reacting to events from its field widgets: dictionary
 * picks, action and delete buttons, confirm dialogs, results from the credit docs editor, and
 * handlers named on each field. Every handler reads and writes form fields by name through the
 * RecyclerView's DocumentEditFormRVAdapter, so that adapter's fields map is the state they share.
 * The credit offer supplies the choice lists and decides which fields are shown or editable, and
 * the bank data index resolves customers, accounts and branches. setupForm sets the initial
 * labels, values and visibility. Later edits then flow from a widget callback into
 * dictionaryCallback, or into a change to a list field, and end with an adapter refresh.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.ChangeItemListener;
import app.callbacks.DictionaryCloseListener;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DocumentHelper;
import handlers.HandlerInvoker;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.CreditDocsFormActivity;
import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.DocsBlocksFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.CreditDocsField;
import com.valritix.mbcphone.widget.fields.model.DocsBlockData;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.LabelField;
import com.valritix.mbcphone.widget.fields.model.ValidatedItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implements five callback interfaces so that one instance can be handed to widgets, dictionaries
 * and confirm dialogs alike. Every field name used below must exist in the form, because getField
 * throws for unknown names.
 */
public class IssueCreditPetitionFieldsListener implements IFieldAdvancedListener, IDocumentFormFieldsListener,
        DictionaryCloseListener, ButtonClickListener, ChangeItemListener {

    /**
     * Names of fields whose text this class builds from other field values or settings rather than
     * taking it from user input.
     */
    private static final String AMOUNT_VALUE_TEXT_FIELD_NAME = "AmountValueText";

    private static final String RATE_VALUE_TEXT_FIELD_NAME = "RateValueText";

    private static final String PROCEED_TEXT_FIELD_NAME = "ProceedText";

    private static final String SPECIFY_CONTACT_PERSON_FIELD_NAME = "SpecifyContactPerson";

    private static final String OTHER_CREDIT_ORG_INFO_TEXT_FIELD_NAME = "OtherCreditOrgInfoText";

    private static final String ADD_OTHER_CREDIT_ORG_INFO_FIELD_NAME = "AddOtherCreditOrgInfo";

    private static final String STAGE_FIELD_NAME = "Stage";

    /* 10 Mb */
    static final int DEFAULT_ATTACH_MAX_SIZE_IN_KB = 1024 * 10;

    /**
     * Package-private, like the size limits beside it, so other classes in this package can read
     * these defaults.
     */
    static final int DEFAULT_ATTACH_MAX_COUNT = 10;

    static final String ATTRIBUTES_DATA_GROUP_NAME = "attributesData";

    /**
     * Supplies both the form fields, through its DocumentEditFormRVAdapter, and the Context.
     * Different handlers cast that context to Activity, AppCompatActivity and IDocumentForm, so
     * the hosting screen must be all three.
     */
    private final RecyclerView recyclerView;

    private final BankDataIndex bankData;

    /**
     * Branch ids the petition may use. setupForm shows the branch name only when there is more
     * than one, and the account and branch dictionaries are filtered to this list.
     */
    private final List<String> allowedBranchesIds;

    private final CreditOffer offer;

    /**
     * May be null. While it is null the button that adds other-credit-org info is shown. It is
     * forwarded to the docs editor under the VALIDATION_RESULT key.
     */
    private final CreditPetitionChangeRequest changeRequest;

    /**
     * Lower-cased account type names from the Credits settings, passed to the account dictionary
     * as a filter.
     */
    private final String[] allowedAccountsTypesNames;

    /**
     * Label for the other-credit-org info text field. It may be null if the setting is absent,
     * since it is stored as read.
     */
    private final String otherCreditOrgInfoText;

    /* 20 Mb */
    static final int DEFAULT_ATTACH_MAX_TOTAL_SIZE_IN_KB = 1024 * 20;

    /**
     * Stores the form context and the offer, then reads two Credits settings once, so later
     * changes to those settings are not seen by this instance.
     */
    public IssueCreditPetitionFieldsListener(final RecyclerView recyclerView, final BankDataIndex bankData,
                                             final List<String> allowedBranchesIds, CreditOffer offer,
                                             CreditPetitionChangeRequest changeRequest) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.allowedBranchesIds = allowedBranchesIds;
        this.offer = offer;
        this.changeRequest = changeRequest;

        final FunctionalitySettings functionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        String accoutTypesValue = functionalitySettings.getSettingValue("Credits",
                SettingKey.CREDITS_ALLOWED_ACCOUNT_TYPES_NAMES.toString());
        // A missing setting becomes an empty string so that split always has a non-null receiver.
        // In that case the array holds one empty element rather than being null.
        if (accoutTypesValue == null)
            accoutTypesValue = "";

        // Lower-cases the list with AmountFormatter.LOCALE before splitting on commas. For
        // example, "A,B" becomes {"a", "b"}. Spaces around the commas are kept.
        allowedAccountsTypesNames = accoutTypesValue.toLowerCase(AmountFormatter.LOCALE).split(",");

        otherCreditOrgInfoText = functionalitySettings.getSettingValue("Credits",
                SettingKey.CREDITS_OTHER_CREDIT_ORGS_INFO_MESSAGE.toString());
    }

    /**
     * Puts an offer's choice list into the dictionary request. An empty or null list throws, so
     * opening one of these dictionaries for an offer without choices ends in an exception rather
     * than an empty picker.
     */
    private void addSimpleDictItemsToParams(List<? extends Parcelable> dictItems, Bundle outParams) {
        if ((dictItems == null) || dictItems.isEmpty()) {
            throw new IllegalStateException("No data for dictionary!");
        }

        // putParcelableArrayList needs an ArrayList, so the list, which may be of another List
        // type, is copied into one.
        final ArrayList<Parcelable> copy = new ArrayList<>(dictItems);
        outParams.putParcelableArrayList("DICTIONARY_ITEMS", copy);
    }

    /**
     * Applies a dictionary pick to the form. The dictionary name chooses which target fields get
     * the item's values. It returns early on a null item or an empty name, and in that case the
     * adapter is not refreshed.
     */
    private void dictionaryCallback(String dictName, String fieldName, ContentValues itemData) {
        if (itemData == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(dictName))
            return;

        // Looked up before the switch, so fieldName must name a real field even for cases that
        // write only to other fields.
        final FormField field = getField(fieldName);

        switch (dictName) {
            // Opf and LegalFormsLocal both fill OpfId and OpfName, but they read different keys
            // from the item (BankRecordID and ShortName here, Value and Description there).
            // setupLegalForm decides which dictionary the field opens.
            case "Opf": {
                String id = itemData.getAsString("BankRecordID");
                String name = itemData.getAsString("ShortName");
                getField("OpfId").setValue(id);
                getField("OpfName").setValue(name);
                break;
            }
            case "Proceeds": {
                final String proceedId = itemData.getAsString("Value");
                // The item carries only the proceed id. The range, unit and display title come
                // from the matching entry in the offer's proceeds. If no entry matches, all
                // proceed fields keep their old values.
                if (!TextUtils.isEmpty(proceedId)) {
                    for (OrgProceeds proceed : offer.getProceeds()) {
                        if (proceed.getId().equals(proceedId)) {
                            getField("ProceedId").setValue(proceedId);
                            getField("ProceedFrom").setValue(proceed.getFrom());
                            getField("ProceedTo").setValue(proceed.getTo());
                            getField("ProceedUnit").setValue(proceed.getUnit());
                            getField("ProceedText").setValue(proceed.getDisplayTitle(recyclerView.getContext()));
                            break;
                        }
                    }
                }
                break;
            }
            case "ProvisionsTypes": {
                final String id = itemData.getAsString("Value");
                final String name = itemData.getAsString("Description");
                getField("ProvisionId").setValue(id);
                getField("ProvisionName").setValue(name);
                break;
            }
            case "CreditGoals": {
                final String id = itemData.getAsString("Value");
                final String name = itemData.getAsString("Description");
                getField("GoalId").setValue(id);
                getField("GoalName").setValue(name);
                break;
            }
            case "Branches": {
                // The account is cleared only when a branch was set before and the new id differs.
                // For example, old "" and new "7" keep the account, while old "5" and new "7"
                // clear the account's value, name and rest.
                final String oldBranchId = getField("BranchBankRecordID").getValue();
                final String newBranchId = itemData.getAsString("Value");
                getField("BranchBankRecordID").setValue(newBranchId);
                field.setValue(itemData.getAsString("Description"));

                //Очищать счет, если идентификатор выбранного филиала не совпадает с прежним.
                if (!newBranchId.equals(oldBranchId) && !TextUtils.isEmpty(oldBranchId)) {
                    final AccountField accountField = (AccountField) getField("Account");
                    accountField.setValue("");
                    accountField.setAccountName("");
                    accountField.setAccountRest("");
                }
                break;
            }
            case "Account": {
                final String accountInternalId = itemData.getAsString("Value");
                // -1 is passed as the fallback. Any negative id returns before the adapter refresh
                // at the end of the method.
                int accountId = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, accountInternalId);

                if (accountId < 0)
                    return;

                final AccountField v = (AccountField) getField(fieldName);
                FormUiUtils.fillAccountField(v, accountId, false, false);

                // The branch is reached through the account's context relation. findAccountById
                // and getRelation must both resolve, or the lines below throw.
                final Account account = bankData.findAccountById(accountId);
                Branch branch = bankData.getRelation(account.getContextRelationID()).branch;

                //При выборе счета, следует заполнять поля ниже, только в том случае, если они остались пустыми.
                if (TextUtils.isEmpty(getField("BranchBankRecordID").getValue())) {
                    // Branch fields are filled from the account only when no branch is chosen yet,
                    // so a branch picked earlier is never overwritten by an account pick.
                    getField("BranchBankRecordID").setValue(branch.getBankRecordID());
                    getField("BranchName").setValue(branch.getNameShort());
                    getField("BIC").setValue(branch.getBIC());
                }
                break;
            }
            case "Repayments": {
                final String id = itemData.getAsString("Value");
                final String name = itemData.getAsString("Description");
                getField("RepaymentId").setValue(id);
                getField("RepaymentName").setValue(name);
                break;
            }
            case "LegalFormsLocal": {
                final String id = itemData.getAsString("Value");
                final String name = itemData.getAsString("Description");
                getField("OpfId").setValue(id);
                getField("OpfName").setValue(name);
                break;
            }
            case "DaysOfMonths": {
                final String id = itemData.getAsString("Value");
                getField("PaymentDate").setValue(id);
                break;
            }
        }

        // Refreshes the whole list rather than one field, because the cases above can change
        // several fields at once.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Resolves a field from the adapter's current fields map. It throws IllegalArgumentException
     * with the name in the message instead of returning null, so callers never check for null.
     */
    private FormField getField(String name) {
        final FormField field = ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getFieldsMap().get(name);
        if (field == null)
            throw new IllegalArgumentException(
                    org.spongycastle.jcajce.provider.digest.StringJoins.concat("Not found form field: ", name));

        return field;
    }

    /**
     * Runs after the delete confirm dialog. On a negative answer nothing changes. On a positive
     * one, every attachment file in every block of the item is deleted from storage, and then the
     * item is removed from the list.
     */
    private void confirmCreditDocsDeletion(FormField field, int indexFromData, Bundle params, boolean confirm) {
        if (confirm) {
            final CreditDocsField formField = (CreditDocsField) field;
            final CreditDocs deletedItem = formField.getData().get(indexFromData);
            // The BlocksList meta field is cast unchecked to a list of blocks. A null value skips
            // file cleanup but still removes the item.
            final List<CreditDocs.Block> blocks = (List<CreditDocs.Block>) deletedItem.getMetaFieldByName("BlocksList").getValue();

            if (blocks != null) {
                for (CreditDocs.Block block : blocks) {
                    if (block.getAttachments() != null) {
                        for (DocumentAttachment attachment : block.getAttachments()) {
                            String filePath = attachment.getMetaFieldByName("FilePath").getValueAsString("");
                            if (!TextUtils.isEmpty(filePath)) {
                                com.google.android.gms.dynamite.FileUtils.deleteFile(filePath);
                            }
                        }
                    }
                }
            }

            // Removing by index shifts later items down, so positions held by open editors for
            // later items become stale after this.
            formField.getData().remove(indexFromData);
            notifyFieldChanged(field);
        }
    }

    /**
     * Public static route into the private instance method above. The static overload below, named
     * like that method, only forwards here.
     */
    public static void dispatchCreditDocsDeletion(IssueCreditPetitionFieldsListener listener, FormField field,
                                                  int indexFromData, Bundle params, boolean confirm) {
        listener.confirmCreditDocsDeletion(field, indexFromData, params, confirm);
    }

    /**
     * The entry point the confirm dialog's callback calls; see {@link #dispatchCreditDocsDeletion}.
     */
    static void confirmCreditDocsDeletion(IssueCreditPetitionFieldsListener listener, FormField field,
                                          int indexFromData, Bundle params, boolean confirm) {
        dispatchCreditDocsDeletion(listener, field, indexFromData, params, confirm);
    }

    /**
     * Runs after the attachment delete dialog. The host view must be a DocsBlocksFieldWidget. It
     * deletes the file named by the attachment's fileType value when that value is not empty, then
     * drops the attachment from its block.
     */
    private void confirmAttachmentDeletion(View hostView, int blockIndex, int attachmentIndex, Bundle confirmParams,
                                           boolean confirm) {
        if (confirm) {
            final DocsBlocksField formField = (DocsBlocksField) ((DocsBlocksFieldWidget) hostView).getFormField();
            final DocsBlockData deletedItem = formField.getData().get(blockIndex);
            final String localFilePath = deletedItem.attachments.get(attachmentIndex).fileType;
            if (!TextUtils.isEmpty(localFilePath)) {
                com.google.android.gms.dynamite.FileUtils.deleteFile(localFilePath);
            }

            deletedItem.attachments.remove(attachmentIndex);
            notifyFieldChanged(formField);
        }
    }

    /**
     * Public static route into the private attachment handler. The static overload below forwards
     * here with the same arguments.
     */
    public static void dispatchAttachmentDeletion(IssueCreditPetitionFieldsListener listener, View hostView,
                                                  int blockIndex, int attachmentIndex, Bundle confirmDeleteParams,
                                                  boolean confirm) {
        listener.confirmAttachmentDeletion(hostView, blockIndex, attachmentIndex, confirmDeleteParams, confirm);
    }

    /**
     * The entry point the confirm dialog's dispatcher calls; see {@link #dispatchAttachmentDeletion}.
     */
    static void confirmAttachmentDeletion(IssueCreditPetitionFieldsListener listener, View hostView,
                                          int blockIndex, int attachmentIndex, Bundle confirmDeleteParams,
                                          boolean confirm) {
        dispatchAttachmentDeletion(listener, hostView, blockIndex, attachmentIndex, confirmDeleteParams, confirm);
    }

    /**
     * Appends an uploaded file to one block of a docs block field. Other field names are ignored
     * after the lookup, but an unknown name still throws from getField first.
     */
    public void addAttachment(String bankRecordId, String filePath, double size, String filePathOfTime, String fieldName,
                              int blockIndex) {
        final FormField field = getField(fieldName);

        if ("FinancialDocumentsBlocksList".equals(fieldName) || "CommonDocumentsBlocksList".equals(fieldName)) {
            final DocsBlocksField formField = (DocsBlocksField) field;

            // An out-of-range block index is ignored silently, so a block removed while an upload
            // was running does not cause an exception.
            if ((blockIndex < 0) || (blockIndex >= formField.getData().size())) {
                return;
            }

            final DocsBlockData blockData = formField.getData().get(blockIndex);
            final ValidatedItem uploadedAttachment = new ValidatedItem(bankRecordId, filePath, size, filePathOfTime);

            // The attachments list is created on first use, so a block can arrive with null
            // attachments.
            if (blockData.attachments == null) {
                blockData.attachments = new ArrayList<>();
            }

            blockData.attachments.add(uploadedAttachment);
            notifyFieldChanged(field);
        }
    }

    /**
     * Refreshes just one field through the adapter, unlike the full refresh in dictionaryCallback.
     */
    private void notifyFieldChanged(GroupedField field) {
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
    }

    /**
     * Unpacks the dictionary result Bundle. A missing DictionaryName becomes "", which makes
     * dictionaryCallback return without changes.
     */
    private void onDictionaryItemChosen(Bundle outParams) {
        final String dictionaryName = outParams.getString("DictionaryName", "");
        final String fieldName = outParams.getString("FieldName");
        final ContentValues itemData = outParams.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, fieldName, itemData);
    }

    /**
     * Builds the read-only amount text from Amount and CurrencyIsoCode. A value that does not
     * parse counts as 0.0.
     */
    private void setupAmount() {
        String currencyCode = getField("CurrencyIsoCode").getValue();

        // A symbol from AmountViewFormatter replaces the ISO code when one exists. Otherwise the
        // code itself is shown after the amount.
        final String fastCurrencySymbol = AmountViewFormatter.getCurrencySymbol(currencyCode);
        if (fastCurrencySymbol != null)
            currencyCode = fastCurrencySymbol;

        final double A_amount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, getField("Amount").getValue());
        String amountStr = AmountFormatter.formatAmount(A_amount, null, -1, -1);
        amountStr = org.spongycastle.jcajce.provider.digest.StringJoins.concat(amountStr, " ", currencyCode);

        getField(AMOUNT_VALUE_TEXT_FIELD_NAME).setValue(amountStr);
    }

    /**
     * Derives the SpecifyContactPerson switch from the stored contact data. The switch reads "1"
     * when either the name or the phone is not empty. The two fields are shown only when the
     * switch is on.
     */
    private void setupContactPersonData() {
        final FormField contactPersonName = getField("ContactPersonName");
        final FormField contactPersonPhone = getField("ContactPersonPhone");

        boolean hasContactPerson;

        if (TextUtils.isEmpty(contactPersonName.getValue())
                && TextUtils.isEmpty(contactPersonPhone.getValue())) {
            hasContactPerson = false;
        } else {
            hasContactPerson = true;
        }

        getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).setValue(hasContactPerson ? "1" : "0");
        contactPersonName.setVisible(hasContactPerson);
        contactPersonPhone.setVisible(hasContactPerson);
    }

    /**
     * The goal can be changed only when the offer does not use goals in its calculation and offers
     * more than one goal. With exactly one goal the field stays disabled.
     */
    private void setupCreditGoal() {
        final FormField creditGoal = getField("GoalName");

        final boolean multipleGoals = offer.getCreditGoals().size() > 1;
        creditGoal.setEnabled(!offer.isCreditGoalsApplyInCalc() && multipleGoals);
    }

    /**
     * The proceed field is shown whenever the offer has any proceeds, but it is editable only with
     * more than one and when proceeds are not used in the calculation.
     */
    private void setupProceeds() {
        final FormField proceedText = getField(PROCEED_TEXT_FIELD_NAME);
        proceedText.setVisible(offer.getProceeds().size() > 0);
        proceedText.setEnabled(!offer.isProceedsApplyInCalc() && offer.getProceeds().size() > 1);

        final String proceedId = getField("ProceedId").getValue();
        if (!TextUtils.isEmpty(proceedId)) {
            // Rebuilds the localized title for a saved ProceedId. The loop does not stop at a
            // match, so if ids repeat, the last match wins.
            for (OrgProceeds proceed : offer.getProceeds()) {
                if (proceedId.equals(proceed.getId())) {
                    proceedText.setValue(proceed.getDisplayTitle(recyclerView.getContext()));
                }
            }
        }
    }

    private void setupProvisionType() {
        final FormField provisionName = getField("ProvisionName");

        final boolean multipleProvision = offer.getProvisionsTypes().size() > 1;
        provisionName.setEnabled(!offer.isProvisionsTypesApplyInCalc() && multipleProvision);
    }

    /**
     * The customer found by CustomerBankRecordID must exist, since its property type is read
     * without a null check.
     */
    private void setupLegalForm() {
        final Customer customer = bankData.findCustomer(getField("CustomerBankRecordID").getValue());

        final boolean multipleForms = offer.getLegalForms().size() > 1;
        final boolean hasPropertyType = !TextUtils.isEmpty(customer.getPropertyType());
        final FormField selectedOpfName = getField("OpfName");
        selectedOpfName.setVisible(!hasPropertyType);

        // For example, two legal forms and a customer with a property type give a hidden but
        // enabled field. One form and no property type give a visible, enabled field. In both
        // cases the field is disabled when legal forms are used in the calculation.
        selectedOpfName.setEnabled(!offer.isLegalFormsApplyInCalc() && (multipleForms || !hasPropertyType));

        // With several offer forms the picker lists the offer's own forms, passed through
        // addSimpleDictItemsToParams. Otherwise it opens the Opf dictionary.
        selectedOpfName.setDictionaryName(multipleForms ? "LegalFormsLocal" : "Opf");
    }

    /**
     * The info text's whole group follows the offer's other-credit-organizations flag, and the
     * text's label comes from the Credits setting read in the constructor.
     */
    private void setupOtherCreditOrgInfoGroup() {
        final FormField addOtherCreditOrgInfoText = getField(OTHER_CREDIT_ORG_INFO_TEXT_FIELD_NAME);
        addOtherCreditOrgInfoText.setLabel(otherCreditOrgInfoText);
        addOtherCreditOrgInfoText.getGroup().visible =
                offer.isCheckServiceInOtherCreditOrganizations();

        final LabelField addOtherCreditOrgInfo = (LabelField) getField(ADD_OTHER_CREDIT_ORG_INFO_FIELD_NAME);
        addOtherCreditOrgInfo.setShowTopDivider(true);
        // Adding other-credit-org info is offered only when no change request was passed in.
        addOtherCreditOrgInfo.setVisible(this.changeRequest == null);
    }

    /**
     * IndRate "1" selects the individual-rate label. Any other value, including empty, selects the
     * plain rate label.
     */
    private void setupRate() {
        final boolean isIndividual = "1".equals(getField("IndRate").getValue());
        final int rateStringId = isIndividual ? StringIds.individualRate : StringIds.rate;

        final FormField rateFM = getField(RATE_VALUE_TEXT_FIELD_NAME);

        final String rateValue = getField("Rate").getValue();

        String rateText = getField("RateText").getValue();
        String rateLabel = LocalizationUtils.getLocalizedString(recyclerView.getContext(), rateStringId);
        // A stored RateText wins. Only when it is empty is the text built from Rate with a percent
        // sign, so "12.5" gives "12.5%".
        if (TextUtils.isEmpty(rateText)) {
            String defaultText = AmountFormatter.DEFAULT_TEXT;
            rateText = org.spongycastle.jcajce.provider.digest.StringJoins.concat(rateValue, "%");
        }

        rateFM.setLabel(rateLabel);
        rateFM.setValue(rateText);
    }

    @Override
    public void onActionButtonClick(View hostView, int position) {
        // The host view must be a FormFieldWidget. Only the other-credit-org list reacts, and it
        // opens the docs editor on the item at that position.
        final FormField formField = ((FormFieldWidget) hostView).getFormField();
        if ("OtherCreditOrgBlocksList".equals(formField.getName())) {
            final CreditDocs docs = ((CreditDocsField) formField).getData().get(position);
            final Intent intent = new Intent(recyclerView.getContext(), CreditDocsFormActivity.class);
            intent.putExtra("DATA", docs);
            intent.putExtra("CreditOffer", offer);
            intent.putExtra("Position", position);
            // The editor gets its position so that its result can replace the item in
            // onChangeItem. Request code 2 is also used for adding in
            // onAddOtherCreditOrgInfoClick.
            intent.putExtra("VALIDATION_RESULT", changeRequest);
            ((Activity) recyclerView.getContext()).startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onSelectDate(Bundle datePickerBundle) {

    }

    @Override
    public void onCallDatePicker(View dateButtonView) {
        //pass
    }

    @Override
    public void onCallDictionary(View hostView) {
        // Builds the request Bundle from the widget's field. A null dictionary name would throw in
        // the switch below, since switch on a null String throws.
        final FormFieldWidget formFieldWidget = (FormFieldWidget) hostView;
        final FormField formField = formFieldWidget.getFormField();
        final String dictionaryName = formField.getDictionaryName();
        final String fieldName = formField.getName();
        final Bundle cfg = new Bundle();
        cfg.putString("DictionaryName", dictionaryName);
        cfg.putString("FieldName", fieldName);

        switch (dictionaryName) {
            case "Account": {
                final String currencyIsoCode = getField("CurrencyIsoCode").getValue();
                final String branchId = getField("BranchBankRecordID").getValue();

                // Once a branch is chosen, the account list is limited to that branch alone.
                // Otherwise all allowed branches are searched.
                final String[] allowedBranchesArray = TextUtils.isEmpty(branchId) ?
                        this.allowedBranchesIds.toArray(new String[0]) : new String[]{branchId};

                cfg.putString("CustomerBankRecordId", getField("CustomerBankRecordID").getValue());
                cfg.putStringArray("CurrenciesCodes", new String[]{currencyIsoCode});
                cfg.putStringArray("ACCOUNTS_TYPES_NAMES", this.allowedAccountsTypesNames);
                cfg.putStringArray("BRANCHES_IDS", allowedBranchesArray);
                break;
            }
            case "Branches":
                // Copied into a new ArrayList because putStringArrayList needs that type.
                cfg.putStringArrayList("BankRecordIDs", new ArrayList<>(this.allowedBranchesIds));
                break;
            case "Proceeds":
                // Offer-based dictionaries get their items inside the request. Names not listed
                // here, such as Opf, get only the name fields and load their data elsewhere.
                addSimpleDictItemsToParams(offer.getProceeds(), cfg);
                break;
            case "LegalFormsLocal":
                addSimpleDictItemsToParams(offer.getLegalForms(), cfg);
                break;
            case "CreditGoals":
                addSimpleDictItemsToParams(offer.getCreditGoals(), cfg);
                break;
            case "ProvisionsTypes":
                addSimpleDictItemsToParams(offer.getProvisionsTypes(), cfg);
                break;
        }

        // This listener is passed as the close callback, so the pick returns through
        // onDictionaryClosed.
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), cfg, this, formField);
    }

    @Override
    public void onChange(View hostView) {
        // The handler name comes from the field's configuration, so renaming a public method here
        // breaks any field that names it.
        final FormField field = ((FormFieldWidget) hostView).getFormField();
        final String handlerName = field.getOnChangeHandlerName();
        // Calls this listener's method with the given handler name
        HandlerInvoker.invoke(this, handlerName);
    }

    @Override
    public void onClick(View hostView) {
        final FormField field = ((FormFieldWidget) hostView).getFormField();
        final String handlerName = field.getOnClickHandlerName();
        HandlerInvoker.invoke(this, handlerName);
    }

    @Override
    public void onDeleteButtonClick(View hostView, int position) {
        final FormField formField = ((FormFieldWidget) hostView).getFormField();
        // Only the other-credit-org list asks for confirmation here. Deletion itself happens
        // later, in confirmCreditDocsDeletion, when the dispatcher reports the answer.
        if ("OtherCreditOrgBlocksList".equals(formField.getName())) {
            final Bundle params = new Bundle();
            params.putString("Text", LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                    StringIds.deleteDataAboutCreditOrgConfirmText));
            // The dispatcher keeps this listener, the list position and the field, so the dialog
            // can call back after it is dismissed.
            DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(), null, params,
                    new FormFieldConfirmDispatcher(this, position, 3, formField));
        }
    }

    @Override
    public boolean checkControls() {
        // Always reports the controls as valid, so this listener never blocks saving.
        return true;
    }

    /**
     * Starts a new other-credit-org entry with Type "3" and both has-account and has-credit flags
     * set to 1, and opens the docs editor without a Position.
     */
    public void onAddOtherCreditOrgInfoClick() {
        final CreditDocs doc = new CreditDocs();
        doc.setValueByFieldName("Type", "3");
        doc.setValueByFieldName("HasAccountInOtherCreditOrg", 1);
        doc.setValueByFieldName("HasCreditInOtherCreditOrg", 1);

        // Document blocks are prepared only when the offer defines some. Each block is kept only
        // when its legal forms match the customer's property type or the chosen OPF.
        if (!offer.getOtherCreditOrgsAttachments().isEmpty()) {
            final Collection<CreditOffer.DocsBlock> values = offer.getOtherCreditOrgsAttachments().values();
            final List<CreditDocs.Block> blocks = new ArrayList<>(values.size());

            final Customer activeCustomer = bankData.findCustomer(
                    getField("CustomerBankRecordID").getValue());

            final String opfName = getField("OpfName").getValue();

            for (CreditOffer.DocsBlock value : values) {
                // The customer must be found, since its property type is read without a null
                // check.
                final boolean matches = checkLegalFormsForCreditDocs(activeCustomer.getPropertyType(), opfName,
                        value.getLegalForms());

                if (matches) {
                    final CreditDocs.Block b = new CreditDocs.Block();
                    b.setId(value.getId());
                    b.setName(value.getName());
                    blocks.add(b);
                }

            }

            doc.setValueByFieldName("BlocksList", blocks);
        }

        // Without a Position extra the editor's result has to report -1 so that onChangeItem
        // appends instead of replacing.
        final Intent intent = new Intent(recyclerView.getContext(), CreditDocsFormActivity.class);
        intent.putExtra("DATA", doc);
        intent.putExtra("CreditOffer", offer);
        ((Activity) recyclerView.getContext()).startActivityForResult(intent, 2);
    }

    /**
     * Decides whether a document block applies to the borrower. An empty list applies to everyone.
     * Otherwise the block applies only if some item's value matches the property type or the OPF
     * name, ignoring case.
     */
    public static boolean checkLegalFormsForCreditDocs(String propertyType, String opfName,
                                                       List<SimpleDictItem> dictItems) {
        if (dictItems.isEmpty()) {
            return true;
        }

        boolean matches = false;
        // An empty property type is never compared, so blocks are matched on the OPF name alone.
        boolean hasPropertyType = TextUtils.isEmpty(propertyType) == false;
        nextBlock:
        for (SimpleDictItem item : dictItems) {
            if (item.getValue() == null)
                continue;

            String id = item.getValue();

            // For example, items "A" and "b" with property type "" and OPF name "B" match at the
            // second item.
            if (hasPropertyType) {
                if (id.equalsIgnoreCase(propertyType)) {
                    matches = true;
                    break nextBlock;
                }
            }

            // equalsIgnoreCase returns false for a null OPF name, so a missing name simply fails
            // to match.
            if (id.equalsIgnoreCase(opfName)) {
                matches = true;
                break nextBlock;
            }
        }

        return matches;
    }

    /**
     * Reacts to the SpecifyContactPerson switch by showing or hiding the contact fields.
     */
    public void onSpecifyContactPersonChange() {
        final boolean hasContactPerson = "1".equals(getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).getValue());

        final FormField contactPersonName = getField("ContactPersonName");
        final FormField contactPersonPhone = getField("ContactPersonPhone");

        contactPersonName.setVisible(hasContactPerson);
        contactPersonPhone.setVisible(hasContactPerson);

        // Turning the switch off also clears both values, so hidden contact data is not kept in
        // the form.
        if (!hasContactPerson) {
            contactPersonName.setValue("");
            contactPersonPhone.setValue("");
        }

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();

        // Visibility is recomputed before the two fields are refreshed, so the refresh sees the
        // new row set.
        notifyFieldChanged(contactPersonName);
        notifyFieldChanged(contactPersonPhone);
    }

    @Override
    public void onDeleteButtonClick(View hostView, int position, Bundle params) {
        // The block index travels in params under Position, while the position argument is the
        // attachment index. A missing Position key returns without showing a dialog.
        final int position2 = params.getInt("Position", -1);
        if (position2 < 0)
            return;

        params.putString("Text", LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                StringIds.deleteAttachmentConfirmText));

        // The block and attachment indexes are passed in the same order as
        // confirmAttachmentDeletion's blockIndex and attachmentIndex.
        DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(), null, params,
                new FieldsConfirmDispatcher(this, hostView, position2, position, 2));
    }

    @Override
    public void onActionButtonClick(View hostView, int position, Bundle params) {
        final FormFieldWidget formFieldWidget = (FormFieldWidget) hostView;
        final FormField formField = formFieldWidget.getFormField();

        // The casts run before the field name check, so every action click needs the host to be an
        // IDocumentForm whose controller is an IssueCreditPetitionEditFormController.
        final IDocumentForm documentForm = (IDocumentForm) recyclerView.getContext();
        final IssueCreditPetitionEditFormController formController =
                (IssueCreditPetitionEditFormController) documentForm.getFormController();

        if ("OtherCreditOrgBlocksList".equals(formField.getName())) {
            // For the other-credit-org list, params carry the attachment itself, and its path, id
            // and name are read from its meta fields.
            final DocumentAttachment attachment = params.getParcelable("DATA");

            if (attachment == null)
                return;

            formController.shareAttachment(
                    attachment.getMetaFieldByName("FilePath").getValueAsString(null),
                    attachment.getMetaFieldByName("AttachmentID").getValueAsString(null),
                    attachment.getMetaFieldByName("FileName").getValueAsString(null),
                    false);

        } else if ("FinancialDocumentsBlocksList".equals(formField.getName())
                || "CommonDocumentsBlocksList".equals(formField.getName())) {

            final String action = params.getString("ActionID");
            // ADD passes the block's current count and total size to the controller, which decides
            // whether another file may be picked. DOWNLOAD shares the file described in params.
            if ("ADD".equals(action)) {
                final DocsBlocksField formField2 = (DocsBlocksField) formField;
                final DocsBlockData data = formField2.getData().get(position);

                // The total is computed by DocumentHelper.sumAmounts over the block's attachment
                // list, which may be null.
                final double totalSize = DocumentHelper.sumAmounts(data.attachments);
                // A block without an attachments list counts as zero files.
                final int availableCount = data.attachments != null ? data.attachments.size() : 0;
                formController.openAttachmentChooserIfAllowed(formField.getName(), position, availableCount,
                        totalSize, data.timestamp);
            } else if ("DOWNLOAD".equals(action)) {
                formController.shareAttachment(
                        params.getString("SavePath", null),
                        params.getString("BankRecordID", null),
                        params.getString("Name", null),
                        params.getBoolean("IsTemplate", false));
            }
        }
    }

    @Override
    public void updateDocumentNumber(String nextValue) {
        //pass
    }

    @Override
    public void onLostFocus(View hostView) {
        final FormField field = ((FormFieldWidget) hostView).getFormField();
        final String handlerName = field.getOnLostFocusHandlerName();
        HandlerInvoker.invoke(this, handlerName);
    }

    @Override
    public void onClearDate(Bundle btnConfig) {
        //pass
    }

    @Override
    public void onChangeItem(Bundle data) {
        // getInt returns 0 when Position is absent, so an added item must arrive with -1 set
        // explicitly, or it replaces the first item.
        final int position = data.getInt("Position");
        final CreditDocsField f = (CreditDocsField) getField("OtherCreditOrgBlocksList");

        // The list is created on first use, so the first added item has somewhere to go.
        if (f.getData() == null) {
            f.setData(new ArrayList<CreditDocs>());
        }

        final CreditDocs item = data.getParcelable("DATA");

        // Any other value replaces the item at that index. An index at or past the end throws.
        if (position == -1) {
            f.getData().add(item);
        } else {
            f.getData().set(position, item);
        }

        notifyFieldChanged(f);
    }

    @Override
    public void onDictionaryClosed(Bundle outParams) {
        // The field is looked up first, so an unknown FieldName throws even when the dictionary
        // closed without a pick.
        final String fieldName = outParams.getString("FieldName");
        final FormField field = getField(fieldName);

        // The item key is present only when an item was chosen. Otherwise only the field refresh
        // below runs.
        if (outParams.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(outParams);
        }

        // Refreshes the source field even when nothing was chosen, after any full refresh done by
        // dictionaryCallback.
        notifyFieldChanged(field);
    }

    @Override
    public void onDictionaryDismissed(Bundle outBundle) {
        //pass
    }

    @Override
    public void setupForm() {
        // Sets the stage text to the localized borrower-profile string each time the form is set
        // up.
        final String stageText = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                StringIds.fillingBorrowerProfiles);
        getField(STAGE_FIELD_NAME).setValue(stageText);
        // The branch name is shown only when there is a choice of branches.
        getField("BranchName").setVisible(allowedBranchesIds.size() > 1);

        // The period label depends on PeriodUnit, so the unit must be stored before setup runs.
        setupAmount();

        final String periodUnit = getField("PeriodUnit").getValue();
        final String periodLabel = CreditOffer.RateScale.getPeriodLabel(recyclerView.getContext(),
                periodUnit, true);
        getField("Period").setLabel(periodLabel);

        setupRate();

        setupCreditGoal();
        // This needs a customer matching CustomerBankRecordID, and it decides which dictionary the
        // OPF field opens.
        setupLegalForm();
        setupProceeds();
        setupProvisionType();

        setupOtherCreditOrgInfoGroup();
        // Visibility is recomputed once, after every setup step has changed field visibility, so
        // the adapter builds its rows from the final state.
        setupContactPersonData();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
    }
}
