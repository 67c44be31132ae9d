/*
 * Builds the filter form for a history of SBP operations and keeps it in step with a shared
 * HistoryFilter. The form has fields for operation type, account, TSP, counterparty phone, status,
 * period and amount range. setupFields turns the filter's current values into field models. Picks
 * from dictionary screens come back through onDictionaryClosed, which updates the matching widget
 * found in the inherited fieldWidgetMap by field name. syncFieldsDataWithFilter copies widget
 * values into the filter and returns the chips to show, and syncFilterDataWithFields copies the
 * other way. onChipClose clears one criterion and notifies applyFilterListener, and validateFields
 * rejects an amount range whose upper bound is below its lower bound.
 */
package com.valritix.mbcphone.widget.filter;

import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import R.AccountAccessChecker;
import app.filter.HistoryFilter;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DocumentHelper;
import parsing.ValueParser;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SubgroupWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Filter controller whose state is the caller's HistoryFilter, mutated in place, plus two access
 * flags fixed when the controller is constructed.
 */
public class SbpOperationsFilterController extends BaseFilterController {

    /**
     * These names are the keys of fieldWidgetMap and of the chips. setupFields, both sync methods,
     * onChipClose and validateFields switch on them, so a field renamed in one place must be
     * renamed in all of them.
     */
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String TYPE_OPER_FIELD_NAME = "TypeOper";
    private static final String ACCOUNT_FIELD_NAME = "Account";
    private static final String STATUS_FIELD_NAME = "Status";
    private static final String PHONE_NUMBER_FIELD_NAME = "PhoneNumber";
    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";
    private static final String TSP_FIELD_NAME = "TSP";

    /**
     * The filter object passed in by the caller; this controller writes into it directly rather
     * than keeping its own copy.
     */
    private final HistoryFilter filter;

    /**
     * Used only by getAccountFieldValue to turn an account id into its account number.
     */
    private final BankDataIndex bankData;
    /**
     * Final and set once in the constructor, so a change in the account's access after the
     * controller is built is not seen.
     */
    private final boolean hasB2CLicense;
    private final boolean hasB2BLicense;

    public SbpOperationsFilterController(final Fragment fragment,
                                         final ViewGroup filterChipsContainer,
                                         final ViewGroup fieldsContainer,
                                         final HistoryFilter filter) {
        super(fragment, filterChipsContainer, fieldsContainer);

        this.filter = filter;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // Both flags are checked against the payment account number. Each flag is true when either
        // of its two service checks passes for that account.
        final String paymentAccountNumber = AccountUtils.getPaymentAccountNumber();
        //Проверяем доступность операций B2C для счета
        hasB2CLicense = AccountAccessChecker.getInstance().hasB2CService(paymentAccountNumber) ||
                AccountAccessChecker.getInstance().hasB2CAccountService(paymentAccountNumber);
        //Проверяем доступность операций B2B для счета
        hasB2BLicense = AccountAccessChecker.getInstance().hasB2BService(paymentAccountNumber) ||
                AccountAccessChecker.getInstance().hasB2BAccountService(paymentAccountNumber);
    }

