/*
 * Builds the statement filter form from a StatementFilter, keeps the form and that filter in step
 * in both directions, turns active values into removable chips and checks the amount range.
 * setupFields reads the filter to create the field models; syncFieldsDataWithFilter copies widget
 * values from the inherited fieldWidgetMap into the filter and returns chips, while
 * syncFilterDataWithFields pushes filter values back into the widgets. onChipClose and
 * onDictionaryClosed write the same filter object, and onChipClose then asks applyFilterListener
 * to apply it. When validateFields finds the maximum below the minimum, it shows a warning whose
 * result returns through FilterDialogResultListener to resetMinAmount.
 */
package com.valritix.mbcphone.widget.filter;

import app.filter.StatementFilter;
import app.resources.StringIds;
import app.format.AmountFormatter;
import parsing.ValueParser;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;
import androidx.transition.DelayedTransitions;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.SettingKey;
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
import java.util.List;
import java.util.Map;

/**
 * Контроллер для фильтра выписки
 */
public class StatementFilterController extends BaseFilterController {

    /**
     * Field names double as keys in fieldWidgetMap and as FilterChip keys, so the key a chip
     * carries back to onChipClose matches one of these cases.
     */
    private static final String ONLY_BUDGET_FIELD_NAME = "OnlyBudget";
    private static final String CARD_OPERATIONS_FIELD_NAME = "CardOperations";
    private static final String NATIONAL_EQUIVALENT_FIELD_NAME = "NationalEquivalent";
    private static final String REVALUATION_FIELD_NAME = "Revaluation";
    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";
    private static final String PAYMENT_PURPOSE_FIELD_NAME = "PaymentPurpose";
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String OPERATION_TYPE_FIELD_NAME = "OperationType";
    private static final String RECEIVERS_FIELD_NAME = "Receivers";

    /**
     * The one filter object this controller reads in setupFields and overwrites in
     * syncFieldsDataWithFilter, onChipClose and onDictionaryClosed; changes are made in place on
     * the reference passed to the constructor, so the caller sees them.
     */
    private StatementFilter filter;
    /**
     * Found once from filter.accountId; its currency ISO code decides in setupFields which
     * switches are visible.
     */
    private Account currentAccount;
    /**
     * Read once at construction; when true, setupFields leaves the card operations field out of
     * the form.
     */
    private boolean isDBOx64;

    public StatementFilterController(Fragment fragment, ViewGroup filtersContainer,
                                     ViewGroup chipsContainer, StatementFilter filter) {
        super(fragment, filtersContainer, chipsContainer);
        this.filter = filter;
        // Bank data is taken from the application context here, so the account and the card flag
        // reflect the state at the moment the controller is created.
        BankDataIndex dataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        currentAccount = dataIndex.findAccountById(filter.accountId);
        isDBOx64 = dataIndex.card.isDBOx64();
    }

    /**
     * Clears the MinAmount value and asks for focus on it, then syncFieldData pushes the changed
     * model into the widget; the Bundle is not read. It is reached through the default branch of
     * FilterDialogResultListener after validateFields rejects a range.
     */
    public static void resetMinAmount(SubgroupField subgroupField, SubgroupWidget subgroupWidget,
                                      Bundle bundle) {
        subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(null);
        subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setNeedRequestFocus(true);
        subgroupWidget.syncFieldData();
    }

    /**
     * Maps filter.operationType to its display text: the string is parsed with 2 passed as the
     * fallback, 0 gives debit, 1 credit and any other number not specified. Elsewhere in this
     * class 2 stands for no operation type: onChipClose resets to it and syncFieldsDataWithFilter
     * builds no chip for it.
     */
    private String getOperationTypeName() {
        switch (CommonCalls.parseIntOr(2, filter.operationType)) {

            case 0:
                return LocalizationUtils.getLocalizedString(fragment.getContext(),
                        StringIds.operationTypeDebet);

            case 1:
                return LocalizationUtils.getLocalizedString(fragment.getContext(),
                        StringIds.operationTypeCredit);

            default:
                return LocalizationUtils.getLocalizedString(fragment.getContext(),
                        StringIds.operationTypeNotSpecified);
        }
    }

