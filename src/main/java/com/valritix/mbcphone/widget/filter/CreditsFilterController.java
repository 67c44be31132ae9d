/*
 * Builds and drives the credit offers filter form from a shared FilterState. setupFields declares
 * a currency picker, a show/hide-parameters toggle, the amount and time-term inputs, four more
 * dictionary pickers and a chips row, and buildView then fills them through setupWidgets. Limits
 * and hints for amount and term come from the CreditRateScale whose currencyIso matches the chosen
 * currency, so changing the currency or the toggle reruns setupWidgets, and leaving the amount or
 * term field clamps the entry into range. Pickers get their items from setupParamsForDictionary
 * and write the chosen key and label back through dictionaryCallback. syncFieldsDataWithFilter
 * copies the fields into the filter and returns summary chips, and onChipClose clears the matching
 * filter values and asks the listener to reapply the filter.
 */
package com.valritix.mbcphone.widget.filter;

import format.CurrencyFormatter;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.filter.FilterState;
import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;
import androidx.transition.DelayedTransitions;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditRateScale;
import com.valritix.mbcphone.structures.CreditsFilterOptions;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FilterChipsField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.NamedValue;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Контроллер для фильтра кредитов.
 */
public class CreditsFilterController extends BaseFilterController
        implements IFieldAdvancedListener {

    // === Идентификаторы полей ===

    private final static String SHOW_PARAMETERS_FIELD_NAME = "SHOW_PARAMETERS";
    /**
     * Keys looked up in fieldWidgetMap, also given as field names in setupFields and used as chip
     * ids in syncFieldsDataWithFilter, which lets onChipClose switch on the same constants.
     */
    private final static String CURRENCY_FIELD_NAME = "CURRENCY";
    private final static String AMOUNT_FIELD_NAME = "AMOUNT";
    private final static String TIME_TERM_FIELD_NAME = "TIME_TERM";
    private final static String CREDIT_GOALS_FIELD_NAME = "CREDIT_GOALS";
    private final static String LEGAL_FORMS_FIELD_NAME = "LEGAL_FORMS";
    private final static String PROCEEDS_FIELD_NAME = "PROCEEDS";
    private final static String PROVISIONS_TYPES_FIELD_NAME = "PROVISIONS_TYPES";
    private final static String TAGS_FIELD_NAME = "TAGS";

    // === Спец значения для полей ===

    private final static String SHOW_PARAMETERS = "SHOW_PARAMETERS_ITEM";
    /**
     * The two values of the parameters toggle; only SHOW_PARAMETERS makes setupWidgets fill and
     * show the rate parameter fields, and any other value clears and hides them.
     */
    private final static String HIDE_PARAMETERS = "HIDE_PARAMETERS_ITEM";

    // === Идентификаторы спец "тэгов" ===

    private final static String CHIP_INDIVIDUAL_RATE = "CHIP_INDIVIDUAL_RATE";
    /**
     * Ids of the two synthetic chips that setupTagsField places next to the dictionary tags;
     * syncFieldsDataWithFilter never puts either into filter.selectedIds, because CHIP_ALL means
     * no tag restriction and CHIP_INDIVIDUAL_RATE is kept in filter.urgent.
     */
    private final static String CHIP_ALL = "CHIP_ALL";

    /**
     * Customer data from the app's main data manager, read here only to decide whether the legal
     * form picker is offered.
     */
    private final BankDataIndex bankData;
    /**
     * Filter state shared with the caller: setupWidgets reads it in restoration mode,
     * syncFieldsDataWithFilter writes it and onChipClose clears parts of it. By the code, label
     * holds the currency ISO code, code the amount text, mode the term number, currency the term
     * unit key, type, fromDate, toDate and accountId the four picker keys, active the toggle and
     * urgent the individual rate chip.
     */
    private final FilterState filter;
    /**
     * Term units for the TimeTermUnit picker, built on first use by getTimeTermUnits and then
     * reused.
     */
    private ArrayList<SimpleDictItem> timeTermUnits;

    /**
     * Only stores the filter and resolves bankData; the fields are created later by setupFields
     * and filled by buildView.
     */
    public CreditsFilterController(
            Fragment hostFragment,
            ViewGroup hostContainer,
            ViewGroup filterContainer,
        FilterState filter) {

        super(hostFragment, hostContainer, filterContainer);
        this.filter = filter;
        this.bankData = MBSClient.getAppContext()
            .getMainDataManager().bankData;
    }

    // === Утилитные методы ========================================================

    private void addSimpleDictItemsToParams(
        final List<? extends Parcelable> items,
        final Bundle dictionaryParams) {

        // An empty list would open a picker with nothing to choose, so the call fails at once
        // instead.
        if (items == null || items.isEmpty()) {
            throw new IllegalStateException("No data for dictionary!");
        }

        // Asks the dictionary screen for an extra 'all' entry alongside the given items.
        dictionaryParams.putBoolean("ShowItemAll", true);
        // Copied into an ArrayList because putParcelableArrayList requires that type while items
        // may be any List.
        ArrayList<Parcelable> dictItems = new ArrayList<>(items);
            dictionaryParams.putParcelableArrayList("DICTIONARY_ITEMS", dictItems);
    }

    /**
     * Applies a choice made in a picker, dispatched by the dictionary name that setupFields gave
     * each field; a name not listed here is ignored.
     */
    private void dictionaryCallback(
            String dictionaryName, ContentValues itemData) {

        switch (dictionaryName) {
            case "LocalCurrency": {

                String currency = itemData.getAsString("Value");
                FormFieldWidget currencyField =
                        (FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME);
                if (currencyField != null) {

                    FormField field = currencyField.getFormField();
                    field.setValue(currency);
                    // Pushes the model value into the visible widget; every update in this class
                    // follows the same setValue then syncFieldData order, and without the sync the
                    // screen keeps the old text.
                    currencyField.syncFieldData();
                }
                // Переход для корневого контейнера перед перестроением виджетов
                DelayedTransitions.begin(null, root);
                // Обновляем все настройки "рейтных параметров" для новой валюты
                setupWidgets(false);
            } break;

            // Changing the term unit resets the term to the new unit's minimum and rewrites the
            // range hint, because the limits differ per unit; for example a scale with minMonths 3
            // and maxMonths 60 gives value 3 and a 3 to 60 hint when unit "2" is picked.
            case "TimeTermUnit": {

                String timeUnit = itemData.getAsString("Value");
                FormFieldWidget timeTermField =
                        (FormFieldWidget) fieldWidgetMap.get(TIME_TERM_FIELD_NAME);
                if (timeTermField != null) {

                    // Limits come from the scale of the currency currently in the currency field;
                    // getTargetRateScale throws if no scale matches.
                    CreditRateScale targetRateScale = getTargetRateScale(
                            ((FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME))
                                    .getFormField().getValue());

                    FormField field = timeTermField.getFormField();

                    // The unit key lives in the system value and the number in the visible value;
                    // onTimeTermLostFocus and syncFieldsDataWithFilter read them back the same
                    // way.
                    field.setSystemValue(timeUnit);
                    int minValue = getMinTimeTerm(targetRateScale, timeUnit);
                    int maxValue = getMaxTimeTerm(targetRateScale, timeUnit);

                    field.setLabel(getTimeTermLabel(timeUnit));
                    field.setValue(String.valueOf(minValue));
                    field.setHint(LocalizationUtils.formatLocalizedString(fragment.getContext(),
                            StringIds.rangeAmountTmpl, String.valueOf(minValue),
                            String.valueOf(maxValue)));

                    timeTermField.syncFieldData();
                }
            } break;

            // The four plain pickers share one update path: the chosen key becomes the system
            // value and its description the shown value.
            case "CreditGoals": {
                updateSimpleDictField(CREDIT_GOALS_FIELD_NAME, itemData);
            } break;

            case "LegalFormsLocal": {
                updateSimpleDictField(LEGAL_FORMS_FIELD_NAME, itemData);
            } break;

            case "Proceeds": {
                updateSimpleDictField(PROCEEDS_FIELD_NAME, itemData);
            } break;

            case "ProvisionsTypes": {
                updateSimpleDictField(PROVISIONS_TYPES_FIELD_NAME, itemData);
            } break;
        }
    }

    /**
     * Builds one end of the amount range hint: the formatted number, a space, and the currency
     * symbol, or the ISO code itself when getCurrencySymbol returns null.
     */
    private String formatAmount(final double amount, final String isoCurrency) {
        String rawAmount = AmountFormatter.format(amount, null, -1, -1);
        String currencySign = CurrencyFormatter.getCurrencySymbol(isoCurrency);
        return rawAmount + " " + (currencySign != null ? currencySign : isoCurrency);
    }

    /**
     * Maps a unit key from getTimeTermUnits to the scale's upper bound; "2" is months, "3" years,
     * and any other key, "1" included, falls back to days. A null key makes the string switch
     * throw NullPointerException.
     */
    private int getMaxTimeTerm(
            final CreditRateScale rateScale,
            final String timeUnit) {

        switch(timeUnit) {
            default: // Дни
                return rateScale.maxDays;
            case "2": // Месяцы
                return rateScale.maxMonths;
            case "3": // Годы
                return rateScale.maxYears;
        }
    }

    /**
     * Same unit mapping as getMaxTimeTerm for the lower bound; the two switches must stay in step
     * so min and max always refer to the same unit.
     */
    private int getMinTimeTerm(
            final CreditRateScale rateScale,
            final String timeUnit) {

        switch(timeUnit) {
            case "2": // Месяцы
                return rateScale.minMonths;
            case "3": // Годы
                return rateScale.minYears;
            default: // Дни
                return rateScale.minDays;
        }
    }

    /**
     * Resolves the label shown for a proceeds id: a null or empty id means no restriction and
     * gives the 'all' label, while an id absent from items throws, so a restored id must still
     * exist in the current dictionary.
     */
    private String getOrgProceedsLabel(
            String valueKey,
            List<OrgProceeds> items) {

        if (TextUtils.isEmpty(valueKey)) {
            return getString(StringIds.allLabel);
        }

        for (OrgProceeds item : items) {
            if (valueKey.equals(item.getId())) {
                return item.getDisplayTitle(fragment.getContext());
            }
        }
        throw new IllegalArgumentException("Not found dict item for id: " + valueKey);
    }

    /**
     * Same lookup as getOrgProceedsLabel for SimpleDictItem lists, matching on getKey and
     * returning getValue.
     */
    private String getSimpleDictItemLabel(
            String valueKey,
            List<SimpleDictItem> items) {

        if (TextUtils.isEmpty(valueKey)) {
            return getString(StringIds.allLabel);
        }

        for (SimpleDictItem item : items) {
            if (valueKey.equals(item.getKey())) {
                return item.getValue();
            }
        }
        throw new IllegalArgumentException("Not found dict item for id: " + valueKey);
    }

    /**
     * Возвращает найденную шкалу условий кредитования для указанной средствами ISO кода валюты.
     * @param isoCurrency ISO-код валюты, условия для которой ищем.
     * @return Соответствующий валюте набор условий кредитования.
     * @throws IllegalArgumentException Если не найдены условия кредитования для запрошенной валюты.
     */
    private CreditRateScale getTargetRateScale(final String isoCurrency) {
        // Rejects a missing list or an empty code before the loop, so the loop can call equals on
        // isoCurrency without a null check.
        ArrayList<CreditRateScale> rateScales = filter.structure.rateScales;
        if (rateScales == null || rateScales.isEmpty() || TextUtils.isEmpty(isoCurrency)) {
            throw new IllegalArgumentException(
                    "Not found CreditsFilterOptions.RateScale, ISO is empty or null");
        }
        // Returns the first scale whose currencyIso equals the code exactly; a later scale with
        // the same code is never reached.
        for (CreditRateScale rateScale : filter.structure.rateScales) {
            if (isoCurrency.equals(rateScale.currencyIso)) {
                return rateScale;
            }
        }
        throw new IllegalArgumentException(
                "Not found target RateScale for currency: " + isoCurrency);
    }

    /**
     * Turns a unit key into the period label used both as the term field label and in the term
     * chip text.
     */
    private String getTimeTermLabel(String timeTermUnit) {
        return CreditOffer.RateScale.getPeriodLabel(fragment.getContext(),
                timeTermUnit);
    }

    /**
     * Keys "1", "2" and "3" are the ones the min/max switches and the default unit in setupWidgets
     * rely on; the list is rebuilt only when missing or empty.
     */
    private ArrayList<SimpleDictItem> getTimeTermUnits() {
        if (timeTermUnits == null || timeTermUnits.isEmpty()) {
            int numUnits = 3;
            timeTermUnits = new ArrayList<>(numUnits);
            timeTermUnits.add(new SimpleDictItem("1",
                    getString(StringIds.days)));
            timeTermUnits.add(new SimpleDictItem("2",
                    getString(StringIds.months)));
            timeTermUnits.add(new SimpleDictItem("3",
                    getString(StringIds.years)));
        }
        return timeTermUnits;
    }

    /**
     * Clamps the amount into the current currency's minAmount to maxAmount range. Text that does
     * not parse counts as 0.0 and so rises to minAmount. Example: range 1000 to 50000, entry
     * '70000' becomes 50000.0, while '5000' is left untouched.
     */
    private void onAmountLostFocus() {

        CreditRateScale targetRateScale = getTargetRateScale(
                ((FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME))
                        .getFormField().getValue());

        FormFieldWidget amountFieldWidget = (FormFieldWidget) fieldWidgetMap.get(AMOUNT_FIELD_NAME);
        FormField amountField = amountFieldWidget.getFormField();

        double enteredValue = CommonCalls.parseDoubleOr(0.0, amountField.getValue());
        double newValue = enteredValue;
        if (Double.compare(newValue, targetRateScale.minAmount) < 0) {
            newValue = targetRateScale.minAmount;
        } else if (Double.compare(newValue, targetRateScale.maxAmount) > 0) {
            newValue = targetRateScale.maxAmount;
        }

        // Writes back only when clamping changed the value, so a valid entry keeps the user's own
        // text; a changed value is written in String.valueOf(double) form, such as '50000.0'.
        if (Double.compare(enteredValue, newValue) != 0) {
            amountField.setValue(String.valueOf(newValue));
            amountFieldWidget.syncFieldData();
        }
    }

    /**
     * Clamps the term number into the range of the unit kept in the field's system value;
     * unparseable text counts as 0 and so rises to the minimum. Example: months 3 to 60, entry 100
     * becomes 60 and entry 0 becomes 3.
     */
    private void onTimeTermLostFocus() {

        CreditRateScale targetRateScale = getTargetRateScale(
                ((FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME))
                        .getFormField().getValue());

        FormFieldWidget timeTermFieldWidget =
                (FormFieldWidget) fieldWidgetMap.get(TIME_TERM_FIELD_NAME);
        FormField timeTermField = timeTermFieldWidget.getFormField();

        int enteredValue = CommonCalls.parseIntOr(0, timeTermField.getValue());
        int minValue = getMinTimeTerm(targetRateScale, timeTermField.getSystemValue());
        int maxValue = getMaxTimeTerm(targetRateScale, timeTermField.getSystemValue());
        int newValue = enteredValue;

        if (enteredValue > maxValue) {
            newValue = maxValue;
        } else if (enteredValue < minValue) {
            newValue = minValue;
        }

        // As with the amount, an in-range entry is not rewritten or synced.
        if (enteredValue != newValue) {
            timeTermField.setValue(String.valueOf(newValue));
            timeTermFieldWidget.syncFieldData();
        }
    }

    /**
     * Prepares the proceeds picker: shown when at least one item exists, with proceedsId kept only
     * in restoration mode; otherwise the id is cleared and the 'all' label is shown.
     */
    private void setupOrgProceedsField(
            FormField field, List<OrgProceeds> dictItems, boolean isRestoreValue, String proceedsId) {

        boolean hasItems = dictItems != null && !dictItems.isEmpty();
        if (!hasItems || !isRestoreValue) {
            proceedsId = null;
        }
        String proceedsLabel = hasItems
                ? getOrgProceedsLabel(proceedsId, dictItems)
                : null;
        field.setSystemValue(proceedsId);
        field.setValue(proceedsLabel);
        field.setVisible(hasItems);
    }

    /**
     * Like setupOrgProceedsField, but a list needs more than one item for the field to be shown.
     */
    private void setupSimpleDictItemField(
            FormField field, List<SimpleDictItem> dictItems, boolean isRestoreValue, String itemKey) {

        // Example: a list with a single goal gives hasItems false, so the field is hidden and both
        // its key and label become null.
        boolean hasItems = dictItems != null && dictItems.size() > 1;
        if (!hasItems || !isRestoreValue) {
            itemKey = null;
        }
        // With items and no key, getSimpleDictItemLabel returns the 'all' label; a restored key
        // missing from the list throws.
        String itemLabel = hasItems
                ? getSimpleDictItemLabel(itemKey, dictItems)
                : null;
        field.setSystemValue(itemKey);
        field.setValue(itemLabel);
        field.setVisible(hasItems);
    }

    /**
     * Builds the chips row: a leading ALL chip, one chip per dictionary tag, and an
     * individual-rate chip when the structure allows it. expanded marks a chip as switched on,
     * which is what syncFieldsDataWithFilter reads, and on ALL selected is always set to the
     * opposite of expanded.
     */
    private void setupTagsField(FilterChipsField field, boolean isRestorationMode) {

        CreditsFilterOptions filterOptions = filter.structure;
        ArrayList<SimpleDictItem> tagsItems = filterOptions.tags;
        boolean customRate = filterOptions.individualRate;

        // The row is shown when the individual-rate option or at least one tag exists; otherwise
        // the existing chips are left as they were and the field is only hidden.
        boolean hasTags = customRate ||
                (tagsItems != null && !tagsItems.isEmpty());

        if (hasTags) {
            ArrayList<NamedValue> tags = new ArrayList<>();

            // Для единообразия работы (и отображения) тэгов - вводим спец тэг "ALL"
            NamedValue chipAll = new NamedValue(CHIP_ALL,
                    getString(StringIds.allLabel));
            // ALL is on for a fresh setup, or when restoring a filter with no selected tags and no
            // individual rate; for example restoring selectedIds {"A"} turns ALL off and chip A
            // on.
            boolean chipAllSelected = !isRestorationMode
                    || (filter.selectedIds.isEmpty() && !filter.urgent);
            chipAll.expanded = chipAllSelected;
            chipAll.selected = !chipAllSelected;
            tags.add(chipAll);
            if (tagsItems != null && !tagsItems.isEmpty()) {
                for (SimpleDictItem item : tagsItems) {
                    NamedValue chip = new NamedValue(item.getKey(), item.getValue());
                    // Outside restoration mode every real tag starts switched off, matching ALL
                    // being on.
                    chip.expanded = isRestorationMode &&
                            filter.selectedIds.contains(item.getKey());
                    tags.add(chip);
                }
            }
            // Reads the same individualRate flag as customRate above.
            if (filter.structure.individualRate) {
                NamedValue chipCustomRate = new NamedValue(CHIP_INDIVIDUAL_RATE,
                        getString(StringIds.individualRate));
                chipCustomRate.expanded = isRestorationMode
                        && filter.urgent;
                tags.add(chipCustomRate);
            }
            field.setChips(tags);
        }
        field.setVisible(hasTags);
    }

    /**
     * Fills and shows, or clears and hides, the rate parameter fields. With isRestorationMode true
     * (buildView, syncFilterDataWithFields) values come from the filter; with false (currency or
     * toggle change) they reset to defaults for the current currency. Does nothing when the filter
     * is flagged or has no structure, the same guard under which setupFields builds no fields.
     */
    private void setupWidgets(boolean isRestorationMode) {

        if (filter.flagged || filter.structure == null) {
            return;
        }

        // === Управление доступностью данных входных  параметров ===

        String currency = ((FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME))
                .getFormField().getValue();
        // In restoration mode the stored currency overrides whatever the widget shows and is
        // written into the field, so later lookups of the currency field see it.
        if (isRestorationMode) {
            currency = filter.label;
        }

        if (isRestorationMode) {
            ((FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME)).getFormField()
                    .setValue(currency);
        }

        FormField parametersSwitchField = ((FormFieldWidget) fieldWidgetMap.get(SHOW_PARAMETERS_FIELD_NAME))
                .getFormField();

        // The toggle is restored from filter.active before its value decides the branch taken for
        // every field below.
        if (isRestorationMode) {
            String parametersSwitchValue =
                    filter.active ? SHOW_PARAMETERS : HIDE_PARAMETERS;
            parametersSwitchField.setValue(parametersSwitchValue);
        }

        boolean displayParams = SHOW_PARAMETERS.equals(parametersSwitchField.getValue());

        // Resolved before the loop even when parameters are hidden, so a currency without a
        // matching scale throws here in both modes.
        CreditRateScale targetRateScale = getTargetRateScale(currency);

        // Each widget gets one pass and a syncFieldData at the end; the currency and toggle
        // widgets match no case, so for them only the sync runs.
        for (Map.Entry<String, View> fieldWidgetEntry : fieldWidgetMap.entrySet()) {

            FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetEntry.getValue();
            FormField field = fieldWidget.getFormField();

            if (displayParams) {
                switch (fieldWidgetEntry.getKey()) {
                    case AMOUNT_FIELD_NAME: {
                        // Restores the stored amount text, or starts at the scale minimum;
                        // minAmount 1000 gives '1000.0'.
                        String value = isRestorationMode
                                ? filter.code
                                : String.valueOf(targetRateScale.minAmount);
                        field.setValue(value);
                        String minValue = formatAmount(targetRateScale.minAmount, currency);
                        String maxValue = formatAmount(targetRateScale.maxAmount, currency);
                        field.setHint(LocalizationUtils.formatLocalizedString(fragment.getContext(),
                                StringIds.rangeAmountTmpl, minValue, maxValue));
                        // The description carries the currency symbol, which
                        // syncFieldsDataWithFilter appends to the amount chip text.
                        field.setDescription(CurrencyFormatter.getCurrencySymbol(currency));
                        field.setVisible(true);
                    } break;

                    case TIME_TERM_FIELD_NAME: {

                        // A fresh setup starts with unit "1", which the min/max helpers treat as
                        // days; a restore uses the unit saved in filter.currency.
                        String currentTimeUnit = !isRestorationMode
                                ? "1"
                                : filter.currency;
                        field.setSystemValue(currentTimeUnit);
                        int minValue = getMinTimeTerm(targetRateScale, currentTimeUnit);
                        int maxValue = getMaxTimeTerm(targetRateScale, currentTimeUnit);

                        field.setLabel(getTimeTermLabel(currentTimeUnit));
                        // The restored term comes from filter.mode, the int that
                        // syncFieldsDataWithFilter stores, so a saved text that did not parse
                        // comes back as 0.
                        field.setValue(isRestorationMode
                                ? String.valueOf(filter.mode)
                                : String.valueOf(minValue));

                        field.setHint(LocalizationUtils.formatLocalizedString(fragment.getContext(),
                                StringIds.rangeAmountTmpl, String.valueOf(minValue),
                                String.valueOf(maxValue)));
                        field.setVisible(true);
                    } break;

                    case TAGS_FIELD_NAME: {
                        setupTagsField((FilterChipsField) field,
                                isRestorationMode);
                    } break;

                    // Each picker key is restored from the filter field that
                    // syncFieldsDataWithFilter writes for the same picker; these pairs must stay
                    // matched in both methods.
                    case CREDIT_GOALS_FIELD_NAME: {
                        setupSimpleDictItemField(field,
                                filter.structure.creditGoals, isRestorationMode, filter.type);
                    } break;

                    case LEGAL_FORMS_FIELD_NAME: {
                        // The legal form picker is offered only when the current customer has no
                        // property type; otherwise it is cleared and hidden, and
                        // syncFieldsDataWithFilter then stores a null key and adds no chip for it.
                        boolean noPropertyType = TextUtils.isEmpty(bankData.findCustomer(
                                AccountUtils.getCurrentCustomerId()).getPropertyType());
                        if (noPropertyType) {
                            setupSimpleDictItemField(field,
                                    filter.structure.legalForms, isRestorationMode, filter.fromDate);
                        } else {
                            field.setSystemValue(null);
                            field.setValue(null);
                            field.setVisible(false);
                        }
                    } break;

                    case PROCEEDS_FIELD_NAME: {
                        setupOrgProceedsField(field,
                                filter.structure.proceeds, isRestorationMode, filter.toDate);
                    } break;

                    case PROVISIONS_TYPES_FIELD_NAME: {
                        setupSimpleDictItemField(field,
                                filter.structure.provisionsTypes, isRestorationMode, filter.accountId);
                    } break;
                }
            } else if (!CURRENCY_FIELD_NAME.equals(fieldWidgetEntry.getKey()) &&
                !SHOW_PARAMETERS_FIELD_NAME.equals(fieldWidgetEntry.getKey())) {
                // Only value, hint and visibility are cleared here; system values and chip states
                // are left as they were.
                field.setValue(null);
                field.setHint(null);
                field.setVisible(false);
            }
            fieldWidget.syncFieldData();
        }
    }

    /**
     * Writes a picker result: the 'Value' entry is the key kept as system value and 'Description'
     * the label shown; a field missing from fieldWidgetMap is ignored.
     */
    private void updateSimpleDictField(
            final String fieldName,
            final ContentValues itemData) {

        String valueKey = itemData.getAsString("Value");
        String valueLabel = itemData.getAsString("Description");

        FormFieldWidget fieldWidget =
                (FormFieldWidget) fieldWidgetMap.get(fieldName);

        if (fieldWidget != null) {

            FormField field = fieldWidget.getFormField();

            field.setValue(valueLabel);
            field.setSystemValue(valueKey);
            fieldWidget.syncFieldData();
        }
    }

    // === Переопределяем методы-обработчики событий базового контроллера =========

    @Override
    public void buildView() {
        // Вначале строим формы из описаний полей
        super.buildView();
        // потом устанавливаем динамические рейтные параметры по данным фильтра
        setupWidgets(true);
    }

    /**
     * Left empty; this controller handles action clicks only in the two-argument overload below.
     */
    @Override
    public void onActionButtonClick(
            View fieldWidget, int position, Bundle dictionaryParams) {
    }

    /**
     * Keeps the chips row consistent after a chip click, with position the clicked index in the
     * chip list. Turning ALL on switches every other chip off, leaving nothing on turns ALL back
     * on, and turning a real chip on while ALL is on turns ALL off. Any other state needs no
     * correction and returns without a sync.
     */
    @Override
    public void onActionButtonClick(View fieldWidget, int position) {

        FormFieldWidget formFieldWidget = (FormFieldWidget) fieldWidget;
        FormField field = formFieldWidget.getFormField();

        if (TAGS_FIELD_NAME.equals(field.getName())) {

            List<NamedValue> chips = ((FilterChipsField)field).getChips();

            // Алгоритм обработки кликов по чипам
            int selectedCount = 0;
            boolean checkAll = false;
            NamedValue itemAll = null;

            // Производим анализ данных и состояние чипов
            for (NamedValue chip : chips) {
                // selectedCount includes ALL itself when it is expanded.
                if (chip.expanded) {
                    selectedCount++;
                }
                if (CHIP_ALL.equals(chip.key)) {
                    itemAll = chip;
                    // checkAll records whether the click hit the ALL chip.
                    checkAll = position == chips.indexOf(chip);
                }
            }
            // setupTagsField always adds ALL whenever it builds chips, so its absence means the
            // row was never built by this controller.
            if (itemAll == null) {
                throw new IllegalStateException("Missing chip all!");
            }

            // Example: ALL, A and B all expanded after a click on ALL at position 0, so A and B
            // are switched off and ALL stays on alone.
            if (checkAll && itemAll.expanded) {
                // Активирован чек ALL, и при этом он включен
                itemAll.selected = false;
                for (NamedValue chip : chips) {
                    if (!CHIP_ALL.equals(chip.key)) {
                        chip.expanded = false;
                    }
                }
            } else if (selectedCount == 0) {
                // Ничего не включено - используем показ всех
                itemAll.expanded = true;
                // Example: only A was expanded and the click switched it off, giving selectedCount
                // 0, so ALL is turned back on.
                itemAll.selected = false;
            } else if (selectedCount > 1 && itemAll.expanded) {
                // Есть чипы кроме ALL и ALL включен
                //  - выключаем ALL т.к. он фигурирует как подразумеваемый выбор
                itemAll.expanded = false;
                itemAll.selected = true;
            } else {
                // Example: ALL and A expanded after a click on A gives selectedCount 2 and the
                // branch above turns ALL off; a state like A alone on with ALL off reaches here
                // and needs nothing.
                return;
            }
            field.setLiteUpdate(true);
            formFieldWidget.syncFieldData();
        }
    }

    /**
     * Reacts only to the parameters toggle: a switch reruns setupWidgets(false), so showing
     * parameters resets them to the currency's defaults instead of restoring filter values.
     */
    @Override
    public void onChange(View fieldWidget) {

        String fieldName = ((FormFieldWidget)fieldWidget)
                .getFormField().getName();

            if (SHOW_PARAMETERS_FIELD_NAME.equals(fieldName)) {
                // При изменении переключателя показа параметров - переход для корневого контейнера
                DelayedTransitions.begin(null, root);
                // Обновляем все настройки после смены "рейтных параметров"
                setupWidgets(false);
            }
    }

    /**
     * Handles the closing of a summary chip by its id, then asks the listener to reapply; ids are
     * those built in syncFieldsDataWithFilter, and any id not listed is taken as a dictionary tag
     * key.
     */
    @Override
    public void onChipClose(String tag) {

        // Убираем информацию о тэге из фильтра
        switch (tag) {
            // Closing the parameters chip removes every parameter chip and every tag chip
            // together, then resets the filter's parameter values, with the term unit back to "1"
            // as in a fresh setupWidgets.
            case SHOW_PARAMETERS_FIELD_NAME:
                // Starts from the selected tag keys so their chips are removed too; the HashSet
                // drops duplicate ids before removeChips.
                HashSet<String> allFilterChips = new HashSet<>(filter.selectedIds);
                allFilterChips.add(AMOUNT_FIELD_NAME);
                allFilterChips.add(TIME_TERM_FIELD_NAME);
                allFilterChips.add(CREDIT_GOALS_FIELD_NAME);
                allFilterChips.add(LEGAL_FORMS_FIELD_NAME);
                allFilterChips.add(PROCEEDS_FIELD_NAME);
                allFilterChips.add(PROVISIONS_TYPES_FIELD_NAME);
                allFilterChips.add(CHIP_INDIVIDUAL_RATE);
                String[] chipsTags = allFilterChips.toArray(new String[0]);
                removeChips(chipsTags);
                // Теперь нужно сбросить всё что связано с контролем отображения фильтра
                filter.active = false;
                // А так же всё, что относится к параметрам расширенного поиска
                filter.code = null;
                filter.mode = 0;
                filter.currency = "1";
                filter.type = null;
                filter.fromDate = null;
                filter.toDate = null;
                filter.accountId = null;
                filter.urgent = false;
                filter.selectedIds.clear();
                break;
            // Closing one picker chip clears only the filter field that syncFieldsDataWithFilter
            // fills from that picker.
            case CREDIT_GOALS_FIELD_NAME:
                filter.type = null;
                break;
            case LEGAL_FORMS_FIELD_NAME:
                filter.fromDate = null;
                break;
            case PROCEEDS_FIELD_NAME:
                filter.toDate = null;
                break;
            case PROVISIONS_TYPES_FIELD_NAME:
                filter.accountId = null;
                break;
            // The individual rate is kept in filter.urgent, not in selectedIds, so it needs its
            // own case.
            case CHIP_INDIVIDUAL_RATE:
                filter.urgent = false;
                break;
            // Any other id is a tag key; removing a key that is not present changes nothing.
            default:
                filter.selectedIds.remove(tag);
                break;
        }

        // The listener may be unset, in which case the filter is changed without being reapplied.
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    @Override
    public void onDeleteButtonClick(View fieldWidget, int position,
                                    Bundle dictionaryParams) {
    }

    @Override
    public void onDictionaryClosed(Bundle dictionaryParams) {
        // The bundle carries the dictionary name and the chosen item as ContentValues, which
        // dictionaryCallback reads by 'Value' and 'Description'.
        dictionaryCallback(dictionaryParams.getString("DictionaryName"),
                (ContentValues)dictionaryParams.getParcelable("DictionaryItemData"));
    }

    @Override
    public void onDictionaryDismissed(Bundle dictionaryParams) {

    }

    /**
     * Amount and term are clamped when their widget loses focus; validateFields repeats the same
     * checks for the case where focus never leaves.
     */
    @Override
    public void onLostFocus(View fieldWidget) {

        String fieldName = ((FormFieldWidget)fieldWidget)
                    .getFormField().getName();
        if (AMOUNT_FIELD_NAME.equals(fieldName)) {
            onAmountLostFocus();
        } else if (TIME_TERM_FIELD_NAME.equals(fieldName)) {
            onTimeTermLostFocus();
        }
    }

    /**
     * Declares the fields in display order: currency and toggle, the six parameter fields, then
     * the chips row. Most values stay empty here and are filled by setupWidgets from buildView.
     * Returns no fields when the filter is flagged or has no structure.
     */
    @Override
    public List<GroupedField> setupFields() {

        if (filter.flagged || filter.structure == null) {
            return Collections.emptyList();
        }

        FormField currencyField = CommonCalls.newFormField(CURRENCY_FIELD_NAME);
        currencyField.setLabel(getString(StringIds.currency));
        currencyField.setInputFormat(FormatType.STRING);
        currencyField.setWidgetType(WidgetType.DICTIONARY);
        currencyField.setDictionaryName("LocalCurrency");
        // The currency can be changed only when the filter offers more than one currency code in
        // items; the picker button follows the same rule.
        currencyField.setEnabled(filter.items.size() > 1);
        currencyField.setSingleLine(false);
        currencyField.setLinesCount(1);
        currencyField.setButtonVisible(filter.items.size() > 1);
        // filter.label holds the currency ISO code, also used below for the amount's currency
        // symbol.
        currencyField.setValue(filter.label);

        ValuesListField parametersSwitchField = new ValuesListField();
        parametersSwitchField.setName(SHOW_PARAMETERS_FIELD_NAME);
        parametersSwitchField.setWidgetType(WidgetType.TOGGLE_GROUP);
        parametersSwitchField.setEnabled(true);
        ArrayList<Pair<String, String>> vListItems = new ArrayList<>(2);
        vListItems.add(Pair.create(HIDE_PARAMETERS, getString(StringIds.allProducts)));
        vListItems.add(Pair.create(SHOW_PARAMETERS, getString(StringIds.parameters)));
        parametersSwitchField.setValuesList(vListItems);
        // The toggle starts from filter.active, the same value setupWidgets restores it from.
        parametersSwitchField.setValue(filter.active ? SHOW_PARAMETERS : HIDE_PARAMETERS);
        parametersSwitchField.setOnChangeHandlerName("no_matter_because_not_used");

        FormField amountField = new FormField();
        amountField.setName(AMOUNT_FIELD_NAME);
        amountField.setLabel(getString(StringIds.amount));
        amountField.setInputFormat(FormatType.AMOUNT);
        CommonCalls.setWidget(amountField,
                WidgetType.EDIT_TEXT, true, true, false);
        amountField.setDescription(CurrencyFormatter.getCurrencySymbol(filter.label));
        amountField.setOnLostFocusHandlerName("no_matter_because_not_used");

        FormField timeTermField = new FormField();
        timeTermField.setName(TIME_TERM_FIELD_NAME);
        // The empty label is replaced with the unit's period label by setupWidgets.
        timeTermField.setLabel("");
        timeTermField.setInputFormat(FormatType.DIGITS);
        timeTermField.setWidgetType(WidgetType.DICTIONARY);
        timeTermField.setDictionaryName("TimeTermUnit");
        timeTermField.setEnabled(true);
        timeTermField.setEditable(true);
        timeTermField.setSingleLine(false);
        timeTermField.setButtonVisible(true);
        timeTermField.setOnLostFocusHandlerName("no_matter_because_not_used");
        timeTermField.setOnChangeHandlerName("no_matter_because_not_used");

        FormField creditGoalsField = new FormField();
        creditGoalsField.setName(CREDIT_GOALS_FIELD_NAME);
        creditGoalsField.setLabel(getString(StringIds.creditGoal));
        creditGoalsField.setInputFormat(FormatType.STRING);
        creditGoalsField.setWidgetType(WidgetType.DICTIONARY);
        creditGoalsField.setDictionaryName("CreditGoals");
        creditGoalsField.setEnabled(true);
        creditGoalsField.setSingleLine(false);
        creditGoalsField.setButtonVisible(true);

        FormField legalFormsField = new FormField();
        legalFormsField.setName(LEGAL_FORMS_FIELD_NAME);
        legalFormsField.setLabel(getString(StringIds.legalForm));
        legalFormsField.setInputFormat(FormatType.STRING);
        legalFormsField.setWidgetType(WidgetType.DICTIONARY);
        legalFormsField.setDictionaryName("LegalFormsLocal");
        legalFormsField.setEnabled(true);
        legalFormsField.setSingleLine(false);
        legalFormsField.setButtonVisible(true);

        FormField proceedsField = new FormField();
        proceedsField.setName(PROCEEDS_FIELD_NAME);
        proceedsField.setLabel(getString(StringIds.proceed));
        proceedsField.setInputFormat(FormatType.STRING);
        proceedsField.setWidgetType(WidgetType.DICTIONARY);
        proceedsField.setDictionaryName("Proceeds");
        proceedsField.setEnabled(true);
        proceedsField.setSingleLine(false);
        proceedsField.setButtonVisible(true);

        FormField provisionsTypesField = new FormField();
        provisionsTypesField.setName(PROVISIONS_TYPES_FIELD_NAME);
        provisionsTypesField.setLabel(getString(StringIds.provisionType));
        provisionsTypesField.setInputFormat(FormatType.STRING);
        provisionsTypesField.setWidgetType(WidgetType.DICTIONARY);
        provisionsTypesField.setDictionaryName("ProvisionsTypes");
        provisionsTypesField.setEnabled(true);
        provisionsTypesField.setSingleLine(false);
        provisionsTypesField.setButtonVisible(true);

        // Created as FilterChipsField because setupWidgets and syncFieldsDataWithFilter cast the
        // tags field to that type.
        FormField tagsField = new FilterChipsField();
        tagsField.setName(TAGS_FIELD_NAME);
        tagsField.setWidgetType(WidgetType.FILTER_CHIPS);
        tagsField.setEnabled(true);

        // Построение списка полей
        ArrayList<GroupedField> result = new ArrayList<>();
        result.add(currencyField);
        result.add(parametersSwitchField);

        // Рейтные параметры
        result.add(amountField);
        result.add(timeTermField);
        result.add(creditGoalsField);
        result.add(legalFormsField);
        result.add(proceedsField);
        result.add(provisionsTypesField);

        // The chips row is added last, after all rate parameters.
        result.add(tagsField);

        return result;
    }

    /**
     * Supplies each picker's item list when it opens: currency passes the raw code strings from
     * filter.items, the term unit the cached three units, and the other four go through
     * addSimpleDictItemsToParams, which adds an 'all' entry and throws on an empty list.
     */
    @Override
    public void setupParamsForDictionary(
        final String fieldName, final String dictionaryName, Bundle dictionaryParams) {

        switch (dictionaryName) {
            case "LocalCurrency": {
                dictionaryParams.putStringArrayList("DICTIONARY_ITEMS",
                        new ArrayList<>(filter.items));
            } break;

            case "TimeTermUnit": {
                dictionaryParams.putParcelableArrayList("DICTIONARY_ITEMS",
                        getTimeTermUnits());
            } break;

            case "CreditGoals": {
                addSimpleDictItemsToParams(filter.structure.creditGoals, dictionaryParams);
            } break;

            case "LegalFormsLocal": {
                addSimpleDictItemsToParams(filter.structure.legalForms, dictionaryParams);
            } break;

            case "Proceeds": {
                addSimpleDictItemsToParams(filter.structure.proceeds, dictionaryParams);
            } break;

            case "ProvisionsTypes": {
                addSimpleDictItemsToParams(filter.structure.provisionsTypes, dictionaryParams);
            } break;
        }
    }

    /**
     * Copies every field into the filter and builds the chips summarising it. Filter values are
     * written whatever the toggle state, but parameter chips are added only when parameters are
     * shown, and picker and tag chips also need a visible field and, for pickers, a non-empty key.
     * The currency chip ends up first, then the parameters chip, then the rest in map iteration
     * order.
     */
    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {

        if (filter.flagged || filter.structure == null) {
            return Collections.emptyList();
        }

        boolean displayParams = SHOW_PARAMETERS
                .equals(((FormFieldWidget) fieldWidgetMap.get(SHOW_PARAMETERS_FIELD_NAME))
                        .getFormField().getValue());

        FilterChip fieldParamsChip = null;
        FilterChip currencyChip = null;
        ArrayList<FilterChip> chips = new ArrayList<>();
        for (Map.Entry<String, View> fieldWidgetEntry : fieldWidgetMap.entrySet()) {

            FormField field = ((FormFieldWidget)fieldWidgetEntry.getValue()).getFormField();

            String fieldValue, fieldId;
            switch (fieldWidgetEntry.getKey()) {

                case CURRENCY_FIELD_NAME: {
                    fieldValue = ((FormFieldWidget) fieldWidgetEntry.getValue())
                            .getFormField().getValue();
                    filter.label = fieldValue;
                    String currencyLabel = LocalizationUtils.formatLocalizedString(fragment.getContext(),
                        StringIds.productsInCurrencyTmpl, fieldValue);

                    // The third FilterChip argument is false for the currency, amount and term
                    // chips and true for the picker, tag and parameters chips.
                    currencyChip = new FilterChip(fieldWidgetEntry.getKey(),
                        currencyLabel, false);
                } break;

                case AMOUNT_FIELD_NAME: {
                    fieldValue = field.getValue();
                    filter.code = fieldValue;
                    if (displayParams && !TextUtils.isEmpty(fieldValue)) {
                        // Chip text is the amount followed by the field description, the currency
                        // symbol set in setupWidgets.
                        fieldValue = fieldValue + " " + field.getDescription();
                        fieldId = fieldWidgetEntry.getKey();
                        chips.add(new FilterChip(fieldId, fieldValue, false));
                    }
                } break;

                case TIME_TERM_FIELD_NAME: {
                    fieldValue = field.getValue();
                    String fieldUnit = field.getSystemValue();
                    // Stores the term as an int and its unit key separately; setupWidgets restores
                    // them from filter.mode and filter.currency.
                    filter.mode = CommonCalls.parseIntOr(0, fieldValue);
                    filter.currency = fieldUnit;
                    if (displayParams) {
                        fieldId = fieldWidgetEntry.getKey();
                        // Example: unit "2" and value '12' give the period label for months
                        // followed by ': 12'.
                        fieldValue = getTimeTermLabel(fieldUnit) + ": " + fieldValue;
                        chips.add(new FilterChip(fieldId, fieldValue, false));
                    }
                } break;

                case CREDIT_GOALS_FIELD_NAME: {
                    fieldValue = field.getValue();
                    String fieldCode = field.getSystemValue();
                    filter.type = fieldCode;
                    if (displayParams && field.isVisible() && !TextUtils.isEmpty(fieldCode)) {
                        fieldId = fieldWidgetEntry.getKey();
                        chips.add(new FilterChip(fieldId, fieldValue, true));
                    }
                } break;

                case LEGAL_FORMS_FIELD_NAME: {
                    fieldValue = field.getValue();
                    String fieldCode = field.getSystemValue();
                    filter.fromDate = fieldCode;
                    if (displayParams && field.isVisible() && !TextUtils.isEmpty(fieldCode)) {
                        fieldId = fieldWidgetEntry.getKey();
                        chips.add(new FilterChip(fieldId, fieldValue, true));
                    }
                } break;

                case PROCEEDS_FIELD_NAME: {
                    fieldValue = field.getValue();
                    String fieldCode = field.getSystemValue();
                    filter.toDate = fieldCode;
                    if (displayParams && field.isVisible() && !TextUtils.isEmpty(fieldCode)) {
                        fieldId = fieldWidgetEntry.getKey();
                        chips.add(new FilterChip(fieldId, fieldValue, true));
                    }
                } break;

                case PROVISIONS_TYPES_FIELD_NAME: {
                    fieldValue = field.getValue();
                    String fieldCode = field.getSystemValue();
                    filter.accountId = fieldCode;
                    if (displayParams && field.isVisible() && !TextUtils.isEmpty(fieldCode)) {
                        fieldId = fieldWidgetEntry.getKey();
                        chips.add(new FilterChip(fieldId, fieldValue, true));
                    }
                } break;

                case TAGS_FIELD_NAME: {
                    List<NamedValue> tags = ((FilterChipsField)field).getChips();
                    if (tags == null) break;
                    // selectedIds is rebuilt from the chip states on each sync rather than merged
                    // with older keys.
                    filter.selectedIds.clear();
                    for (NamedValue tag : tags) {
                        // Если выбран "ALL", остальные тэги не учитываются
                        if (CHIP_ALL.equals(tag.key)) {
                            // An expanded ALL ends the loop at once: urgent is cleared and later
                            // chips add nothing even if expanded. Since setupTagsField puts ALL
                            // first, selectedIds then stays empty.
                            if (tag.expanded) {
                                filter.urgent = false;
                                break;
                            }
                        } else {
                            String tagKey = tag.key;
                            if (CHIP_INDIVIDUAL_RATE.equals(tagKey)) {
                                // The individual-rate chip sets urgent from its state instead of
                                // adding a key to selectedIds.
                                filter.urgent = tag.expanded;
                            } else if (tag.expanded) {
                                filter.selectedIds.add(tagKey);
                            }
                            // Each expanded chip, individual rate included, gets a closable
                            // summary chip keyed by its own id, which onChipClose later receives.
                            if (displayParams && field.isVisible() && tag.expanded) {
                                chips.add(new FilterChip(tagKey, tag.value, true));
                            }
                        }
                    }
                } break;

                case SHOW_PARAMETERS_FIELD_NAME: {
                    // Статус переключателя отображения параметров - на отдельный чип
                    filter.active = displayParams;
                    // The parameters chip is closable; closing it resets all parameter values in
                    // onChipClose.
                    if (displayParams) {
                        fieldParamsChip = new FilterChip(fieldWidgetEntry.getKey(),
                                getString(StringIds.specifiedParameters), true);
                    }
                } break;
            }
        }
        // Inserted at index 0 before the currency chip, so the currency chip finishes first and
        // this one second.
        if (fieldParamsChip != null) {
            chips.add(0, fieldParamsChip);
        }
        if (currencyChip != null) {
            chips.add(0, currencyChip);
        }
        return chips;
    }

    /**
     * Reapplies the filter values to the existing widgets in restoration mode.
     */
    @Override
    public void syncFilterDataWithFields() {

        if (filter.flagged || filter.structure == null) {
            return;
        }

        setupWidgets(true);
    }

    @Override
    public boolean validateFields() {
        // При активном режиме фильтра - валидируем поля вне очереди
        //  (обычно происходит при потере фокуса, но если переключиться или нажать
        //  ок без потери фокуса - то валидация не произойдет)

        FormField parametersSwitchField = ((FormFieldWidget) fieldWidgetMap.get(SHOW_PARAMETERS_FIELD_NAME))
                .getFormField();
        // Both clamps run only when parameters are shown, since setupWidgets empties the fields
        // otherwise; the method always reports success because clamping corrects values instead of
        // rejecting them.
        boolean displayParams = SHOW_PARAMETERS.equals(parametersSwitchField.getValue());
        if (displayParams) {
            onAmountLostFocus();
            onTimeTermLostFocus();
        }
        return true;
    }
}
