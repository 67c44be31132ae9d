/*
 * Builds the investment-product filter form, keeps its fields consistent while the user edits
 * them, and copies values between the form and a shared CurrencyFilter. setupFields creates the
 * field models. buildView then calls setupWidgets, which fills the fields from the filter. The
 * change, lost-focus, date-picker and dictionary callbacks clamp or recompute dependent fields
 * against the InvestmentsFilterOptions entry whose currency matches the selected currency.
 * syncFieldsDataWithFilter writes the form back into the filter and returns the chips to display,
 * and onChipClose clears filter values before asking for the filter to be reapplied. Widgets are
 * always looked up in fieldWidgetMap by field name, and the entry points that check filter.allowed
 * or a null filter.options return early in that case.
 */
package com.valritix.mbcphone.widget.filter;

import app.filter.CurrencyFilter;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import parsing.ValueParser;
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

import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.InvestmentsFilterOptions;
import com.valritix.mbcphone.structures.PaymentPeriodicity;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SubgroupWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.spongycastle.jcajce.provider.digest.StringJoins;

/**
 * Callbacks receive the FormFieldWidget or Bundle that triggered them and dispatch on the field
 * name. Editing state lives in the field models and the shared filter; the class itself holds only
 * the filter reference and three limits read once at construction.
 */
public class InvestmentsFilterController extends BaseFilterController implements IFieldAdvancedListener {

    /**
     * Key of the toggle field in fieldWidgetMap and tag of its chip. Its text is identical to
     * SHOW_PARAMETERS, which is one of the toggle's two values.
     */
    private static final String SHOW_PARAMETERS_FIELD_NAME = "SHOW_PARAMETERS";
    /**
     * Toggle values: SHOW_PARAMETERS makes setupWidgets fill the amount, term, dates, periodicity
     * and switches, while HIDE_PARAMETERS empties and hides them.
     */
    private static final String SHOW_PARAMETERS = "SHOW_PARAMETERS";
    private static final String HIDE_PARAMETERS = "HIDE_PARAMETERS";

    /**
     * Names used as keys into fieldWidgetMap and as chip tags; START_PERIOD and END_PERIOD are
     * always reached through the PERIOD_GROUP subgroup's getField.
     */
    private static final String START_PERIOD_FIELD_NAME = "START_PERIOD";
    private static final String END_PERIOD_FIELD_NAME = "END_PERIOD";
    private static final String PERIOD_GROUP_FIELD_NAME = "PERIOD_GROUP";
    private static final String AMOUNT_FIELD_NAME = "AMOUNT";
    private static final String CURRENCY_FIELD_NAME = "CURRENCY";
    private static final String REPLENISHMENT_FIELD_NAME = "REPLENISHMENT";
    private static final String PARTIAL_WITHDRAWAL_FIELD_NAME = "PARTIAL_WITHDRAWAL";
    private static final String CAPITALIZATION_FIELD_NAME = "CAPITALIZATION";
    private static final String NUMBER_OF_DAYS_FIELD_NAME = "NUMBER_OF_DAYS";
    private static final String EARLY_TERMINATION_FIELD_NAME = "EARLY_TERMINATION";
    private static final String PAYMENT_PERIODICITY_FIELD_NAME = "PAYMENT_PERIODICITY";

    /**
     * Shared filter state read when the form is filled and written by syncFieldsDataWithFilter and
     * onChipClose; its options list is searched by currency code in getTargetOptions.
     */
    private final CurrencyFilter filter;

    /**
     * Caps from the "Investments" settings section, read once in the constructor: the amount
     * ceiling, the longest term in days, and how many days ahead of today a placement may start.
     */
    private final double maxAmountSettings;
    private final int maxPeriodDaysSettings;
    private final int placementStartFromCurrentMaxDays;

    public InvestmentsFilterController(final Fragment fragment, final ViewGroup root, final ViewGroup filterContainer,
                                       final CurrencyFilter filter) {

        super(fragment, root, filterContainer);
        this.filter = filter;

        final FunctionalitySettings settings = CommonCalls.functionalitySettings();
        // A missing or unparseable setting becomes 0 (0.00 for the amount), and that 0 is then
        // used as the cap by getMaxAmount, getMaxDaysCount and the start-date picker range.
        maxAmountSettings = CommonCalls.parseDoubleOr(0.00, settings.getSettingValue("Investments", SettingKey.INVESTMENTS_FILTER_MAX_AMOUNT.toString()));
        maxPeriodDaysSettings = ValueParser.parseIntegerOrDefault(settings.getSettingValue("Investments", SettingKey.INVESTMENTS_FILTER_MAX_PERIOD_DAYS.toString()), 0);
        placementStartFromCurrentMaxDays = ValueParser.parseIntegerOrDefault(settings.getSettingValue("Investments", SettingKey.INVESTMENTS_PLACEMENT_START_FROM_CURRENT_MAX_DAYS.toString()), 0);
    }