    /**
     * No action is taken for action or delete buttons on this form.
     */
    @Override
    public void onActionButtonClick(View button, int attachedFrom, Bundle params) {
    }

    @Override
    public void onDeleteButtonClick(View button, int attachedFrom, Bundle params) {
    }

    /**
     * Reacts only to the NationalEquivalent switch: Revaluation becomes visible exactly when the
     * new value is "1", matching the rule setupFields applies from the stored filter value.
     */
    @Override
    public void onChange(View changedField) {
        FormField formField = ((FormFieldWidget) changedField).getFormField();
        switch (formField.getName()) {
            case NATIONAL_EQUIVALENT_FIELD_NAME:
                // The transition is begun on root before the visibility change so that the change
                // which follows is the one it captures.
                DelayedTransitions.begin(null, root);
                FormFieldWidget switchField = (FormFieldWidget) fieldWidgetMap.get(
                        REVALUATION_FIELD_NAME);
                switchField.getFormField().setVisible(
                        "1".equals(formField.getValue()));
                // syncFieldData pushes the changed model visibility into the Revaluation widget.
                switchField.syncFieldData();
                break;
        }

    }

    /**
     * Resets the filter value behind a closed chip to the value that produces no chip, then
     * notifies the apply listener. Only the filter is changed here; form widgets keep their
     * previous values until syncFilterDataWithFields copies the filter back. An unknown name
     * changes nothing but still triggers the apply call.
     */
    @Override
    public void onChipClose(String closedFieldName) {
        switch (closedFieldName) {
            case NATIONAL_EQUIVALENT_FIELD_NAME:
                // Revaluation is only shown when the national equivalent is "1", so closing the
                // national equivalent chip clears revaluation too and removes its chip.
                filter.nationalEquivalentValue = "0";
                filter.revaluationValue = "0";
                removeChips(REVALUATION_FIELD_NAME);
                break;

            case OPERATION_TYPE_FIELD_NAME:
                // 2 is the not specified type, for which syncFieldsDataWithFilter creates no chip.
                filter.operationType = String.valueOf(2);
                break;

            case AMOUNT_RANGE_FIELD_NAME:
                // One chip covers both bounds, so closing it empties minimum and maximum together.
                filter.minAmount = "";
                filter.maxAmount = "";
                break;

            case ONLY_BUDGET_FIELD_NAME:
                filter.onlyBudgetValue = "0";
                break;

            case PAYMENT_PURPOSE_FIELD_NAME:
                filter.paymentPurpose = "";
                break;

            case RECEIVERS_FIELD_NAME:
                filter.receivers = "";
                break;

            case CARD_OPERATIONS_FIELD_NAME:
                filter.cardOperationsValue = "0";
                break;

            case REVALUATION_FIELD_NAME:
                filter.revaluationValue = "0";
                break;

            case PERIOD_FIELD_NAME:
                // The period returns to the PERIOD preset with empty start and end dates, the
                // state for which no period chip is built.
                filter.selectDatePresetName = SelectDatePreset.PERIOD.toString();
                filter.startDate = "";
                filter.endDate = "";
                break;
        }

        // The listener may be unset; without it the filter is changed but not applied.
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    /**
     * Handles a dictionary selection by its name. For OperationType the chosen Value goes straight
     * into the filter; for Contractors only the Receivers field is updated, and filter.receivers
     * follows later when syncFieldsDataWithFilter reads the field.
     */
    @Override
    public void onDictionaryClosed(Bundle args) {
        String dictionaryName = args.getString("DictionaryName");
        ContentValues dictionaryData = args.getParcelable(
                "DictionaryItemData");

        if (OPERATION_TYPE_FIELD_NAME.equals(dictionaryName)) {
            filter.operationType =
                    dictionaryData.getAsString("Value");
            FormFieldWidget formFieldWidget = (FormFieldWidget) fieldWidgetMap.get(
                    OPERATION_TYPE_FIELD_NAME);
            if (formFieldWidget != null) {
                FormField formField = formFieldWidget.getFormField();
                // getOperationTypeName reads filter.operationType, so the assignment above must
                // come first or the label would show the previous type.
                formField.setValue(getOperationTypeName());
                formField.setSystemValue(filter.operationType);
                formFieldWidget.syncFieldData();
            }
        } else if ("Contractors".equals(dictionaryName)) {
            // Without dictionary item data, the contractor name falls back to the Text entry of
            // the arguments.
            String contractorsName = (dictionaryData != null) ?
                    dictionaryData.getAsString("NameShort") :
                    args.getString("Text");
            FormFieldWidget formFieldWidget = (FormFieldWidget) fieldWidgetMap.get(
                    RECEIVERS_FIELD_NAME);
            if (formFieldWidget != null) {
                formFieldWidget.getFormField().setValue(contractorsName);
                formFieldWidget.syncFieldData();
            }
        }


    }

    @Override
    public void onDictionaryDismissed(Bundle args) {

    }

    /**
     * Creates the field models in display order: Receivers, Period, AmountRange, then
     * OperationType, PaymentPurpose, OnlyBudget, NationalEquivalent, Revaluation and, when
     * allowed, CardOperations. In settlements mode only Period and AmountRange are returned. Each
     * model starts from the matching filter value.
     */
    @Override
    public List<GroupedField> setupFields() {
        List<GroupedField> fields = new ArrayList<>();

        // Контрагент
        if (!filter.settlementsMode) {
            FormField receivers = CommonCalls.newFormField(RECEIVERS_FIELD_NAME);
            receivers.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),
                    StringIds.contractorName));
            receivers.setInputFormat(FormatType.STRING);
            receivers.setWidgetType(WidgetType.DICTIONARY);
            receivers.setDictionaryName("Contractors");
            receivers.setEnabled(true);
            receivers.setEditable(true);
            receivers.setValue(filter.receivers);
            fields.add(receivers);
        }

        // Period
        PeriodField period = new PeriodField();
        // The period model's own value is the preset name; the actual dates live in the start and
        // end child fields set below.
        period.setValue(filter.selectDatePresetName);
        period.setName(PERIOD_FIELD_NAME);
        period.setInputFormat(FormatType.DATE);
        period.setWidgetType(WidgetType.PERIOD);
        period.addPeriodType(SelectDatePreset.PERIOD).addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK).addPeriodType(SelectDatePreset.MONTH);
        period.setEnabled(true);
        period.setEditable(false);

        // These child names are not among the controller's field names; syncFieldsDataWithFilter
        // reaches the dates through the period model instead.
        PeriodField.StartDateField fromDate = new PeriodField.StartDateField("StartDatePeriod");
        fromDate.setValue(filter.startDate);
        PeriodField.EndDateField toDate = new PeriodField.EndDateField("EndDatePeriod");
        toDate.setValue(filter.endDate);

        period.setStartDate(fromDate);
        period.setEndDate(toDate);

        // Минимальная сумма
        FormField minAmount = new FormField();
        minAmount.setName(MIN_AMOUNT_FIELD_NAME);
        minAmount.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),
                StringIds.amountFrom));
        minAmount.setInputFormat(FormatType.AMOUNT);
        CommonCalls.setWidget(minAmount, WidgetType.EDIT_TEXT, true, true, false);
        minAmount.setValue(filter.minAmount);

        // Максимальная сумма
        FormField maxAmount = new FormField();
        maxAmount.setName(MAX_AMOUNT_FIELD_NAME);
        maxAmount.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),
                StringIds.to));
        maxAmount.setInputFormat(FormatType.AMOUNT);
        maxAmount.setWidgetType(WidgetType.EDIT_TEXT);
        maxAmount.setEnabled(true);
        maxAmount.setEditable(true);
        maxAmount.setSingleLine(false);
        maxAmount.setValue(filter.maxAmount);

        // Grouping both bounds in one subgroup gives one widget, one chip and one place for
        // validateFields to compare them.
        SubgroupField amountRange = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        amountRange.addItem(minAmount);
        amountRange.addItem(maxAmount);
        // Period is added after Receivers, so in settlements mode it is the first field.
        fields.add(period);
        fields.add(amountRange);

        if (!filter.settlementsMode) {
            // Тип операции
            FormField operationType = CommonCalls.newFormField(OPERATION_TYPE_FIELD_NAME);
            operationType.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),
                    StringIds.operationTypeName));
            operationType.setInputFormat(FormatType.STRING);
            operationType.setWidgetType(WidgetType.DICTIONARY);
            operationType.setDictionaryName(OPERATION_TYPE_FIELD_NAME);
            operationType.setEnabled(true);
            operationType.setEditable(false);
            operationType.setButtonVisible(true);
            operationType.setValue(getOperationTypeName());
            operationType.setSystemValue(filter.operationType);

            // Назначение платежа
            FormField paymentPurpose = new FormField();
            paymentPurpose.setName(PAYMENT_PURPOSE_FIELD_NAME);
            paymentPurpose.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),
                    StringIds.ground));
            paymentPurpose.setInputFormat(FormatType.STRING);
            paymentPurpose.setWidgetType(WidgetType.EDIT_TEXT);
            paymentPurpose.setEnabled(true);
            paymentPurpose.setEditable(true);
            paymentPurpose.setSingleLine(false);
            paymentPurpose.setValue(filter.paymentPurpose);

            // только бюджетные платежи
            FormField onlyBudget = new FormField();
            onlyBudget.setName(ONLY_BUDGET_FIELD_NAME);
            onlyBudget.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),
                    StringIds.onlyBudgetPayments));
            onlyBudget.setWidgetType(WidgetType.SWITCH);
            onlyBudget.setEnabled(true);
            onlyBudget.setValue(filter.onlyBudgetValue);

            // только бюджетные платежи скрыты для счета не в рублях
            if (!"RUR".equals(currentAccount.getCurrency().getISOCode())) {
                onlyBudget.setVisible(false);
            }

            // операции по банковским картам
            FormField cardOperations = CommonCalls.newFormField(CARD_OPERATIONS_FIELD_NAME);
            cardOperations.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),
                    StringIds.bankCardOperations));
            cardOperations.setWidgetType(WidgetType.SWITCH);
            cardOperations.setEnabled(true);
            cardOperations.setValue(filter.cardOperationsValue);

            // показывать в эквиваленте НБ
            FormField nationalEquivalent = new FormField();
            nationalEquivalent.setName(NATIONAL_EQUIVALENT_FIELD_NAME);
            nationalEquivalent.setLabel(LocalizationUtils.getLocalizedString(
                    fragment.getContext(), StringIds.showNationalEqv));
            nationalEquivalent.setWidgetType(WidgetType.SWITCH);
            nationalEquivalent.setEnabled(true);
            nationalEquivalent.setValue(filter.nationalEquivalentValue);
            // onChange in this class matches NationalEquivalent by field name and does not read
            // this handler name.
            nationalEquivalent.setOnChangeHandlerName("no_matter_because_not_used");

            // Невидимо для счета в рублях
            if ("RUR".equals(currentAccount.getCurrency().getISOCode())) {
                nationalEquivalent.setVisible(false);
            }

            // показывать переоценку
            FormField revaluation = CommonCalls.newFormField(REVALUATION_FIELD_NAME);
            revaluation.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),
                    StringIds.showRevaluation));
            revaluation.setWidgetType(WidgetType.SWITCH);
            revaluation.setEnabled(true);
            revaluation.setValue(filter.revaluationValue);

            // Переоценка скрыта для счета в рублях или если не отмечен признак "Показывать в эквиваленте нац. валюты"
            if ("RUR".equals(currentAccount.getCurrency().getISOCode()) ||
                    "0".equals(filter.nationalEquivalentValue)) {
                revaluation.setVisible(false);
            }

            // The Statement setting for card operations visibility is read each time the fields
            // are built; an absent value (null) or "1" shows the card filter, and any other value,
            // such as "0", hides it.
            String cardOption = CommonCalls.functionalitySettings().getSettingValue("Statement",
                    SettingKey.CARD_OPERATIONS_VISIBILITY.toString());
            boolean showCardFilter =
                    cardOption == null || cardOption.equals("1");

            // Fields hidden with setVisible are still added to the list; only card operations can
            // be left out entirely.
            fields.add(operationType);
            fields.add(paymentPurpose);
            fields.add(onlyBudget);
            fields.add(nationalEquivalent);
            fields.add(revaluation);
            // для DBOx64 поле "Операции по банковским картам" не отображается
            if (!isDBOx64) {
                // Card operations are added only when isDBOx64 is false and the setting allows it;
                // otherwise the field is not in the returned list at all.
                if (showCardFilter) {
                    fields.add(cardOperations);
                }
            }
        }

        return fields;
    }

    /**
     * Copies every widget value from fieldWidgetMap into the filter and returns chips for values
     * that differ from their empty state: non-empty text, an operation type other than 2, or a
     * switch set to "1". The period chip is held back and inserted first; the other chips follow
     * the map's iteration order.
     */
    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        List<FilterChip> filterChips = new ArrayList<>();
        FilterChip datePeriodChip = null;

        for (Map.Entry<String, View> item : fieldWidgetMap.entrySet()) {
            String fieldName = item.getKey();

            switch (fieldName) {
                case PERIOD_FIELD_NAME:
                    PeriodField period
                            = (PeriodField) ((FormFieldWidget) item.getValue()).getFormField();
                    String fromDateString = period.getStartDate().getValue();
                    String toDateString = period.getEndDate().getValue();

                    // Preset name and both dates are written even when empty, so clearing the
                    // dates on the form clears them in the filter.
                    filter.selectDatePresetName = period.getValue();
                    filter.startDate = fromDateString;
                    filter.endDate = toDateString;

                    // A chip appears when at least one date is set; the missing side shows "...".
                    // Example: only a start date gives the formatted start followed by " - ...".
                    if (!TextUtils.isEmpty(
                            fromDateString) || !TextUtils.isEmpty(toDateString)) {
                        String fromDateStr = TextUtils.isEmpty(
                                fromDateString) ? "..." : CommonCalls.formatDateMillis(fromDateString);
                        String toDateStr = TextUtils.isEmpty(
                                toDateString) ? "..." : CommonCalls.formatDateMillis(toDateString);

                        FilterChip datePeriodPart =
                                new FilterChip(item.getKey(), fromDateStr + " - " + toDateStr, true);
                        // Kept aside instead of added, so it can be put at index 0 after the loop
                        // whatever order the map yields.
                        datePeriodChip = datePeriodPart;
                    }
                    break;

                case RECEIVERS_FIELD_NAME:
                    FormField formField = ((FormFieldWidget) item.getValue()).getFormField();
                    filter.receivers = formField.getValue();
                    // The text is stored even when empty, and a chip is made only for non-empty
                    // text.
                    if (!TextUtils.isEmpty(formField.getValue())) {
                        FilterChip chip
                                = new FilterChip(item.getKey(), formField.getValue(), true);
                        filterChips.add(chip);
                    }
                    break;

                case OPERATION_TYPE_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    // The system value, not the displayed label, goes into the filter; the chip
                    // label is then rebuilt from it by getOperationTypeName.
                    filter.operationType = formField.getSystemValue();
                    if (!String.valueOf(2).equals(formField.getSystemValue())) {
                        FilterChip chip
                                = new FilterChip(item.getKey(), getOperationTypeName(), true);
                        filterChips.add(chip);
                    }
                    break;

                case AMOUNT_RANGE_FIELD_NAME:

                    SubgroupField subgroupField
                            = ((SubgroupWidget) item.getValue()).getSubgroupField();
                    String minAmount = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    String maxAmount = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();

                    filter.minAmount = minAmount;
                    filter.maxAmount = maxAmount;

                    // Example: minimum "100" with an empty maximum gives a chip reading the
                    // formatted 100 followed by " - ..."; both empty gives no chip.
                    if (!TextUtils.isEmpty(minAmount) || !TextUtils.isEmpty(maxAmount)) {
                        String minAmountStr = TextUtils.isEmpty(
                                minAmount) ? "..." : AmountFormatter.format(minAmount);
                        String maxAmountStr = TextUtils.isEmpty(
                                maxAmount) ? "..." : AmountFormatter.format(maxAmount);

                        FilterChip chip =
                                new FilterChip(item.getKey(), minAmountStr + " - " + maxAmountStr,
                                        true);
                        filterChips.add(chip);
                    }
                    break;

                case PAYMENT_PURPOSE_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    filter.paymentPurpose = formField.getValue();
                    if (!TextUtils.isEmpty(formField.getValue())) {
                        FilterChip chip
                                = new FilterChip(item.getKey(), formField.getValue(), true);
                        filterChips.add(chip);
                    }
                    break;

                case ONLY_BUDGET_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    filter.onlyBudgetValue = formField.getValue();
                    // Switch fields count as active only for "1"; any other value is stored but
                    // produces no chip.
                    if ("1".equals(formField.getValue())) {
                        FilterChip chip
                                = new FilterChip(item.getKey(), LocalizationUtils.getLocalizedString(
                                fragment.getContext(), StringIds.budgetPayments), true);
                        filterChips.add(chip);
                    }
                    break;

                case NATIONAL_EQUIVALENT_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    filter.nationalEquivalentValue = formField.getValue();
                    if ("1".equals(formField.getValue())) {
                        FilterChip chip
                                = new FilterChip(item.getKey(), LocalizationUtils.getLocalizedString(
                                fragment.getContext(), StringIds.natEquivalent), true);
                        filterChips.add(chip);
                    }
                    break;

                case REVALUATION_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    filter.revaluationValue = formField.getValue();
                    if ("1".equals(formField.getValue())) {
                        FilterChip chip
                                = new FilterChip(item.getKey(), LocalizationUtils.getLocalizedString(
                                fragment.getContext(), StringIds.revaluation), true);
                        filterChips.add(chip);
                    }
                    break;

                case CARD_OPERATIONS_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    filter.cardOperationsValue = formField.getValue();
                    if ("1".equals(formField.getValue())) {
                        FilterChip chip
                                = new FilterChip(item.getKey(), LocalizationUtils.getLocalizedString(
                                fragment.getContext(), StringIds.cardOperations), true);
                        filterChips.add(chip);
                    }
                    break;
            }
        }

        // Inserting at index 0 keeps the period chip at the front of the chip list.
        if (datePeriodChip != null) {
            filterChips.add(0, datePeriodChip);
        }

        return filterChips;
    }

    /**
     * Reverse of syncFieldsDataWithFilter: each widget's model is set from the filter and then
     * syncFieldData refreshes the widget.
     */
    @Override
    public void syncFilterDataWithFields() {
        for (Map.Entry<String, View> item : fieldWidgetMap.entrySet()) {
            String fieldName = item.getKey();

            switch (fieldName) {
                case PERIOD_FIELD_NAME:
                    PeriodField period
                            = (PeriodField) ((FormFieldWidget) item.getValue()).getFormField();
                    period.setValue(filter.selectDatePresetName);
                    period.getStartDate().setValue(filter.startDate);
                    period.getEndDate().setValue(filter.endDate);
                    ((FormFieldWidget) item.getValue()).syncFieldData();
                    break;

                case RECEIVERS_FIELD_NAME:
                    FormField formField = ((FormFieldWidget) item.getValue()).getFormField();
                    formField.setValue(filter.receivers);
                    ((FormFieldWidget) item.getValue()).syncFieldData();
                    break;

                case OPERATION_TYPE_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    // The label is derived from filter.operationType by getOperationTypeName,
                    // while the raw value becomes the system value.
                    formField.setValue(getOperationTypeName());
                    formField.setSystemValue(filter.operationType);
                    ((FormFieldWidget) item.getValue()).syncFieldData();
                    break;

                case AMOUNT_RANGE_FIELD_NAME:
                    SubgroupField subgroupField
                            = ((SubgroupWidget) item.getValue()).getSubgroupField();
                    // Both bounds are set in the subgroup model and pushed together by one
                    // syncFieldData on the subgroup widget.
                    subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.minAmount);
                    subgroupField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.maxAmount);
                    ((SubgroupWidget) item.getValue()).syncFieldData();
                    break;

                case PAYMENT_PURPOSE_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    formField.setValue(filter.paymentPurpose);
                    ((FormFieldWidget) item.getValue()).syncFieldData();
                    break;

                case ONLY_BUDGET_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    formField.setValue(filter.onlyBudgetValue);
                    ((FormFieldWidget) item.getValue()).syncFieldData();
                    break;

                case NATIONAL_EQUIVALENT_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    formField.setValue(filter.nationalEquivalentValue);
                    ((FormFieldWidget) item.getValue()).syncFieldData();
                    break;

                case REVALUATION_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    formField.setValue(filter.revaluationValue);
                    ((FormFieldWidget) item.getValue()).syncFieldData();
                    break;

                case CARD_OPERATIONS_FIELD_NAME:
                    formField = ((FormFieldWidget) item.getValue()).getFormField();
                    formField.setValue(filter.cardOperationsValue);
                    ((FormFieldWidget) item.getValue()).syncFieldData();
                    break;
            }
        }
    }

    /**
     * Checks only the amount range, and only when both bounds are filled. Example: minimum 500 and
     * maximum 100 shows the warning and returns false; equal bounds pass because Double.compare
     * returns 0. Every other case returns true.
     */
    @Override
    public boolean validateFields() {
        SubgroupWidget subgroupWidget
                = (SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);
        // A missing AmountRange widget skips the check, and validation passes.
        if (subgroupWidget != null) {
            SubgroupField subgroupField = subgroupWidget.getSubgroupField();
            String minAmountStr
                    = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
            String maxAmountStr
                    = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
            if (!TextUtils.isEmpty(minAmountStr) && !TextUtils.isEmpty(maxAmountStr)) {
                // The two bounds go through different parsers, each given 0 as the fallback value.
                double minAmount = CommonCalls.parseDoubleOr(0D, minAmountStr);
                double maxAmount = ValueParser.parseDouble(maxAmountStr, 0D);
                if (Double.compare(maxAmount, minAmount) < 0) {
                    String text = LocalizationUtils.getLocalizedString(fragment.getContext(),
                            StringIds.minAmountMustLessThenMaxAmount);
                    DialogHelper.showWarningWithListener(
                            (AppCompatActivity) fragment.getActivity(), text,
                            new FilterDialogResultListener(subgroupField, subgroupWidget, 11));
                    return false;
                }
            }
        }

        return true;
    }
}