    @Override
    @NonNull
    public List<GroupedField> setupFields() {
        List<GroupedField> fields = new ArrayList<>();

        FormField typeOperField = new FormField();
        typeOperField.setName(TYPE_OPER_FIELD_NAME);
        typeOperField.setLabel(getString(StringIds.typeOper));
        typeOperField.setInputFormat(FormatType.STRING);
        typeOperField.setWidgetType(WidgetType.DICTIONARY);
        typeOperField.setButtonVisible(true);
        typeOperField.setDictionaryName("SbpTypeOper");
        typeOperField.setEnabled(true);
        typeOperField.setEditable(false);
        typeOperField.setSingleLine(false);
        typeOperField.setLinesCount(1);
        // The field shows the label from getTypeOperName and keeps the numeric type as text in the
        // system value. For example, typeOper 3 shows the cashback label and stores "3".
        String typeOperName = getTypeOperName(filter.typeOper);
        typeOperField.setValue(typeOperName);
        typeOperField.setSystemValue(String.valueOf(filter.typeOper));

        FormField accountField = new FormField();
        accountField.setName(ACCOUNT_FIELD_NAME);
        accountField.setLabel(getString(StringIds.account));
        accountField.setInputFormat(FormatType.STRING);
        accountField.setWidgetType(WidgetType.DICTIONARY);
        accountField.setDictionaryName("Account");
        accountField.setButtonVisible(true);
        accountField.setEnabled(true);
        accountField.setEditable(false);
        accountField.setSingleLine(true);
        // The label is either the all-accounts text or the account number, and the id is kept as
        // text, so syncFieldsDataWithFilter can parse it back to an int.
        String accountName = getAccountFieldValue(filter.accountId);
        accountField.setValue(accountName);
        accountField.setSystemValue(String.valueOf(filter.accountId));

        FormField tspField = new FormField();
        tspField.setName(TSP_FIELD_NAME);
        tspField.setLabel(getString(StringIds.tsp));
        tspField.setInputFormat(FormatType.STRING);
        tspField.setWidgetType(WidgetType.DICTIONARY);
        tspField.setDictionaryName("TSP");
        // The TSP field shows the stored name and keeps the stored id as its system value. The
        // pair is written back together in syncFieldsDataWithFilter.
        tspField.setButtonVisible(false);
        tspField.setEnabled(true);
        tspField.setEditable(false);
        tspField.setSingleLine(true);
        tspField.setValue(filter.tspName);
        tspField.setSystemValue(filter.tspId);

        FormField phoneNumberField = new FormField();
        phoneNumberField.setName(PHONE_NUMBER_FIELD_NAME);
        phoneNumberField.setLabel(getString(StringIds.contractor));
        phoneNumberField.setInputFormat(FormatType.STRING);
        phoneNumberField.setWidgetType(WidgetType.DICTIONARY);
        phoneNumberField.setDictionaryName("SystemContacts");
        phoneNumberField.setButtonVisible(true);
        phoneNumberField.setEnabled(true);
        // Unlike the other dictionary fields this one is editable, so a number can be typed as
        // well as picked from system contacts. Its text is what syncFieldsDataWithFilter stores as
        // filter.phoneNumber.
        phoneNumberField.setEditable(true);
        phoneNumberField.setSingleLine(true);
        phoneNumberField.setHint(getString(StringIds.contractorHint));
        // The contact-picker icon is set only when the B2C flag is true and typeOper is not 1.
        // Otherwise the icon name is a single space. For example, with B2C access and typeOper 2
        // the icon is shown, and with typeOper 1 it is not.
        phoneNumberField.setSelectButtonIconName(hasB2CLicense && 1 != filter.typeOper ? "ic_phone_select" : " ");
        phoneNumberField.setValue(filter.phoneNumber);

        FormField statusField = new FormField();
        statusField.setName(STATUS_FIELD_NAME);
        statusField.setLabel(getString(StringIds.statuses));
        statusField.setInputFormat(FormatType.STRING);
        statusField.setWidgetType(WidgetType.DICTIONARY);
        statusField.setButtonVisible(true);
        statusField.setDictionaryName("SbpOperationStatuses");
        statusField.setEnabled(true);
        statusField.setEditable(false);
        statusField.setSingleLine(false);
        statusField.setLinesCount(1);
        String statusName = getStatusName(filter.status);
        statusField.setValue(statusName);
        // The system value is the raw status code as held in the filter, for example "RCVD", while
        // the visible value is its label from getStatusName.
        statusField.setSystemValue(filter.status);

        // The preset in filter.periodType becomes the field value. Start and end dates begin as
        // null here, and only syncFilterDataWithFields copies filter.startDate and filter.endDate
        // into them.
        PeriodField periodField = new PeriodField();
        periodField.setValue(filter.periodType);
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        periodField.addPeriodType(SelectDatePreset.PERIOD);
        periodField.addPeriodType(SelectDatePreset.TODAY);
        periodField.addPeriodType(SelectDatePreset.WEEK);
        periodField.addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);
        PeriodField.StartDateField startDate = new PeriodField.StartDateField("StartDatePeriod");
        startDate.setValue(null);
        PeriodField.EndDateField endDate = new PeriodField.EndDateField("EndDatePeriod");
        endDate.setValue(null);
        periodField.setStartDate(startDate);
        periodField.setEndDate(endDate);