    /**
     * Applies an item picked from a dictionary; "Value" is the item's identifier, and a
     * periodicity item also carries a display "Description".
     */
    private void dictionaryCallback(String dictionaryName, ContentValues selectedItemData) {

        // A new currency means a different options entry applies, so after the currency field is
        // updated the form is rebuilt with syncWithFilter false, replacing amount, dates,
        // periodicity and switches with that currency's defaults.
        if ("LocalCurrency".equals(dictionaryName)) {

            final String currencyISO = selectedItemData.getAsString("Value");
            final FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME);
            // A missing currency widget only skips the field update; the form is still rebuilt
            // below from the field's current value.
            if (fieldWidget != null) {
                final FormField field = fieldWidget.getFormField();
                field.setValue(currencyISO);
                fieldWidget.syncFieldData();
            }
            // The delayed transition is begun on the root before setupWidgets, so fields that
            // appear or disappear are animated.
            DelayedTransitions.begin(null, this.root);
            setupWidgets(false);
        } else if ("PaymentPeriodicity".equals(dictionaryName)) {

            final String paymentPeriodicityId = selectedItemData.getAsString("Value");
            final String paymentPeriodicityName = selectedItemData.getAsString("Description");
            // The field displays the Description and keeps the Value as its system value;
            // syncFieldsDataWithFilter later stores them in filter.symbol and filter.prefix.
            final FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(PAYMENT_PERIODICITY_FIELD_NAME);
            if (fieldWidget != null) {
                final FormField field = fieldWidget.getFormField();
                field.setValue(paymentPeriodicityName);
                field.setSystemValue(paymentPeriodicityId);
                fieldWidget.syncFieldData();
            }
        }
    }

    /**
     * Returns the formatted amount, a space, and the currency symbol, or the ISO code itself when
     * AmountViewFormatter returns no symbol; used for both ends of the amount hint.
     */
    private String formatAmount(final double amount, final String currencyISO) {

        final String value = AmountFormatter.format(amount, null, -1, -1);
        final String symbol = AmountViewFormatter.getCurrencySymbol(currencyISO);
        return StringJoins.concat(value, " ", symbol == null ? currencyISO : symbol);
    }

    /**
     * Upper bound for the amount field. When the options' min and max are equal, the settings cap
     * is used; otherwise the smaller of the two maxima wins. Example: options 1000..500000 with a
     * settings cap of 300000 gives 300000, and options 1000..1000 also gives 300000.
     */
    private double getMaxAmount(final InvestmentsFilterOptions options) {

        if (Double.compare(options.getMinAmount(), options.getMaxAmount()) == 0) {
            return maxAmountSettings;
        }
        return Double.compare(options.getMaxAmount(), maxAmountSettings) > 0 ? maxAmountSettings : options.getMaxAmount();
    }

    /**
     * Upper bound for the term in days: the options' maximum, unless it is null or above the
     * settings cap, in which case the cap. Example: options max 400 with cap 367 gives 367;
     * options max 90 gives 90.
     */
    private int getMaxDaysCount(final InvestmentsFilterOptions options) {

        return (options.getMaxDaysCount() == null || options.getMaxDaysCount() > maxPeriodDaysSettings) ? maxPeriodDaysSettings : options.getMaxDaysCount();
    }

    /**
     * Returns the first options entry whose currency code equals the argument. No match throws
     * IllegalArgumentException, which none of the callers here catch, so a currency absent from
     * filter.options makes the calling callback throw.
     */
    private InvestmentsFilterOptions getTargetOptions(final String currencyISO) {

        for(final InvestmentsFilterOptions options : (List<InvestmentsFilterOptions>) filter.options) {
            if (options.getCurrencyISOCode().equals(currencyISO)) {
                return options;
            }
        }
        throw new IllegalArgumentException(StringJoins.concat("Not found target FilterOptions for currency: ", currencyISO));
    }

    /**
     * Clamps the entered amount into [min amount, getMaxAmount] for the selected currency. An
     * empty or unparseable value counts as 0 and is therefore raised to the minimum. Example: with
     * min 1000 and cap 300000, "50" becomes "1000.0", "400000" becomes "300000.0", and "5000" is
     * left as typed.
     */
    private void onAmountLostFocus() {

        final InvestmentsFilterOptions options = getTargetOptions(((FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME)).getFormField().getValue());
        final FormFieldWidget amountWidget = (FormFieldWidget) fieldWidgetMap.get(AMOUNT_FIELD_NAME);
        final FormField amountField = amountWidget.getFormField();
        final double oldAmount = CommonCalls.parseDoubleOr(0.00, amountField.getValue());

        double newAmount;
        if (Double.compare(oldAmount, options.getMinAmount()) < 0) {
            newAmount = options.getMinAmount();
        } else if (Double.compare(oldAmount, getMaxAmount(options)) > 0) {
            newAmount = getMaxAmount(options);
        } else {
            newAmount = oldAmount;
        }
        // The field is rewritten only when clamping changed the number, so an in-range value keeps
        // the text the user typed instead of String.valueOf's form.
        if (Double.compare(oldAmount, newAmount) != 0) {
            amountField.setValue(String.valueOf(newAmount));
            amountWidget.syncFieldData();
        }
    }

    /**
     * Live recomputation while the term is typed: the end date becomes the start date plus the
     * typed number of days, with no clamping. Empty or unparseable text counts as 1 day, and a
     * missing start date counts as today.
     */
    private void onNumberOfDaysChanged() {

        final FormFieldWidget daysWidget = (FormFieldWidget) fieldWidgetMap.get(NUMBER_OF_DAYS_FIELD_NAME);
        final int number = CommonCalls.parseIntOr(1, daysWidget.getFormField().getValue());
        final SubgroupWidget subgroupWidget = (SubgroupWidget) fieldWidgetMap.get(PERIOD_GROUP_FIELD_NAME);
        final SubgroupField subgroupField = subgroupWidget.getSubgroupField();
        final FormField startField = subgroupField.getField(START_PERIOD_FIELD_NAME);
        final FormField endField = subgroupField.getField(END_PERIOD_FIELD_NAME);
        final long startDate = ValueParser.parseLongOrDefault(startField.getValue(), DateUtils.todayMillis());
        // One day is 86,400,000 ms, which fits an int; multiplying it by the int term as a long
        // keeps the product in long. Example: start S and 30 days gives S + 2,592,000,000.
        final long daysInMillis = 24 * 60 * 60 * 1000;
        endField.setValue(String.valueOf((number * daysInMillis) + startDate));
        subgroupWidget.syncFieldData();
    }

    /**
     * Clamps the term into [min days, getMaxDaysCount] when the field loses focus; a null minimum
     * skips the lower bound. Empty or unparseable input counts as 0, which is raised only when a
     * minimum exists.
     */
    private void onNumberOfDaysLostFocus() {

        final InvestmentsFilterOptions options = getTargetOptions(((FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME)).getFormField().getValue());
        final FormFieldWidget daysWidget = (FormFieldWidget) fieldWidgetMap.get(NUMBER_OF_DAYS_FIELD_NAME);
        final FormField daysField = daysWidget.getFormField();
        final int oldNumber = CommonCalls.parseIntOr(0, daysField.getValue());

        int newNumber;
        if ((options.getMinDaysCount() != null) && (oldNumber < options.getMinDaysCount())) {
            newNumber = options.getMinDaysCount();
        } else if (oldNumber > getMaxDaysCount(options)) {
            newNumber = getMaxDaysCount(options);
        } else {
            newNumber = oldNumber;
        }
        // Only when the term was changed does the period restart at today, with the end set to
        // today plus the clamped term, even if a later start had been picked. Example: minimum 31
        // and input 10 give term 31, start today, end today + 31 days.
        if (oldNumber != newNumber) {
            daysField.setValue(String.valueOf(newNumber));
            daysWidget.syncFieldData();
            final SubgroupWidget subgroupWidget = (SubgroupWidget) fieldWidgetMap.get(PERIOD_GROUP_FIELD_NAME);
            final SubgroupField subgroupField = subgroupWidget.getSubgroupField();
            final FormField startField = subgroupField.getField(START_PERIOD_FIELD_NAME);
            final FormField endField = subgroupField.getField(END_PERIOD_FIELD_NAME);
            final long currentDate = DateUtils.todayMillis();
            startField.setValue(String.valueOf(currentDate));
            final long daysInMillis = 24 * 60 * 60 * 1000;
            endField.setValue(String.valueOf((newNumber * daysInMillis) + currentDate));
            subgroupWidget.syncFieldData();
        }
    }

    /**
     * Fills or clears the start date, end date and term fields together. Both dates are held as
     * millisecond strings, and the term is derived from them rather than stored.
     */
    private void setupDates(final boolean showFields, final boolean syncWithFilter, final InvestmentsFilterOptions options) {

        final SubgroupWidget subgroupWidget = (SubgroupWidget) fieldWidgetMap.get(PERIOD_GROUP_FIELD_NAME);
        final SubgroupField subgroupField = subgroupWidget.getSubgroupField();
        final FormField startField = subgroupField.getField(START_PERIOD_FIELD_NAME);
        final FormField endField = subgroupField.getField(END_PERIOD_FIELD_NAME);
        final FormFieldWidget daysWidget = (FormFieldWidget) fieldWidgetMap.get(NUMBER_OF_DAYS_FIELD_NAME);
        final FormField daysField = daysWidget.getFormField();

        if (showFields) {
            final long currentDate = DateUtils.todayMillis();
            final long day = 24 * 60 * 60 * 1000;
            // When syncing, the start and end come from filter.code and filter.label, where
            // syncFieldsDataWithFilter put them. Otherwise the start is today and the end is today
            // plus the minimum term, or plus one day when there is no minimum.
            final String startDateValue = syncWithFilter ? filter.code : String.valueOf(currentDate);

            String hint;
            String endDateValue;
            int minDays;
            int maxDays = getMaxDaysCount(options);
            // Whenever a minimum term exists, it sets both the default end date and the hint's
            // lower bound, whether or not a maximum exists.
            if ((options.getMinDaysCount() != null) && (options.getMaxDaysCount() != null)) {

                endDateValue = syncWithFilter ? filter.label : String.valueOf(currentDate + (day * options.getMinDaysCount()));
                minDays = options.getMinDaysCount();
            } else if (options.getMinDaysCount() != null) {

                endDateValue = syncWithFilter ? filter.label : String.valueOf(currentDate + (day * options.getMinDaysCount()));
                minDays = options.getMinDaysCount();
            } else {
                minDays = 1;
                endDateValue = syncWithFilter ? filter.label : String.valueOf(currentDate + day);
            }

            // The hint shows the allowed day range; for example, minimum 31 and cap 367 format
            // rangeDaysCountTmpl with 31 and 367.
            hint = LocalizationUtils.formatLocalizedString(fragment.getContext(), StringIds.rangeDaysCountTmpl, minDays, maxDays);

            // The term shown is the day count between the two dates, with today passed as the
            // fallback for either date string.
            final long daysBetween = DateUtils.daysBetween(ValueParser.parseLong(startDateValue, currentDate), ValueParser.parseLong(endDateValue, currentDate));

            startField.setValue(startDateValue);
            // Both dates are editable only if the options allow placement period editing; the term
            // field's editability is not changed here.
            startField.setEditable(options.isHasPlacementPeriodEditing());

            endField.setValue(endDateValue);
            endField.setEditable(options.isHasPlacementPeriodEditing());

            daysField.setValue(String.valueOf(daysBetween));
            daysField.setHint(hint);
        } else {
            startField.setValue(null);
            endField.setValue(null);
            daysField.setValue(null);
            daysField.setHint(null);
        }
        // Visibility is set and both widgets are synced in either branch, which is why
        // setupWidgets skips the term widget's own sync.
        subgroupField.setVisible(showFields);
        daysField.setVisible(showFields);
        subgroupWidget.syncFieldData();
        daysWidget.syncFieldData();
    }

    /**
     * Fills every field for the selected currency. With syncWithFilter true, values come from the
     * filter (buildView, syncFilterDataWithFields); with false, they are reset to defaults from
     * the currency's options (currency or toggle change).
     */
    private void setupWidgets(final boolean syncWithFilter) {

        if (filter.allowed || (filter.options == null)) {
            return;
        }

        // When syncing, the currency comes from the filter and is pushed into the field; otherwise
        // the field's current value decides which options apply.
        final FormField currencyField = ((FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME)).getFormField();
        final String currencyISO = syncWithFilter ? filter.currency : currencyField.getValue();
        if (syncWithFilter) {
            currencyField.setValue(currencyISO);
        }
        // The toggle is likewise reset from filter.checked when syncing; after that, the toggle's
        // value, not the filter, decides whether the extra fields are shown.
        final FormField showParametersField = ((FormFieldWidget) fieldWidgetMap.get(SHOW_PARAMETERS_FIELD_NAME)).getFormField();
        if (syncWithFilter) {
            showParametersField.setValue(filter.checked ? SHOW_PARAMETERS : HIDE_PARAMETERS);
        }
        final boolean showAdditionalParameters = SHOW_PARAMETERS.equals(showParametersField.getValue());
        final InvestmentsFilterOptions targetOptions = getTargetOptions(currencyISO);
        for (Map.Entry<String, View> entry : fieldWidgetMap.entrySet()) {

            // The period subgroup is a SubgroupWidget rather than a FormFieldWidget, so it is
            // handled by setupDates and skipped before the cast below.
            if (PERIOD_GROUP_FIELD_NAME.equals(entry.getKey())) {
                setupDates(showAdditionalParameters, syncWithFilter, targetOptions);
                continue;
            }
            final FormFieldWidget fieldWidget = (FormFieldWidget) entry.getValue();
            final FormField field = fieldWidget.getFormField();

            if (showAdditionalParameters) {
                // The currency and toggle fields have no case here and are only re-synced after
                // the switch.
                switch (entry.getKey()) {

                    case AMOUNT_FIELD_NAME: {
                        // The default amount is the options' minimum, and the hint gives the range
                        // from that minimum to getMaxAmount, each formatted with the currency
                        // symbol.
                        field.setValue(syncWithFilter ? filter.name : String.valueOf(targetOptions.getMinAmount()));

                        field.setHint(LocalizationUtils.formatLocalizedString(fragment.getContext(),
                                StringIds.rangeAmountTmpl,
                                formatAmount(targetOptions.getMinAmount(), currencyISO),
                                formatAmount(getMaxAmount(targetOptions), currencyISO)));
                        field.setDescription(AmountViewFormatter.getCurrencySymbol(currencyISO));
                        field.setVisible(true);
                        break;
                    }
                    case PAYMENT_PERIODICITY_FIELD_NAME: {
                        // Periodicity is hidden when the currency offers none. Otherwise the first
                        // item is the default, and the picker button is shown and enabled only
                        // when there is more than one item.
                        final boolean itemsEmpty = targetOptions.getPaymentPeriodicities().isEmpty();
                        field.setVisible(!itemsEmpty);
                        if (!itemsEmpty) {
                            final PaymentPeriodicity paymentPeriodicity = targetOptions.getPaymentPeriodicities().get(0);
                            field.setValue(syncWithFilter ? filter.symbol : paymentPeriodicity.getPaymentPeriodicity());
                            field.setSystemValue(syncWithFilter ? filter.prefix : paymentPeriodicity.getPaymentPeriodicityId());
                            field.setButtonVisible(targetOptions.getPaymentPeriodicities().size() > 1);
                            field.setEnabled(targetOptions.getPaymentPeriodicities().size() > 1);
                        }
                        break;
                    }
                    // continue also skips fieldWidget.syncFieldData below, because setupDates
                    // syncs this widget.
                    case NUMBER_OF_DAYS_FIELD_NAME: {
                        // handled together with the period group
                        continue;
                    }
                    // Each switch is shown only if the currency's options support it, defaulting
                    // to "0" when shown and "" when hidden; only "1" produces a chip in
                    // syncFieldsDataWithFilter.
                    case REPLENISHMENT_FIELD_NAME: {
                        field.setVisible(targetOptions.isHasReplenishment());
                        field.setValue(syncWithFilter ? filter.suffix : (field.isVisible() ? "0" : ""));
                        break;
                    }
                    case PARTIAL_WITHDRAWAL_FIELD_NAME: {
                        field.setVisible(targetOptions.isHasPartialWithdrawal());
                        field.setValue(syncWithFilter ? filter.format : (field.isVisible() ? "0" : ""));
                        break;
                    }
                    case CAPITALIZATION_FIELD_NAME: {
                        field.setVisible(targetOptions.isHasCapitalization());
                        field.setValue(syncWithFilter ? filter.group : (field.isVisible() ? "0" : ""));
                        break;
                    }
                    case EARLY_TERMINATION_FIELD_NAME: {
                        field.setVisible(targetOptions.isHasEarlyTermination());
                        field.setValue(syncWithFilter ? filter.hint : (field.isVisible() ? "0" : ""));
                        break;
                    }
                }
            } else if (!CURRENCY_FIELD_NAME.equals(entry.getKey()) && !SHOW_PARAMETERS_FIELD_NAME.equals(entry.getKey())) {
                field.setValue(null);
                field.setHint(null);
                field.setVisible(false);
            }
            // Every widget other than the period subgroup and the term is synced once after its
            // model has been updated.
            fieldWidget.syncFieldData();
        }
    }

    @Override
    public void buildView() {
        super.buildView();
        // Fills the built form from the filter with syncWithFilter true.
        setupWidgets(true);
    }

    @Override
    public void onActionButtonClick(View v, int action, final Bundle callbackParam) {
        // not used here
    }

    /**
     * Opens the date picker for the start or end date with bounds computed here; any other field
     * returns without a picker. onSelectDate reads the same "FieldName" key to tell which date was
     * picked.
     */
    @Override
    public void onCallDatePicker(View v) {

        final FormField field = ((FormFieldWidget) v).getFormField();
        final long currentDate = DateUtils.todayMillis();
        long maxAllowDate;
        long minAllowDate;
        long selectedDate;
        if (START_PERIOD_FIELD_NAME.equals(field.getName())) {
            selectedDate = ValueParser.parseLongOrDefault(field.getValue(), currentDate);
            // The start may be today up to placementStartFromCurrentMaxDays days ahead; 24L keeps
            // the multiplication in long. Example: a setting of 30 allows up to today +
            // 2,592,000,000 ms.
            maxAllowDate = currentDate + ((placementStartFromCurrentMaxDays) * 24L * 60 * 60 * 1000);
            minAllowDate = currentDate;
        } else if (END_PERIOD_FIELD_NAME.equals(field.getName())) {

            // End bounds follow the start date: the earliest is the start plus the minimum term (1
            // day when none is set), and the latest is today plus the start's distance from today
            // plus the maximum term.
            final SubgroupField subgroupField = ((SubgroupWidget) fieldWidgetMap.get(PERIOD_GROUP_FIELD_NAME)).getSubgroupField();
            final FormField startPeriod = subgroupField.getField(START_PERIOD_FIELD_NAME);
            final InvestmentsFilterOptions options = getTargetOptions(((FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME)).getFormField().getValue());
            final int minDaysCount = options.getMinDaysCount() != null ? options.getMinDaysCount() : 1;
            final int maxDaysCount = getMaxDaysCount(options);
            final long startDate = ValueParser.parseLongOrDefault(startPeriod.getValue(), currentDate);
            // The default time zone's offset at the start instant is added to the start before
            // both end bounds are computed.
            final long offset = TimeZone.getDefault().getOffset(startDate);
            final long startDateUTC = startDate + offset;
            // Example: start two days after today with offset 0, minimum 31, cap 367: the minimum
            // is today + 33 days and the maximum is today + (2 + 367) = 369 days. daysBetween is
            // long, so the maximum's product is computed in long.
            final long daysBetween = DateUtils.daysBetween(currentDate, startDateUTC);
            minAllowDate = startDateUTC + (minDaysCount * 24L * 60 * 60 * 1000);
            maxAllowDate = currentDate + ((daysBetween + maxDaysCount) * 24 * 60 * 60 * 1000);
            // With no end date chosen yet, the picker opens at the earliest allowed end.
            selectedDate = ValueParser.parseLongOrDefault(field.getValue(), minAllowDate);
        } else {
            return;
        }
        final Bundle bundle = new Bundle(5);
        bundle.putLong("Date", selectedDate);
        bundle.putLong("MaxDate", maxAllowDate);
        bundle.putLong("MinDate", minAllowDate);
        bundle.putString("FieldName", field.getName());
        bundle.putBoolean("SHOW_CLEAR_BUTTON", false);
        showDatePicker(bundle);
    }

    @Override
    public void onDeleteButtonClick(View v, int action, final Bundle callbackParam) {
        // not used here
    }

    /**
     * Reacts immediately to the toggle, rebuilding the form with defaults under an animated
     * transition, and to each edit of the term, by moving the end date; other fields are ignored
     * here.
     */
    @Override
    public void onChange(View v) {

        final FormField field = ((FormFieldWidget) v).getFormField();

        if (SHOW_PARAMETERS_FIELD_NAME.equals(field.getName())) {
            DelayedTransitions.begin(null, this.root);
            setupWidgets(false);
        } else if (NUMBER_OF_DAYS_FIELD_NAME.equals(field.getName())) {
            onNumberOfDaysChanged();
        }
    }

    /**
     * Because clamping runs only here and in validateFields, partial input such as "1" on the way
     * to "1000" is not raised to the minimum while it is being typed.
     */
    @Override
    public void onLostFocus(View v) {

        final FormField field = ((FormFieldWidget) v).getFormField();
        final String fieldName = field.getName();
        if (AMOUNT_FIELD_NAME.equals(fieldName)) {
            onAmountLostFocus();
        } else if (NUMBER_OF_DAYS_FIELD_NAME.equals(fieldName)) {
            onNumberOfDaysLostFocus();
        }
    }

    /**
     * Unpacks the dictionary name and the chosen item's data and hands them to dictionaryCallback.
     */
    @Override
    public void onDictionaryClosed(Bundle resultBundle) {

        String dictionaryName = resultBundle.getString("DictionaryName");
        ContentValues selectedItemData = resultBundle.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, selectedItemData);
    }

    @Override
    public void onDictionaryDismissed(Bundle callbackParam) {
        // not used here
    }

    /**
     * Applies a picked date and keeps the term and dates consistent: a new start moves the end by
     * the current term, and a new end recomputes the term from the start. Other field names are
     * ignored.
     */
    @Override
    public void onSelectDate(final Bundle callbackParam) {

        final String fieldName = callbackParam.getString("FieldName");
        if (!START_PERIOD_FIELD_NAME.equals(fieldName) && !END_PERIOD_FIELD_NAME.equals(fieldName)) {
            return;
        }
        final long selectedDate = callbackParam.getLong("Date");

        final FormFieldWidget daysWidget = (FormFieldWidget) fieldWidgetMap.get(NUMBER_OF_DAYS_FIELD_NAME);
        final FormField daysField = daysWidget.getFormField();
        final SubgroupWidget subgroupWidget = (SubgroupWidget) fieldWidgetMap.get(PERIOD_GROUP_FIELD_NAME);

        if (START_PERIOD_FIELD_NAME.equals(fieldName)) {
            final long daysInMillis = 24 * 60 * 60 * 1000;
            // Example: term 30 and picked start S give end S + 30 × 86,400,000 ms; the term itself
            // is unchanged, so its widget is not synced.
            final int daysNumber = CommonCalls.parseIntOr(0, daysField.getValue());
            subgroupWidget.getSubgroupField().getField(END_PERIOD_FIELD_NAME).setValue(String.valueOf(selectedDate + (daysNumber * daysInMillis)));
        } else {
            final SubgroupField subgroupField = subgroupWidget.getSubgroupField();
            // An unparseable start date counts as 0 in the term calculation.
            final long startDate = ValueParser.parseLongOrDefault(subgroupField.getField(START_PERIOD_FIELD_NAME).getValue(), 0L);
            daysField.setValue(String.valueOf(DateUtils.daysBetween(startDate, selectedDate)));
            daysWidget.syncFieldData();
        }
        // The picked date is stored after the dependent value was updated, and one subgroup sync
        // shows both dates.
        subgroupWidget.getSubgroupField().getField(fieldName).setValue(String.valueOf(selectedDate));
        subgroupWidget.syncFieldData();
    }

    /**
     * Builds field models in display order: currency, toggle, amount, term, the period subgroup
     * with start and end, payment periodicity, then the four switches. Returns an empty list when
     * filter.allowed is true or filter.options is null.
     */
    @Override
    public List<GroupedField> setupFields() {

        if (filter.allowed || (filter.options == null)) {
            return Collections.emptyList();
        }

        // currency field
        final FormField currencyField = CommonCalls.newFormField(CURRENCY_FIELD_NAME);
        currencyField.setLabel(getString(StringIds.currency));
        currencyField.setInputFormat(FormatType.STRING);
        currencyField.setWidgetType(WidgetType.DICTIONARY);
        currencyField.setDictionaryName("LocalCurrency");
        // The currency picker is enabled, and its button shown, only if the filter offers more
        // than one currency.
        currencyField.setEnabled(filter.currencies.size() > 1);
        currencyField.setSingleLine(false);
        currencyField.setLinesCount(1);
        currencyField.setButtonVisible(filter.currencies.size() > 1);
        currencyField.setValue(filter.currency);

        final ValuesListField parametersSwitchField = new ValuesListField();
        parametersSwitchField.setName(SHOW_PARAMETERS_FIELD_NAME);
        parametersSwitchField.setWidgetType(WidgetType.TOGGLE_GROUP);
        parametersSwitchField.setEnabled(true);
        // Two toggle choices, hide first; the stored toggle value is compared against the first
        // element of each pair, HIDE_PARAMETERS or SHOW_PARAMETERS.
        ArrayList<Pair<String, String>> switchItems = new ArrayList<>(2);
        switchItems.add(Pair.create(HIDE_PARAMETERS, getString(StringIds.allProducts)));
        switchItems.add(Pair.create(SHOW_PARAMETERS, getString(StringIds.parameters)));
        parametersSwitchField.setValuesList(switchItems);
        parametersSwitchField.setValue(filter.checked ? SHOW_PARAMETERS : HIDE_PARAMETERS);
        // This class dispatches change and lost-focus events by field name, so the handler name's
        // text is never read here.
        parametersSwitchField.setOnChangeHandlerName("no_matter_because_not_used");

        final FormField amountField = new FormField();
        amountField.setName(AMOUNT_FIELD_NAME);
        amountField.setLabel(getString(StringIds.amount));
        amountField.setInputFormat(FormatType.AMOUNT);
        CommonCalls.setWidget(amountField, WidgetType.EDIT_TEXT, true, true, false);

        // The description starts as the filter currency's symbol; setupWidgets replaces it for the
        // active currency, and syncFieldsDataWithFilter appends it to the amount chip.
        amountField.setDescription(AmountViewFormatter.getCurrencySymbol(filter.currency));
        amountField.setOnLostFocusHandlerName("no_matter_because_not_used");


        final FormField numberOfDaysField = new FormField();
        numberOfDaysField.setName(NUMBER_OF_DAYS_FIELD_NAME);
        numberOfDaysField.setLabel(getString(StringIds.timeTerm));
        numberOfDaysField.setInputFormat(FormatType.DIGITS);
        numberOfDaysField.setWidgetType(WidgetType.EDIT_TEXT);
        numberOfDaysField.setEnabled(true);
        numberOfDaysField.setEditable(true);
        numberOfDaysField.setSingleLine(false);
        numberOfDaysField.setOnLostFocusHandlerName("no_matter_because_not_used");
        numberOfDaysField.setOnChangeHandlerName("no_matter_because_not_used");

        final FormField startPeriodField = new FormField();
        startPeriodField.setName(START_PERIOD_FIELD_NAME);
        startPeriodField.setLabel(getString(StringIds.placementPeriodFrom));
        startPeriodField.setInputFormat(FormatType.DATE);
        startPeriodField.setWidgetType(WidgetType.SELECT_DATE);
        startPeriodField.setEnabled(true);
        startPeriodField.setEditable(true);
        startPeriodField.setSingleLine(true);

        final FormField endPeriodField = new FormField();
        endPeriodField.setName(END_PERIOD_FIELD_NAME);
        endPeriodField.setLabel(getString(StringIds.by));
        endPeriodField.setInputFormat(FormatType.DATE);
        endPeriodField.setWidgetType(WidgetType.SELECT_DATE);
        endPeriodField.setEnabled(true);
        endPeriodField.setEditable(true);
        endPeriodField.setSingleLine(true);

        // Start and end dates share one subgroup keyed PERIOD_GROUP and are always reached through
        // its getField.
        final SubgroupField subgroupField = new SubgroupField(PERIOD_GROUP_FIELD_NAME);
        subgroupField.addItem(startPeriodField);
        subgroupField.addItem(endPeriodField);

        final FormField paymentPeriodicity = new FormField();
        paymentPeriodicity.setName(PAYMENT_PERIODICITY_FIELD_NAME);
        paymentPeriodicity.setLabel(getString(StringIds.interestPayment));
        paymentPeriodicity.setInputFormat(FormatType.STRING);
        paymentPeriodicity.setWidgetType(WidgetType.DICTIONARY);
        paymentPeriodicity.setDictionaryName("PaymentPeriodicity");
        paymentPeriodicity.setEnabled(true);
        paymentPeriodicity.setSingleLine(false);
        paymentPeriodicity.setLinesCount(1);
        paymentPeriodicity.setButtonVisible(true);

        final FormField replenishment = new FormField();
        replenishment.setName(REPLENISHMENT_FIELD_NAME);
        replenishment.setLabel(getString(StringIds.refill));
        replenishment.setWidgetType(WidgetType.SWITCH);
        replenishment.setEnabled(true);
        // Only replenishment takes an initial value from the filter here; the other switches get
        // their values when setupWidgets runs.
        replenishment.setValue(filter.suffix);

        final FormField partialWithdrawal = new FormField();
        partialWithdrawal.setName(PARTIAL_WITHDRAWAL_FIELD_NAME);
        partialWithdrawal.setLabel(getString(StringIds.partialWithdrawal));
        partialWithdrawal.setWidgetType(WidgetType.SWITCH);
        partialWithdrawal.setEnabled(true);

        final FormField capitalization = new FormField();
        capitalization.setName(CAPITALIZATION_FIELD_NAME);
        capitalization.setLabel(getString(StringIds.capitalization));
        capitalization.setWidgetType(WidgetType.SWITCH);
        capitalization.setEnabled(true);

        final FormField earlyTermination = new FormField();
        earlyTermination.setName(EARLY_TERMINATION_FIELD_NAME);
        earlyTermination.setLabel(getString(StringIds.earlyTermination));
        earlyTermination.setWidgetType(WidgetType.SWITCH);
        earlyTermination.setEnabled(true);

        final ArrayList<GroupedField> fields = new ArrayList<>();
        fields.add(currencyField);
        fields.add(parametersSwitchField);
        fields.add(amountField);
        fields.add(numberOfDaysField);
        fields.add(subgroupField);
        fields.add(paymentPeriodicity);
        fields.add(replenishment);
        fields.add(partialWithdrawal);
        fields.add(capitalization);
        fields.add(earlyTermination);

        return fields;
    }

    /**
     * Supplies the choice list for each dictionary: every currency in the filter, or the
     * periodicities of the selected currency's options.
     */
    @Override
    public void setupParamsForDictionary(final String invokerName, final String dictionaryName, final Bundle params) {

        if ("LocalCurrency".equals(dictionaryName)) {
            params.putStringArrayList("DICTIONARY_ITEMS", new ArrayList<>(filter.currencies));
        } else if ("PaymentPeriodicity".equals(dictionaryName)) {
            final InvestmentsFilterOptions options = getTargetOptions(((FormFieldWidget) fieldWidgetMap.get(CURRENCY_FIELD_NAME)).getFormField().getValue());
            // The periodicities are copied into a new Parcelable list so they can be placed in the
            // bundle as parcelables.
            final ArrayList<Parcelable> items = new ArrayList<>(options.getPaymentPeriodicities());
            params.putParcelableArrayList("DICTIONARY_ITEMS", items);
        }
    }

    /**
     * Copies the form into the filter and returns chips ordered as currency, "specified
     * parameters", then one chip per filled parameter in fieldWidgetMap's iteration order. Values
     * are written to the filter even when parameters are hidden; only chip creation depends on the
     * toggle.
     */
    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {

        if (filter.allowed || (filter.options == null)) {
            return Collections.emptyList();
        }

        // The currency and toggle chips are held back and inserted at index 0 at the end, so they
        // lead whatever the map order is.
        FilterChip currencyChip = null;
        FilterChip additionalParametersChip = null;
        // The toggle is read once before the loop, so every case sees the same value regardless of
        // map order.
        final boolean showAdditionalParameters = SHOW_PARAMETERS.equals(((FormFieldWidget) fieldWidgetMap.get(SHOW_PARAMETERS_FIELD_NAME)).getFormField().getValue());
        final ArrayList<FilterChip> parametersChips = new ArrayList<>();

        for(Map.Entry<String, View> entry : fieldWidgetMap.entrySet()) {

            switch (entry.getKey()) {

                case CURRENCY_FIELD_NAME: {
                    final String value = ((FormFieldWidget) entry.getValue()).getFormField().getValue();
                    filter.currency = value;
                    currencyChip = new FilterChip(entry.getKey(), LocalizationUtils.formatLocalizedString(fragment.getContext(), StringIds.productsInCurrencyTmpl, value), false);
                    break;
                }
                case SHOW_PARAMETERS_FIELD_NAME: {
                    filter.checked = showAdditionalParameters;
                    if (showAdditionalParameters) {
                        additionalParametersChip = new FilterChip(entry.getKey(), getString(StringIds.specifiedParameters), true);
                    }
                    break;
                }
                // The amount is stored as typed; its chip joins the value and the field's currency
                // description with a space.
                case AMOUNT_FIELD_NAME: {
                    final FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                    final String value = field.getValue();
                    filter.name = value;
                    if (showAdditionalParameters && !TextUtils.isEmpty(value)) {
                        parametersChips.add(new FilterChip(entry.getKey(), StringJoins.concat(value, " ", field.getDescription()), false));
                    }
                    break;
                }
                case PAYMENT_PERIODICITY_FIELD_NAME: {
                    final FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                    final String value = field.getValue();
                    // The display name goes to filter.symbol and the identifier to filter.prefix,
                    // which setupWidgets reads back when syncing.
                    filter.symbol = value;
                    filter.prefix = field.getSystemValue();
                    if (showAdditionalParameters && !TextUtils.isEmpty(value)) {
                        parametersChips.add(new FilterChip(entry.getKey(), value, false));
                    }
                    break;
                }
                // The term gets a chip but is not stored in the filter; setupDates rebuilds it
                // from the stored dates.
                case NUMBER_OF_DAYS_FIELD_NAME: {
                    final FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                    final String value = field.getValue();
                    if (showAdditionalParameters && !TextUtils.isEmpty(value)) {
                        parametersChips.add(new FilterChip(entry.getKey(),
                                LocalizationUtils.formatLocalizedString(fragment.getContext(), StringIds.daysCountTmpl, ValueParser.parseIntegerOrDefault(value, 0)), false));
                    }
                    break;
                }
                case EARLY_TERMINATION_FIELD_NAME: {
                    final FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                    final String value = field.getValue();
                    filter.hint = value;
                    // A switch produces a chip only when its value is exactly "1"; its value is
                    // stored in the filter either way.
                    if (showAdditionalParameters && "1".equals(value)) {
                        parametersChips.add(new FilterChip(entry.getKey(), getString(StringIds.earlyTermination), true));
                    }
                    break;
                }
                case REPLENISHMENT_FIELD_NAME: {
                    final FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                    final String value = field.getValue();
                    filter.suffix = value;
                    if (showAdditionalParameters && "1".equals(value)) {
                        parametersChips.add(new FilterChip(entry.getKey(), getString(StringIds.refill), true));
                    }
                    break;
                }
                // Dates are stored as millisecond strings with no chip of their own: filter.code
                // holds the start and filter.label the end.
                case PERIOD_GROUP_FIELD_NAME: {
                    final SubgroupField subgroupField = ((SubgroupWidget) entry.getValue()).getSubgroupField();
                    final FormField startPeriodField = subgroupField.getField(START_PERIOD_FIELD_NAME);
                    final FormField endPeriodField = subgroupField.getField(END_PERIOD_FIELD_NAME);
                    filter.code = startPeriodField.getValue();
                    filter.label = endPeriodField.getValue();
                    break;
                }
                case CAPITALIZATION_FIELD_NAME: {
                    final FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                    final String value = field.getValue();
                    filter.group = value;
                    if (showAdditionalParameters && "1".equals(value)) {
                        parametersChips.add(new FilterChip(entry.getKey(), getString(StringIds.capitalization), true));
                    }
                    break;
                }
                case PARTIAL_WITHDRAWAL_FIELD_NAME: {
                    final FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                    final String value = field.getValue();
                    filter.format = value;
                    if (showAdditionalParameters && "1".equals(value)) {
                        parametersChips.add(new FilterChip(entry.getKey(), getString(StringIds.partialWithdrawal), true));
                    }
                    break;
                }
            }
        }

        // Adding at 0 here and then adding the currency chip at 0 below leaves the order currency,
        // parameters, others.
        if (additionalParametersChip != null) {
            parametersChips.add(0, additionalParametersChip);
        }
        if (currencyChip != null) {
            parametersChips.add(0, currencyChip);
        }
        return parametersChips;
    }

    @Override
    public void syncFilterDataWithFields() {

        if (filter.allowed || (filter.options == null)) {
            return;
        }
        // Reloads every field from the filter with syncWithFilter true, discarding unsynced edits.
        setupWidgets(true);
    }

    @Override
    public boolean validateFields() {
        // Returns true whenever reached; the amount is clamped before the term, and a term that
        // gets clamped also resets the start date to today.
        if (filter.allowed || (filter.options == null)) {
            return true;
        }
        // invalid values are corrected by the lost focus handlers
        onAmountLostFocus();
        onNumberOfDaysLostFocus();
        return true;
    }

    /**
     * Closing the parameters chip removes every parameter chip and clears the toggle and all
     * parameter values in the filter; closing a switch chip clears only that switch's value. Other
     * tags change nothing in the filter. In every case the listener, if set, is then asked to
     * reapply the filter.
     */
    @Override
    public void onChipClose(String tag) {

        switch (tag) {
            case SHOW_PARAMETERS_FIELD_NAME: {
                removeChips(AMOUNT_FIELD_NAME, NUMBER_OF_DAYS_FIELD_NAME, PAYMENT_PERIODICITY_FIELD_NAME, REPLENISHMENT_FIELD_NAME, PARTIAL_WITHDRAWAL_FIELD_NAME,
                        CAPITALIZATION_FIELD_NAME, EARLY_TERMINATION_FIELD_NAME);
                // With filter.checked false, the next setupWidgets call that syncs with the filter
                // sets the toggle to HIDE_PARAMETERS.
                filter.checked = false;
                filter.name = null;
                filter.code = null;
                filter.label = null;
                filter.symbol = null;
                filter.prefix = null;
                filter.suffix = null;
                filter.format = null;
                filter.group = null;
                filter.hint = null;
                break;
            }
            case REPLENISHMENT_FIELD_NAME: {
                filter.suffix = null;
                break;
            }
            case PARTIAL_WITHDRAWAL_FIELD_NAME: {
                filter.format = null;
                break;
            }
            case CAPITALIZATION_FIELD_NAME: {
                filter.group = null;
                break;
            }
            case EARLY_TERMINATION_FIELD_NAME: {
                filter.hint = null;
                break;
            }
        }

        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }
}
