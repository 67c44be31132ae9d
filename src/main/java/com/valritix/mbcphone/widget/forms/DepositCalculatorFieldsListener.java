/*
 * Drives a deposit calculator form whose fields live in a RecyclerView adapter. It narrows the
 * offer's rate scales stage by stage, by currency, then amount, then capitalization, then payment
 * periodicity, and writes the resulting choices, amount bounds and day limits back into the form
 * fields. setupForm must run first: it fills the currency-filtered scale set and the amount bounds
 * that every later handler reads. Each stage reads the scale set written by the stage before it
 * and leaves its choices in the shared Options object, so rerunning from a given stage also
 * refreshes every stage after it. Date picker and dictionary results come back through
 * onSelectDate and onDictionaryClosed, which keep the start date, end date and day count in step.
 */
package com.valritix.mbcphone.widget.forms;

import format.CurrencyUtils;
import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FormSetup;
import app.format.AmountFormatter;
import app.format.DateUtils;
import parser.ValueParser;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.PaymentPeriodicity;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import handlers.HandlerInvoker;

public class DepositCalculatorFieldsListener
        implements IFieldAdvancedListener, FormSetup, DictionaryCloseListener {
    /**
     * Values stored in the Capitalization field and in its option list; the "1"/"0" pair is also
     * what the rate scale's capitalization flag maps to.
     */
    private static final String WITH_CAPITALIZATION = "1";
    private static final String WITHOUT_CAPITALIZATION = "0";
    /**
     * Key into the adapter's subgroup map, used to refresh the whole placement period block after
     * the dates are rewritten.
     */
    private static final String PLACEMENT_PERIOD_SUBGROUP_NAME = "placement_period";

    /**
     * Source of both the context (cast to Activity or AppCompatActivity) and the adapter (cast to
     * DocumentEditFormRVAdapter) used for every field lookup and refresh.
     */
    private final RecyclerView recyclerView;
    private final InvestmentOffer offer;
    private final Options options = new Options();
    /**
     * Offer scales whose currency matches CurrCodeISO. LinkedHashSet keeps the offer's order, so
     * option lists built from these sets list choices in the order they were first met.
     */
    private final LinkedHashSet<InvestmentOffer.RateScale> allRateScales = new LinkedHashSet<>();
    /**
     * Subset of allRateScales covering the current amount; also compared against each new filter
     * result to detect that nothing changed.
     */
    private final LinkedHashSet<InvestmentOffer.RateScale> rateScalesByAmount = new LinkedHashSet<>();
    /**
     * Subset of rateScalesByAmount that also matches the chosen capitalization, or the whole
     * amount set when it held a single scale.
     */
    private final LinkedHashSet<InvestmentOffer.RateScale> rateScalesByCapitalization = new LinkedHashSet<>();
    /**
     * Limits read once from the "Investments" settings; each is 0 when the setting is missing or
     * does not parse. They cap scale maximum amounts, cap day counts, and bound how far ahead the
     * start date may be.
     */
    private final double maxAmountSettings;
    private final int maxPeriodDaysSettings;
    private final int placementStartFromCurrentMaxDays;
    // Descending order, so the "with capitalization" option comes first
    private final Comparator<String> capitalizationComparator = (o1, o2) -> compareStringsDescending(o1, o2);
    /**
     * Bounds for the Amount field, set by setupRateScales and used by every amount clamp and by
     * the amount hint.
     */
    private double minAmount;
    private double maxAmount;

    public DepositCalculatorFieldsListener(InvestmentOffer offer, RecyclerView recyclerView) {
        this.offer = offer;
        this.recyclerView = recyclerView;
        FunctionalitySettings functionalitySettings = CommonCalls.functionalitySettings();
        maxAmountSettings = CommonCalls.parseDoubleOr(0d, functionalitySettings
                .getSettingValue("Investments", SettingKey.INVESTMENTS_FILTER_MAX_AMOUNT.toString()));
        maxPeriodDaysSettings = CommonCalls.parseIntOr(0, functionalitySettings
                .getSettingValue("Investments", SettingKey.INVESTMENTS_FILTER_MAX_PERIOD_DAYS.toString()));
        placementStartFromCurrentMaxDays = CommonCalls.parseIntOr(0, functionalitySettings
                .getSettingValue("Investments", SettingKey.INVESTMENTS_PLACEMENT_START_FROM_CURRENT_MAX_DAYS.toString()));
    }

    /**
     * Negates the natural order: "1".compareTo("0") is 1, so this returns -1 and "1" sorts before
     * "0".
     */
    private static int compareStringsDescending(String o1, String o2) {
        return o1.compareTo(o2) * (-1);
    }

    @Override
    public void onDictionaryClosed(Bundle bundle) {
        // Only a chosen item carries DictionaryItemData; a close without it changes nothing.
        if (bundle.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(bundle);
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {
    }

    @Override
    public boolean checkControls() {
        Activity activity = (Activity) recyclerView.getContext();
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                ViewParent parent = view.getParent();
                FormFieldWidget fieldWidget = null;

                // Walks up the view parents from the focused view until the enclosing
                // FormFieldWidget is found.
                while (fieldWidget == null) {
                    if (parent instanceof FormFieldWidget) {
                        fieldWidget = (FormFieldWidget) parent;
                    } else {
                        parent = parent.getParent();
                    }
                }
                String fieldName = fieldWidget.getFormField().getName();
                if ("Amount".equals(fieldName)) {
                    onAmountLostFocus();
                } else if ("PlacementPeriod".equals(fieldName)) {
                    onDaysCountLostFocus();
                }
            }
        }
        return true;
    }

    /**
     * Reruns the chain only for an amount inside [minAmount, maxAmount]; unparsable text reads as
     * -1 and is ignored. Example: with bounds 1000..50000, typing "500" does nothing here and is
     * left to onAmountLostFocus.
     */
    public void onAmountChanged() {
        FormField amountField = getField("Amount");
        double amountValue = CommonCalls.parseDoubleOr(-1d, amountField.getValue());
        if (Double.compare(amountValue, minAmount) >= 0 && Double.compare(amountValue, maxAmount) <= 0) {
            applyOptions(true, false, false);
        }
    }

    @Override
    public void onCallDatePicker(View view) {
        FormField formField = ((SelectDateFieldWidget) view).getFormField();
        long currentDate = DateUtils.todayMillis();
        long dateLimit = currentDate;
        long value = currentDate;

        if ("PlacementPeriodStartDate".equals(formField.getName())) {
            value = ValueParser.parseDateMillis(formField.getValue(), currentDate);
            dateLimit = currentDate + (placementStartFromCurrentMaxDays * 86400000L);
        } else if ("PlacementPeriodEndDate".equals(formField.getName())) {
            FormField startDateEntity = getField("PlacementPeriodStartDate");
            int minDays = options.minDaysCount != null ? options.minDaysCount : 1;
            int maxDays = options.maxDaysCount;
            long startDateMillis = ValueParser.parseDateMillis(startDateEntity.getValue(), currentDate);
            // Adds the default time zone's offset at that instant before measuring the day
            // distance from today.
            long startDate = startDateMillis + TimeZone.getDefault().getOffset(startDateMillis);
            long todayStartDate = DateUtils.daysBetween(currentDate, startDate);
            // Example: start on day X with a minimum of 31 days makes X + 31 days both the
            // earliest date and the fallback initial value.
            long startDateLimit = startDate + (minDays * 86400000L);
            // The max offset is counted from today, so the days from today to the start are added
            // on top of maxDays to keep the limit relative to the start date.
            dateLimit = currentDate + ((maxDays + todayStartDate) * 86400000L);
            value = ValueParser.parseDateMillis(formField.getValue(), startDateLimit);
            // currentDate is reused below as MinDate, so for the end date the picker cannot go
            // before startDateLimit.
            currentDate = startDateLimit;
        } else {
            // Fields other than the two placement dates open no picker.
            return;
        }
        Bundle arguments = new Bundle(5);
        arguments.putLong("Date", value);
        arguments.putLong("MaxDate", dateLimit);
        arguments.putLong("MinDate", currentDate);
        arguments.putString("FieldName", formField.getName());
        arguments.putBoolean("SHOW_CLEAR_BUTTON", false);
        DatePickerFragment currentFragment = new DatePickerFragment();
        currentFragment.setArguments(arguments);
        // The picked date comes back through onSelectDate.
        currentFragment.setOnDateSetListener(this);
        currentFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onCallDictionary(View view) {
        FormField formField = ((FormFieldWidget) view).getFormField();
        String dictionaryName = formField.getDictionaryName();
        Bundle params = CommonCalls.bundleOf("DictionaryName", dictionaryName);
        params.putString("FieldName", formField.getName());
        if ("PaymentPeriodicity".equals(dictionaryName)) {
            params.putParcelableArrayList("DICTIONARY_ITEMS", new ArrayList<>(options.periodicityValues));
        }
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), params,
                DepositCalculatorFieldsListener.this, ((FormFieldWidget) view).getFormField());
    }

    @Override
    public void onClearDate(Bundle bundle) {
    }

    @Override
    public void onChange(View view) {
        HandlerInvoker.invokeHandler(DepositCalculatorFieldsListener.this,
                ((FormFieldWidget) view).getFormField().getOnChangeHandlerName());
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Keeps the amount-filtered scales and the capitalization option list, and reruns from the
     * capitalization stage.
     */
    public void onCapitalizationChanged(){
        applyOptions(false, true, false);
    }

    @Override
    public void onLostFocus(View view) {
        HandlerInvoker.invokeHandler(DepositCalculatorFieldsListener.this,
                ((FormFieldWidget) view).getFormField().getOnLostFocusHandlerName());
    }

    /**
     * Reruns only the periodicity stage, which can change the day limits.
     */
    public void onPeriodicityChanged(){
        applyOptions(false, false, true);
    }

    @Override
    public void onSelectDate(Bundle bundle) {
        String fieldName = bundle.getString("FieldName");
        long dateInMillis = bundle.getLong("Date");
        FormField targetField = getField(fieldName);
        FormField entity = getField("PlacementPeriod");
        if ("PlacementPeriodStartDate".equals(fieldName) && options.maxDaysCount != null) {
            long daysCount = CommonCalls.parseIntOr(0, entity.getValue());
            long endDate = dateInMillis + (daysCount * 86400000L);
            FormField endDateEntity = getField("PlacementPeriodEndDate");
            endDateEntity.setValue(String.valueOf(endDate));
            notifyFieldChanged(endDateEntity);
        } else if ("PlacementPeriodEndDate".equals(fieldName)) {
            FormField startDateEntity = getField("PlacementPeriodStartDate");
            // An unparsable start date falls back to 0 ms.
            long startDate = ValueParser.parseDateMillis(startDateEntity.getValue(), 0l);
            long daysBetween = DateUtils.daysBetween(startDate, dateInMillis);
            entity.setLiteUpdate(true);
            entity.setValue(String.valueOf(daysBetween));
            notifyFieldChanged(entity);
        }
        // The picked field is written last, after its dependent field.
        targetField.setValue(String.valueOf(dateInMillis));
        notifyFieldChanged(targetField);
    }

    /**
     * Recomputes the end date as start (or today when the start does not parse) plus the day
     * count; an unparsable count reads as 1 day. It does not clamp; that is left to
     * onDaysCountLostFocus. It is skipped for an empty count or when either day limit is missing.
     */
    public void onDaysCountChanged(){
        FormField entity = getField("PlacementPeriod");
        if (TextUtils.isEmpty(entity.getValue()) || options.minDaysCount == null || options.maxDaysCount == null) {
            return;
        }

        long startDate = DateUtils.todayMillis();
        FormField startDateEntity = getField("PlacementPeriodStartDate");
        long originalStartDate = ValueParser.parseDateMillis(startDateEntity.getValue(), startDate);
        long daysCount = CommonCalls.parseIntOr(1, entity.getValue());
        long endDate = originalStartDate + (daysCount * 86400000L);
        FormField endDateEntity = getField("PlacementPeriodEndDate");
        endDateEntity.setValue(String.valueOf(endDate));
        notifyFieldChanged(endDateEntity);
    }

    /**
     * Clamps Amount to [minAmount, maxAmount], and writes and reruns the chain only when clamping
     * changed the value. Example: with bounds 1000..50000, "70000" becomes "50000.0". Text that
     * does not parse is read as minAmount, so it counts as unchanged and nothing is written.
     */
    public void onAmountLostFocus() {
        FormField amountField = getField("Amount");
        String value = amountField.getValue();
        double amountValue = CommonCalls.parseDoubleOr(minAmount, value);
        double originalValue = amountValue;
        if (Double.compare(amountValue, minAmount) < 0) {
            amountValue = minAmount;
        } else if (Double.compare(amountValue, maxAmount) > 0) {
            amountValue = maxAmount;
        }
        if (Double.compare(originalValue, amountValue) != 0) {
            amountField.setValue(String.valueOf(amountValue));
            amountField.setLiteUpdate(true);
            notifyFieldChanged(amountField);
            applyOptions(true, false, false);
        }
    }

    /**
     * Clamps PlacementPeriod to the option day range, then moves the end date through
     * onDaysCountChanged. Unparsable text reads as 0, so with a positive minimum it becomes that
     * minimum. Example: with range 31..365, "400" becomes 365.
     */
    public void onDaysCountLostFocus() {
        if(options.minDaysCount == null || options.maxDaysCount == null) {
            return;
        }

        FormField entity = getField("PlacementPeriod");
        int initialDaysCount = CommonCalls.parseIntOr(0, entity.getValue());
        int daysCount = initialDaysCount;
        if (initialDaysCount < options.minDaysCount) {
            daysCount = options.minDaysCount;
        } else if (initialDaysCount > options.maxDaysCount) {
            daysCount = options.maxDaysCount;
        }
        if(initialDaysCount != daysCount){
            entity.setValue(String.valueOf(daysCount));
            entity.setLiteUpdate(true);
            notifyFieldChanged(entity);
            onDaysCountChanged();
        }
    }

    @Override
    public void setupForm() {
        setupPlacementDates();
        setupRateScales();
        setupAmount();
        applyOptions(true, false, false);
    }

    /**
     * Mirrors the offer's placement editing flag into PlacementPeriodEditable as "1"/"0", enables
     * both date fields accordingly, and shows a localized warning on the start date when editing
     * is off.
     */
    private void setupPlacementDates(){
        boolean isEditable = offer.isPlacementPeriodEditing();
        getField("PlacementPeriodEditable").setValue(isEditable ? "1" : "0");
        FormField startDateEntity = getField("PlacementPeriodStartDate");
        startDateEntity.setEnabled(isEditable);
        getField("PlacementPeriodEndDate").setEnabled(isEditable);
        startDateEntity.setWarning(isEditable ? null :
                LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.selectPlacementDateDisabled));
    }

    /**
     * Collects the scales in the form's currency and derives the amount bounds from them.
     */
    private void setupRateScales() {
        String currency = getField("CurrCodeISO").getValue();
        allRateScales.clear();
        boolean minAmountSet = false;
        for (InvestmentOffer.RateScale rateScale : offer.getRateScales()) {
            if (currency.equals(rateScale.getCurrencyISOCode())) {
                allRateScales.add(rateScale);
                // minAmount is the smallest declared minimum among scales in the form's currency.
                // A scale whose minimum is exactly 0 pins it like any other minimum.
                if (rateScale.getMinAmount() != null && (!minAmountSet || Double.compare(minAmount, rateScale.getMinAmount()) > 0)) {
                    minAmount = rateScale.getMinAmount();
                    minAmountSet = true;
                }
                // A maxAmount of 0 counts as unset, so the first scale sets it and later scales
                // only raise it. Example: with a settings cap of 1,000,000, scales with max
                // 500,000 and no max give 500,000, then 1,000,000.
                if (maxAmount == 0d ||
                        (Double.compare(getMaxAmount(rateScale), maxAmount) > 0)) {
                    maxAmount = getMaxAmount(rateScale);
                }
            }
        }
    }

    /**
     * Clamps the stored amount to the bounds; empty or unparsable text starts at minAmount. The
     * hint names only the maximum when minAmount is 0, otherwise the full range.
     */
    private void setupAmount(){
        String currency = getField("CurrCodeISO").getValue();
        FormField amountEntity = getField("Amount");
        String value = amountEntity.getValue();
        double amountValue = CommonCalls.parseDoubleOr(minAmount, value);

        if (Double.compare(amountValue, minAmount) < 0) {
            amountValue = minAmount;
        } else if (Double.compare(amountValue, maxAmount) > 0) {
            amountValue = maxAmount;
        }
        String formattedMinAmount = formatAmount(minAmount, currency);
        String formattedMaxAmount = formatAmount(maxAmount, currency);
        String amountHint = null;
        if (minAmount == 0d) {
            amountHint = LocalizationUtils.formatLocalizedString(recyclerView.getContext(), StringIds.tillAmountTmpl,
                    formattedMaxAmount);
        } else {
            amountHint = LocalizationUtils.formatLocalizedString(recyclerView.getContext(), StringIds.rangeAmountTmpl,
                    formattedMinAmount, formattedMaxAmount);
        }
        amountEntity.setHint(amountHint);
        amountEntity.setValue(String.valueOf(amountValue));
    }

    /**
     * Joins the formatted amount, a space and the currency symbol, using the ISO code itself when
     * no symbol is known.
     */
    private String formatAmount(double amountValue, String currency) {
        String amount = AmountFormatter.format(amountValue, null, -1, -1);
        String currencySymbol = CurrencyUtils.getCurrencySymbol(currency);
        if (currencySymbol == null) {
            currencySymbol = currency;
        }
        return amount + " " + currencySymbol;
    }

    /**
     * Takes the start date from the field, using today when it is missing or more than
     * placementStartFromCurrentMaxDays days ahead. Without both day limits, the count shows the
     * localized posteRestante string, and the end date is cleared, hidden and not editable.
     * Otherwise the count comes from the field, or from the stored end date when that lies after
     * the start (else 0), and is then clamped. Example: range 31..365, no count, end at start + 10
     * days: 10 clamps to 31, so end = start + 31 days.
     */
    private void setupDates(FormField startDateEntity, FormField endDateEntity, FormField daysCountEntity) {
        String startDateValue = startDateEntity.getValue();
        Long startDate = ValueParser.parseDateMillis(startDateValue, null);
        long currentDate = DateUtils.todayMillis();
        if (startDate == null || DateUtils.daysBetween(currentDate, startDate) > placementStartFromCurrentMaxDays) {
            startDate = currentDate;
        }
        int daysCount;

        String daysCountHint = null;
        if (options.minDaysCount == null || options.maxDaysCount == null) {
            daysCountEntity.setValue(LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                    StringIds.posteRestante));
            endDateEntity.setValue(null);
        } else {
            String daysCountValue = daysCountEntity.getValue();
            daysCount = CommonCalls.parseIntOr(-1, daysCountValue);

            if (daysCount < 0) {
                String endDateValue = endDateEntity.getValue();
                Long endDate = ValueParser.parseDateMillis(endDateValue, null);
                daysCount = endDate != null && endDate > startDate
                        ? (int) DateUtils.daysBetween(startDate, endDate) : 0;
            }

            if (daysCount < options.minDaysCount) {
                daysCount = options.minDaysCount;
            } else if (daysCount > options.maxDaysCount) {
                daysCount = options.maxDaysCount;
            }
            daysCountEntity.setValue(String.valueOf(daysCount));
            long endDate = startDate + (daysCount * 86400000L);
            endDateEntity.setValue(String.valueOf(endDate));
            daysCountHint = LocalizationUtils.formatLocalizedString(recyclerView.getContext(),
                    StringIds.rangeDaysCountTmpl, options.minDaysCount, options.maxDaysCount);
        }
        startDateEntity.setValue(String.valueOf(startDate));
        endDateEntity.setVisible(options.minDaysCount != null && options.maxDaysCount != null);
        daysCountEntity.setEditable(options.minDaysCount != null && options.maxDaysCount != null);
        daysCountEntity.setHint(daysCountHint);
        daysCountEntity.setLiteUpdate(true);
        notifyFieldChanged(daysCountEntity);

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        SubgroupField placementPeriodSubgroup = ((DocumentEditFormRVAdapter) recyclerView.getAdapter())
                .getSubgroupsMap().get(PLACEMENT_PERIOD_SUBGROUP_NAME);
        notifyFieldChanged(placementPeriodSubgroup);
    }

    /**
     * Only the first true flag runs; each branch reruns its stage and every stage after it, then
     * rebuilds the dates because the day limits may have changed.
     */
    private void applyOptions(boolean applyAmount, boolean applyCapitalization, boolean applyPeriodicity) {
        FormField amountEntity = getField("Amount");
        FormField daysCountEntity = getField("PlacementPeriod");
        FormField startDateEntity = getField("PlacementPeriodStartDate");
        FormField endDateEntity = getField("PlacementPeriodEndDate");
        FormField capitalizationEntity = getField("Capitalization");
        FormField paymentPeriodicityEntity = getField("PaymentPeriodicity");
        FormField paymentPeriodicityIdEntity = getField("PaymentPeriodicityId");

        if (applyAmount) {
            // Unparsable amount text filters as 0. Even when setupOptionsByAmount returns early,
            // the capitalization and periodicity fields are rewritten from the existing options.
            setupOptionsByAmount(CommonCalls.parseDoubleOr(0d, amountEntity.getValue()));
            applyCapitalization((ValuesListField) capitalizationEntity);
            applyPeriodicity(paymentPeriodicityEntity, paymentPeriodicityIdEntity);
            setupDates(startDateEntity, endDateEntity, daysCountEntity);
        } else if (applyCapitalization) {
            // false keeps the capitalization option list; the periodicity stage beneath it still
            // rebuilds its own list.
            setupOptionsByCapitalization(false);
            applyPeriodicity(paymentPeriodicityEntity, paymentPeriodicityIdEntity);
            setupDates(startDateEntity, endDateEntity, daysCountEntity);
        } else if (applyPeriodicity) {
            setupOptionsByPeriodicity(false);
            setupDates(startDateEntity, endDateEntity, daysCountEntity);
        }
    }

    /**
     * Rebuilds the field's value list, reusing the existing list object when there is one, as
     * (value, localized yes/no) pairs in option order, then selects options.capitalizationValue.
     */
    private void applyCapitalization(ValuesListField capitalizationEntity) {
        List<Pair<String , String>> list = capitalizationEntity.getValuesList();
        if (list == null) list = new ArrayList<>(options.capitalizationValues.size());
        list.clear();
        for (String capitalizationValue : options.capitalizationValues) {
            list.add(Pair.create(capitalizationValue,
                    WITH_CAPITALIZATION.equals(capitalizationValue) ?
                            LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.yes) :
                            LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.no)));
        }
        capitalizationEntity.setValuesList(list);
        capitalizationEntity.setValue(options.capitalizationValue);
        notifyFieldChanged(capitalizationEntity);
    }

    /**
     * Selects the periodicity whose id equals options.periodicityIdValue; if several match, the
     * last one wins. The button and the field are enabled only when there is more than one choice,
     * and only the description field is refreshed.
     */
    private void applyPeriodicity(FormField paymentPeriodicityEntity,
                                      FormField paymentPeriodicityIdEntity) {
        PaymentPeriodicity selectedPeriodicity = null;
        for (PaymentPeriodicity paymentPeriodicity : options.periodicityValues) {
            if (paymentPeriodicity.getPaymentPeriodicityId().equals(options.periodicityIdValue)) {
                selectedPeriodicity = paymentPeriodicity;
            }
        }
        if (selectedPeriodicity == null) {
            throw new IllegalArgumentException("Not found payment periodicity for form state!");
        }
        paymentPeriodicityEntity.setButtonVisible(options.periodicityValues.size() > 1);
        paymentPeriodicityEntity.setEnabled(options.periodicityValues.size() > 1);
        paymentPeriodicityEntity.setValue(selectedPeriodicity.getPaymentPeriodicity());
        paymentPeriodicityIdEntity.setValue(selectedPeriodicity.getPaymentPeriodicityId());
        notifyFieldChanged(paymentPeriodicityEntity);
    }

    private void setupOptionsByAmount(double amount) {
        Set<InvestmentOffer.RateScale> rateScales = new LinkedHashSet<>(allRateScales);

        // With at most one scale and both option lists already built, there is nothing to narrow.
        // On the first run the lists are empty, so filtering always happens.
        if (rateScales.size() <= 1 && (!options.capitalizationValues.isEmpty() &&
                !options.periodicityValues.isEmpty())) {
            return;
        }

        Iterator<InvestmentOffer.RateScale> iterator = rateScales.iterator();

        while (iterator.hasNext()) {
            InvestmentOffer.RateScale rateScale = iterator.next();
            // A null bound is open-ended, and both bounds are inclusive. Example: scales 0..100000
            // and 100000..no max both cover the amount 100000.
            if ((rateScale.getMinAmount() != null && Double.compare(rateScale.getMinAmount(), amount) > 0) ||
                    (rateScale.getMaxAmount() != null && Double.compare(rateScale.getMaxAmount(), amount) < 0)) {
                iterator.remove();
            }
        }

        // An amount that no scale covers keeps the previous options.
        if (rateScales.isEmpty()) {
            return;
        }

        // The same set as last time keeps the existing options, so the user's capitalization and
        // periodicity choices survive amount edits within one band.
        if (rateScalesByAmount.size() == rateScales.size()
                && rateScalesByAmount.containsAll(rateScales)) {
            return;
        }

        rateScalesByAmount.clear();
        rateScalesByAmount.addAll(rateScales);
        // A changed amount set makes the capitalization option list be rebuilt.
        setupOptionsByCapitalization(true);
    }

    private void setupOptionsByCapitalization(boolean recreateOptions) {
        String capitalization = getField("Capitalization").getValue();
        Set<InvestmentOffer.RateScale> rateScales = new LinkedHashSet<>(rateScalesByAmount);

        // At most two values exist, so the scan stops as soon as both are found.
        if(recreateOptions || options.capitalizationValues.isEmpty()) {
            List<String> capitalizationList = new ArrayList<>(2);
            for (InvestmentOffer.RateScale rateScale : rateScales) {
                String value = rateScale.isHasCapitalization() ? WITH_CAPITALIZATION : WITHOUT_CAPITALIZATION;
                if (!capitalizationList.contains(value)) {
                    capitalizationList.add(value);
                }
                if(capitalizationList.size() == 2) {
                    break;
                }
            }
            Collections.sort(capitalizationList, capitalizationComparator);
            options.capitalizationValues.clear();
            options.capitalizationValues.addAll(capitalizationList);
        }

        // If the form's current value is no longer offered, this falls back to the first option,
        // which is "1" when present because of the descending sort. An empty option list would
        // throw here.
        if (!options.capitalizationValues.contains(capitalization)) {
            capitalization = options.capitalizationValues.get(0);
        }

        // A single scale is kept whatever the chosen capitalization.
        if (rateScales.size() > 1) {
            boolean capitalizationFlag = WITH_CAPITALIZATION.equals(capitalization);
            Iterator<InvestmentOffer.RateScale> iterator = rateScales.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isHasCapitalization() != capitalizationFlag) {
                    iterator.remove();
                }
            }
        }
        rateScalesByCapitalization.clear();
        rateScalesByCapitalization.addAll(rateScales);
        // Stores the resolved value read by applyCapitalization.
        options.capitalizationValue = capitalization;
        // The capitalization-filtered set changed, so the periodicity options are rebuilt.
        setupOptionsByPeriodicity(true);
    }

    private void setupOptionsByPeriodicity(boolean recreateOptions) {
        String paymentPeriodicityId = getField("PaymentPeriodicityId").getValue();
        Set<InvestmentOffer.RateScale> rateScales = new LinkedHashSet<>(rateScalesByCapitalization);

        // Builds distinct (id, description) pairs in scale order; duplicates are detected through
        // PaymentPeriodicity's equals.
        if(recreateOptions || options.periodicityValues.isEmpty()) {
            List<PaymentPeriodicity> paymentPeriodicityList = new ArrayList<>(rateScales.size());
            for (InvestmentOffer.RateScale rateScale : rateScales) {
                PaymentPeriodicity paymentPeriodicity =
                        new PaymentPeriodicity(rateScale.getPaymentPeriodicityId(),
                                rateScale.getPaymentPeriodicity());
                if (!paymentPeriodicityList.contains(paymentPeriodicity)) {
                    paymentPeriodicityList.add(paymentPeriodicity);
                }
            }
            options.periodicityValues.clear();
            options.periodicityValues.addAll(paymentPeriodicityList);
        }

        boolean periodicityFound = false;
        for (PaymentPeriodicity paymentPeriodicity : options.periodicityValues) {
            if (paymentPeriodicity.getPaymentPeriodicityId().equals(paymentPeriodicityId)) {
                periodicityFound = true;
                break;
            }
        }

        if (!periodicityFound) {
            // An id no longer offered falls back to the first periodicity; get(0) throws on an
            // empty list.
            paymentPeriodicityId = options.periodicityValues.get(0).getPaymentPeriodicityId();
        }

        // A single scale is kept whatever periodicity is chosen.
        if (rateScales.size() > 1) {
            Iterator<InvestmentOffer.RateScale> iterator = rateScales.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().getPaymentPeriodicityId().equals(paymentPeriodicityId)) {
                    iterator.remove();
                }
            }
        }

        // Each remaining scale overwrites the limits, so the last one in iteration order wins;
        // with one scale left it is that scale. A null min or max sends setupDates into its
        // no-limit branch.
        for (InvestmentOffer.RateScale rateScale : rateScales) {
            options.minDaysCount = rateScale.getMinDaysCount();
            options.maxDaysCount = getMaxDaysCount(rateScale.getMaxDaysCount());
        }
        options.periodicityIdValue = paymentPeriodicityId;
    }

    /**
     * Caps a scale's maximum at the settings value and uses that value when the scale has none.
     * Example: with a cap of 1,000,000, a scale max of 2,000,000 gives 1,000,000.
     */
    private double getMaxAmount(InvestmentOffer.RateScale rateScale) {
        if (rateScale.getMaxAmount() == null) {
            return maxAmountSettings;
        } else if (Double.compare(rateScale.getMaxAmount(), maxAmountSettings) > 0) {
            return maxAmountSettings;
        } else {
            return rateScale.getMaxAmount();
        }
    }

    /**
     * A null count stays null, meaning no limit; otherwise the smaller of the value and the
     * setting is returned. Example: with a setting of 1825, 3650 gives 1825.
     */
    private Integer getMaxDaysCount(Integer value) {
        if (value == null) {
            return null;
        } else if (value <= maxPeriodDaysSettings) {
            return value;
        } else {
            return maxPeriodDaysSettings;
        }
    }

    /**
     * Looks the name up in the adapter's fields map and throws IllegalArgumentException when it is
     * absent, so every field name used here must exist in the form.
     */
    private FormField getField(String name) {
        FormField formField = ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getFieldsMap().get(name);
        if (formField == null) {
            throw new IllegalArgumentException("Not found form field: " + name);
        }
        return formField;
    }

    /**
     * Hands the field or subgroup to the adapter's notifyFieldChanged.
     */
    private void notifyFieldChanged(GroupedField groupedField) {
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(groupedField);
    }

    /**
     * For PaymentPeriodicity it stores the item's Value as the id and its Description as the shown
     * text, then reruns the periodicity stage so the day limits follow. Other dictionaries are
     * ignored.
     */
    private void onDictionaryItemChosen(Bundle bundle) {
        String dictionaryName = bundle.getString("DictionaryName");
        ContentValues contentValues = bundle.getParcelable("DictionaryItemData");
        FormField fieldEntity;

        if ("PaymentPeriodicity".equals(dictionaryName)) {
            if (contentValues != null) {
                String value = contentValues.getAsString("Value");
                String description = contentValues.getAsString("Description");
                fieldEntity = getField("PaymentPeriodicity");
                getField("PaymentPeriodicityId").setValue(value);
                fieldEntity.setValue(description);
                notifyFieldChanged(fieldEntity);
                onPeriodicityChanged();
            }
        }
    }

    /**
     * Choices currently offered by the filter chain and the selections resolved from them. The
     * lists are written by the setupOptionsBy stages and read by the apply methods and the
     * dictionary call. A day count is null when the matching scale has no limit. The private
     * constructor means only the enclosing class creates it.
     */
    public static class Options {
        private final List<String> capitalizationValues = new ArrayList<>();
        private final List<PaymentPeriodicity> periodicityValues = new ArrayList<>();
        private String capitalizationValue;
        private String periodicityIdValue;
        private Integer minDaysCount;
        private Integer maxDaysCount;

        private Options() {
        }
    }
}
