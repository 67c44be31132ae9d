/*
 * Builds and drives the payments filter form: it turns a PaymentFilter into form field models,
 * keeps those fields and the filter in step, and turns the current filter into removable chips.
 * setupFields creates the fields from the filter. syncFilterDataWithFields pushes filter values
 * into the widgets, and syncFieldsDataWithFilter pulls widget values back into the filter and
 * returns the chips. Dictionary pickers are fed by setupParamsForDictionary, and their results
 * come back through onDictionaryClosed. Every step finds widgets in the inherited fieldWidgetMap
 * by the field-name constants below, so those names must match the names given in setupFields. The
 * filter object is shared and changed in place, and onChipClose both resets part of it and
 * notifies applyFilterListener.
 */
package com.valritix.mbcphone.widget.filter;

import parsing.ValueParser;
import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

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
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import app.filter.PaymentFilter;


import org.spongycastle.jcajce.provider.digest.StringJoins;

public class PaymentsFilterController extends BaseFilterController {

    /**
     * Field names double as keys into fieldWidgetMap and as chip content descriptions, so each
     * switch on them depends on these exact strings.
     */
    private static final String RECEIVER_FIELD_NAME = "Receiver";
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String STATUS_FIELD_NAME = "Status";
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";
    private static final String PAYER_ACCOUNT_FIELD_NAME = "PayerAccount";
    private static final String CATEGORY_FIELD_NAME = "Category";
    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
    /**
     * Shared, mutable filter state. The sync methods and onChipClose write straight into it rather
     * than into a copy.
     */
    private PaymentFilter filter;

    /**
     * Maps a category code to the status ids allowed for it. The Statuses dictionary uses it to
     * limit its choices. In revoke mode it holds only the revoke category.
     */
    private Map<String, List<Integer>> categoriesStatuses;
    private BankDataIndex bankData;
    /**
     * True when the filter arrived with category "FOR_REVOKE". The category field is then hidden
     * and no category chip is produced.
     */
    private boolean onlyForRevoke;

    /**
     * Order matters here: onlyForRevoke must be set before setupCategories reads it. bankData must
     * be set before setupFields, because getAccountFieldValue looks accounts up through it.
     */
    public PaymentsFilterController(Fragment fragment, ViewGroup subGroupContainer, ViewGroup chipsContainer, PaymentFilter filter) {
        super(fragment, subGroupContainer, chipsContainer);
        this.filter = filter;
        this.onlyForRevoke = "FOR_REVOKE".equals(filter.category);
        setupCategories();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
    }

    /**
     * Public entry point that clears the minimum amount of a given amount-range subgroup. It is
     * static, so it needs no controller instance and acts only on the field and widget passed in.
     */
    public static void clearMinAmount(SubgroupField subgroupField, SubgroupWidget subgroupWidget, Bundle savedState) {
        clearMinAmountAndSync(subgroupField, subgroupWidget, savedState);
    }

    /**
     * Empties the MinAmount value and asks for focus on it. It then calls syncFieldData so the
     * widget shows the cleared model. The savedState argument is not read.
     */
    private static void clearMinAmountAndSync(SubgroupField subgroupField, SubgroupWidget subgroupWidget, Bundle savedState) {
        subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(null);
        subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setNeedRequestFocus(true);
        subgroupWidget.syncFieldData();
    }

