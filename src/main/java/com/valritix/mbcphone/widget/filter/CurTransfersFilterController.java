/*
 * Drives a filter panel for the "CurTransfer" document list. It builds account, receiver,
 * category, status, period and amount-range form fields from a shared CurTransferFilter. It copies
 * values both ways between that filter and the widgets held in the inherited fieldWidgetMap, and
 * turns the set values into removable chips. Dictionary pickers write into the widgets first; the
 * filter itself changes only when syncFieldsDataWithFilter runs or a chip is closed. The
 * category-to-status map loaded in the constructor decides which statuses the status picker
 * offers.
 */
package com.valritix.mbcphone.widget.filter;

import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import app.filter.CurTransferFilter;

import parsing.NumberParser;

public class CurTransfersFilterController extends BaseFilterController {

    /**
     * These names are the keys of fieldWidgetMap and the field names carried by chips, so
     * onChipClose and both sync methods switch on them. The min and max amount names are not map
     * keys: they name the two children inside the AmountRange subgroup and are reached through
     * SubgroupField.getField.
     */
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String ACCOUNT_FIELD_NAME = "account";
    private static final String RECEIVER_FIELD_NAME = "Receiver";
    private static final String CATEGORY_FIELD_NAME = "Category";
    private static final String STATUS_FIELD_NAME = "Status";
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";
    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";

    /**
     * Fixed at construction. When true, the account and category fields are hidden, no category
     * chip is made, and only the revoke category's statuses are loaded.
     */
    private boolean onlyForRevoke;
    private BankDataIndex bankData;
    /**
     * Maps a category code to its status ids. setupParamsForDictionary reads it to build the list
     * offered by the Statuses picker.
     */
    private Map<String, List<Integer>> categoriesStatuses;

    /**
     * The caller's filter object, mutated in place by onChipClose and syncFieldsDataWithFilter, so
     * whoever holds the same reference sees the edits.
     */
    private CurTransferFilter filter;

    /**
     * filter must be assigned and onlyForRevoke computed before setupCategories runs, because that
     * method reads both.
     */
    public CurTransfersFilterController(Fragment fragment,
                                        ViewGroup filtersLayout,
                                        ViewGroup chipsLayout,
                                        CurTransferFilter filter) {

        super(fragment, filtersLayout, chipsLayout);
        this.filter = filter;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // Calling equals on the literal keeps a null category from throwing; null simply means not
        // revoke mode.
        onlyForRevoke = "FOR_REVOKE".equals(filter.category);
        setupCategories();
    }

    /**
     * Static helper that empties the MinAmount child of an amount subgroup, marks it to request
     * focus and pushes the change to the widget. The Bundle argument is not read here.
     */
    public static void clearMinAmountField(SubgroupField amountsField, SubgroupWidget amountsWidget, Bundle args) {
        amountsField.getField(MIN_AMOUNT_FIELD_NAME).setValue(null);
        amountsField.getField(MIN_AMOUNT_FIELD_NAME).setNeedRequestFocus(true);
        amountsWidget.syncFieldData();
    }

