package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.format.AmountFormatter;
import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import handlers.HandlerInvoker;

import java.util.ArrayList;
import java.util.List;

public class IssueNsoPetitionFieldsListener
        implements IFieldAdvancedListener, IDocumentFormFieldsListener, DictionaryCloseListener {

    private final RecyclerView recyclerView;
    private final BankDataIndex bankData;
    private final List<String> allowedBranchesIds;

    private final static String SPECIFY_CONTACT_PERSON_FIELD_NAME = "SpecifyContactPerson";
    private final static String ADD_COMMENT_FIELD_NAME            = "AddComment";
    private final String[] allowedAccountsTypesNames;

    public IssueNsoPetitionFieldsListener(RecyclerView recyclerView, BankDataIndex bankData,
                                          List<String> allowedBranchesIds) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.allowedBranchesIds = allowedBranchesIds;

        String typesNamesUnparsed = androidx.mediarouter.media.CommonCalls.functionalitySettings()
                .getSettingValue("Investments",
                                 SettingKey.INVESTMENTS_NSO_ALLOWED_ACCOUNT_TYPES.toString());
        typesNamesUnparsed = (typesNamesUnparsed == null) ? "" : typesNamesUnparsed;
        allowedAccountsTypesNames = typesNamesUnparsed.toLowerCase(AmountFormatter.LOCALE).split(",");
    }

    @Override
    public void onSelectDate(Bundle dataBundle) {
    }

    @Override
    public void onClearDate(Bundle dataBundle) {
    }

    @Override
    public void onCallDatePicker(View v) {
    }

    @Override
    public void onCallDictionary(View v) {
        FormFieldWidget widget = (FormFieldWidget) v;
        FormField      field  = widget.getFormField();

        String   dictionaryName = field.getDictionaryName();
        Bundle   additionalData = androidx.mediarouter.media.CommonCalls.bundleOf("DictionaryName", dictionaryName,
                                                     "FieldName", field.getName());
        String[] currencyCode;
        int[]    accountStatus = new int[] {1};
        if ("Branches".equals(dictionaryName)) {
            additionalData.putStringArrayList("BankRecordIDs", new ArrayList<String>(allowedBranchesIds));
        }
        else if ("AccountForInvestment".equals(dictionaryName)) {
            currencyCode = new String[] {getField("CurrCodeISO").getValue()};
            String  branchRecordId = getField("BranchBankRecordID").getValue();

            ArrayList<String> branchesRecordIdsAllowed = new ArrayList<>();
            if (TextUtils.isEmpty(branchRecordId)) {
                branchesRecordIdsAllowed.addAll(allowedBranchesIds);
            }
            else {
                branchesRecordIdsAllowed.add(branchRecordId);
            }

            additionalData.putStringArray("CurrenciesCodes", currencyCode);
            additionalData.putStringArray("ACCOUNTS_TYPES_NAMES", allowedAccountsTypesNames);
            additionalData.putIntArray("Statuses", accountStatus);
            additionalData.putStringArrayList("BRANCHES_IDS_WITH_NSO_LICENSE", branchesRecordIdsAllowed);
            additionalData.putBoolean("ShowToAnotherBank", false);
        }
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), additionalData, this, field);
    }

    @Override
    public void onChange(View v) {
        FormField formField = ((FormFieldWidget) v).getFormField();
        String    handler   = formField.getOnChangeHandlerName();
        HandlerInvoker.invokeHandler(this, handler);
    }

    @Override
    public void onLostFocus(View v) {
        FormField formField = ((FormFieldWidget) v).getFormField();
        String    handler   = formField.getOnLostFocusHandlerName();
        HandlerInvoker.invokeHandler(this, handler);
    }

    @Override
    public void onClick(View v) {
        FormField formField = ((FormFieldWidget) v).getFormField();
        String    handler   = formField.getOnClickHandlerName();
        HandlerInvoker.invokeHandler(this, handler);
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void updateDocumentNumber(String number) {
    }

    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues dictItemData) {
        FormField groupedField = getField(fieldName);

        switch (dictionaryName) {
            case "AccountForInvestment":
                int accountId = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, dictItemData.getAsString("Value"));
                if (accountId < 0) {
                    return;
                }
                updateAccountData(fieldName, accountId);
                break;
            case "Branches":
                String branchRecordIdPrevious = getField("BranchBankRecordID").getValue();
                String branchRecordId         = dictItemData.getAsString("Value");

                getField("BranchBankRecordID").setValue(branchRecordId);
                groupedField.setValue(dictItemData.getAsString("Description"));

                if (!branchRecordId.equals(branchRecordIdPrevious)) {
                    if (!TextUtils.isEmpty(branchRecordIdPrevious)) {
                        AccountField sourceAccountField = (AccountField) getField("Account");
                        sourceAccountField.setValue("");
                        sourceAccountField.setAccountName("");
                        sourceAccountField.setAccountRest("");
                    }
                }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private FormField getField(String fieldName) {
        DocumentEditFormRVAdapter adapter      = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        FormField                 groupedField = adapter.getFieldsMap().get(fieldName);
        if (groupedField == null) {
            throw new IllegalArgumentException("Not found form field: " + fieldName);
        }
        return groupedField;
    }

    private void notifyFieldChanged(GroupedField groupedField) {
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        adapter.notifyFieldChanged(groupedField);
    }

    private void onDictionaryItemChosen(Bundle dictionaryData) {
        String      dictName       = dictionaryData.getString("DictionaryName", "");
        String      fieldName      = dictionaryData.getString("FieldName");
        ContentValues dictItemData = dictionaryData.getParcelable("DictionaryItemData");
        dictionaryCallback(dictName, fieldName, dictItemData);
    }

    @Override
    public void onDictionaryClosed(Bundle resultData) {
        String     fieldName = resultData.getString("FieldName");
        GroupedField groupedField = getField(fieldName);
        if (resultData.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(resultData);
        }
        notifyFieldChanged(groupedField);
    }

    @Override
    public void onDictionaryDismissed(Bundle resultData) {
    }

    public void onAddCommentChange() {
        String  checkboxValue = getField(ADD_COMMENT_FIELD_NAME).getValue();
        boolean addComment    = "1".equals(checkboxValue);
        FormField  commentField  = getField("Comment");
        if (!addComment) {
            commentField.setValue("");
        }
        commentField.setVisible(addComment);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        notifyFieldChanged(commentField);
    }

    public void onSpecifyContactPersonChange() {
        String  checkboxValue = getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).getValue();
        boolean specifyContactPerson    = "1".equals(checkboxValue);
        FormField  contactPersonNameField  = getField("ContactPersonName");
        FormField  contactPersonPhoneField = getField("ContactPersonPhone");
        if (!specifyContactPerson) {
            contactPersonNameField.setValue("");
            contactPersonPhoneField.setValue("");
        }
        contactPersonNameField.setVisible(specifyContactPerson);
        contactPersonPhoneField.setVisible(specifyContactPerson);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        notifyFieldChanged(contactPersonNameField);
        notifyFieldChanged(contactPersonPhoneField);
    }


    @Override
    public void setupForm() {
        setupBranch();
        setupSourceAccount();
        setupComment();
        setupContactPersonData();
        setupAgreementMore();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
    }

    private void setupAgreementMore() {
        boolean moreButtonVisible;
        String  agreementType = getField("BankAgreementType").getValue();
        String  agreementContent = getField("BankAgreementContent").getValue();
        moreButtonVisible = !TextUtils.isEmpty(agreementType) && !TextUtils.isEmpty(agreementContent);
        getField("BankAgreementTerms").setButtonVisible(moreButtonVisible);
    }

    private void setupBranch() {
        String customerBankRecordID = getField("CustomerBankRecordID").getValue();
        boolean hasSeveralBranches = bankData.findCustomer(customerBankRecordID).getBranches().size() > 1;

        FormField branchField = getField("BranchName");
        branchField.setButtonVisible(allowedBranchesIds.size() > 1);
        branchField.setEnabled(allowedBranchesIds.size() > 1);
        branchField.setVisible(hasSeveralBranches);
    }

    private void setupComment() {
        String  checkboxValue = getField("CommentAllowed").getValue();
        boolean commentAllowed    = "1".equals(checkboxValue);
        FormField  addCommentField  = getField(ADD_COMMENT_FIELD_NAME);
        FormField  commentField  = getField("Comment");

        boolean addComment = false;
        if (commentAllowed) {
            addComment = !TextUtils.isEmpty(commentField.getValue());
        }
        addCommentField.setValue(!commentAllowed || !addComment ? "0" : "1");
        addCommentField.setVisible(commentAllowed);
        commentField.setVisible(addComment);
    }

    private void setupContactPersonData() {
        String  checkboxValue = getField("SpecifyContactPersonAllowed").getValue();
        boolean commentAllowed    = "1".equals(checkboxValue);
        FormField  specifyContactPersonField  = getField(SPECIFY_CONTACT_PERSON_FIELD_NAME);
        FormField  contactPersonNameField  = getField("ContactPersonName");
        FormField  contactPersonPhoneField  = getField("ContactPersonPhone");

        specifyContactPersonField.setVisible(commentAllowed);
        boolean specifyContactPerson = false;
        if (commentAllowed) {
            specifyContactPerson = !TextUtils.isEmpty(contactPersonNameField.getValue()) ||
                    !TextUtils.isEmpty(contactPersonPhoneField.getValue());
        }
        contactPersonNameField.setVisible(specifyContactPerson);
        contactPersonPhoneField.setVisible(specifyContactPerson);
        specifyContactPersonField.setValue(!specifyContactPerson ? "0" : "1");
    }

    private void setupSourceAccount() {
        AccountField sourceAccountField = (AccountField) getField("Account");
        String      accountNumber       = getField("Account").getValue();
        String      accountBIC          = getField("BIC").getValue();
        if (!TextUtils.isEmpty(accountNumber) && !TextUtils.isEmpty(accountBIC)) {
            BaseStructure account = bankData.findAccountByNumberAndBic(accountNumber, accountBIC);
            if (account != null) {
                FormUiUtils.fillAccountField(sourceAccountField, account.getID(), false, false);
            }
        }
    }

    private void updateAccountData(String fieldName, int accountId) {
        FormField targetAccountField = getField(fieldName);
        FormField bicField           = getField("BIC");

        FormUiUtils.fillAccountField((AccountField) targetAccountField, accountId, false, false);

        Account account = bankData.findAccountById(accountId);
        Branch  branch  = bankData.getContextRelation(account.getContextRelationID()).branch;

        bicField.setValue(branch.getBIC());
        if (TextUtils.isEmpty(getField("BranchBankRecordID").getValue())) {
            getField("BranchBankRecordID").setValue(branch.getBankRecordID());
            getField("BranchName").setValue(branch.getNameShort());
            getField("BIC").setValue(branch.getBIC());
        }
    }

    public void onMoreClick() {
        String agreementType = getField("BankAgreementType").getValue();
        String agreementContent = getField("BankAgreementContent").getValue();
        switch (agreementType) {
            case "URL":
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(agreementContent));
                recyclerView.getContext().startActivity(browserIntent);
                return;
            case "TEXT":
                Bundle bundle = androidx.mediarouter.media.CommonCalls.sizedBundleOf(1, "Title", null);
                DialogHelper.showMessageDialog(recyclerView.getContext(), agreementContent, bundle,
                                               null);
                return;
            case "FILE":
                IDocumentForm            activity = (IDocumentForm) recyclerView.getContext();
                IDocumentFormController controller = activity.getFormController();
                if (controller instanceof IssueNsoPetitionEditFormController) {
                    ((IssueNsoPetitionEditFormController) controller).downloadFile(agreementContent);
                }
                break;
        }
    }
}