    /**
     * Resolves the display text for an account id. The "all accounts" id gives the localized
     * onAllAccounts string; any other id is looked up in bankData and shown as its account number.
     */
    private String getAccountFieldValue(int accountId) {
        return AccountUtils.isAllAccounts(accountId)
                ? LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.onAllAccounts)
                : bankData.findAccountById(accountId).getAccountNumber();
    }

    
    /**
     * Loads the category-to-statuses map for payment orders. Revoke mode asks only for the
     * statuses of the filter's own category and wraps them in a one-entry map. Otherwise it loads
     * every category configured for the "PaymentsList" page. The map is then passed through
     * StatusUtils.fixStatusLists before use.
     */
    private void setupCategories() {
        if (onlyForRevoke) {
            List<Integer> forRevoke = MBSClient.getAppContext().getDBUtility()
                    .loadStatusesForCategory("PaymentOrder", filter.category);
            categoriesStatuses = Collections.singletonMap(filter.category, forRevoke);
        } else {
            categoriesStatuses = MBSClient.getAppContext().getDBUtility()
                    .loadCategoriesStatusesForPage("PaymentOrder",
                            "PaymentsList");
        }
        StatusUtils.fixStatusLists(categoriesStatuses);
    }

    /**
     * Configures the receiver field from filter.receiverType. Type 1 is an account: the value is
     * its display text, the system value is its id, and the Account dictionary is used with its
     * button shown. For example, receiverAccountId 42 gives system value "42". Types 2 and 3 show
     * receiverName through the Contractors dictionary without the button. Any other type leaves
     * everything empty and hides the field.
     */
    private void setupReceiverField(FormField field) {
        String value = "";
        String systemValue = "";
        String dictionaryName = "";
        boolean visibleReceiver = false;
        boolean visibleButton = false;
        switch (filter.receiverType) {
            case 1:
                value = getAccountFieldValue(filter.receiverAccountId);
                systemValue = String.valueOf(filter.receiverAccountId);
                dictionaryName = "Account";
                visibleReceiver = true;
                visibleButton = true;
                break;

            case 2:
            case 3:
                value = filter.receiverName;
                dictionaryName = "Contractors";
                visibleReceiver = true;
                break;
        }
        field.setValue(value);
        field.setSystemValue(systemValue);
        field.setDictionaryName(dictionaryName);
        field.setVisible(visibleReceiver);
        field.setButtonVisible(visibleButton);
    }

    @Override
    public void onActionButtonClick(View view, int buttonId, Bundle data) {

    }

    @Override
    public void onDeleteButtonClick(View view, int buttonId, Bundle data) {

    }

    @Override
    public void onDictionaryDismissed(Bundle resultData) {

    }

    /**
     * Applies a dictionary choice to the matching field and re-syncs that widget. A missing
     * DictionaryName or an unknown dictionary does nothing.
     */
    @Override
    public void onDictionaryClosed(Bundle resultData) {
        String dictionaryName = resultData.getString("DictionaryName");

        if (dictionaryName == null) return;

        ContentValues dictionaryItemData = resultData.getParcelable("DictionaryItemData");

        switch (dictionaryName) {
            case "Account":
                // Account, Statuses and Categories need a selected item. Contractors can fall back
                // to free text instead.
                if (dictionaryItemData == null) return;

                // Account ids are parsed with 0 as the fallback. The widget is found by the
                // FieldName the dictionary returns, because both the payer and receiver fields can
                // open the Account dictionary.
                int accountId = CommonCalls.parseIntOr(0, dictionaryItemData.getAsString("Value"));
                String accountSystemValue = String.valueOf(accountId);
                String fieldName = resultData.getString("FieldName");
                FormFieldWidget accountFieldWidget = (FormFieldWidget) fieldWidgetMap.get(fieldName);
                if (accountFieldWidget != null) {
                    final FormField accountField = accountFieldWidget.getFormField();
                    accountField.setSystemValue(accountSystemValue);
                    accountField.setValue(getAccountFieldValue(accountId));
                    accountFieldWidget.syncFieldData();
                }
                break;

            case "Statuses":
                if (dictionaryItemData == null) return;

                // Statuses fall back to -1, the value that produces no status chip in
                // syncFieldsDataWithFilter.
                int statusId = CommonCalls.parseIntOr(-1, dictionaryItemData.getAsString("Value"));
                String statusSystemValue = String.valueOf(statusId);
                FormFieldWidget statusFieldWidget = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
                if (statusFieldWidget != null) {
                    FormField statusField = statusFieldWidget.getFormField();
                    statusField.setValue(StatusUtils.statusLabel(statusId, "PaymentOrder"));
                    statusField.setSystemValue(statusSystemValue);
                    statusFieldWidget.syncFieldData();
                }
                break;

            case "Contractors":
                // Uses the contractor's short name when one was picked, and otherwise the text
                // that came back with the result. Only the display value is set; the receiver's
                // system value is left unchanged.
                String valueName = dictionaryItemData != null
                        ? dictionaryItemData.getAsString("NameShort")
                        : resultData.getString("Text");
                FormFieldWidget receiverFieldWidget = (FormFieldWidget) fieldWidgetMap.get(RECEIVER_FIELD_NAME);
                if (receiverFieldWidget != null) {
                    receiverFieldWidget.getFormField().setValue(valueName);
                    receiverFieldWidget.syncFieldData();
                }
                break;

            case "Categories":
                if (dictionaryItemData == null) return;

                String categorySystemValue = dictionaryItemData.getAsString("Value");
                FormFieldWidget categoryFieldWidget = (FormFieldWidget) fieldWidgetMap.get(CATEGORY_FIELD_NAME);
                if (categoryFieldWidget != null) {
                    FormField categoryField = categoryFieldWidget.getFormField();

                    // Compares against the old category before overwriting it. A real change
                    // resets the status to -1, so a status from the previous category's list does
                    // not linger. For example, going from NEW to REJECTED clears the status, while
                    // picking NEW again keeps it.
                    if (!categorySystemValue.equals(categoryField.getSystemValue())) {
                        FormFieldWidget statusFieldWidget2 = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
                        if (statusFieldWidget2 != null) {
                            FormField statusField2 = statusFieldWidget2.getFormField();
                            statusField2.setValue(StatusUtils.statusLabel(-1L, "PaymentOrder"));
                            statusField2.setSystemValue(String.valueOf(-1));
                            statusFieldWidget2.syncFieldData();
                        }
                    }

                    categoryField.setValue(DocumentHelper.getDocStatusTitle(fragment.getContext(), categorySystemValue));
                    categoryField.setSystemValue(categorySystemValue);
                    categoryFieldWidget.syncFieldData();
                }
                break;
        }
    }

    /**
     * Builds the field models in display-list order: payer account, receiver, category, status,
     * period, and the min/max amount subgroup. Values come from the current filter. No widget
     * exists yet at this point, so fieldWidgetMap is not touched.
     */
    @Override
    public List<GroupedField> setupFields() {
        // Счет плательщика
        FormField payerAccountField = CommonCalls.newFormField(PAYER_ACCOUNT_FIELD_NAME);
        payerAccountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.payerAccount));
        payerAccountField.setInputFormat(FormatType.STRING);
        payerAccountField.setWidgetType(WidgetType.DICTIONARY);
        payerAccountField.setDictionaryName("Account");
        payerAccountField.setButtonVisible(true);
        payerAccountField.setEnabled(true);
        payerAccountField.setEditable(false);
        payerAccountField.setSingleLine(true);
        // The system value keeps the raw account id, and the value holds its readable text. Later
        // steps parse the id back from the system value.
        payerAccountField.setValue(getAccountFieldValue(filter.payerAccountId));
        payerAccountField.setSystemValue(String.valueOf(filter.payerAccountId));

        // Получатель
        FormField receiverField = new FormField();
        receiverField.setName(RECEIVER_FIELD_NAME);
        receiverField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.receiver));
        receiverField.setInputFormat(FormatType.STRING);
        receiverField.setWidgetType(WidgetType.DICTIONARY);
        receiverField.setEnabled(true);
        receiverField.setEditable(false);
        receiverField.setSingleLine(false);
        receiverField.setLinesCount(1);
        // Visibility, dictionary and button state of the receiver depend on filter.receiverType,
        // so they are set in setupReceiverField rather than here.
        setupReceiverField(receiverField);

        // категория платежа
        FormField categoryField = CommonCalls.newFormField(CATEGORY_FIELD_NAME);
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
        // Hidden in revoke mode, where the category is fixed to FOR_REVOKE.
        categoryField.setVisible(!onlyForRevoke);

        // Статус платежа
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
        // filter.status may be -1; statusLabel is given that value as well, and the
        // onDictionaryClosed category reset uses the same label.
        statusField.setValue(StatusUtils.statusLabel(filter.status, "PaymentOrder"));
        statusField.setSystemValue(String.valueOf(filter.status));

        // Общее поле период
        PeriodField period = new PeriodField();
        // Only the preset type comes from the filter here. The start and end dates below start
        // empty, and syncFilterDataWithFields later copies filter.periodStart and periodEnd into
        // them.
        period.setValue(filter.periodType);
        period.setName(PERIOD_FIELD_NAME);
        period.setInputFormat(FormatType.DATE);
        period.setWidgetType(WidgetType.PERIOD);
        period.addPeriodType(SelectDatePreset.PERIOD)
                .addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK)
                .addPeriodType(SelectDatePreset.MONTH);
        period.setEnabled(true);
        period.setEditable(false);

        PeriodField.StartDateField startDate = new PeriodField.StartDateField("StartDatePeriod");
        startDate.setValue(null);
        PeriodField.EndDateField endDate = new PeriodField.EndDateField("EndDatePeriod");
        endDate.setValue(null);
        period.setStartDate(startDate);
        period.setEndDate(endDate);

        // Минимальная сумма
        FormField minAmount = new FormField();
        minAmount.setName(MIN_AMOUNT_FIELD_NAME);
        minAmount.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.amountFrom));
        minAmount.setInputFormat(FormatType.AMOUNT);
        CommonCalls.setWidget(minAmount, WidgetType.EDIT_TEXT, true, true, false);
        minAmount.setValue(filter.minAmount);

        // Максимальная сумма
        FormField maxAmount = new FormField();
        maxAmount.setName(MAX_AMOUNT_FIELD_NAME);
        maxAmount.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.to));
        maxAmount.setInputFormat(FormatType.AMOUNT);
        maxAmount.setWidgetType(WidgetType.EDIT_TEXT);
        maxAmount.setEnabled(true);
        maxAmount.setEditable(true);
        maxAmount.setSingleLine(false);
        maxAmount.setValue(filter.maxAmount);

        // Диапазон сумм
        SubgroupField amountRange = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        amountRange.addItem(minAmount);
        amountRange.addItem(maxAmount);

        List<GroupedField> subgroupFields = new ArrayList<>();
        subgroupFields.add(payerAccountField);
        subgroupFields.add(receiverField);
        subgroupFields.add(categoryField);
        subgroupFields.add(statusField);
        subgroupFields.add(period);
        subgroupFields.add(amountRange);

        return subgroupFields;
    }

    @Override
    public void setupParamsForDictionary(String fieldName, String dictionaryName, Bundle data) {
        switch (dictionaryName) {
            case "Account": {
                Bundle dataSource = fragment.getArguments();
                // Info accounts are included unless the fragment's arguments set
                // NeedFilterAccounts to true. Having no arguments counts as including them.
                boolean withInfoAccounts = dataSource == null || !dataSource.getBoolean("NeedFilterAccounts", false);
                data.putBoolean("NEED_INFO_ACCOUNTS", withInfoAccounts);

                data.putStringArray("CurrenciesCodes", new String[]{"RUR"});
                data.putBoolean("ShowItemAll", true);

                // When the receiver is an account, the id chosen in the other account field is
                // passed as AccountID. For example, opening the payer picker while the receiver
                // holds 42 sends AccountID 42. An id that parses to 0 is not sent.
                if (filter.receiverType == 1) {
                    String fName = PAYER_ACCOUNT_FIELD_NAME.equals(fieldName) ? RECEIVER_FIELD_NAME : PAYER_ACCOUNT_FIELD_NAME;
                    String systemValue = ((FormFieldWidget) fieldWidgetMap.get(fName)).getFormField().getSystemValue();
                    int accountId = CommonCalls.parseIntOr(0, systemValue);
                    if (accountId != 0) {
                        data.putInt("AccountID", accountId);
                    }
                }
                break;
            }
            case "Statuses": {
                ArrayList<Integer> statuses = new ArrayList<>();
                FormFieldWidget categoryFieldWidget = (FormFieldWidget) fieldWidgetMap.get(CATEGORY_FIELD_NAME);

                String categorySysVal = null;
                if (categoryFieldWidget != null) {
                    categorySysVal = categoryFieldWidget.getFormField().getSystemValue();
                }

                // With no category widget or no category value, the code acts as if "ALL" were
                // chosen.
                if (categorySysVal == null) {
                    categorySysVal = "ALL";
                }

                List<Integer> categoryStatuses = categoriesStatuses.get(categorySysVal);
                // A specific category known to the map contributes only its own statuses. "ALL",
                // or a code missing from the map, takes the union of every list, with no removal
                // of duplicates.
                if (!"ALL".equals(categorySysVal) && categoryStatuses != null) {
                    statuses.addAll(categoryStatuses);
                } else {
                    for (List<Integer> list : categoriesStatuses.values()) {
                        statuses.addAll(list);
                    }
                }
                // Puts -1 first, the value treated elsewhere as no status restriction.
                // Integer.valueOf makes remove take an object, so it drops the value 17 rather
                // than the item at index 17, and only its first occurrence.
                statuses.add(0, -1);
                statuses.remove(Integer.valueOf(17));

                data.putIntegerArrayList("DICTIONARY_ITEMS", statuses);
                data.putString("DocumentType", "PaymentOrder");
                break;
            }
            case "Categories": {
                // The category dictionary always offers these five fixed codes, whatever
                // categoriesStatuses holds.
                ArrayList<String> categories = new ArrayList<>(5);
                categories.add("ALL");
                categories.add("DRAFTS");
                categories.add("NEW");
                categories.add("IN_PROCESS");
                categories.add("REJECTED");
                data.putStringArrayList("DICTIONARY_ITEMS", categories);
                break;
            }
        }
    }

    @Override
    public void onChipClose(String contentDescription) {
        switch (contentDescription) {
            case RECEIVER_FIELD_NAME:
                // Which receiver value is cleared depends on receiverType. An account is reset to
                // id 0; a named receiver to null.
                if (filter.receiverType == 1) {
                    filter.receiverAccountId = 0;
                } else {
                    filter.receiverName = null;
                }
                break;

            case PERIOD_FIELD_NAME:
                // Resets to the custom PERIOD preset with no dates, which yields no period chip on
                // the next sync.
                filter.periodType = SelectDatePreset.PERIOD.toString();
                filter.periodStart = null;
                filter.periodEnd = null;
                break;
            case CATEGORY_FIELD_NAME:
                // Clearing the category also clears the status and removes its chip, because the
                // allowed statuses depend on the category.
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

            case PAYER_ACCOUNT_FIELD_NAME:
                filter.payerAccountId = 0;
                break;
        }

        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        List<FilterChip> filterChips = new ArrayList<>();
        // The period chip is held back and added at the end, so it lands first in the list
        // whatever order the map yields entries in.
        FilterChip periodChip = null;

        for (Map.Entry<String, View> e : fieldWidgetMap.entrySet()) {
            switch (e.getKey()) {
                case PAYER_ACCOUNT_FIELD_NAME:
                    String accountSystemVal = ((FormFieldWidget) e.getValue()).getFormField().getSystemValue();
                    int payerAccountId = CommonCalls.parseIntOr(0, accountSystemVal);
                    filter.payerAccountId = payerAccountId;
                    // Only a specific account makes a chip. The all-accounts id is still written
                    // to the filter.
                    if (!AccountUtils.isAllAccounts(payerAccountId)) {
                        String label = AccountUtils.formatAccountLabel(getAccountFieldValue(payerAccountId), false);
                        filterChips.add(new FilterChip(e.getKey(), label, true));
                    }
                    break;

                case RECEIVER_FIELD_NAME:
                    FormField receiverField = ((FormFieldWidget) e.getValue()).getFormField();
                    String receiver = receiverField.getValue();

                    // Account receivers are read from the system value as an id. Other receiver
                    // types take the display text as the name.
                    if (filter.receiverType == 1) {
                        String receiverAccSysVal = receiverField.getSystemValue();
                        int receiverAccountId = CommonCalls.parseIntOr(0, receiverAccSysVal);
                        filter.receiverAccountId = receiverAccountId;
                        if (!AccountUtils.isAllAccounts(receiverAccountId)) {
                            String label = AccountUtils.formatAccountLabel(getAccountFieldValue(receiverAccountId), false);
                            filterChips.add(new FilterChip(e.getKey(), label, true));
                        }
                    } else {
                        filter.receiverName = receiver;
                        if (!TextUtils.isEmpty(receiver)) {
                            filterChips.add(new FilterChip(e.getKey(), receiver, true));
                        }
                    }
                    break;

                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) e.getValue()).getFormField();
                    String periodStart = periodField.getStartDate().getValue();
                    String periodEnd = periodField.getEndDate().getValue();

                    filter.periodType = periodField.getValue();
                    filter.periodStart = periodStart;
                    filter.periodEnd = periodEnd;
                    // One open end shows as "...". For example, a start date with no end gives
                    // "<start> - ...". Both ends empty give no chip.
                    if (!TextUtils.isEmpty(periodStart) || !TextUtils.isEmpty(periodEnd)) {
                        String startStr = TextUtils.isEmpty(periodStart) ? "..." : CommonCalls.formatDateMillis(periodStart);
                        String endStr = TextUtils.isEmpty(periodEnd) ? "..." : CommonCalls.formatDateMillis(periodEnd);
                        String title = StringJoins.concat(startStr, " - ", endStr);
                        periodChip = new FilterChip(e.getKey(), title, true);
                    }
                    break;

                case AMOUNT_RANGE_FIELD_NAME:
                    SubgroupField subgroupField = ((SubgroupWidget) e.getValue()).getSubgroupField();
                    String minAmount = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    String maxAmount = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    // The filter stores the raw strings read from the fields. Only the chip text
                    // goes through AmountFormatter. For example, min "100" with an empty max gives
                    // "<100 formatted> - ...".
                    filter.minAmount = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    filter.maxAmount = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    if (!TextUtils.isEmpty(minAmount) || !TextUtils.isEmpty(maxAmount)) {
                        String minAmountStr = TextUtils.isEmpty(minAmount) ? "..." : AmountFormatter.format(minAmount);
                        String maxAmountStr = TextUtils.isEmpty(maxAmount) ? "..." : AmountFormatter.format(maxAmount);
                        filterChips.add(new FilterChip(e.getKey(), StringJoins.concat(minAmountStr, " - ", maxAmountStr), true));
                    }
                    break;

                case STATUS_FIELD_NAME:
                    String statusSystemVal = ((FormFieldWidget) e.getValue()).getFormField().getSystemValue();
                    int status = CommonCalls.parseIntOr(-1, statusSystemVal);
                    filter.status = status;
                    // An unparsable status falls back to -1 and so produces no chip.
                    if (status != -1) {
                        filterChips.add(new FilterChip(e.getKey(), StatusUtils.statusLabel(status, "PaymentOrder"), true));
                    }
                    break;

                case CATEGORY_FIELD_NAME:
                    String category = ((FormFieldWidget) e.getValue()).getFormField().getSystemValue();
                    filter.category = category;
                    // In revoke mode the category is fixed, so it never shows as a chip even
                    // though it is written to the filter.
                    if (!onlyForRevoke && !"ALL".equals(category)) {
                        filterChips.add(new FilterChip(e.getKey(), DocumentHelper.getDocStatusTitle(fragment.getContext(), category), true));
                    }
                    break;
            }
        }
        if (periodChip != null) {
            filterChips.add(0, periodChip);
        }

        return filterChips;
    }

    @Override
    public void syncFilterDataWithFields() {
        for (Map.Entry<String, View> e : fieldWidgetMap.entrySet()) {
            switch (e.getKey()) {
                case PAYER_ACCOUNT_FIELD_NAME:
                    FormField payer = ((FormFieldWidget) e.getValue()).getFormField();
                    payer.setValue(getAccountFieldValue(filter.payerAccountId));
                    payer.setSystemValue(String.valueOf(filter.payerAccountId));
                    ((FormFieldWidget) e.getValue()).syncFieldData();
                    break;

                case RECEIVER_FIELD_NAME:
                    FormField receiver = ((FormFieldWidget) e.getValue()).getFormField();
                    // Re-runs the receiver setup so that visibility, dictionary and button state
                    // follow the current receiverType, not only the value.
                    setupReceiverField(receiver);
                    ((FormFieldWidget) e.getValue()).syncFieldData();
                    break;

                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) e.getValue()).getFormField();
                    periodField.setValue(filter.periodType);
                    periodField.getStartDate().setValue(filter.periodStart);
                    periodField.getEndDate().setValue(filter.periodEnd);
                    ((FormFieldWidget) e.getValue()).syncFieldData();
                    break;

                case AMOUNT_RANGE_FIELD_NAME:
                    SubgroupField subgroupField = ((SubgroupWidget) e.getValue()).getSubgroupField();
                    subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.minAmount);
                    subgroupField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.maxAmount);
                    ((SubgroupWidget) e.getValue()).syncFieldData();
                    break;

                case STATUS_FIELD_NAME:
                    FormField status = ((FormFieldWidget) e.getValue()).getFormField();
                    status.setValue(StatusUtils.statusLabel(filter.status, "PaymentOrder"));
                    status.setSystemValue(String.valueOf(filter.status));
                    ((FormFieldWidget) e.getValue()).syncFieldData();
                    break;

                case CATEGORY_FIELD_NAME:
                    FormField category = ((FormFieldWidget) e.getValue()).getFormField();
                    category.setValue(DocumentHelper.getDocStatusTitle(fragment.getContext(), filter.category));
                    category.setSystemValue(filter.category);
                    ((FormFieldWidget) e.getValue()).syncFieldData();
                    break;
            }
        }
    }

    @Override
    public boolean validateFields() {
        SubgroupWidget subgroupWidget = (SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);
        if (subgroupWidget != null) {
            SubgroupField subgroupField = subgroupWidget.getSubgroupField();
            String minAmount = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
            String maxAmount = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();

            if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(maxAmount)) {
                double min = CommonCalls.parseDoubleOr(0.0, minAmount);
                double max = ValueParser.parseDouble(maxAmount, 0.0);

                // Fails when max is below min: for example, min "500" and max "100" compare
                // negative and trigger the warning. The warning's listener gets the subgroup and
                // widget. When no activity is attached the check is skipped and validation passes.
                if (Double.compare(max, min) < 0 && fragment.getActivity() != null) {
                    String msg = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.minAmountMustLessThenMaxAmount);
                    DialogHelper.showWarningWithListener((AppCompatActivity) fragment.getActivity(), msg,
                            new FilterDialogResultListener(subgroupField, subgroupWidget, 5));
                    return false;
                }
            }
        }

        return true;
    }
}
