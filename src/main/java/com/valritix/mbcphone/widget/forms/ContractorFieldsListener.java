/*
 * Checks and fills the fields of a contractor edit form, all held in the map from the RecyclerView
 * adapter (cast to FieldsMapProvider). Requisite fields are keyed as a base name plus their
 * group's name, such as "BIC" + group, so each requisites group has its own Account, BIC,
 * CorrAccount and bank fields. onCallDictionary opens a dictionary for a field. onDictionaryClosed
 * receives the result and either writes free text straight into the field or passes a chosen item
 * to dictionaryCallback, which fills the group's bank fields and then recomputes the corr account
 * through setupReceiverCorrAccount. checkFields collects validation messages and shows them in a
 * warning dialog. Add and delete requisites clicks go to the activity's
 * ContractorEditFormController.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.callbacks.FormControllerProvider;
import app.format.DocumentHelper;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.CorrAccount;
import com.valritix.mbcphone.structures.FilterStatement.Statement;
import com.valritix.mbcphone.toolset.StringProvider;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContractorFieldsListener implements IFieldViewListener, DictionaryCloseListener {

    /**
     * Base field names. Requisite fields are matched by prefix, since their map keys carry the
     * group name after the base name.
     */
    static final String ACCOUNT_FIELD_NAME = "Account";
    static final String BIC_FIELD_NAME = "BIC";
    static final String NAME_SHORT_FIELD_NAME = "NameShort";
    static final String INN_FIELD_NAME = "INN";
    static final String KPP_FIELD_NAME = "KPP";
    static final String BANK_CORR_ACCOUNT_FIELD_NAME = "CorrAccount";
    static final String IS_BUDGET_FIELD_NAME = "IsBudget";
    static final String ADD_REQUISITES_FIELD_NAME = "AddRequisites";
    static final String ADD_REQUISITES_GROUP_NAME = "AddRequisitesGroup";
    static final String DELETE_REQUISITES_FIELD_NAME = "DeleteRequisites";
    static final String BANK_TYPE_FIELD_NAME = "BankType";
    static final String BANK_PLACE_FIELD_NAME = "Place";
    static final String BANK_PLACE_TYPE_FIELD_NAME = "PlaceType";
    static final String EMAIL_FIELD_NAME = "Email";
    static final String PHONE_FIELD_NAME = "Phone";
    static final String LEGAL_ADDRESS_FIELD_NAME = "LegalAddress";
    static final String COMMON_FIELDS_GROUP_NAME = "CommonFields";

    /**
     * Only the value "TYPE_FULL" is tested, and it makes at least one requisites field mandatory
     * in checkFieldsValues.
     */
    private final String type;
    /**
     * Supplies both the adapter (used as FieldsMapProvider) and the context (cast to
     * AppCompatActivity and FormControllerProvider).
     */
    private RecyclerView recyclerView;
    private final String actionId;

    public ContractorFieldsListener(RecyclerView recyclerView, String type, String actionId) {
        this.recyclerView = recyclerView;
        this.type = type;
        this.actionId = actionId;
    }

    /**
     * Skips null or empty text and puts "\n" only between entries, so the result has one message
     * per line and no trailing newline.
     */
    private void appendText(StringBuilder sb, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(text);
    }

    /**
     * Keeps only the first message of each kind, however many groups fail. For example, two groups
     * with empty accounts give a single "account not specified" line. The output order is fixed as
     * name, account, BIC, corr account, whatever order the map iterates in.
     */
    private String checkFieldsValues() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        StringBuilder sb = new StringBuilder();
        boolean hasRequisitesField = false;
        String invalidAccount = null;
        String invalidBic = null;
        String invalidCorrAccount = null;
        String invalidName = null;
        for (FormField field : fieldsMap.values()) {
            if (NAME_SHORT_FIELD_NAME.equals(field.getName())) {
                if (invalidName == null && TextUtils.isEmpty(field.getValue())) {
                    invalidName = StringProvider.getString(recyclerView.getContext(), StringIds.contractorNameNotSpecified);
                }
            } else if (field.getName().startsWith(ACCOUNT_FIELD_NAME)) {
                if (invalidAccount == null && TextUtils.isEmpty(field.getValue())) {
                    invalidAccount = StringProvider.getString(recyclerView.getContext(), StringIds.paymentAccountNotSpecified);
                }
                hasRequisitesField = true;
            } else if (field.getName().startsWith(BIC_FIELD_NAME)) {
                if (invalidBic == null && TextUtils.isEmpty(field.getValue())) {
                    invalidBic = StringProvider.getString(recyclerView.getContext(), StringIds.bicNotSpecified);
                }
                hasRequisitesField = true;
            } else if (field.getName().startsWith(BANK_CORR_ACCOUNT_FIELD_NAME)) {
                if (invalidCorrAccount == null && TextUtils.isEmpty(field.getValue())) {
                    // A hidden corr account field is not required. setupReceiverCorrAccount hides
                    // it when the BIC has at most one corr account record.
                    if (field.isVisible()) {
                        invalidCorrAccount = StringProvider.getString(recyclerView.getContext(), StringIds.corrAccountNotSpecified);
                    }
                }
                hasRequisitesField = true;
            }
        }

        appendText(sb, invalidName);
        appendText(sb, invalidAccount);
        appendText(sb, invalidBic);
        appendText(sb, invalidCorrAccount);

        // For example, a TYPE_FULL form whose requisites groups were all deleted has no Account,
        // BIC or CorrAccount field, so this message is added.
        if ("TYPE_FULL".equals(type) && !hasRequisitesField) {
            appendText(sb, StringProvider.getString(recyclerView.getContext(), StringIds.paymentRequisitesNotSpecified));
        }

        return sb.toString();
    }

    /**
     * editTextTag is the field name that onCallDictionary put under "FieldName". Its group name
     * selects the sibling fields to update. The whole list is redrawn at the end.
     */
    private void dictionaryCallback(String dicName, String editTextTag, ContentValues data) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField sourceField = fieldsMap.get(editTextTag);
        if (sourceField == null) {
            return;
        }

        String gName = sourceField.getGroup().getName();
        switch (dicName) {
            // Stores the chosen entry's AccountNumber in the corr account field of the same group.
            case "CorrAccounts":
                FormField cField = fieldsMap.get(BANK_CORR_ACCOUNT_FIELD_NAME + gName);
                cField.setValue(data.getAsString("AccountNumber"));
                break;

            case "BankRu":
                // With no item data, every value falls back to "". ContentValues.getAsString gives
                // null for a missing key, so a corr account stays null only when data exists but
                // lacks that key.
                String bankCorrAccountValue = data != null ? data.getAsString(BANK_CORR_ACCOUNT_FIELD_NAME) : "";
                String bicValue = data != null ? data.getAsString(BIC_FIELD_NAME) : "";
                String typeValue = data != null ? data.getAsString("Type") : "";
                String placeValue = data != null ? data.getAsString("Place") : "";
                String placeTypeValue = data != null ? data.getAsString("PlaceType") : "";

                // Falls back to the default corr account from the CorrAccounts dictionary,
                // filtered by BIC when one is known. The first match is used, and no match gives
                // "".
                if (bankCorrAccountValue == null) {
                    ArrayList<Statement> statements = new ArrayList<>();
                    if (!TextUtils.isEmpty(bicValue)) {
                        statements.add(new Statement(BIC_FIELD_NAME, bicValue));
                    }
                    statements.add(new Statement("IsDefault", "1"));
                    List<CorrAccount> list = MBSClient
                            .getAppContext().getMainDataManager()
                            .queryDictionary("CorrAccounts", statements);
                    if (list != null && !list.isEmpty()) {
                        bankCorrAccountValue = list.get(0).getAccountNumber();
                    } else {
                        bankCorrAccountValue = "";
                    }
                }

                // These lookups expect the CorrAccount, BankType, Place and PlaceType fields all
                // to exist for this group.
                cField = fieldsMap.get(BANK_CORR_ACCOUNT_FIELD_NAME + gName);
                cField.setValue(bankCorrAccountValue);
                FormField field = fieldsMap.get(BANK_TYPE_FIELD_NAME + gName);
                field.setValue(typeValue);

                field = fieldsMap.get(BANK_PLACE_FIELD_NAME + gName);
                field.setValue(placeValue);

                field = fieldsMap.get(BANK_PLACE_TYPE_FIELD_NAME + gName);
                field.setValue(placeTypeValue);

                // The BIC field gets the bank's BIC as its value and the bank name as its hint.
                // onDictionaryClosed clears that hint when text is typed in.
                if (data != null) {
                    sourceField.setValue(data.getAsString(BIC_FIELD_NAME));
                    sourceField.setHint(data.getAsString("Name"));
                }

                // Runs after the corr account and BIC are written, because it reads both to decide
                // visibility.
                setupReceiverCorrAccount(gName);
                break;
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Unpacks the keys of a chosen dictionary item and hands them to dictionaryCallback.
     */
    private void onDictionaryItemChosen(Bundle extras) {
        String dicName = extras.getString("DictionaryName");
        String editTextTag = extras.getString("FieldName");
        ContentValues data = extras.getParcelable("DictionaryItemData");

        dictionaryCallback(dicName, editTextTag, data);
    }

    /**
     * Counts the corr account records for the group's BIC, and the field is shown only when there
     * are more than one. Example: a count of 1 with an empty value hides the field and fills it
     * from DocumentHelper.corrAccountFromBic. A count of 3 shows the field and keeps its value so
     * the user can pick one.
     */
    private void setupReceiverCorrAccount(String gName) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField cField = fieldsMap.get(BANK_CORR_ACCOUNT_FIELD_NAME + gName);
        FormField bField = fieldsMap.get(BIC_FIELD_NAME + gName);
        String bic = bField.getValue();
        int rc = MBSClient.getAppContext().getDBUtility().getCorrAccountByBicRecordsCount(bic);
        boolean isCorrAccountVisible = rc > 1;
        String corrAccount = cField.getValue() != null ? cField.getValue() : "";
        cField.setVisible(isCorrAccountVisible);
        if (corrAccount.isEmpty() && !isCorrAccountVisible) {
            corrAccount = DocumentHelper.corrAccountFromBic(bic);
            cField.setValue(corrAccount);
        }
    }

    /**
     * Only the first CorrAccount field met while iterating the map is handled. Its value is kept
     * if it exists in CorrAccounts; otherwise it is replaced by cAccount, or "" when cAccount is
     * empty or null.
     */
    public void checkContractorCorrAccount(String cAccount) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String gName = null;
        for (FormField field : fieldsMap.values()) {
            if (field.getName().startsWith(BANK_CORR_ACCOUNT_FIELD_NAME)) {
                gName = field.getGroup().getName();
                String correctCorrAccount = field.getValue();
                if (!MBSClient.getAppContext().getDBUtility().hasAccount("CorrAccounts", correctCorrAccount)) {
                    correctCorrAccount = TextUtils.isEmpty(cAccount) ? "" : cAccount;
                }
                field.setValue(correctCorrAccount);
                break;
            }
        }
        // gName stays null when no CorrAccount field exists, and then there is no group to set up.
        if (gName != null) {
            setupReceiverCorrAccount(gName);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Returns true when no message was produced; otherwise shows the joined messages and returns
     * false.
     */
    public boolean checkFields() {
        String message = checkFieldsValues();
        if (!TextUtils.isEmpty(message)) {
            DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(), message);
            return false;
        }
        return true;
    }

    /*
// IFieldViewListener
*/
    @Override
    public void onChange(View widget) {

    }

    /**
     * Add requisites is matched exactly and delete requisites by prefix. Delete passes the clicked
     * field's group so the controller knows which group to remove. The context must implement
     * FormControllerProvider.
     */
    @Override
    public void onClick(View widget) {
        FormField field = ((FormFieldWidget) widget).getFormField();
        final String name = field.getName();
        if (ADD_REQUISITES_FIELD_NAME.equals(name)) {
            ContractorEditFormController formController =
                    (ContractorEditFormController) ((FormControllerProvider) recyclerView.getContext()).getFormController();
            formController.onAddRequisitesClick();
        } else if (name.startsWith(DELETE_REQUISITES_FIELD_NAME)) {
            GroupField groupField = field.getGroup();
            ContractorEditFormController formController =
                    (ContractorEditFormController) ((FormControllerProvider) recyclerView.getContext()).getFormController();
            formController.onDeleteRequisitesClick(groupField);
        }
    }

    /**
     * "FieldName" comes back in the result and identifies the source field in dictionaryCallback
     * and onDictionaryClosed.
     */
    @Override
    public void onCallDictionary(View widget) {
        FormField field = ((FormFieldWidget) widget).getFormField();
        GroupField group = field.getGroup();
        final String groupName = group.getName();
        String dicName = field.getDictionaryName();

        Bundle bundle = androidx.mediarouter.media.CommonCalls.bundleOf("DictionaryName", dicName);
        bundle.putString("FieldName", field.getName());
        bundle.putString("SelectedValue", field.getValue());

        // Limits the corr account list to the accounts of the BIC entered in the same group.
        if ("CorrAccounts".equals(dicName)) {
            Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            FormField bicField = fieldsMap.get(BIC_FIELD_NAME + groupName);
            String bicValue = bicField.getValue();
            Statement bicStatement = new Statement(BIC_FIELD_NAME, bicValue);
            ArrayList<Statement> statements = new ArrayList<>(1);
            statements.add(bicStatement);
            bundle.putParcelableArrayList("Filter", statements);
        }

        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), bundle, this, field);
    }

    @Override
    public void onCallDatePicker(View widget) {

    }

    @Override
    public void onSelectDate(Bundle extras) {

    }

    @Override
    public void onClearDate(Bundle extras) {

    }

    /*
     * DictionaryCloseListener
     */
    @Override
    public void onDictionaryClosed(Bundle bundle) {
        // Handles two result shapes: a chosen item under "DictionaryItemData", or free text under
        // "Text" together with "FieldName". A bundle with neither is ignored, and so is an unknown
        // field name. Free text refreshes only its own field, not the whole list.
        if (!bundle.containsKey("DictionaryItemData")) {
            if (bundle.containsKey("Text") && bundle.containsKey("FieldName")) {
                Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
                String name = bundle.getString("FieldName");
                FormField field = fieldsMap.get(name);
                if (field == null) return;
                field.setValue(bundle.getString("Text"));
                field.setHint("");
                DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
                adapter.notifyFieldChanged(fieldsMap.get(name));
            }
        } else {
            onDictionaryItemChosen(bundle);
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {
        // do nothing
    }

}
