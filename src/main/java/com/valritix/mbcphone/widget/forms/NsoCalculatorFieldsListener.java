/*
 * Keeps the investment calculator form consistent with the offer's rate scales: it derives the
 * allowed amount range, the periodicities on offer and the placement term, and adjusts the amount,
 * periodicity and date fields as they are edited. setupForm runs once the adapter is attached. It
 * reads the scales for the form currency and clamps the amount, then applyOptions narrows the
 * scales by amount and by periodicity into the shared Options and recomputes the dates. Later
 * edits arrive through handlers called by name and through date picker and dictionary callbacks,
 * and each one pushes changes back with notifyFieldChanged.
 */
package com.valritix.mbcphone.widget.forms;

import parsing.ValueParser;
import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FormSetup;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import handlers.HandlerInvoker;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class NsoCalculatorFieldsListener implements IFieldAdvancedListener, FormSetup, DictionaryCloseListener {

    /**
     * Key of the adapter subgroup that holds the placement fields; setupDates notifies it after
     * changing date visibility.
     */
    private final static String PLACEMENT_PERIOD_SUBGROUP_NAME = "placement_period";

    private final InvestmentOffer offer;
    /**
     * Every rate scale of the offer in the form's currency, filled by setupRateScales.
     */
    private final Set<InvestmentOffer.RateScale> allRateScales;
    /**
     * The subset of allRateScales whose amount bounds contain the current amount; periodicity
     * options are built from it.
     */
    private final Set<InvestmentOffer.RateScale> rateScalesByAmount;
    /**
     * Shared state: the periodicities on offer, the selected periodicity id and the term range.
     */
    private final Options options;

    private final RecyclerView recyclerView;

    /**
     * Limits read from the "Investments" settings; a value that cannot be parsed falls back to 0.
     */
    private final int maxPeriodDaysSettings;
    private final int placementStartFromCurrentMaxDays;
    private final double maxAmountSettings;

    /**
     * Amount range across all matching scales. In setupRateScales, 0.0 means "not found yet", and
     * the values are not reset when that method runs again.
     */
    private double minAmount;
    private double maxAmount;

    public NsoCalculatorFieldsListener(InvestmentOffer offer, RecyclerView recyclerView) {
        this.offer = offer;
        this.recyclerView = recyclerView;
        final FunctionalitySettings fs = CommonCalls.functionalitySettings();
        this.maxAmountSettings = CommonCalls.parseDoubleOr(0.0,
            fs.getSettingValue("Investments", SettingKey.INVESTMENTS_FILTER_MAX_AMOUNT.toString()));
        String settingValue = fs.getSettingValue("Investments", SettingKey.INVESTMENTS_FILTER_MAX_PERIOD_DAYS.toString());
        this.maxPeriodDaysSettings = ValueParser.parseInt(settingValue, 0);
        this.placementStartFromCurrentMaxDays = ValueParser.parseInt(fs
                .getSettingValue("Investments", SettingKey.INVESTMENTS_PLACEMENT_START_FROM_CURRENT_MAX_DAYS.toString()), 0);
        this.allRateScales = new HashSet<>();
        this.rateScalesByAmount = new HashSet<>();
        this.options = new Options(0);
    }

    /**
     * An amount change re-filters the scales by amount, rewrites both periodicity fields and
     * recomputes the dates. A periodicity change only re-derives the term, because the dictionary
     * callback has already written the periodicity fields. With both flags false nothing happens.
     */
    private void applyOptions(boolean amountChanged, boolean periodicityChanged) {
        FormField amountField = getField("Amount");
        FormField daysCountField = getField("PlacementPeriod");
        FormField startDateField = getField("PlacementPeriodStartDate");
        FormField endDateField = getField("PlacementPeriodEndDate");
        FormField periodicityField = getField("PaymentPeriodicity");
        FormField periodicityIdField = getField("PaymentPeriodicityId");

        if (amountChanged) {
            setupOptionsByAmount(CommonCalls.parseDoubleOr(0.0, amountField.getValue()));
            applyPeriodicity(periodicityField, periodicityIdField);
            setupDates(startDateField, endDateField, daysCountField);
        } else if (periodicityChanged) {
            setupOptionsByPeriodicity(false);
            setupDates(startDateField, endDateField, daysCountField);
        }
    }

    /**
     * Writes the periodicity whose id equals the one stored in Options by
     * setupOptionsByPeriodicity; if several entries share that id, the last one wins. The field is
     * enabled and shows its button only when more than one choice exists, so a single offered
     * periodicity is read-only.
     */
    private void applyPeriodicity(FormField periodicityField, FormField periodicityIdField) {
        PaymentPeriodicity selectedPeriodicity = null;

        for (PaymentPeriodicity periodicity : Options.getPeriodicityValues(options)) {
            if (periodicity.getPaymentPeriodicityId().equals(Options.getPeriodicityIdValue(options))) {
                selectedPeriodicity = periodicity;
            }
        }

        if (selectedPeriodicity == null) {
            throw new IllegalArgumentException("Not found payment periodicity for form state!");
        }

        periodicityField.setButtonVisible(Options.getPeriodicityValues(options).size() > 1);
        periodicityField.setEnabled(Options.getPeriodicityValues(options).size() > 1);

        periodicityField.setValue(selectedPeriodicity.getPaymentPeriodicity());
        periodicityIdField.setValue(selectedPeriodicity.getPaymentPeriodicityId());

        notifyFieldChanged(periodicityField);
    }

    /**
     * Produces the formatted amount, a space and the currency symbol, used for the range hint in
     * setupAmount.
     */
    private String formatAmount(double amount, String currencyIsoCode) {
        final String valueStr = AmountFormatter.format(amount, null, -1, -1);
        String currencySymbol = AmountViewFormatter.getCurrencySymbol(currencyIsoCode);
        // если символ не найден то показываем тот же ISO код
        if (currencySymbol == null) {
            currencySymbol = currencyIsoCode;
        }
        return org.spongycastle.jcajce.provider.digest.StringJoins.concat(valueStr, " ", currencySymbol);
    }

    /**
     * Reads the adapter's field map, so it only works once the adapter is set. A name missing from
     * the form metadata throws instead of returning null.
     */
    private FormField getField(@NonNull String fieldName) {
        FormField field = ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException(org.spongycastle.jcajce.provider.digest.StringJoins.concat("Not found form field: ", fieldName));
        }
        return field;
    }

    /**
     * A scale without a maximum takes the settings limit; otherwise the smaller of the two wins.
     * Example: a limit of 1000000 with a scale maximum of 2000000 gives 1000000, and a scale
     * maximum of 500000 gives 500000.
     */
    private double getMaxAmount(InvestmentOffer.RateScale rateScale) {
        if (rateScale.getMaxAmount() == null) {
            return this.maxAmountSettings;
        } else {
            return Double.compare(rateScale.getMaxAmount(), maxAmountSettings) > 0
                ? this.maxAmountSettings : rateScale.getMaxAmount();
        }
    }

    /**
     * Null is kept and means "no term". Example: a limit of 365 with a value of 400 gives 365;
     * with the setting missing the limit is 0, so every term becomes 0.
     */
    private Integer getMaxDaysCount(Integer value) {
        if (value == null) {
            return null;
        }

        return value <= maxPeriodDaysSettings ? value : maxPeriodDaysSettings;
    }

    private void notifyFieldChanged(GroupedField groupedField) {
        ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).notifyFieldChanged(groupedField);
    }

    /**
     * Only a chosen PaymentPeriodicity item is handled: its Value holds the id and its Description
     * the shown text. Both fields are written before onPeriodicityChanged, which reads the id
     * back.
     */
    private void onDictionaryItemChosen(Bundle data) {
        String dictionaryName = data.getString("DictionaryName");
        ContentValues itemData = data.getParcelable("DictionaryItemData");

        if ("PaymentPeriodicity".equals(dictionaryName) && itemData != null) {
            String value = itemData.getAsString("Value");
            String description = itemData.getAsString("Description");
            FormField periodicityField = getField("PaymentPeriodicity");
            FormField periodicityIdField = getField("PaymentPeriodicityId");

            periodicityIdField.setValue(value);
            periodicityField.setValue(description);
            notifyFieldChanged(periodicityField);
            onPeriodicityChanged();
        }
    }

    /**
     * Must run after setupRateScales, which fills minAmount and maxAmount.
     */
    private void setupAmount() {
        String currCodeISO = getField("CurrCodeISO").getValue();
        FormField amountField = getField("Amount");
        String amount = amountField.getValue();
        // An unparsable amount becomes minAmount, anything below the minimum is raised to it and
        // anything above the maximum lowered to it.
        double amountNum = CommonCalls.parseDoubleOr(minAmount, amount);
        if (Double.compare(amountNum, minAmount) < 0) {
            amountNum = minAmount;
        } else if (Double.compare(amountNum, maxAmount) > 0) {
            amountNum = maxAmount;
        }

        // Example: with a range of 1000 to 50000, a typed 70000 is stored as "50000.0", and the
        // hint shows both limits with the currency symbol.
        Object[] formatArgs = new Object[] {
                formatAmount(minAmount, currCodeISO),
                formatAmount(maxAmount, currCodeISO)
        };

        amountField.setHint(LocalizationUtils.getFormattedString(recyclerView.getContext(), StringIds.rangeAmountTmpl, formatArgs));
        amountField.setValue(String.valueOf(amountNum));
    }

    /**
     * Rebuilds the start date, term and end date from Options. The start date is kept only if it
     * parses and lies no more than placementStartFromCurrentMaxDays after today; otherwise it
     * becomes today.
     */
    private void setupDates(FormField startDateField, FormField endDateField, FormField daysCountField) {
        String startDateStr = startDateField.getValue();
        Long startDate = ValueParser.parseLong(startDateStr, null);
        Long today = DateUtils.todayMillis();

        if (startDate == null || DateUtils.daysBetween(today, startDate) > placementStartFromCurrentMaxDays) {
            startDate = today;
        }

        String daysHint = null;
        // A null bound means the selected scale has no term. The term field then shows the
        // posteRestante text, the end date is cleared and later hidden, and the term becomes
        // read-only.
        if (Options.getMinDaysCount(options) == null || Options.getMaxDaysCount(options) == null) {
            daysCountField.setValue(LocalizationUtils.getString(recyclerView.getContext(), StringIds.posteRestante));
            endDateField.setValue(null);
        } else {
            // An unparsable term is derived from the end date instead, or set to 0 if the end date
            // is missing or not after the start. Example: with a range of 30 to 365 and both
            // fields empty, the term is 0, clamped to 30, and the end date becomes start + 30 *
            // 86400000.
            int daysCount = CommonCalls.parseIntOr(-1, daysCountField.getValue());
            if (daysCount < 0) {
                String endDateStr = endDateField.getValue();
                Long endDate = ValueParser.parseLong(endDateStr, null);
                if (endDate == null || endDate <= startDate) {
                    daysCount = 0;
                } else {
                    daysCount = (int)DateUtils.daysBetween(startDate, endDate);
                }
            }

            if (daysCount < Options.getMinDaysCount(options)) {
                daysCount = Options.getMinDaysCount(options);
            } else if (daysCount > Options.getMaxDaysCount(options)) {
                daysCount = Options.getMaxDaysCount(options);
            }

            daysCountField.setValue(String.valueOf(daysCount));

            endDateField.setValue(String.valueOf(startDate +
                    (86400000L * daysCount)));

            Object[] formatArgs = new Object[] {
                    Options.getMinDaysCount(options),
                    Options.getMaxDaysCount(options)
            };
            daysHint = LocalizationUtils.getFormattedString(recyclerView.getContext(), StringIds.rangeDaysCountTmpl, formatArgs);
        }

        startDateField.setValue(String.valueOf(startDate));
        // These visibility flags only take effect through updateDataSetVisibility, which is called
        // after the term field is notified; the placement subgroup is notified last.
        endDateField.setVisible(Options.getMinDaysCount(options) != null && Options.getMaxDaysCount(options) != null);
        daysCountField.setEditable(Options.getMinDaysCount(options) != null
                && Options.getMaxDaysCount(options) != null);
        daysCountField.setHint(daysHint);
        daysCountField.setLiteUpdate(true);
        notifyFieldChanged(daysCountField);
        ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).updateDataSetVisibility();
        notifyFieldChanged(((DocumentEditFormRVAdapter)recyclerView.getAdapter())
            .getSubgroupsMap().get(PLACEMENT_PERIOD_SUBGROUP_NAME));
    }

    /**
     * Keeps the scales whose bounds contain the amount, with both ends inclusive and a null bound
     * meaning open. Filtering is skipped when there is only one scale and options already exist.
     * Example: scales 1000–50000 and 50000–open both match 50000, while 49999 matches only the
     * first.
     */
    private void setupOptionsByAmount(double amount) {
        HashSet<InvestmentOffer.RateScale> rateScales = new HashSet<>(allRateScales);

        if (rateScales.size() > 1 || Options.getPeriodicityValues(options).isEmpty()) {
            for (Iterator<InvestmentOffer.RateScale> iterator = rateScales.iterator(); iterator.hasNext(); ) {
                InvestmentOffer.RateScale rateScale = iterator.next();
                if ((rateScale.getMinAmount() != null && Double.compare(rateScale.getMinAmount(), amount) > 0)
                    || (rateScale.getMaxAmount() != null && Double.compare(rateScale.getMaxAmount(), amount) < 0)
                ) {
                    iterator.remove();
                }
            }

            // Periodicity options are rebuilt only when the matching scale set changes, which
            // keeps the user's choice stable while typing within one scale band. An amount that no
            // scale covers keeps the previous options.
            if (!rateScales.isEmpty() && (rateScalesByAmount.size() != rateScales.size() || !rateScalesByAmount.containsAll(rateScales))) {
                rateScalesByAmount.clear();
                rateScalesByAmount.addAll(rateScales);
                setupOptionsByPeriodicity(true);
            }
        }
    }

    /**
     * Builds the periodicity list when forced or when it is empty. It then keeps the field's
     * current id if that id is still offered, otherwise takes the first entry, and reads the term
     * from the scales of that periodicity.
     */
    private void setupOptionsByPeriodicity(boolean forcePeriodicityRebuild) {
        String periodicityIdValue = getField("PaymentPeriodicityId").getValue();
        HashSet<InvestmentOffer.RateScale> rateScales = new HashSet<>(rateScalesByAmount);

        if (forcePeriodicityRebuild || Options.getPeriodicityValues(options).isEmpty()) {
            // Duplicates are dropped with contains, which depends on PaymentPeriodicity equality;
            // the order follows HashSet iteration.
            final ArrayList<PaymentPeriodicity> allPeriodicityValues = new ArrayList<>(rateScales.size());
            for (InvestmentOffer.RateScale rateScale : rateScales) {
                final PaymentPeriodicity paymentPeriodicity = new PaymentPeriodicity(rateScale.getPaymentPeriodicityId(), rateScale.getPaymentPeriodicity());
                if (!allPeriodicityValues.contains(paymentPeriodicity)) {
                    allPeriodicityValues.add(paymentPeriodicity);
                }
            }

            // The list is refilled in place because the dictionary and applyPeriodicity read this
            // same instance through Options.
            Options.getPeriodicityValues(options).clear();
            Options.getPeriodicityValues(options).addAll(allPeriodicityValues);
        }

        boolean selectedPeriodicityIdExists = false;

        for (PaymentPeriodicity periodicityEntry : Options.getPeriodicityValues(options)) {
            if (periodicityEntry.getPaymentPeriodicityId().equals(periodicityIdValue)) {
                selectedPeriodicityIdExists = true;
                break;
            }
        }

        if (!selectedPeriodicityIdExists) {
            // Falls back to the first periodicity; an empty list here throws
            // IndexOutOfBoundsException.
            periodicityIdValue = Options.getPeriodicityValues(options).get(0).getPaymentPeriodicityId();
        }

        // When only one scale is left, it is used whatever its periodicity.
        if (rateScales.size() > 1) {
            for (Iterator<InvestmentOffer.RateScale> iterator = rateScales.iterator(); iterator.hasNext(); ) {
                InvestmentOffer.RateScale rateScale = iterator.next();
                if (!rateScale.getPaymentPeriodicityId().equals(periodicityIdValue)) {
                    iterator.remove();
                }
            }
        }

        // Each remaining scale overwrites the bounds, so with several scales of one periodicity
        // the last in iteration order decides; the maximum is capped by getMaxDaysCount.
        for (InvestmentOffer.RateScale rateScale : rateScales) {
            Options.setMinDaysCount(options, rateScale.getMinDaysCount());
            Options.setMaxDaysCount(options, getMaxDaysCount(rateScale.getMaxDaysCount()));
        }

        // Stored for applyPeriodicity, which writes it into the form fields.
        Options.setPeriodicityIdValue(options, periodicityIdValue);
    }

    /**
     * Copies the offer's editing flag into PlacementPeriodEditable as "1" or "0". Both date fields
     * are enabled only when the flag is set; otherwise the start date carries a warning text.
     */
    private void setupPlacementDates() {
        final boolean placementPeriodEditing = offer.isPlacementPeriodEditing();
        getField("PlacementPeriodEditable").setValue(placementPeriodEditing ? "1" : "0");

        final FormField startDateField = getField("PlacementPeriodStartDate");
        startDateField.setEnabled(placementPeriodEditing);
        getField("PlacementPeriodEndDate").setEnabled(placementPeriodEditing);

        startDateField.setWarning(placementPeriodEditing ? null : LocalizationUtils
                .getString(recyclerView.getContext(), StringIds.selectPlacementDateDisabled));
    }

    /**
     * Collects the scales for the form's CurrCodeISO and widens the amount range over them:
     * minAmount is the smallest non-null scale minimum and maxAmount the largest capped maximum.
     * Example: scales 1000–50000 and 50000–open with a cap of 1000000 give 1000 to 1000000.
     */
    private void setupRateScales() {
        String isoCode = getField("CurrCodeISO").getValue();
        allRateScales.clear();

        List<InvestmentOffer.RateScale> rateScales = offer.getRateScales();
        for (InvestmentOffer.RateScale rateScale : rateScales) {
            if (isoCode.equals(rateScale.getCurrencyISOCode())) {
                allRateScales.add(rateScale);

                if (rateScale.getMinAmount() != null) {
                    // ищем МИНИМАЛЬНУЮ сумму по всем шкалам
                    if (minAmount == 0.0 || Double.compare(this.minAmount, rateScale.getMinAmount()) > 0) {
                        this.minAmount = rateScale.getMinAmount();
                    }
                }

                // ищем МАКСИМАЛЬНУЮ сумму по всем шкалам
                if (maxAmount == 0.0 || Double.compare(getMaxAmount(rateScale), maxAmount) > 0) {
                    maxAmount = getMaxAmount(rateScale);
                }
            }
        }
    }

    /**
     * Runs the lost-focus handler of a focused Amount or PlacementPeriod field, since that field
     * may still hold an unclamped value. Always returns true.
     */
    @Override
    public boolean checkControls() {
        final Activity activity = (Activity)recyclerView.getContext();
        FormFieldWidget formFieldWidget = null;
        if (activity != null) {
            final View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                ViewParent vp = focusedView.getParent();

                // Walks up the view parents until it reaches the enclosing FormFieldWidget.
                while (formFieldWidget == null) {
                    if (vp instanceof FormFieldWidget) {
                        formFieldWidget = (FormFieldWidget) vp;
                    } else {
                        vp = vp.getParent();
                    }
                }

                String fieldName = formFieldWidget.getFormField().getName();
                if ("Amount".equals(fieldName)) {
                    this.onAmountLostFocus();
                } else if ("PlacementPeriod".equals(fieldName)) {
                    this.onDaysCountLostFocus();
                }
            }
        }
        return true;
    }

    /**
     * Reacts only to amounts already inside the range, so partly typed values do not reshape the
     * options; clamping is left to onAmountLostFocus. An unparsable value becomes -1 and is
     * ignored while minAmount is not negative.
     */
    public void onAmountChanged() {
        FormField amountField = getField("Amount");
        String amountStr = amountField.getValue();
        double amountNum = CommonCalls.parseDoubleOr(-1.0, amountStr);

        if (Double.compare(amountNum, minAmount) >= 0 && Double.compare(amountNum, maxAmount) <= 0) {
            applyOptions(true, false);
        }
    }

    /**
     * Only a value changed by clamping is written back and followed by a reapply of the options.
     * Example: with a maximum of 50000, a typed 70000 becomes "50000.0".
     */
    public void onAmountLostFocus() {
        FormField amountField = getField("Amount");
        String amountStr = amountField.getValue();
        double parsedAmount = CommonCalls.parseDoubleOr(minAmount, amountStr);
        double amountNum = parsedAmount;

        if (Double.compare(amountNum, minAmount) < 0) {
            amountNum = minAmount;
        } else if (Double.compare(amountNum, maxAmount) > 0) {
            amountNum = maxAmount;
        }

        if (Double.compare(parsedAmount, amountNum) != 0) {
            amountField.setValue(String.valueOf(amountNum));
            amountField.setLiteUpdate(true);
            notifyFieldChanged(amountField);

            applyOptions(true, false);
        }
    }

    @Override
    public void onCallDatePicker(View viewCaller) {
        FormField formField = ((SelectDateFieldWidget)viewCaller).getFormField();
        long maxDate;
        long minDate;
        long defaultDate = DateUtils.todayMillis();

        long selectedDate;

        if ("PlacementPeriodStartDate".equals(formField.getName())) {
            // ограничим выбор интервалом N дней
            minDate = defaultDate;
            // The range runs from today to today + placementStartFromCurrentMaxDays * 86400000,
            // the same limit setupDates applies.
            selectedDate = ValueParser.parseLong(formField.getValue(), defaultDate);
            maxDate = defaultDate + (86400000L * placementStartFromCurrentMaxDays);
        } else if ("PlacementPeriodEndDate".equals(formField.getName())) {
            FormField startDateField = getField("PlacementPeriodStartDate");
            // The end date must lie at least minDaysCount after the start, or 1 when no minimum is
            // set.
            int minDaysCount = Options.getMinDaysCount(options) != null ? Options.getMinDaysCount(options) : 1;
            int maxDaysCount = Options.getMaxDaysCount(options);

            minDate = ValueParser.parseLong(startDateField.getValue(), defaultDate);
            minDate += TimeZone.getDefault().getOffset(minDate);

            // Example: a start 5 days from today with a term of 30 to 365 gives daysFromNow 5, so
            // the latest end date is today plus 370 times 86400000.
            long daysFromNow = DateUtils.daysBetween(defaultDate, minDate);

            minDate += (86400000L * minDaysCount);
            // The maximum end date is counted from today plus the days from today to the start,
            // plus the maximum term.
            maxDate = defaultDate + (86400000L * (daysFromNow + maxDaysCount));
            selectedDate = ValueParser.parseLong(formField.getValue(), minDate);
        } else {
            return;
        }

        // FieldName tells onSelectDate which field the picked date belongs to, and this listener
        // receives the result.
        Bundle data = new Bundle(5);
        data.putLong("Date", selectedDate);
        data.putLong("MaxDate", maxDate);
        data.putLong("MinDate", minDate);
        data.putString("FieldName", formField.getName());
        data.putBoolean("SHOW_CLEAR_BUTTON", false);

        final DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(data);
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.show(((AppCompatActivity)recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onCallDictionary(View viewCaller) {
        FormFieldWidget formFieldWidget = (FormFieldWidget)viewCaller;
        FormField formField = formFieldWidget.getFormField();
        String dictionaryName = formField.getDictionaryName();
        Bundle data = CommonCalls.bundleOf("DictionaryName", dictionaryName);
        data.putString("FieldName", formField.getName());

        // The dictionary gets the current Options list, so only periodicities of the
        // amount-matched scales can be picked; the choice returns through onDictionaryClosed.
        if ("PaymentPeriodicity".equals(dictionaryName)) {
            data.putParcelableArrayList("DICTIONARY_ITEMS",
                    new ArrayList<Parcelable>(Options.getPeriodicityValues(options)));
        }

        FormUiUtils.openDictionary((AppCompatActivity)recyclerView.getContext(), data, NsoCalculatorFieldsListener.this, formFieldWidget.getFormField());
    }

    /**
     * The handler name comes from the field, so renaming a public handler such as onAmountChanged
     * breaks any field that names it.
     */
    @Override
    public void onChange(View viewCaller) {
        // вызываем метод-обработчик по имени, указанному в поле
        HandlerInvoker.invoke(this,
                ((FormFieldWidget) viewCaller).getFormField().getOnChangeHandlerName());
    }

    @Override
    public void onClearDate(Bundle arguments) {

    }

    @Override
    public void onClick(View viewCaller) {

    }

    /**
     * Recomputes the end date as start + days * 86400000 while the term is typed, without
     * clamping. The start falls back to today and an unparsable term to 1. An empty field or a
     * scale with no term changes nothing.
     */
    public void onDaysCountChanged() {
        FormField daysCountField = getField("PlacementPeriod");
        if (!TextUtils.isEmpty(daysCountField.getValue()) && Options.getMinDaysCount(options) != null && Options.getMaxDaysCount(options) != null) {
            String startDateStr = getField("PlacementPeriodStartDate").getValue();
            long startDate = ValueParser.parseLong(startDateStr, DateUtils.todayMillis());
            int daysCount = CommonCalls.parseIntOr(1, daysCountField.getValue());
            long endDate = startDate + (86400000L * daysCount);

            FormField endDateField = getField("PlacementPeriodEndDate");
            endDateField.setValue(String.valueOf(endDate));
            notifyFieldChanged(endDateField);
        }
    }

    /**
     * Clamps the term to the Options range and, if the value changed, writes it and recomputes the
     * end date. Example: with a range of 30 to 365, an empty field gives 0, which is raised to 30.
     */
    public void onDaysCountLostFocus() {
        if (Options.getMinDaysCount(options) != null && Options.getMaxDaysCount(options) != null) {
            FormField daysCountField = getField("PlacementPeriod");
            int parsedDaysCount = CommonCalls.parseIntOr(0, daysCountField.getValue());
            int daysCount = parsedDaysCount;

            if (daysCount < Options.getMinDaysCount(options)) {
                daysCount = Options.getMinDaysCount(options);
            } else if (daysCount > Options.getMaxDaysCount(options)) {
                daysCount = Options.getMaxDaysCount(options);
            }

            if (daysCount != parsedDaysCount) {
                daysCountField.setValue(String.valueOf(daysCount));
                daysCountField.setLiteUpdate(true);
                notifyFieldChanged(daysCountField);

                onDaysCountChanged();
            }
        }
    }

    /**
     * Only a dictionary closed with a chosen item updates the form.
     */
    @Override
    public void onDictionaryClosed(Bundle data) {
        if (data.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(data);
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {

    }

    @Override
    public void onLostFocus(View viewCaller) {
        // Dispatches by the field's lost-focus handler name, in the same way as onChange.
        HandlerInvoker.invoke(this,
                ((FormFieldWidget) viewCaller).getFormField().getOnLostFocusHandlerName());
    }

    public void onPeriodicityChanged() {
        // Re-derives the term for the periodicity the caller has already written into the fields.
        applyOptions(false, true);
    }

    @Override
    public void onSelectDate(Bundle data) {
        // Receives the picked date for the field named in FieldName.
        String fieldName = data.getString("FieldName");
        long dateMillis = data.getLong("Date");
        FormField inputDateField = getField(fieldName);
        FormField daysCountField = getField("PlacementPeriod");

        //при изменении даты начала - изменяем дату конца размещения
        if ("PlacementPeriodStartDate".equals(fieldName) && Options.getMaxDaysCount(options) != null) {
            // A new start date shifts the end date by the current term; with no term range the end
            // date is left alone. Example: a term of 30 gives end = start + 30 * 86400000.
            int periodInDays = CommonCalls.parseIntOr(0, daysCountField.getValue());
            long endDate = dateMillis + (86400000L * periodInDays);

            FormField endDateField = getField("PlacementPeriodEndDate");
            endDateField.setValue(String.valueOf(endDate));
            notifyFieldChanged(endDateField);
        }
        //при изменении даты окончания - правим текст поля "Укажите срок размещения в днях"
        //и перевыставляем нужный срок размещения
        else if ("PlacementPeriodEndDate".equals(fieldName)) {
            // A new end date rewrites the term as the days between start and end, without clamping
            // to the range; a missing start parses to 0.
            String startDateStr = getField("PlacementPeriodStartDate").getValue();
            long startDate = ValueParser.parseLong(startDateStr, 0L);

            long periodInDays = DateUtils.daysBetween(startDate, dateMillis);
            daysCountField.setLiteUpdate(true);
            daysCountField.setValue(String.valueOf(periodInDays));
            notifyFieldChanged(daysCountField);
        }

        // The picked date itself is written after the dependent field.
        inputDateField.setValue(String.valueOf(dateMillis));
        notifyFieldChanged(inputDateField);
    }

    /**
     * The order is required: setupRateScales fills the range that setupAmount clamps to, and
     * applyOptions(true, false) then reads the clamped amount to choose scales, periodicity and
     * dates.
     */
    @Override
    public void setupForm() {
        setupPlacementDates();
        setupRateScales();
        setupAmount();
        applyOptions(true, false);
    }

    /**
     * Mutable calculator state reached through static accessors. A null minDaysCount or
     * maxDaysCount means the selected scale has no term. periodicityValues is a single list that
     * is cleared and refilled, never replaced.
     */
    public static class Options {
        private String periodicityIdValue;
        private final List<PaymentPeriodicity> periodicityValues;
        private Integer minDaysCount;
        private Integer maxDaysCount;

        /**
         * The int argument is not used.
         */
        public Options(int i) {
            this();
        }

        private Options() {
            this.periodicityValues = new ArrayList<>();
        }

        public static Integer getMaxDaysCount(Options options) {
            return options.maxDaysCount;
        }

        public static Integer getMinDaysCount(Options options) {
            return options.minDaysCount;
        }

        public static String getPeriodicityIdValue(Options options) {
            return options.periodicityIdValue;
        }

        public static List<PaymentPeriodicity> getPeriodicityValues(Options options) {
            return options.periodicityValues;
        }

        public static void setMaxDaysCount(Options options, Integer maxDaysCount) {
            options.maxDaysCount = maxDaysCount;
        }

        public static void setMinDaysCount(Options options, Integer minDaysCount) {
            options.minDaysCount = minDaysCount;
        }

        public static void setPeriodicityIdValue(Options options, String periodicityIdValue) {
            options.periodicityIdValue = periodicityIdValue;
        }
    }
}