        FormField fieldFrom = new FormField();
        fieldFrom.setName(MIN_AMOUNT_FIELD_NAME);
        fieldFrom.setLabel(getString(StringIds.amountFrom));
        fieldFrom.setInputFormat(FormatType.AMOUNT);
        // The lower bound's widget type and flags are set through one helper call, while fieldTo
        // below sets each flag with its own setter.
        CommonCalls.setWidget(fieldFrom, WidgetType.EDIT_TEXT, true, true, false);
        fieldFrom.setValue(filter.minAmount);

        FormField fieldTo = new FormField();
        fieldTo.setName(MAX_AMOUNT_FIELD_NAME);
        fieldTo.setLabel(getString(StringIds.to));
        fieldTo.setInputFormat(FormatType.AMOUNT);
        fieldTo.setWidgetType(WidgetType.EDIT_TEXT);
        fieldTo.setEnabled(true);
        fieldTo.setEditable(true);
        fieldTo.setSingleLine(false);
        fieldTo.setValue(filter.maxAmount);

        // The two amount fields live inside one subgroup under AMOUNT_RANGE_FIELD_NAME.
        // syncFieldsDataWithFilter, syncFilterDataWithFields, validateFields and resetMinAmount
        // find them inside it by MIN_AMOUNT_FIELD_NAME and MAX_AMOUNT_FIELD_NAME.
        SubgroupField subgroupFieldAmount = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        subgroupFieldAmount.addItem(fieldFrom);
        subgroupFieldAmount.addItem(fieldTo);

        fields.add(typeOperField);
        fields.add(accountField);
        fields.add(tspField);
        fields.add(phoneNumberField);
        fields.add(statusField);
        fields.add(periodField);
        fields.add(subgroupFieldAmount);