    /**
     * Display text for an account id: a localized all-accounts label when AccountUtils treats the
     * id as "all", otherwise the account number looked up in bankData.
     */
    private String getAccountFieldValue(int id) {
        return AccountUtils.isAllAccounts(id)
                ? LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.onAllAccounts)
                : bankData.findAccountById(id).getAccountNumber();
    }

    private void setupCategories() {
        // In revoke mode only one category's statuses are loaded and wrapped in a one-entry map
        // keyed by that category. Otherwise the whole category-to-status map for the main page is
        // loaded.
        if (onlyForRevoke) {
            //load statuses for "FOR_REVOKE"
            List<Integer> statuses = MBSClient.getAppContext()
                    .getDBUtility()
                    .loadStatusesForCategory("CurTransfer", filter.category);
            categoriesStatuses = Collections.singletonMap(filter.category, statuses);

        } else {
            //load all statuses
            categoriesStatuses = MBSClient.getAppContext()
                    .getDBUtility()
                    .loadCategoriesStatusesForPage("CurTransfer", "MainPage");
        }
        // Runs on whichever map was chosen, so both modes pass through the same status-list
        // adjustment.
        StatusUtils.fixStatusLists(categoriesStatuses);
    }

    @Override
    public void onActionButtonClick(View sender, int position, Bundle data) {}

    @Override
    public void onChipClose(String fieldName) {

        switch (fieldName) {
            case PERIOD_FIELD_NAME:
                // Closing the period chip goes back to the PERIOD preset with both dates cleared.
                filter.periodType = SelectDatePreset.PERIOD.toString();
                filter.startDate = null;
                filter.endDate = null;
                break;
            case ACCOUNT_FIELD_NAME:
                filter.accountId = 0;
                break;
            case RECEIVER_FIELD_NAME:
                filter.receiver = null;
                break;
            case CATEGORY_FIELD_NAME:
                filter.category = "ALL";
                filter.status = -1;
                removeChips(STATUS_FIELD_NAME);
                break;
            case STATUS_FIELD_NAME:
                filter.status = -1;
                break;
            case AMOUNT_RANGE_FIELD_NAME:
                filter.minAmount = null;
                filter.maxAmount = null;
                break;
        }

        // The listener is optional, so a controller with none just updates the filter.
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    @Override
    public void onDeleteButtonClick(View sender, int position, Bundle data) {}

    @Override
    public void onDictionaryClosed(Bundle result) {

        String dictionaryName = result.getString("DictionaryName");
        if (dictionaryName == null) {
            return;
        }

        // The item data may be null. Account, Categories and Statuses then return without change,
        // while Contractors falls back to the free text in "Text".
        ContentValues contentValues = result.getParcelable("DictionaryItemData");

        switch (dictionaryName) {

            case "Account": {

                if (contentValues == null) {
                    return;
                }

                String systemValue = contentValues.getAsString("Value");
                // The id is parsed with 0 as the fallback passed to parseIntOr and then turned
                // back into a string, so the stored system value is the parsed number. For
                // example, "Value" "42" gives system value "42" and the display text of account
                // 42.
                int selectedAccountId = Integer.valueOf(androidx.mediarouter.media.CommonCalls.parseIntOr(0,systemValue));
                String value = String.valueOf(selectedAccountId);

                FormFieldWidget widget = (FormFieldWidget) fieldWidgetMap.get(ACCOUNT_FIELD_NAME);
                if (widget != null) {
                    FormField field = widget.getFormField();
                    field.setSystemValue(value);
                    field.setValue(getAccountFieldValue(selectedAccountId));
                    widget.syncFieldData();
                }
                break;
            }

            case "Categories": {

                if (contentValues == null) {
                    return;
                }

                String systemValue = contentValues.getAsString("Value");

                FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(CATEGORY_FIELD_NAME);
                if (fieldWidget != null) {

                    FormField field = fieldWidget.getFormField();

                    //if category not changed - not change status
                    if (!systemValue.equals(field.getSystemValue())) {
                        FormFieldWidget statusWidget = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
                        if (statusWidget != null) {
                            FormField statusField = statusWidget.getFormField();
                            statusField.setValue(StatusUtils.statusLabel(-1, "CurTransfer"));
                            statusField.setSystemValue(String.valueOf(-1));
                            statusWidget.syncFieldData();
                        }
                    }

                    // The display text is the localized title for the category code, and the raw
                    // code is kept as the system value.
                    field.setValue(DocumentHelper.getDocStatusTitle(fragment.getContext(), systemValue));
                    field.setSystemValue(systemValue);
                    fieldWidget.syncFieldData();
                }
                break;
            }

            case "Contractors": {
                // Only the display value is set: the short name of the picked contractor, or the
                // typed text. syncFieldsDataWithFilter later reads the receiver from getValue for
                // the same reason.
                String value;

                if (contentValues != null) {
                    value = contentValues.getAsString("NameShort");
                } else {
                    value = result.getString("Text");
                }

                FormFieldWidget widget = (FormFieldWidget) fieldWidgetMap.get(RECEIVER_FIELD_NAME);
                if (widget != null) {
                    widget.getFormField().setValue(value);
                    widget.syncFieldData();
                }
                break;
            }

            case "Statuses": {

                if (contentValues == null) {
                    return;
                }

                String systemValue = contentValues.getAsString("Value");
                // -1 is the fallback and also the "no status" value used throughout: no chip is
                // made for it, and closing a chip sets it back.
                int status = Integer.valueOf(androidx.mediarouter.media.CommonCalls.parseIntOr(-1,systemValue));
                String value = StatusUtils.statusLabel(status, "CurTransfer");

                FormFieldWidget widget = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
                if (widget != null) {
                    FormField field = widget.getFormField();
                    field.setValue(value);
                    field.setSystemValue(String.valueOf(status));
                    widget.syncFieldData();
                }
                break;
            }
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle result) {}

    @Override
    public void setupParamsForDictionary(String formFieldName, String dictionaryName, Bundle args) {

        switch (dictionaryName) {

            case "Account": {
                String[] currenciesCodes = new String[1];
                // The currency code comes from filter.accountId, the last applied account, not
                // from the account widget's current system value.
                currenciesCodes[0] = AccountUtils.getCurrencyCode(this.filter.accountId, bankData);

                args.putStringArray("CurrenciesCodes", currenciesCodes);
                args.putBoolean("ShowItemAll", true);
                args.putBoolean("onlyAccountsWithLicenseCurTransfer", true);
                break;
            }

            case "Statuses": {

                ArrayList<Integer> statuses = new ArrayList<>();

                // The category is read from the category widget's current system value rather than
                // the filter, so a category picked but not yet applied already narrows the
                // statuses; no widget or a null value counts as "ALL".
                FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(CATEGORY_FIELD_NAME);
                String category = null;
                if (fieldWidget != null) {
                    category = fieldWidget.getFormField().getSystemValue();
                }
                if (category == null) {
                    category = "ALL";
                }
                List<Integer> categoryList = categoriesStatuses.get(category);
                // "ALL" or a category missing from the map offers the union of every list, without
                // removing duplicates. In revoke mode the map has one key, so either path yields
                // that key's statuses.
                if ("ALL".equals(category) || categoryList == null) {
                    for (List<Integer> statuses1 : categoriesStatuses.values()) {
                        statuses.addAll(statuses1);
                    }
                } else {
                    statuses.addAll(categoryList);
                }
                // -1 goes at the front as the first item. Boxing 17 makes remove take the Object
                // overload, which drops only the first 17 rather than the element at index 17. For
                // example, category list [1, 17, 5] becomes [-1, 1, 5].
                statuses.add(0, -1);
                statuses.remove(Integer.valueOf(17));
                args.putIntegerArrayList("DICTIONARY_ITEMS", statuses);
                args.putString("DocumentType", "CurTransfer");
                break;
            }

            case "Categories": {
                // A fixed set of six category codes; the capacity of 5 is only an initial size
                // hint, and "FOR_REVOKE" is not offered.
                ArrayList<String> categories = new ArrayList<>(5);
                categories.add("ALL");
                categories.add("DRAFTS");
                categories.add("COMPLETE");
                categories.add("NEW");
                categories.add("IN_PROCESS");
                categories.add("REJECTED");
                args.putStringArrayList("DICTIONARY_ITEMS", categories);
                break;
            }
        }
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {

        ArrayList<FilterChip> filters = new ArrayList<>();
        FilterChip periodChipOnFirstIndex = null;

        for (Map.Entry<String, View> viewEntry : fieldWidgetMap.entrySet()) {

            switch (viewEntry.getKey()) {

                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) viewEntry.getValue()).getFormField();
                    String startDate = periodField.getStartDate().getValue();
                    String endDate = periodField.getEndDate().getValue();

                    // The preset name comes from the period field's own value, and the raw date
                    // strings are stored unchanged.
                    filter.periodType = periodField.getValue();
                    filter.startDate = startDate;
                    filter.endDate = endDate;

                    // Period is set
                    if (!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                        String start = TextUtils.isEmpty(startDate) ? "..." : androidx.mediarouter.media.CommonCalls.formatDateMillis(startDate);
                        String end = TextUtils.isEmpty(endDate) ? "..." : androidx.mediarouter.media.CommonCalls.formatDateMillis(endDate);
                        //NOTE separate period filter from other filter - moved on first index.
                        periodChipOnFirstIndex = new FilterChip(viewEntry.getKey(),
                                                                start + " - " + end, true);
                    }
                    break;

                case ACCOUNT_FIELD_NAME:
                    FormField formField = ((FormFieldWidget) viewEntry.getValue()).getFormField();
                    String systemValue = formField.getSystemValue();
                    // The system value is parsed with 0 as the fallback. Any account other than
                    // "all" gets a chip with the formatted account number.
                    int selectedAccountId = Integer.valueOf(androidx.mediarouter.media.CommonCalls.parseIntOr(0,systemValue));

                    this.filter.accountId = selectedAccountId;
                    if (!AccountUtils.isAllAccounts(selectedAccountId)) {
                        String accountNumber = getAccountFieldValue(selectedAccountId);
                        String value = AccountUtils.formatAccountNumber(accountNumber, false);
                        filters.add(new FilterChip(viewEntry.getKey(), value, true));
                    }
                    break;

                case RECEIVER_FIELD_NAME:
                    // The receiver is free text, so its display value is what gets stored and
                    // shown.
                    String receiverValue = ((FormFieldWidget) viewEntry.getValue()).getFormField().getValue();
                    this.filter.receiver = receiverValue;
                    if (!TextUtils.isEmpty(receiverValue)) {
                        filters.add(new FilterChip(viewEntry.getKey(), receiverValue, true));
                    }
                    break;

                case CATEGORY_FIELD_NAME:
                    // The category code is always copied to the filter, even when no chip is
                    // shown.
                    String category = ((FormFieldWidget) viewEntry.getValue()).getFormField().getSystemValue();
                    this.filter.category = category;
                    //NOTE Для отзыва категория всегда единственное значение - поэтому отображать в хипсе нет смысла
                    if (!onlyForRevoke && !"ALL".equals(category)) {
                        String value = DocumentHelper.getDocStatusTitle(fragment.getContext(), category);
                        filters.add(new FilterChip(viewEntry.getKey(), value, true));
                    }
                    break;

                case STATUS_FIELD_NAME:
                    String statusSysValue = ((FormFieldWidget) viewEntry.getValue()).getFormField().getSystemValue();
                    // A missing or unparsable system value falls back to -1, which stores "no
                    // status" and makes no chip.
                    int status =  Integer.valueOf(androidx.mediarouter.media.CommonCalls.parseIntOr(-1,statusSysValue));
                    this.filter.status = status;
                    if (status != -1) {
                        String statusValue = StatusUtils.statusLabel(status, "CurTransfer");
                        filters.add(new FilterChip(viewEntry.getKey(), statusValue, true));
                    }
                    break;

                case AMOUNT_RANGE_FIELD_NAME: {
                    // Both amount strings are stored raw. A chip appears when either is non-empty,
                    // with "..." for the missing side. For example, min "100" and no max gives
                    // "<formatted 100> - ...".
                    SubgroupField amountsField = ((SubgroupWidget) viewEntry.getValue()).getSubgroupField();
                    String minAmountCleared = amountsField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    String maxAmountCleared = amountsField.getField(MAX_AMOUNT_FIELD_NAME).getValue();

                    this.filter.minAmount = amountsField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    this.filter.maxAmount = amountsField.getField(MAX_AMOUNT_FIELD_NAME).getValue();

                    boolean isCorrectAmounts = !TextUtils.isEmpty(minAmountCleared) || !TextUtils.isEmpty(maxAmountCleared);
                    if (isCorrectAmounts) {
                        String minAmount = TextUtils.isEmpty(minAmountCleared) ? "..." : AmountFormatter.format(minAmountCleared);
                        String maxAmount = TextUtils.isEmpty(maxAmountCleared) ? "..." : AmountFormatter.format(maxAmountCleared);
                        filters.add(new FilterChip(viewEntry.getKey(), minAmount + " - " + maxAmount, true));
                    }
                    break;
                }
            }

        }

        // Inserting the period chip last at index 0 keeps it first whatever the map order was.
        if (periodChipOnFirstIndex != null) {
            filters.add(0, periodChipOnFirstIndex);
        }

        return filters;
    }

    @Override
    public void syncFilterDataWithFields() {

        for (Map.Entry<String, View> viewEntry : fieldWidgetMap.entrySet()) {
            switch (viewEntry.getKey()) {
                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) viewEntry.getValue()).getFormField();
                    periodField.setValue(filter.periodType);
                    periodField.getStartDate().setValue(filter.startDate);
                    periodField.getEndDate().setValue(filter.endDate);
                    ((FormFieldWidget) viewEntry.getValue()).syncFieldData();
                    break;

                case ACCOUNT_FIELD_NAME:
                    FormField formField = ((FormFieldWidget) viewEntry.getValue()).getFormField();
                    // The display text and system value both come from filter.accountId, keeping
                    // them consistent with what onDictionaryClosed writes.
                    String value = getAccountFieldValue(filter.accountId);
                    formField.setValue(value);
                    formField.setSystemValue(String.valueOf(filter.accountId));
                    ((FormFieldWidget) viewEntry.getValue()).syncFieldData();
                    break;

                case RECEIVER_FIELD_NAME:
                    ((FormFieldWidget) viewEntry.getValue()).getFormField().setValue(filter.receiver);
                    ((FormFieldWidget) viewEntry.getValue()).syncFieldData();
                    break;

                case CATEGORY_FIELD_NAME:
                    FormField catField = ((FormFieldWidget) viewEntry.getValue()).getFormField();
                    // The raw code goes into the system value because the status picker and
                    // syncFieldsDataWithFilter read the code, not the title.
                    String category = DocumentHelper.getDocStatusTitle(fragment.getContext(), filter.category);
                    catField.setValue(category);
                    catField.setSystemValue(filter.category);
                    ((FormFieldWidget) viewEntry.getValue()).syncFieldData();
                    break;

                case STATUS_FIELD_NAME:
                    FormField statusField = ((FormFieldWidget) viewEntry.getValue()).getFormField();
                    statusField.setValue(StatusUtils.statusLabel(filter.status, "CurTransfer"));
                    statusField.setSystemValue(String.valueOf(filter.status));
                    ((FormFieldWidget) viewEntry.getValue()).syncFieldData();
                    break;

                case AMOUNT_RANGE_FIELD_NAME:
                    // The amounts are reached through the subgroup because only the AmountRange
                    // subgroup has a widget entry.
                    SubgroupField amountsField = ((SubgroupWidget) viewEntry.getValue()).getSubgroupField();
                    amountsField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.minAmount);
                    amountsField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.maxAmount);
                    ((SubgroupWidget) viewEntry.getValue()).syncFieldData();
                    break;
            }
        }
    }

    @Override
    public List<GroupedField> setupFields() {

        // Unlike the others, the account field is created by CommonCalls.newFormField with its
        // name, rather than by new FormField plus setName.
        FormField accountField = androidx.mediarouter.media.CommonCalls.newFormField(ACCOUNT_FIELD_NAME);
        accountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.payerAccount));
        accountField.setInputFormat(FormatType.STRING);
        accountField.setWidgetType(WidgetType.DICTIONARY);
        accountField.setDictionaryName("Account");
        accountField.setButtonVisible(true);
        accountField.setEnabled(true);
        accountField.setEditable(false);
        accountField.setSingleLine(true);
        // The system value holds the account id as a string so later parsing with parseIntOr can
        // recover it.
        accountField.setValue(getAccountFieldValue(filter.accountId));
        accountField.setSystemValue(String.valueOf(filter.accountId));
        accountField.setVisible(!onlyForRevoke);

        FormField receiverField = new FormField();
        receiverField.setName(RECEIVER_FIELD_NAME);
        receiverField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.receiver));
        receiverField.setInputFormat(FormatType.STRING);
        androidx.mediarouter.media.CommonCalls.setWidget(receiverField, WidgetType.EDIT_TEXT, true, true, false);
        receiverField.setValue(filter.receiver);

        FormField categoryField = new FormField();
        categoryField.setName(CATEGORY_FIELD_NAME);
        categoryField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.category));
        categoryField.setInputFormat(FormatType.STRING);
        categoryField.setWidgetType(WidgetType.DICTIONARY);
        categoryField.setButtonVisible(true);
        categoryField.setDictionaryName("Categories");
        categoryField.setEnabled(true);
        categoryField.setEditable(false);
        categoryField.setSingleLine(false);
        categoryField.setLinesCount(1);
        categoryField.setValue(DocumentHelper.getDocStatusTitle(fragment.getContext(), filter.category));
        categoryField.setSystemValue(filter.category);
        categoryField.setVisible(!onlyForRevoke);

        FormField statusField = new FormField();
        statusField.setName(STATUS_FIELD_NAME);
        statusField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.status));
        statusField.setInputFormat(FormatType.STRING);
        statusField.setWidgetType(WidgetType.DICTIONARY);
        statusField.setButtonVisible(true);
        statusField.setDictionaryName("Statuses");
        statusField.setEnabled(true);
        statusField.setEditable(false);
        statusField.setSingleLine(false);
        statusField.setLinesCount(1);
        // The status display text is derived from filter.status, so -1 shows whatever label
        // StatusUtils gives it.
        statusField.setValue(StatusUtils.statusLabel(filter.status, "CurTransfer"));
        statusField.setSystemValue(String.valueOf(filter.status));

        // Period Field
        PeriodField periodField = new PeriodField();
        // The period field offers four presets. Its start and end children are created empty; the
        // filter dates are loaded into them by syncFilterDataWithFields.
        periodField.setValue(filter.periodType);
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        periodField.addPeriodType(SelectDatePreset.PERIOD)
                   .addPeriodType(SelectDatePreset.TODAY)
                   .addPeriodType(SelectDatePreset.WEEK)
                   .addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);
        PeriodField.StartDateField startDateField = new PeriodField.StartDateField("StartDatePeriod");
        startDateField.setValue(null);
        PeriodField.EndDateField endDateField = new PeriodField.EndDateField("EndDatePeriod");
        endDateField.setValue(null);
        periodField.setStartDate(startDateField);
        periodField.setEndDate(endDateField);

        // Both amount inputs use the AMOUNT format and are editable. They are grouped into one
        // SubgroupField so a single widget and a single chip cover the range.
        FormField minAmountField = new FormField();
        minAmountField.setName(MIN_AMOUNT_FIELD_NAME);
        minAmountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.amountFrom));
        minAmountField.setInputFormat(FormatType.AMOUNT);
        minAmountField.setWidgetType(WidgetType.EDIT_TEXT);
        minAmountField.setEnabled(true);
        minAmountField.setEditable(true);
        minAmountField.setSingleLine(false);
        minAmountField.setValue(filter.minAmount);

        FormField maxAmountField = new FormField();
        maxAmountField.setName(MAX_AMOUNT_FIELD_NAME);
        maxAmountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.to));
        maxAmountField.setInputFormat(FormatType.AMOUNT);
        maxAmountField.setWidgetType(WidgetType.EDIT_TEXT);
        maxAmountField.setEnabled(true);
        maxAmountField.setEditable(true);
        maxAmountField.setSingleLine(false);
        maxAmountField.setValue(filter.maxAmount);

        SubgroupField amountsField = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        amountsField.addItem(minAmountField);
        amountsField.addItem(maxAmountField);

        ArrayList<GroupedField> fields = new ArrayList<>();
        fields.add(accountField);
        fields.add(receiverField);
        fields.add(categoryField);
        fields.add(statusField);
        fields.add(periodField);
        fields.add(amountsField);
        return fields;
    }

    @Override
    public boolean validateFields() {

        SubgroupWidget amountWidget = (SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);
        if (amountWidget != null) {
            SubgroupField amountsField = amountWidget.getSubgroupField();
            String minAmountCleared = amountsField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
            String maxAmountCleared = amountsField.getField(MAX_AMOUNT_FIELD_NAME).getValue();

            boolean isCorrectAmounts = !TextUtils.isEmpty(minAmountCleared) && !TextUtils.isEmpty(maxAmountCleared);

            if (isCorrectAmounts) {
                double minAmount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, minAmountCleared);
                double maxAmount = NumberParser.parseDouble(maxAmountCleared, 0.0);
                if (Double.compare(maxAmount, minAmount) < 0 && fragment.getActivity() != null) {
                    String localizeMsg = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.minAmountMustLessThenMaxAmount);
                    // The listener receives the subgroup and its widget so the dialog's result can
                    // act on the amount fields; clearMinAmountField takes the same pair.
                    DialogHelper.showWarningWithListener(
                            (AppCompatActivity) fragment.getActivity(),
                            localizeMsg,
                            new FilterDialogResultListener(amountsField, amountWidget, 3));
                    return false;
                }
            }
        }

        return true;
    }
}
