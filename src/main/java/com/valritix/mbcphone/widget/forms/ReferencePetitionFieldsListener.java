/*
 * Drives the editable reference petition form shown in a RecyclerView. It handles field clicks,
 * checkbox changes, date picks, dictionary picks and account add/remove buttons, and writes each
 * result into the adapter's name-to-field map. Every handler fetches the adapter from the
 * RecyclerView on each call and reads fields by fixed names such as "Accounts",
 * "BranchBankRecordID" and "PeriodFrom", so those fields must be present in the map. Dictionary
 * requests leave through callDictionary and return through onDictionaryClosed into
 * dictionaryCallback, which then redraws the list. setupForm sets field visibility first and has
 * the adapter recompute visible rows last.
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
import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.AccountsFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountItem;
import com.valritix.mbcphone.widget.fields.model.AccountsField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import handlers.HandlerInvoker;
import app.format.DocumentHelper;
import app.fields.FormFieldMapper;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ReferencePetitionFieldsListener implements IFieldViewListener,
        IDocumentFormFieldsListener, DictionaryCloseListener, ButtonClickListener, CheckBoxFieldListener {

    /**
     * Bank data used to look up the chosen branch and to filter the accounts that may be added for
     * it.
     */
    private final BankDataIndex bankData;
    /**
     * Form list. Its adapter is cast to DocumentEditFormRVAdapter and its context to
     * AppCompatActivity without checks, so both must hold those types.
     */
    private final RecyclerView recyclerView;
    /**
     * Reference settings. They decide whether account lists are allowed, the optional account
     * limit, whether a comment may be entered, and the terms text.
     */
    private final ReferenceParams referenceParams;

    public ReferencePetitionFieldsListener(RecyclerView recyclerView, BankDataIndex bankData,
                                           ReferenceParams referenceParams) {
        this.bankData = bankData;
        this.recyclerView = recyclerView;
        this.referenceParams = referenceParams;
    }

    /**
     * Builds the request bundle and opens the dictionary with this listener as the callback, so
     * the pick comes back through onDictionaryClosed. Only "Account" and "ContractBindingInfo" add
     * extra keys; any other name sends the dictionary name alone.
     */
    private void callDictionary(String dictionaryName, FormField field) {
        String dicName = dictionaryName;
        Bundle params = new Bundle();
        params.putString("DictionaryName", dicName);

        switch (dicName) {
            case "Account":
                // The account dictionary gets the branch ID, the IDs already on the form and the
                // reference settings, built the same way as for filtering.
                Bundle accParams = getAccountListParams();
                params.putAll(accParams);
                break;
            case "ContractBindingInfo":
                DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) this.recyclerView.getAdapter();
                Map<String, FormField> fieldsMap = adapter.getFieldsMap();

                // A "not specified" item is offered only when manual contract input is not
                // allowed.
                params.putBoolean("SHOW_ITEM_NOT_SPECIFIED", !DocumentHelper.isContractManualInputAllowed());

                // Customer and branch record IDs narrow the contract list, so both fields must
                // exist in the map.
                String bankRecordIdCustomer = fieldsMap.get("CustomerBankRecordID").getValue();
                params.putString("CustomerBankRecordId", bankRecordIdCustomer);

                String bankRecordIdBranch = fieldsMap.get("BranchBankRecordID").getValue();
                params.putString("BranchBankRecordId", bankRecordIdBranch);
                break;
        }
        FormUiUtils.openDictionary((AppCompatActivity)this.recyclerView.getContext(), params, this, field);
    }

    /**
     * Writes the picked item into the field or fields the dictionary feeds. An unknown dictionary
     * name changes no field but still triggers the full redraw at the end.
     */
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues data) {

        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) this.recyclerView.getAdapter();
        Map<String, FormField> fieldsMap = adapter.getFieldsMap();

        switch (dictionaryName) {
            case "Currency":
                fieldsMap.get(fieldName).setValue(data.getAsString("IsoCode"));
                break;
            // The helper gets the item, the "DeliveryId" field, the map and "DeliveryName"; the
            // field it returns is cast to FormField and receives the item's "Name".
            case "DeliveryType":
                ((FormField) androidx.mediarouter.media.CommonCalls.fillFieldAndGetNext(data, "BankRecordID", fieldsMap.get("DeliveryId"),
                        fieldsMap, "DeliveryName")).setValue(data.getAsString("Name"));
                break;
            case "ContractBindingInfo":
                // The contract number goes into both the system value and the shown value, so they
                // never differ after a pick.
                fieldsMap.get(fieldName).setSystemValue(data.getAsString("ContractNumber"));
                fieldsMap.get(fieldName).setValue(data.getAsString("ContractNumber"));
                break;
            case "listprop":
                fieldsMap.get(fieldName).setValue(data.getAsString("Name"));
                break;
            case "Branches":
                // The old branch ID is read before it is overwritten, so a real branch change can
                // be detected below.
                String oldBranchBankRecordID = fieldsMap.get("BranchBankRecordID").getValue();
                String branchBankRecordID = data.getAsString("Value");

                // ID, short name and BIC are all taken from the branch found for the picked
                // "Value", which keeps the three fields consistent.
                Branch currentBranch = bankData.findBranch(branchBankRecordID);
                fieldsMap.get("BranchBankRecordID").setValue(currentBranch.getBankRecordID());
                fieldsMap.get("BranchName").setValue(currentBranch.getNameShort());
                fieldsMap.get("BranchBIC").setValue(currentBranch.getBIC());

                // Accounts are reset only when account lists are allowed and the branch actually
                // changed. Re-picking branch "12" over "12" keeps the chosen accounts, while
                // picking "15" clears them and may auto-fill one.
                if (referenceParams.isAccountListAllowed() && !branchBankRecordID.equals(oldBranchBankRecordID))
                    setupAccountsForNewBranch();

                break;
            case "Account":
                // Appends the picked account. Its ID is parsed from "Value" with 0 passed as the
                // default.
                AccountsField accountsField = (AccountsField)fieldsMap.get(fieldName);
                int accountID = androidx.mediarouter.media.CommonCalls.parseIntOr(0, data.getAsString("Value"));
                accountsField.getData().add(FormFieldMapper.toAccountField(accountID));
                break;
        }

        // Full redraw, because one pick can change several rows, as a branch pick does with the
        // name, BIC and accounts.
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Packs the current branch ID, the account IDs already on the form and the reference settings
     * into one bundle. Both the account dictionary and the availability checks use this bundle.
     */
    private Bundle getAccountListParams() {
        @SuppressWarnings("unchecked")
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) this.recyclerView.getAdapter();
        FormField branchField = adapter.getFieldsMap().get("BranchBankRecordID");
        String branchRecordId = branchField.getValue();

        return DocumentHelper.buildReferenceBundle(branchRecordId, getAccountListIds(), referenceParams);
    }

    /**
     * Возвращает id счетов формы.
     * @return массив id счетов формы
     */
    private int[] getAccountListIds() {
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) this.recyclerView.getAdapter();
        Map<String, FormField> fieldsMap = adapter.getFieldsMap();
        AccountsField accountsField = (AccountsField) fieldsMap.get("Accounts");

        // The array is sized to the list, so an empty list gives an empty array. Each entry takes
        // the item's position value.
        int[] accountIds= new int[accountsField.getData().size()];

        for (int i = 0; i < accountsField.getData().size(); i++){
            AccountItem accountItem = accountsField.getData().get(i);
            accountIds[i] = accountItem.position;
        }

        return accountIds;
    }

    /**
     * The agreement text row shows only when the reference settings carry non-empty terms text.
     */
    private void setupAgreementTextVisibility() {
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        FormField agreeTextField = adapter.getFieldsMap().get("AgreementText");

        String agreementText = referenceParams.getPetitionTermsText();
        agreeTextField.setVisible(!TextUtils.isEmpty(agreementText));
    }

    /**
     * Price, delivery time and description rows show only when they already hold text, so empty
     * ones are hidden. The comment row follows the settings, not its own content.
     */
    private void setupReferenceParamsVisibility() {
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();

        Map<String, FormField> fieldsMap = adapter.getFieldsMap();
        FormField referencePriceField = fieldsMap.get("Price");
        FormField deliveryTimeField = fieldsMap.get("DeliveryTime");
        FormField referenceDescField = fieldsMap.get("ReferenceDesc");
        FormField additionalInfoField = fieldsMap.get("AdditionalInfo");

        referencePriceField.setVisible(!TextUtils.isEmpty(referencePriceField.getValue()));

        deliveryTimeField.setVisible(!TextUtils.isEmpty(deliveryTimeField.getValue()));

        referenceDescField.setVisible(!TextUtils.isEmpty(referenceDescField.getValue()));

        additionalInfoField.setVisible(referenceParams.isCommentAllowed());
    }

    /**
     * Выпонить удаление счета из формы
      * @param view вью поля счета в форме
     * @param position индекс счета на форме
     * @param params параметры удаления (не используется)
     * @param isConfirmed подтверждение пользователя об удалении счета
     */
    private void removeAccount(View view, int position, Bundle params, boolean isConfirmed) {
        // A declined confirmation leaves the list untouched.
        if (isConfirmed) {
            FormField formField = ((AccountsFieldWidget) view).getFormField();
            AccountsField accountsField = (AccountsField) formField;

            // Removes by index, so the position captured at click time must still match the list.
            // Only the accounts row is redrawn.
            accountsField.getData().remove(position);

            DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
            adapter.notifyFieldChanged(accountsField);
        }
    }

    /**
     * Action buttons need no handling on this form.
     */
    @Override
    public void onActionButtonClick(android.view.View view, int position) {
    }

    @Override
    public void onActionButtonClick(android.view.View view, int position, Bundle bundle) {
    }

    /**
     * Кнопка добавления счета в форму
     */
    public void onAddAccountBtnClick() {
        // Runs two checks in order: whether any account is left to add, then the optional size
        // limit. The account dictionary opens only if both pass.
        AppCompatActivity activity = (AppCompatActivity)recyclerView.getContext();

        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        Map<String, FormField> fieldsMap = adapter.getFieldsMap();

        AccountsField accountsField = (AccountsField)fieldsMap.get("Accounts");

        Bundle accParams = getAccountListParams();

        // The warning depends on what is already chosen. With accounts on the form it says no more
        // are available; with none (or a null list) it says none are available at all.
        if (DocumentHelper.filterAccountsByBundle(bankData, accParams).isEmpty()){
            String messageResId;
            if (accountsField.getData() != null && !accountsField.getData().isEmpty())
                messageResId = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                        StringIds.noMoreAvailableAccountsMessage);
            else
                messageResId = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                        StringIds.noAvailableAccountsMessage);

            DialogHelper.showWarningDialog(activity, messageResId);
            return;
        }

        // A null limit means no limit. With a limit of 3 and 3 accounts chosen, the warning shows
        // and the method stops; with 2 chosen, the dictionary opens.
        if (referenceParams.getAccountListMaxSize() != null
                && getAccountListIds().length >= referenceParams.getAccountListMaxSize()) {
            int accountListMaxSize = referenceParams.getAccountListMaxSize();
            String text = LocalizationUtils.formatLocalizedString(this.recyclerView.getContext(),
                    StringIds.tooManyAccountsTmpl, accountListMaxSize);

            DialogHelper.showWarningDialog(activity, text);
            return;
        }

        callDictionary("Account", accountsField);
    }

    /**
     * Очистить счета формы и подставить счет, если для филиала доступен только один
     */
    private void setupAccountsForNewBranch() {
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        Map<String, FormField> fieldsMap =  adapter.getFieldsMap();

        FormField field  = fieldsMap.get("Accounts");
        AccountsField accountsField = (AccountsField) field;
        // Clearing comes before the params are built, so the bundle carries no account IDs left
        // over from the old branch.
        accountsField.getData().clear();

        Bundle accParams = this.getAccountListParams();

        ArrayList<Account> baseFilter = DocumentHelper.filterAccountsByBundle(bankData, accParams);

        // Exactly one available account is added automatically. Zero or several leave the list
        // empty for the user to fill.
        if (baseFilter.size() == 1) {
            Account onlyAcc = baseFilter.get(0);
            accountsField.getData().add(FormFieldMapper.toAccountField(onlyAcc.getID()));
        }
    }

    /**
     * Shows the terms text in a warning fragment titled with the value of the
     * "AgreementTermsHeader" field.
     */
    public void showAgreementTerms() {
        @SuppressWarnings("unchecked")
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();

        Map<String, FormField> fieldsMap = adapter.getFieldsMap();
        FormField termsHeaderField = fieldsMap.get("AgreementTermsHeader");

        String agreementTermsText = referenceParams.getPetitionTermsText();

        Bundle params = androidx.mediarouter.media.CommonCalls.sizedBundleOf(1, "Title", termsHeaderField.getValue());
        DialogHelper.showWarningFragment((AppCompatActivity)recyclerView.getContext(),
                agreementTermsText, params, null, false);
    }

    /**
     * Обработка слушателей чекбоксов
     * @param view чекбокс на форме
     */
    @Override
    public void onChange(android.view.View view) {
        // The view must be a FormFieldWidget. The field's change-handler name and this listener
        // are passed to HandlerInvoker, so the name set on the field decides what runs.
        FormField field =  ((FormFieldWidget)view).getFormField();
        HandlerInvoker.invoke(this, field.getOnChangeHandlerName());
    }

    /**
     * Обработка слушателей ячеек с клавиатурным вводом
     * @param view ячейка на форме
     */
    @Override
    public void onClick(android.view.View view) {
        // Same dispatch as onChange, using the field's click-handler name.
        FormField field =  ((FormFieldWidget)view).getFormField();
        HandlerInvoker.invoke(this, field.getOnClickHandlerName());
    }

    @Override
    public boolean checkControls() {
        // No field check blocks this form, so validation always passes.
        return true;
    }

    @Override
    public void setupForm() {
        // Branch name, reference parameters and agreement text visibility are set first. The
        // adapter then recomputes visible rows once, so all three changes apply together.
        setupBranchNameVisibility();
        setupReferenceParamsVisibility();
        setupAgreementTextVisibility();

        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        adapter.updateDataSetVisibility();
    }

    /**
     * Запуск диалога выбора даты
     * @param view поле выбора даты
     */
    @Override
    public void onCallDatePicker(android.view.View view){
        SelectDateFieldWidget appWidget = (SelectDateFieldWidget)view;
        FormField field = appWidget.getFormField();
        Bundle params = new Bundle();

        // A stored value is parsed as millisecond text to preselect the date. An empty field sends
        // no "Date", and a non-numeric value would fail in parseLong.
        if (!TextUtils.isEmpty(field.getValue())){
            long timeInMillis = Long.parseLong(field.getValue());
            params.putLong("Date", timeInMillis);
        }

        params.putString("FieldName", field.getName());

        @SuppressWarnings("unchecked")
        Map<String, FormField> formFields = ((FieldsMapProvider)this.recyclerView.getAdapter()).getFieldsMap();

        // Each end of the period bounds the other. If "PeriodTo" holds 1000, the picker for
        // "PeriodFrom" gets MaxDate 1000; if "PeriodFrom" holds 500, the picker for "PeriodTo"
        // gets MinDate 500. Other fields get no bounds.
        switch (field.getName()) {
            case "PeriodFrom":
                FormField endDateField = formFields.get("PeriodTo");
                Long endDate = null;

                if (!TextUtils.isEmpty(endDateField.getValue()))
                    endDate = Long.parseLong(endDateField.getValue());

                if (endDate != null)
                    params.putLong("MaxDate", endDate);

                break;
            case "PeriodTo":
                FormField startDateField = formFields.get("PeriodFrom");
                Long startDate = null;

                if (!TextUtils.isEmpty(startDateField.getValue()))
                    startDate = Long.parseLong(startDateField.getValue());

                if (startDate != null)
                    params.putLong("MinDate", startDate);

                break;
        }

        // The picker receives the field name in its arguments, and its result bundle carries it
        // back to onSelectDate or onClearDate.
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setArguments(params);

        // Передаем в фрагмент канал обратной связи
        newFragment.setOnDateSetListener(this);
        newFragment.show(((AppCompatActivity)this.recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    /**
     * Доступ к словарю
     *
     * @param view селектируемое поле
     */
    @Override
    public void onCallDictionary(android.view.View view) {
        // The dictionary name comes from the field itself, so one path serves currency, delivery,
        // contract, branch, list and account fields.
        FormFieldWidget appWidget = (FormFieldWidget)view;
        FormField field = appWidget.getFormField();

        callDictionary(field.getDictionaryName(), field);
    }

    /**
     * Получение ответа от диалога выбора эл-та из справочника
     *
     * @param params параметры выбранные из справочника
     */
    @Override
    public void onDictionaryClosed(Bundle params) {
        // The field name from the request returns with the result and tells dictionaryCallback
        // which field to fill.
        String dictionaryName = params.getString("DictionaryName");
        String fieldName = params.getString("FieldName");
        ContentValues data = params.getParcelable("DictionaryItemData");

        dictionaryCallback(dictionaryName, fieldName, data);
    }

    @Override
    public void onDictionaryDismissed(Bundle params) { }

    /**
     * принудительная очистка поля с датой
     *
     * @param params ContentValues
     */
    @Override
    public void onClearDate(Bundle params) {
        String fieldName = params.getString("FieldName");

        @SuppressWarnings("unchecked")
        Map<String, FormField> formFields = ((FieldsMapProvider)this.recyclerView.getAdapter()).getFieldsMap();
        FormField field = formFields.get(fieldName);

        // An unknown field name is ignored. A known field is set to null and only its row is
        // redrawn.
        if (field != null) {
            field.setValue(null);

            DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
            adapter.notifyFieldChanged(field);
        }
    }

    /**
     * Установка выбранной даты в поле; противоположная граница периода
     * сбрасывается, если выходит за выбранную дату
     *
     * @param params имя поля и выбранная дата
     */
    @Override
    public void onSelectDate(Bundle params) {
        String fieldName = params.getString("FieldName");
        long date = params.getLong("Date");

        @SuppressWarnings("unchecked")
        Map<String, FormField> formFields = ((FieldsMapProvider)this.recyclerView.getAdapter()).getFieldsMap();
        FormField field = formFields.get(fieldName);

        // The opposite bound is checked before the new date is stored. With "PeriodTo" at 100,
        // picking "PeriodFrom" 150 blanks "PeriodTo", while 80 or 100 keeps it; the "PeriodTo"
        // case works the same way against "PeriodFrom".
        if (field != null) {
            switch (field.getName()) {
                case "PeriodFrom":
                    FormField endDateField = formFields.get("PeriodTo");
                    Long endDate = null;

                    if (!TextUtils.isEmpty(endDateField.getValue()))
                        endDate = Long.parseLong(endDateField.getValue());

                    if (endDate != null && date > endDate) {
                        endDateField.setValue("");
                        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(endDateField);
                    }

                    break;
                case "PeriodTo":
                    FormField startDateField = formFields.get("PeriodFrom");
                    Long startDate = null;

                    if (!TextUtils.isEmpty(startDateField.getValue()))
                        startDate = Long.parseLong(startDateField.getValue());

                    if (startDate != null && date < startDate) {
                        startDateField.setValue("");
                        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(startDateField);
                    }

                    break;
            }

            // Stored as millisecond text, the same form onCallDatePicker parses back.
            field.setValue(String.valueOf(date));

            DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
            adapter.notifyFieldChanged(field);
        }
    }

    @Override
    public void onDeleteButtonClick(android.view.View view, int position, Bundle params) {

    }

    /**
     * Запрос подтверждения удаления счета
     *
     * @param view     вью поля счета в форме
     * @param position индекс счета на форме
     */
    @Override
    public void onDeleteButtonClick(android.view.View view, int position) {
        // Nothing is deleted here. The confirm callback captures this view and position and passes
        // the user's answer to removeAccount.
        Bundle params = new Bundle();
        params.putString("Text", LocalizationUtils.getLocalizedString(this.recyclerView.getContext(),
                StringIds.deleteAccountFromListConfirmText));

        DialogHelper.showConfirmDialog((AppCompatActivity)this.recyclerView.getContext(),
                null, params, (bundle, isConfirmed) -> removeAccount(view, position, bundle, isConfirmed));
    }

    @Override
    public DocumentEditFormRVAdapter getAdapter() {
        return (DocumentEditFormRVAdapter) recyclerView.getAdapter();
    }

    @Override
    public void updateDocumentNumber(String newDocumentNumber) {
        // не используется
    }

    /**
     * Скрыть поле с названием филиала, если доступен только один филиал.
     */
    private void setupBranchNameVisibility() {
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        FormField branchNameField = adapter.getFieldsMap().get("BranchName");

        Pattern voTemplate = DocumentHelper.voTemplatePattern;

        // Counts branches allowed by both licence flags. With exactly one, the branch name row is
        // hidden; with none or several, it shows.
        Bundle params = new Bundle(2);
        params.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
        params.putBoolean("onlyWithReferencesLicense", true);

        List<Branch> branchesFiltered = DocumentHelper.filterBranchesByBundle(bankData, params);

        boolean hasSingleBranch = branchesFiltered.size() == 1;
        branchNameField.setVisible(!hasSingleBranch);
    }

    /**
     * Static route to removeAccount. Passing confirmed false leaves the list unchanged.
     */
    public static void invokeDeleteButtonClick(ReferencePetitionFieldsListener listener, View view, int position, Bundle bundle, boolean confirmed) {
        listener.removeAccount(view, position, bundle, confirmed);
    }
}
