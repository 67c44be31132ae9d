/*
 * Handles field events on the SBP payment edit form. Fields are looked up by name in the
 * DocumentEditFormRVAdapter behind the RecyclerView. setupForm sets field visibility, hints and
 * the enabled state once. Later edits arrive through widget callbacks dispatched by handler name,
 * through the date picker and through dictionary results; each one writes field values and
 * notifies the adapter. Most changes then recompute whether the required data is complete and
 * report it to FormFillListener. The amount limit comes from a functionality setting minus 0.01,
 * and for refunds from an optional maximum repay amount. Multi-sign mode applies for any case type
 * other than SINGLE_ONLY and shows the receiver name and INN fields.
 */
package com.valritix.mbcphone.widget.forms;

import format.CurrencyUtils;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import R.AccountAccessChecker;
import app.callbacks.DictionaryCloseListener;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import handlers.HandlerInvoker;
import parsing.ValueParser;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CaseType;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.google.android.gms.gcm.MultiRoleHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SbpPaymentFieldsListener implements
        IFieldAdvancedListener,
        IDocumentFormFieldsListener,
        DictionaryCloseListener {

    /**
     * Implemented by the form's owner to enable or disable submission as the form becomes valid or
     * invalid.
     */
    public interface FormFillListener {
        /**
         * Колбек вызывается при каждом изменении состояния заполненности формы перевода СБП.
         * @param hasRequiredData - значение true, если форма заполнена корректно
         */
        void onFormFillStateChanged(boolean hasRequiredData);
    }

    /**
     * This text field displays the merchant's custom name, or the registered name when the custom
     * name is empty.
     */
    private static final String MERCHANT_NAME_TEXT_FIELD_NAME = "MerchantNameText";

    private final RecyclerView recyclerView;
    private final BankDataIndex bankData;
    private final FormFillListener formFillListener;
    private final String documentType;
    /**
     * True when the session cache entry for the current customer equals SINGLE_ONLY;
     * isMultiSignMode is simply its negation.
     */
    private final boolean isOneSignSchemeOnly;
    private final double maxAmount;
    /**
     * The refund limit; without a repay amount it equals maxAmount.
     */
    private final double maxAmountForBackPayment;

    public SbpPaymentFieldsListener(RecyclerView recyclerView, BankDataIndex bankData,
                                    FormFillListener formFillListener, String documentType,
                                    Double maxRepayAmount) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.formFillListener = formFillListener;
        this.documentType = documentType;
        isOneSignSchemeOnly = CaseType.SINGLE_ONLY.equals(MBSClient.getAppContext().getMainDataManager().sessionState.cache.get(AccountUtils.getCurrentCustomerId()));
        final String maxAmountInSettings = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("systemFastPay", SettingKey.SBP_MAX_AMOUNT.toString());

        // Uses 1000000.01 as the fallback for the setting, and 0.01 is subtracted so the stored
        // limit is inclusive. A setting of "600000" gives 599999.99, and the fallback gives
        // 1000000.00.
        maxAmount = ValueParser.parseDouble(maxAmountInSettings, 1000000.01) - 0.01d;
        // A null repay amount means refunds use the general limit.
        maxAmountForBackPayment = maxRepayAmount != null ? maxRepayAmount : maxAmount;
    }

    @Override
    public void onDictionaryDismissed(Bundle data) { }

    @Override
    public void onDictionaryClosed(Bundle data) {
        // A chosen dictionary item goes through dictionaryCallback; otherwise free text typed into
        // the dictionary is stored as is. The adapter is notified in both cases.
        FormField field = getField(data.getString("FieldName"));
        if (data.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(data);
        } else if (data.containsKey("Text")) {
            field.setValue(data.getString("Text"));
        }
        notifyFieldChanged(field);
    }

    /**
     * Хелпер для генерации аргументов, передающихся в экран списка счетов
     */
    public static Bundle getAccountListParams(BankDataIndex bankData, String documentType, String clientId) {
        // Starts from the currency bundle; for an unknown customer it is returned without the
        // customer and branch keys.
        Bundle params = DocumentHelper.buildCurrencyBundle();

        Customer client = bankData.findCustomer(clientId);

        if (client == null) {
            return params;
        }

        // The set removes duplicate branch IDs before they become the array passed to the account
        // list.
        Set<String> branchesIds = new HashSet<>(client.getBranches().size());

        for (Branch branch : client.getBranches()) {
            AccountAccessChecker checker = AccountAccessChecker.getInstance();
            String branchBankRecordId = branch.getBankRecordID();
            // For a refund, a branch qualifies only after a license check when advanced access is
            // allowed and the branch license includes SBP_BACK_PAYMENT. For other types,
            // isSbpAllowed alone decides.
            if ("SystemFastPayBack".equals(documentType)) {
                checker.checkLicense();
                if (checker.isAdvancedAllowed(clientId, branchBankRecordId) &&
                        ((MultiRoleHolder) checker.object).hasBranchLicense(clientId, branchBankRecordId, ClientFeature.SBP_BACK_PAYMENT)) {
                    branchesIds.add(branchBankRecordId);
                }
            } else {
                if (checker.isSbpAllowed(clientId, branchBankRecordId)) {
                    branchesIds.add(branchBankRecordId);
                }
            }
        }
        params.putString("CustomerBankRecordId", clientId);
        params.putStringArray("BRANCHES_IDS", branchesIds.toArray(new String[0]));

        return params;
    }

    private FormField getField(String fieldName) {
        // An unknown name throws instead of returning null, so a misspelled field name fails at
        // once.
        FormField fld = ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (fld == null) {
            throw new IllegalArgumentException("Not found form field: " + fieldName);
        }
        return fld;
    }

    private boolean isMultiSignMode() {
        return !isOneSignSchemeOnly;
    }

    // Колбэк от контроллера формы даты на клик кнопки выбора даты
    @Override
    public void onCallDatePicker(View fieldView) {
        FormField field = ((SelectDateFieldWidget) fieldView).getFormField();
        Bundle args = new Bundle();
        String valueString = field.getValue();
        // An existing value is read as epoch milliseconds, with today as the fallback; an empty
        // field sends no "Date", leaving the picker on its default.
        if (!TextUtils.isEmpty(valueString)) {
            args.putLong("Date",
                    ValueParser.parseLong(valueString, DateUtils.todayMillis()));
        }
        // The field name goes through the picker so that onSelectDate and onClearDate can find the
        // field again.
        args.putString("FieldName", field.getName());

        DatePickerFragment picker = new DatePickerFragment();
        picker.setArguments(args);
        picker.setOnDateSetListener(this);
        picker.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    // Открывает справочник для поля формы
    @Override
    public void onCallDictionary(View fieldView) {
        FormField field = ((FormFieldWidget) fieldView).getFormField();
        String dictionaryName = field.getDictionaryName();
        Bundle args = androidx.mediarouter.media.CommonCalls.bundleOf(
                 "DictionaryName", dictionaryName,
                "FieldName", field.getName()
        );

        // The Account dictionary is limited to the branches allowed for the customer currently
        // held in CustomerBankRecordID.
        if ("Account".equals(dictionaryName)) {
            args.putAll(getAccountListParams(bankData, documentType, getField("CustomerBankRecordID").getValue()));
        }
        FormUiUtils.openDictionary(
                (AppCompatActivity) recyclerView.getContext(),
                args,
                this,
                field
        );
    }

    // Сброс даты в DatePicker
    @Override
    public void onClearDate(Bundle data) {
        FormField field = getField(data.getString("FieldName"));
        // Clearing stores null, not an empty string.
        field.setValue(null);
        notifyFieldChanged(field);
    }

    // Колбэк от DatePickerFragment на выбор/ввод даты/времени
    @Override
    public void onSelectDate(Bundle data) {

        String fieldName = data.getString("FieldName");
        long date = data.getLong("Date");
        FormField field = getField(fieldName);

        // The date is stored as a millisecond string, the same format onCallDatePicker parses
        // back.
        field.setValue(String.valueOf(date));
        notifyFieldChanged(field);
    }

    private void notifyFieldChanged(FormField field) {

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
    }

    private void onDictionaryItemChosen(Bundle data) {
        // A missing dictionary name becomes "", which dictionaryCallback treats as nothing to do.
        dictionaryCallback(
                data.getString("DictionaryName", ""),
                data.getString("FieldName"),
                data.getParcelable("DictionaryItemData"));
    }

    // Вызывает обработчик поля по имени, заданному в описании формы
    @Override
    public void onChange(View v) {
        // The handler name comes from the field's form description and is invoked on this object.
        HandlerInvoker.invoke(this, ((FormFieldWidget) v).getFormField().getOnChangeHandlerName());
    }

    @Override
    public void onClick(View v) {
        HandlerInvoker.invoke(this, ((FormFieldWidget) v).getFormField().getOnClickHandlerName());
    }

    @Override
    public void onLostFocus(View v) {
        HandlerInvoker.invoke(this, ((FormFieldWidget) v).getFormField().getOnLostFocusHandlerName());
    }

    // Обработчик после потери фокуса поля суммы
    public void onAmountLostFocus() {

        // An out-of-range amount shows an alert, but the fill state is reported either way so
        // submission stays disabled.
        if (!checkAmount()) {
            showInvalidAmountAlert();
        }
        notifyFormFillListener();
    }

    public void notifyFormFillListener() {
        if (formFillListener != null) {
            formFillListener.onFormFillStateChanged(checkAllRequiredDataFilled());
        }
    }

    // Обработчик изменения имени или фамилии получателя.
    // Подстраивает поле ИНН
    public void onReceiverNameOrSurnameChanged() {
        updateReceiverInn();
        notifyFormFillListener();
    }

    //Подготавливает форму к работе
    @Override
    public void setupForm() {

        // The fill listener is notified last so that it sees the state after all setup steps.
        setupAccount(); // Configure account payer field
        setupReceiverBank();
        setupAmount();
        setupFullName();
        setupIncomeTypeCode();
        setupReceiverInn();
        setupMerchantName();
        notifyFormFillListener();
    }

    @Override
    public boolean checkControls() {
        // Always true; completeness is reported through FormFillListener instead.
        return true;
    }

    @Override
    public void updateDocumentNumber(String documentNumber) {
    }

    private void setupReceiverBank() {
        String bankBIC = getField("ReceiverSbpBankBIC").getValue();

        // The bank BIC is shown as a hint under the bank name.
        getField("ReceiverSbpBankName").setHint(bankBIC);
    }

    private void setupMerchantName() {
        String merchantId = getField("MerchantName").getValue();
        // The value of MerchantName is preferred; when it is empty, MerchantRegName is shown.
        String merchantName = TextUtils.isEmpty(merchantId) ? getField("MerchantRegName").getValue() : merchantId;

        getField(MERCHANT_NAME_TEXT_FIELD_NAME).setValue(merchantName);
    }

    private void setupAmount() {
        if ("SystemFastPayBack".equals(documentType)) {
            // For refunds the hint shows the refund limit followed by a space and the currency
            // symbol, or the currency code when there is no symbol.
            String amountValue = AmountFormatter.format(maxAmountForBackPayment, null, -1, -1);
            String currencyCode = getField("CurrCode").getValue();
            String currencySymbol = CurrencyUtils.getCurrencySymbol(currencyCode);
            Object[] maxAmountWithCurrencyArgs = {amountValue + " " + (TextUtils.isEmpty(currencySymbol) ? currencyCode : currencySymbol)};
            String hint = LocalizationUtils.formatLocalizedString(recyclerView.getContext(), StringIds.maxAmountForRefundTmpl, maxAmountWithCurrencyArgs);
            getField("Amount").setHint(hint);
        }
    }

    private void setupAccount() {
        Bundle params = getAccountListParams(bankData, documentType, getField("CustomerBankRecordID").getValue());
        List<Account> list = DocumentHelper.filterAccountsByBundle(bankData, params);
        // The payer account can be changed only when more than one account is eligible; with one
        // or none it stays locked.
        getField("PayerAccount").setEnabled(list.size() > 1);
    }

    private boolean checkAmount() {
        // An unparsable amount counts as 0 here.
        double amount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0, getField("Amount").getValue());

        // The refund limit applies only when it is tighter. With maxAmount 599999.99, a repay
        // limit of 1500 caps refunds at 1500, while a repay limit of 700000 leaves 599999.99.
        if ("SystemFastPayBack".equals(documentType) && Double.compare(maxAmountForBackPayment, maxAmount) < 0) {
            return Double.compare(amount, maxAmountForBackPayment) <= 0;
        }

        return Double.compare(amount, maxAmount) <= 0;
    }

    private void setupFullName() {
        // The receiver name fields are shown only in multi-sign mode, and the adapter recomputes
        // visible rows afterwards.
        getField("ReceiverName").setVisible(isMultiSignMode());
        getField("ReceiverMiddleName").setVisible(isMultiSignMode());
        getField("ReceiverSurname").setVisible(isMultiSignMode());
        ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).updateDataSetVisibility();
    }

    private void setupIncomeTypeCode() {
        // IncomeCode is shown only for "SystemFastPay", so refunds and other types hide it.
        boolean sbpDocumentType = "SystemFastPay".equals(documentType);
        getField("IncomeCode").setVisible(sbpDocumentType);
        ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).updateDataSetVisibility();
    }

    private void setupReceiverInn() {
        // The INN follows the same multi-sign rule; updateReceiverInn then sets its editability,
        // and it returns early when the field is hidden.
        boolean needShowInn = isMultiSignMode();
        getField("ReceiverINN").setVisible(needShowInn);
        ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).updateDataSetVisibility();

        updateReceiverInn();
    }

    private boolean checkAllRequiredDataFilled() {
        FormField payerAccount = getField("PayerAccount");
        FormField receiverId = getField("ReceiverID");
        double amount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0d, getField("Amount").getValue());
        FormField banksSbp = getField("ReceiverSbpBankName");

        // The form is complete only with a payer account, a receiver ID, an amount above 0 and
        // within the limit, and a chosen receiver bank.
        boolean result = !TextUtils.isEmpty(payerAccount.getValue()) &&
                !TextUtils.isEmpty(receiverId.getValue()) &&
                Double.compare(amount, 0.0d) > 0 &&
                checkAmount() &&
                !TextUtils.isEmpty(banksSbp.getValue());

        if (result && isMultiSignMode()) {
            String receiverName = getField("ReceiverName").getValue();
            String receiverMiddleName = getField("ReceiverMiddleName").getValue();
            String receiverSurname = getField("ReceiverSurname").getValue();
            // && binds tighter than ||. The names pass when name and surname are both set (middle
            // name optional) or all three are empty. "Ivan" with no surname fails, and so does a
            // middle name alone.
            result = !TextUtils.isEmpty(receiverName) && !TextUtils.isEmpty(receiverSurname) ||
                    (TextUtils.isEmpty(receiverName) && TextUtils.isEmpty(receiverMiddleName) && TextUtils.isEmpty(receiverSurname));
        }

        return result;
    }

    /**
     * Колбек выбора значения из справочника
     * @param dictionaryName  - имя справочника
     * @param field - имя поля формы, открывшего справочник
     * @param values - данные выбранного элемента справочника
     */
    private void dictionaryCallback(String dictionaryName, String field, ContentValues values) {
        // Incomplete results are ignored; otherwise pField is the field that opened the
        // dictionary.
        if (values == null || TextUtils.isEmpty(field) || TextUtils.isEmpty(dictionaryName)) {
            return;
        }

        FormField pField = getField(field);

        switch (dictionaryName) {
            // The bank name goes into the opened field, while the member ID and BIC fill companion
            // fields; the BIC hint is refreshed.
            case "BanksSbp": {
                String memberId = values.getAsString("MemberId");
                String name = values.getAsString("Name");
                String bic = values.getAsString("Bic");

                pField.setValue(name);
                getField("ReceiverSbpBankMemberID").setValue(memberId);
                getField("ReceiverSbpBankBIC").setValue(bic);
                setupReceiverBank();
                notifyFormFillListener();
                break;
            }

            // Merchant ID, custom name and registered name are stored, and the display text is
            // rebuilt; this case does not notify the fill listener.
            case "TSP": {
                String merchantId = values.getAsString("BankRecordID");
                String merchantRegName = values.getAsString("Name");
                String merchantName = values.getAsString("CustomName");
                getField("MerchantId").setValue(merchantId);
                getField("MerchantName").setValue(merchantName);
                getField("MerchantRegName").setValue(merchantRegName);
                setupMerchantName();
                break;
            }

            case "IncomeType":
                pField.setValue(values.getAsString("Code"));

                break;

            // The phone number fills the opened field; in multi-sign mode the contact name is also
            // split into the receiver name fields and the INN is rechecked.
            case "SystemContacts": {
                String phoneNumber = values.getAsString("PHONE_NUMBER");
                String fullName = values.getAsString("Name");

                pField.setValue(phoneNumber);
                if (isMultiSignMode()) {
                    updateReceiverNameFields(fullName);
                    updateReceiverInn();
                }
                notifyFormFillListener();
                break;
            }

            case "Account": {
                // A value that cannot be parsed yields -1, and the selection is ignored.
                int accountId = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, values.getAsString("Value"));

                if (accountId < 0) {
                    return;
                }
                FormUiUtils.fillAccountField((AccountField) pField, accountId, false, false);

                // The branch is reached through the account's context relation, and its record ID
                // and BIC fill the payer branch fields.
                Account account = bankData.findAccountById(accountId);
                Branch branch = bankData.getRelation(account.getContextRelationID()).branch;

                getField("BranchBankRecordID").setValue(branch.getBankRecordID());
                getField("PayerBankBIC").setValue(branch.getBIC());
                notifyFormFillListener();
                break;
            }
        }
    }

    private void updateReceiverNameFields(String fullName) {
        FormField nameFld = getField("ReceiverName");
        FormField middleNameFld = getField("ReceiverMiddleName");
        FormField surnameFld = getField("ReceiverSurname");

        String name = "";
        String surname ="";
        String middleName = "";

        if (!TextUtils.isEmpty(fullName)) {
            // The name is split at the first space after trimming. "Anna Maria Petrova" gives name
            // "Anna" and surname "Maria Petrova"; a single word becomes the name only. The middle
            // name is always cleared.
            String workStr = fullName.trim();

            // Считаем, что полное имя контакта в формате ИО (без отчества)
            name = workStr;
            int spacePosition = workStr.indexOf(" ");
            if (spacePosition > 0) {
                name = workStr.substring(0, spacePosition);
                surname = workStr.substring(spacePosition + 1);
            }
        }

        nameFld.setValue(name);
        middleNameFld.setValue(middleName);
        surnameFld.setValue(surname);

        notifyFieldChanged(nameFld);
        notifyFieldChanged(middleNameFld);
        notifyFieldChanged(surnameFld);
    }

    private void showInvalidAmountAlert() {
        String errText;

        // The "smaller or equal" message is used only when the refund limit is the tighter one;
        // otherwise the "smaller than" message shows maxAmount.
        if ("SystemFastPayBack".equals(documentType) && Double.compare(maxAmountForBackPayment, maxAmount) < 0) {
            errText = LocalizationUtils.formatLocalizedString(recyclerView.getContext(), StringIds.warningNeedAmountSmallerOrEqualThenTmpl, maxAmountForBackPayment);
        } else {
            errText = LocalizationUtils.formatLocalizedString(recyclerView.getContext(), StringIds.warningNeedAmountSmallerThenTmpl, maxAmount);
        }
        DialogHelper.showMessageDialog(recyclerView.getContext(), errText, null, null);
    }

    // Подстраивает поле ИНН получателя
    private void updateReceiverInn() {
        FormField field = getField("ReceiverINN");
        // A hidden INN field (single-sign mode) is left untouched.
        if (!field.isVisible()) {
            return;
        }

        boolean wasEditable = field.isEditable();

        String surname = getField("ReceiverSurname").getValue();
        String name = getField("ReceiverName").getValue();

        // The INN is editable only once both name and surname are filled; otherwise it is cleared.
        boolean editable = !TextUtils.isEmpty(surname) && !TextUtils.isEmpty(name);
        field.setEditable(editable);
        if (!editable) {
            field.setValue("");
        }

        // The adapter is redrawn only when editability flips.
        if (wasEditable != editable) {
            notifyFieldChanged(field);
        }
    }
}