        return fields;
    }

    @Override
    public void setupParamsForDictionary(@NonNull String dictionaryName,
                                         @NonNull String fieldName,
                                         @NonNull Bundle params) {
        // The account dictionary is limited to the "RUR" currency code and is asked to offer an
        // item for all accounts.
        if (ACCOUNT_FIELD_NAME.equals(fieldName)) {
            params.putStringArray("CurrenciesCodes", new String[]{"RUR"});
            params.putBoolean("ShowItemAll", true);
        } else if ("SbpTypeOper".equals(fieldName)) {
            // For the operation type dictionary, the B2C flag controls both the all item and the
            // B2C item, while the B2B flag controls only the B2B item.
            params.putBoolean("ShowItemAll", hasB2CLicense);
            params.putBoolean("SHOW_ITEM_B2C", hasB2CLicense);
            params.putBoolean("SHOW_ITEM_B2B", hasB2BLicense);
        }
    }

    @Override
    public void onDictionaryClosed(@NonNull Bundle dictionaryBundle) {
        // Both the dictionary name and the picked item's data are required. If either is missing
        // the method returns and no field changes.
        String dictionaryName = dictionaryBundle.getString("DictionaryName");
        if (dictionaryName == null) return;
        ContentValues dictionaryItemData = dictionaryBundle.getParcelable("DictionaryItemData");
        if (dictionaryItemData == null) return;

        switch(dictionaryName) {
            case "SbpTypeOper": {
                String newTypeOperName = dictionaryItemData.getAsString("Description");
                String newTypeOperSystemValue = dictionaryItemData.getAsString("Value");
                String fieldName = dictionaryBundle.getString("FieldName");
                // The widget is found by the FieldName sent back in the bundle. When no widget is
                // registered under that name, the field update is skipped but the phone icon below
                // is still updated.
                FormFieldWidget typeOperFieldWidget = (FormFieldWidget) fieldWidgetMap.get(fieldName);
                if (typeOperFieldWidget != null) {
                    FormField typeOperField = typeOperFieldWidget.getFormField();
                    typeOperField.setSystemValue(newTypeOperSystemValue);
                    typeOperField.setValue(newTypeOperName);
                    typeOperFieldWidget.syncFieldData();
                }
                //Изменяем иконку у номера телефона
                FormFieldWidget phoneNumberFieldWidget = (FormFieldWidget) fieldWidgetMap.get(PHONE_NUMBER_FIELD_NAME);
                // The icon is recomputed from the picked type alone. The value "1" gives the blank
                // icon name, and any other value, including null, gives "ic_phone_select".
                if (phoneNumberFieldWidget != null) {
                    FormField phoneNumberField = phoneNumberFieldWidget.getFormField();
                    phoneNumberField.setSelectButtonIconName(String.valueOf(1).equals(newTypeOperSystemValue) ? " " : "ic_phone_select");
                    phoneNumberFieldWidget.syncFieldData();
                }
                break;
            }
            case "Account": {
                String newAccountNumber = dictionaryItemData.getAsString("Value");
                // The picked value is parsed to an int and turned back into text for the system
                // value. The visible value comes from getAccountFieldValue, so it shows either the
                // all-accounts label or the account number.
                int accountID = CommonCalls.parseIntOr(0, newAccountNumber);
                String accountName = String.valueOf(accountID);
                String fieldName = dictionaryBundle.getString("FieldName");
                FormFieldWidget accountFieldWidget = (FormFieldWidget) fieldWidgetMap.get(fieldName);
                if (accountFieldWidget != null) {
                    FormField accountField = accountFieldWidget.getFormField();
                    accountField.setSystemValue(accountName);
                    accountField.setValue(getAccountFieldValue(accountID));
                    accountFieldWidget.syncFieldData();
                }
                break;
            }
            case "TSP": {
                // The TSP id comes from BankRecordID. The name prefers CustomName and falls back
                // to Name when CustomName is null or empty, so an unnamed custom entry still shows
                // its plain name.
                String tspID = dictionaryItemData.getAsString("BankRecordID");
                String tspName = dictionaryItemData.getAsString("CustomName");
                if (TextUtils.isEmpty(tspName)) {
                    tspName = dictionaryItemData.getAsString("Name");
                }
                String fieldName = dictionaryBundle.getString("FieldName");
                FormFieldWidget receiverFilterFieldWidget = (FormFieldWidget) fieldWidgetMap.get(fieldName);
                if (receiverFilterFieldWidget != null) {
                    FormField receiverFilterField = receiverFilterFieldWidget.getFormField();
                    receiverFilterField.setSystemValue(tspID);
                    receiverFilterField.setValue(tspName);
                    receiverFilterFieldWidget.syncFieldData();
                }
                break;
            }
            case "SystemContacts": {
                // Only the visible value is set, after normalizePhone, because
                // syncFieldsDataWithFilter reads the phone from getValue and not from the system
                // value.
                String contactNumber = dictionaryItemData.getAsString("PHONE_NUMBER");
                String fieldName = dictionaryBundle.getString("FieldName");
                FormFieldWidget contactNumberWidget = (FormFieldWidget) fieldWidgetMap.get(fieldName);
                if (contactNumberWidget != null) {
                    FormField receiverFilterField = contactNumberWidget.getFormField();
                    receiverFilterField.setValue(DocumentHelper.normalizePhone(contactNumber));
                    contactNumberWidget.syncFieldData();
                }
                break;
            }
            case "SbpOperationStatuses": {
                // The status code goes to the system value and its description to the visible
                // value, which is the same split that setupFields makes through getStatusName.
                String newStatusName = dictionaryItemData.getAsString("Description");
                String newStatusSystemValue = dictionaryItemData.getAsString("Value");
                String fieldName = dictionaryBundle.getString("FieldName");
                FormFieldWidget statusFieldWidget = (FormFieldWidget) fieldWidgetMap.get(fieldName);
                if (statusFieldWidget != null) {
                    FormField statusField = statusFieldWidget.getFormField();
                    statusField.setSystemValue(newStatusSystemValue);
                    statusField.setValue(newStatusName);
                    statusFieldWidget.syncFieldData();
                }
                break;
            }
        }
    }

    /**
     * Dismissing a dictionary without a pick leaves every field as it was.
     */
    @Override
    public void onDictionaryDismissed(@NonNull Bundle dictionaryBundle) {

    }

    /**
     * Переносит значения полей в фильтр и формирует список чипов
     */
    @Override
    @NonNull
    public List<FilterChip> syncFieldsDataWithFilter() {
        // The period chip is held apart from the list so it can be put first after the loop,
        // whatever order fieldWidgetMap yields.
        List<FilterChip> filterChips = new ArrayList<>();
        FilterChip periodFilterChip = null;
        for (Map.Entry<String, View> fieldWidgetEntry : fieldWidgetMap.entrySet()) {
            switch (fieldWidgetEntry.getKey()) {
                case PERIOD_FIELD_NAME: { // Период
                    // The period widget is a FormFieldWidget whose FormField is a PeriodField, and
                    // that cast relies on setupFields having built a PeriodField under this name.
                    PeriodField dateField = (PeriodField) ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();

                    String dateStart = dateField.getStartDate().getValue();
                    String dateEnd = dateField.getEndDate().getValue();

                    // The filter takes the values even when they are empty, so clearing a field in
                    // the form clears that criterion in the filter.
                    filter.periodType = dateField.getValue();
                    filter.startDate = dateStart;
                    filter.endDate = dateEnd;

                    // A chip is made when at least one date is set, and a missing side shows as
                    // "...". For example, only an end date gives "... - <end>", and only a start
                    // date gives "<start> - ...".
                    if (!TextUtils.isEmpty(dateStart) || !TextUtils.isEmpty(dateEnd)) {
                        String date = "...";

                        if (!TextUtils.isEmpty(dateStart)) {
                            date = CommonCalls.formatDateMillis(dateStart);
                        }

                        if (!TextUtils.isEmpty(dateEnd)) {
                            date += " - " + CommonCalls.formatDateMillis(dateEnd);
                        } else {
                            date += " - ...";
                        }

                        periodFilterChip = new FilterChip(fieldWidgetEntry.getKey(), date, true);
                    }
                    break;
                }
                case TYPE_OPER_FIELD_NAME: { // Тип операции
                    FormField typeOperField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // The system value is parsed with 0 as the fallback. A parsed 0 adds no chip,
                    // while for example "2" gives 2 and a chip with the field's visible label.
                    int typeOper = CommonCalls.parseIntOr(0, typeOperField.getSystemValue());
                    filter.typeOper = typeOper;
                    if (typeOper != 0) {
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), typeOperField.getValue(), true));
                    }
                    break;
                }
                case ACCOUNT_FIELD_NAME: { // Счет
                    FormField accountField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // No chip is added when isAllAccounts holds for the id. Otherwise the chip
                    // shows the account number looked up again and passed through
                    // formatAccountNumber.
                    int accountID = CommonCalls.parseIntOr(0, accountField.getSystemValue());
                    filter.accountId = accountID;
                    if (!AccountUtils.isAllAccounts(accountID)) {
                        String accountNumber = getAccountFieldValue(accountID);
                        accountNumber = AccountUtils.formatAccountNumber(accountNumber, false);
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), accountNumber, true));
                    }
                    break;
                }
                case STATUS_FIELD_NAME: { // Статус
                    FormField statusField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // The code is stored even when empty. A chip appears only for a non-empty code
                    // and uses the visible label, not the code.
                    filter.status = statusField.getSystemValue();
                    if (!TextUtils.isEmpty(statusField.getSystemValue())) {
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), statusField.getValue(), true));
                    }
                    break;
                }
                case PHONE_NUMBER_FIELD_NAME: { // Номер телефона
                    FormField phoneNumberField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    String phoneNumberValue = phoneNumberField.getValue();
                    // The typed or picked text is stored as it is. A chip appears when it is
                    // non-empty and shows the same text.
                    filter.phoneNumber = phoneNumberField.getValue();
                    if (!TextUtils.isEmpty(phoneNumberValue)) {
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), phoneNumberValue, true));
                    }
                    break;
                }
                case AMOUNT_RANGE_FIELD_NAME: { // Диапазон сумм
                    SubgroupField subgroupField = ((SubgroupWidget) fieldWidgetEntry.getValue()).getSubgroupField();

                    // Both bounds are stored as entered text, and the chip shows them through
                    // AmountFormatter. For example, a minimum of "100" with no maximum gives
                    // "<formatted 100> - ...", and the chip is made when either bound is set.
                    String amount1 = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    String amount2 = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    filter.minAmount = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    filter.maxAmount = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    if (!TextUtils.isEmpty(amount1) || !TextUtils.isEmpty(amount2)) {
                        String amount = "...";

                        if (!TextUtils.isEmpty(amount1)) {
                            amount = AmountFormatter.format(amount1);
                        }

                        if (!TextUtils.isEmpty(amount2)) {
                            amount += " - " + AmountFormatter.format(amount2);
                        } else {
                            amount += " - ...";
                        }

                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), amount, true));
                    }
                    break;
                }
                case TSP_FIELD_NAME: { // Торгово-сервисное предприятие
                    FormField receiverFilterField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // The TSP id and name are stored as a pair, and the chip appears only when the
                    // id is non-empty.
                    filter.tspId = receiverFilterField.getSystemValue();
                    filter.tspName = receiverFilterField.getValue();
                    if (!TextUtils.isEmpty(receiverFilterField.getSystemValue())) {
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), receiverFilterField.getValue(), true));
                    }
                    break;
                }
            }
        }
        // Putting the period chip at index 0 keeps it leftmost, ahead of the chips added in map
        // order.
        if (periodFilterChip != null) {
            filterChips.add(0, periodFilterChip);
        }
        return filterChips;
    }

    /**
     * Заменяет значения полей на соответствующие значения фильтра
     */
    @Override
    public void syncFilterDataWithFields() {
        // Each case updates the field model from the filter and then calls syncFieldData, so the
        // widget shows the new model values.
        for (Map.Entry<String, View> fieldWidgetEntry : fieldWidgetMap.entrySet()) {
            switch (fieldWidgetEntry.getKey()) {
                case PERIOD_FIELD_NAME: { // Период
                    PeriodField dateField = (PeriodField) ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    dateField.setValue(filter.periodType);
                    dateField.getStartDate().setValue(filter.startDate);
                    dateField.getEndDate().setValue(filter.endDate);
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case TYPE_OPER_FIELD_NAME: { // Тип операции
                    FormField typeOperField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // The label is recomputed from the number, so a typeOper of 0 shows the all
                    // label with system value "0".
                    typeOperField.setValue(getTypeOperName(filter.typeOper));
                    typeOperField.setSystemValue(String.valueOf(filter.typeOper));
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case ACCOUNT_FIELD_NAME: { // Счет
                    FormField accountField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // The same label rule as setupFields applies: the all-accounts text or the
                    // account number for the stored id.
                    accountField.setValue(getAccountFieldValue(filter.accountId));
                    accountField.setSystemValue(String.valueOf(filter.accountId));
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case STATUS_FIELD_NAME: { // Статус
                    FormField statusField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // An empty or null status shows the all label, and an unknown code shows an
                    // empty label.
                    statusField.setValue(getStatusName(filter.status));
                    statusField.setSystemValue(filter.status);
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case PHONE_NUMBER_FIELD_NAME: { // Номер телефона из телефонной книги
                    FormField phone = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    phone.setValue(filter.phoneNumber);
                    // The system value is String.valueOf of the stored phone. The icon depends
                    // only on typeOper: 1 gives the blank name, and any other value gives
                    // "ic_phone_select".
                    phone.setSystemValue(String.valueOf(filter.phoneNumber));
                    phone.setSelectButtonIconName(1 == filter.typeOper ? " " : "ic_phone_select");
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case AMOUNT_RANGE_FIELD_NAME: { // Диапазон сумм
                    SubgroupField subgroupField = ((SubgroupWidget) fieldWidgetEntry.getValue()).getSubgroupField();

                    // Both bounds are copied back as stored text, and syncFieldData is then called
                    // once on the whole subgroup widget.
                    subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.minAmount);
                    subgroupField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.maxAmount);
                    ((SubgroupWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case TSP_FIELD_NAME: { // Торгово-сервисное предприятие
                    FormField receiverFilterField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // The name and id go back into the visible and system values, mirroring how
                    // syncFieldsDataWithFilter read them.
                    receiverFilterField.setValue(filter.tspName);
                    receiverFilterField.setSystemValue(filter.tspId);
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
            }
        }
    }

    @Override
    public void onChipClose(@NonNull String fieldName) {
        // Closing a chip clears just that criterion in the filter. Type goes to 0 and status to an
        // empty string, values for which syncFieldsDataWithFilter makes no chip. A name that
        // matches no case changes nothing, but the listener is still notified.
        switch (fieldName) {
            case AMOUNT_RANGE_FIELD_NAME: {
                filter.minAmount = null;
                filter.maxAmount = null;
                break;
            }
            case PERIOD_FIELD_NAME: { // Период
                // The period goes back to the PERIOD preset's string form with no dates, which
                // gives no period chip on the next sync.
                filter.periodType = SelectDatePreset.PERIOD.toString();

                filter.startDate = null;
                filter.endDate = null;
                break;
            }
            case TYPE_OPER_FIELD_NAME: { // Тип операции
                filter.typeOper = 0;
                break;
            }
            case ACCOUNT_FIELD_NAME: { // Счет
                filter.accountId = 0;
                break;
            }
            case STATUS_FIELD_NAME: {
                filter.status = "";
                break;
            }
            case PHONE_NUMBER_FIELD_NAME: { // Номер телефона
                filter.phoneNumber = null;
                break;
            }
            case TSP_FIELD_NAME: {
                filter.tspId = null;
                filter.tspName = null;
                break;
            }
            default:
                break;
        }

        // The listener is optional. When it is null, the filter has still been changed but nothing
        // is notified.
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    @Override
    public void onActionButtonClick(@NonNull View widget, int requestId, @NonNull Bundle extraData) {
        // Nothing to do
    }

    @Override
    public void onDeleteButtonClick(@NonNull View widget, int requestId, @NonNull Bundle extraData) {
        // Nothing to do
    }

    /**
     * The check runs only when both amount bounds are non-empty and the subgroup widget exists. A
     * single bound, or no bounds, always passes.
     */
    @Override
    public boolean validateFields() {
        //Проверка на корректность введенных данных в поле диапазона сумм
        SubgroupWidget subgroupFieldAmountWidget = (SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);
        if (subgroupFieldAmountWidget != null) {
            SubgroupField subgroupFieldAmount = subgroupFieldAmountWidget.getSubgroupField();
            String amount1 = subgroupFieldAmount.getField(MIN_AMOUNT_FIELD_NAME).getValue();
            String amount2 = subgroupFieldAmount.getField(MAX_AMOUNT_FIELD_NAME).getValue();
            if (!TextUtils.isEmpty(amount1) && !TextUtils.isEmpty(amount2)) {
                // The bounds are compared as doubles. For example, min "500" with max "100" gives
                // a negative compare and shows the error, while equal bounds give 0 and pass.
                final double amount11 = CommonCalls.parseDoubleOr(0.0, amount1);
                final double amount22 = ValueParser.parseDouble(amount2, 0.0);
                // если сумма "от" больше чем сумма "до"
                if (Double.compare(amount22, amount11) < 0) {
                    // The dialog needs the fragment's activity. When the dialog closes, its
                    // callback clears the minimum through resetMinAmount.
                    if (fragment.getActivity() != null) {
                        // показываем диалог ошибки и сбрасываем значение минимальной суммы, закрыв диалог
                        DialogHelper.showMessage(
                                (AppCompatActivity) fragment.getActivity(),
                                getString(StringIds.minAmountMustLessThenMaxAmount),
                                bundle -> resetMinAmount(subgroupFieldAmount, subgroupFieldAmountWidget)
                        );
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // обнуляем поле минимальной суммы и требуем фокус для поля ввода
    static void resetMinAmount(@NonNull SubgroupField subgroupField, SubgroupWidget subgroupFieldWidget) {
        // The minimum is cleared and marked to take focus, and syncFieldData then pushes both
        // changes to the widget so the user can retype it.
        subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(null);
        subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setNeedRequestFocus(true);
        subgroupFieldWidget.syncFieldData();
    }

    /**
     * @return Имя типа операции для формы
     */
    private String getTypeOperName(final int typeOper) {
        // Types 1, 2 and 3 map to the typeB2B, typeOperB2C and typeOperCashback strings. Any other
        // value, such as 0, maps to the all label.
        return typeOper == 1 ? getString(StringIds.typeB2B) :
                typeOper == 2 ? getString(StringIds.typeOperB2C) :
                        typeOper == 3 ?
                                getString(StringIds.typeOperCashback) :
                                getString(StringIds.allLabel);
    }

    /**
     * @return Имя статуса операции для формы
     */
    private String getStatusName(final String status) {
        // An empty or null status gives the all label, "RCVD" and "RJCT" give their own labels,
        // and any other code gives an empty string.
        return TextUtils.isEmpty(status) ? getString(StringIds.allLabel) :
                status.equals("RCVD") ? getString(StringIds.sbpOperationStatusExecuted) :
                        status.equals("RJCT") ? getString(StringIds.sbpOperationStatusDeniedName) :
                                "";
    }

    /**
     * @param accountID идентификатор счета
     */
    private String getAccountFieldValue(final int accountID) {
        // The all-accounts label is used when isAllAccounts holds. Otherwise the id is looked up
        // in bankData and its account number is returned.
        return AccountUtils.isAllAccounts(accountID) ? getString(StringIds.onAllAccounts) :
                bankData.findAccountById(accountID).getAccountNumber();
    }
}
