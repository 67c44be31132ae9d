/*
 * Builds the analytics filter form and keeps it in step with an AnalyticsFilter object. The form
 * has a contractor name picked from the "Contractors" dictionary, a period with start and end
 * dates, and a min/max amount pair. setupFields seeds each field from the filter, and the base
 * class turns each field into a widget stored under its name in fieldWidgetMap, which the other
 * methods then walk. syncFieldsDataWithFilter copies widget values into the filter and returns
 * chips for the non-empty ones, while syncFilterDataWithFields pushes filter values back into the
 * widgets. Closing a chip clears the matching filter values and asks the listener to apply the
 * filter again.
 */
package com.valritix.mbcphone.widget.filter;

import app.filter.AnalyticsFilter;
import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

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

import app.format.AmountFormatter;
import util.ValueParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsFilterController extends BaseFilterController {
    /**
     * These names are the fieldWidgetMap keys and the chip keys, so onChipClose and both sync
     * methods depend on them matching exactly.
     */
    private static final String CONTRACTOR_NAME_FIELD_NAME = "ContractorName";
    private static final String PERIOD_FIELD_NAME = "Period";
    /**
     * Only the range subgroup is a map key; the min and max fields are reached through it with
     * getField and never looked up in the map directly.
     */
    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";

    /**
     * Held by reference as passed in; the sync and chip-close methods overwrite its fields in
     * place, so the caller sees the changes without any copy being returned.
     */
    private AnalyticsFilter filter;

    public AnalyticsFilterController(Fragment fragment, ViewGroup root,
                                     ViewGroup expandedLayoutGroup, AnalyticsFilter filter) {
        super(fragment, root, expandedLayoutGroup);
        this.filter = filter;
    }

    @Override
    public List<GroupedField> setupFields() {
        List<GroupedField> fieldList = new ArrayList<>();

        // наименование контрагента
        FormField contractorField = CommonCalls.newFormField(CONTRACTOR_NAME_FIELD_NAME);
        contractorField.setLabel(getString(StringIds.contractorName));
        contractorField.setInputFormat(FormatType.STRING);
        contractorField.setWidgetType(WidgetType.DICTIONARY);
        // Must match the name tested in onDictionaryClosed, or a picked contractor is never
        // written into this field.
        contractorField.setDictionaryName("Contractors");
        contractorField.setEnabled(true);
        contractorField.setEditable(true);
        contractorField.setValue(filter.contractorName);

        // период
        PeriodField periodField = new PeriodField();
        periodField.setValue(filter.period);
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        // PERIOD is also the preset that onChipClose restores when the period chip is removed.
        periodField.addPeriodType(SelectDatePreset.PERIOD)
                .addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK)
                .addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);
        // Part values are strings of epoch milliseconds, as written by the base class date
        // callbacks, and empty when that bound is not set.
        PeriodField.StartDateField startDate =
                new PeriodField.StartDateField("StartDatePeriod");
        startDate.setValue(filter.startDate);
        PeriodField.EndDateField endDate =
                new PeriodField.EndDateField("EndDatePeriod");
        endDate.setValue(filter.endDate);
        periodField.setStartDate(startDate);
        periodField.setEndDate(endDate);

        // мин сумма
        FormField minAmountField = new FormField();
        minAmountField.setName(MIN_AMOUNT_FIELD_NAME);
        minAmountField.setLabel(getString(StringIds.amountFrom));
        minAmountField.setInputFormat(FormatType.AMOUNT);
        CommonCalls.setWidget(minAmountField,
                WidgetType.EDIT_TEXT, true, true, false);
        minAmountField.setValue(filter.minAmount);

        // макс сумма
        FormField maxAmountField = new FormField();
        maxAmountField.setName(MAX_AMOUNT_FIELD_NAME);
        maxAmountField.setLabel(getString(StringIds.to));
        maxAmountField.setInputFormat(FormatType.AMOUNT);
        maxAmountField.setWidgetType(WidgetType.EDIT_TEXT);
        maxAmountField.setEnabled(true);
        maxAmountField.setEditable(true);
        maxAmountField.setSingleLine(false);
        maxAmountField.setValue(filter.maxAmount);

        // мин/макс сумма
        SubgroupField amountRangeField = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        amountRangeField.addItem(minAmountField);
        amountRangeField.addItem(maxAmountField);

        // Adding order sets the widget order in the expanded view and, through the base class's
        // insertion-ordered map, the order in which the sync loops visit the fields.
        fieldList.add(contractorField);
        fieldList.add(periodField);
        fieldList.add(amountRangeField);
        return fieldList;
    }

    @Override
    public void onChipClose(String key) {
        // The key is the field name given to FilterChip; an unknown key leaves the filter
        // unchanged but still triggers a reapply below.
        switch (key) {
            case CONTRACTOR_NAME_FIELD_NAME:
                filter.contractorName = "";
                break;
            case PERIOD_FIELD_NAME:
                // Period goes back to the PERIOD preset with both bounds blank. Widgets are not
                // touched here; they pick up these values from the filter when edit mode next
                // opens.
                filter.period = SelectDatePreset.PERIOD.toString();
                filter.startDate = "";
                filter.endDate = "";
                break;
            case AMOUNT_RANGE_FIELD_NAME:
                filter.minAmount = "";
                filter.maxAmount = "";
                break;
        }
        // Before setApplyFilterListener is called the filter is cleared but not reapplied.
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        List<FilterChip> filterChips = new ArrayList<>();

        // Kept aside instead of added in the loop so it can be placed first whatever the map
        // order.
        FilterChip periodFilterChip = null;
        String startDate;
        String endDate;
        String formattedStartDate;
        String formattedEndDate;
        for (Map.Entry<String, View> entry : fieldWidgetMap.entrySet()) {
            switch (entry.getKey()) {
                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField)
                            ((FormFieldWidget) entry.getValue()).getFormField();
                    startDate = periodField.getStartDate().getValue();
                    endDate = periodField.getEndDate().getValue();
                    // The filter is updated even when both dates are empty, so blanking the widget
                    // clears the filter; the early break only skips the chip.
                    filter.period = periodField.getValue();
                    filter.startDate = startDate;
                    filter.endDate = endDate;

                    if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                        break;
                    }

                    // A missing bound shows as "...", so a start with no end yields "<formatted
                    // start> - ...".
                    formattedStartDate = TextUtils.isEmpty(startDate) ?
                            "..." : CommonCalls.formatDateMillis(startDate);
                    formattedEndDate = TextUtils.isEmpty(endDate) ?
                            "..." : CommonCalls.formatDateMillis(endDate);

                    // The chip key is the field name, so closing this chip comes back to
                    // onChipClose with PERIOD_FIELD_NAME.
                    periodFilterChip = new FilterChip(entry.getKey(),
                            org.spongycastle.jcajce.provider.digest.StringJoins.concat(
                                    formattedStartDate, " - ", formattedEndDate),
                            true);
                    break;
                case AMOUNT_RANGE_FIELD_NAME:
                    SubgroupField subgroupField = ((SubgroupWidget) entry.getValue()).getSubgroupField();
                    String formattedMinAmount;
                    String formattedMaxAmount;
                    String minAmount = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    String maxAmount = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    // As with the period, the filter takes the values before the empty check, so
                    // two blank bounds clear it and add no chip.
                    filter.minAmount = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    filter.maxAmount = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();

                    if (TextUtils.isEmpty(minAmount) && TextUtils.isEmpty(maxAmount)) {
                        break;
                    }

                    // For min "100" and max empty, the chip text is "<formatted 100> - ...".
                    formattedMinAmount = TextUtils.isEmpty(minAmount) ?
                            "..." : AmountFormatter.format(minAmount);
                    formattedMaxAmount = TextUtils.isEmpty(maxAmount) ?
                            "..." : AmountFormatter.format(maxAmount);

                    filterChips.add(new FilterChip(entry.getKey(),
                            org.spongycastle.jcajce.provider.digest.StringJoins.concat(
                                    formattedMinAmount, " - ", formattedMaxAmount),
                            true));
                    break;
                case CONTRACTOR_NAME_FIELD_NAME:
                    String contractorName = ((FormFieldWidget) entry.getValue()).getFormField().getValue();
                    filter.contractorName = contractorName;

                    // An empty contractor name clears the filter value and adds no chip.
                    if (TextUtils.isEmpty(contractorName)) {
                        break;
                    }
                    filterChips.add(new FilterChip(entry.getKey(),
                            contractorName,
                            true));
                    break;
            }
        }
        // Inserting at index 0 makes the period chip always the first one.
        if (periodFilterChip != null) {
            filterChips.add(0, periodFilterChip);
        }

        return filterChips;
    }

    @Override
    public void syncFilterDataWithFields() {
        // Reverse direction of the method above: each widget's model is set from the filter, then
        // syncFieldData redraws it.
        for (Map.Entry<String, View> entry : fieldWidgetMap.entrySet()) {
            switch (entry.getKey()) {
                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField)
                            ((FormFieldWidget) entry.getValue()).getFormField();
                    periodField.setValue(filter.period);
                    periodField.getStartDate().setValue(filter.startDate);
                    periodField.getEndDate().setValue(filter.endDate);
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;
                case AMOUNT_RANGE_FIELD_NAME:
                    SubgroupField subgroupField = ((SubgroupWidget) entry.getValue()).getSubgroupField();
                    subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.minAmount);
                    subgroupField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.maxAmount);
                    ((SubgroupWidget) entry.getValue()).syncFieldData();
                    break;
                case CONTRACTOR_NAME_FIELD_NAME:
                    ((FormFieldWidget) entry.getValue()).getFormField().setValue(filter.contractorName);
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;
            }
        }
    }

    @Override
    public boolean validateFields() {
        // Before buildView has run the map has no entry, so validation passes.
        SubgroupWidget amountRangeWidget = (SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);
        if (amountRangeWidget != null) {
            SubgroupField subgroupField = amountRangeWidget.getSubgroupField();
            String minAmount = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
            String maxAmount = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
            // Runs only when both bounds are filled, and fails only when max is strictly below
            // min; equal values pass. For min 500 and max 100, compare(100, 500) is negative, so
            // the warning is shown.
            if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(maxAmount) &&
                    Double.compare(
                            ValueParser.parseDouble(maxAmount, 0.0),
                            CommonCalls.parseDoubleOr(0.0, minAmount)
                    ) < 0) {
                // With no activity there is no dialog, and the method goes on to return true.
                if (fragment.getActivity() != null) {
                    String errorMessage = getString(StringIds.minAmountMustLessThenMaxAmount);
                    // после закрытия предупреждения мин сумма очищается и получает фокус
                    DialogHelper.showWarningWithListener((AppCompatActivity) fragment.getActivity(),
                            errorMessage, new FilterDialogResultListener(subgroupField, amountRangeWidget, 0));
                    // Returning false makes switchEditMode keep the panel in edit mode.
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onActionButtonClick(View v, int id, Bundle bundle) { }

    @Override
    public void onDeleteButtonClick(View v, int deleteActionId, Bundle bundle) { }

    @Override
    public void onDictionaryClosed(Bundle bundle) {
        // A dictionary pick arrives as an item whose "NameShort" is used; without an item, the
        // typed "Text" is used instead.
        String dictionaryName = bundle.getString("DictionaryName");
        ContentValues item = bundle.getParcelable("DictionaryItemData");
        if ("Contractors".equals(dictionaryName)) {
            String contractorName;
            if (item != null) {
                contractorName = item.getAsString("NameShort");
            } else {
                contractorName = bundle.getString("Text");
            }

            FormFieldWidget contractorFieldWidget = (FormFieldWidget)
                    fieldWidgetMap.get(CONTRACTOR_NAME_FIELD_NAME);
            // Only the widget is updated here; the filter takes the value at the next
            // syncFieldsDataWithFilter.
            if (contractorFieldWidget != null) {
                contractorFieldWidget.getFormField().setValue(contractorName);
                contractorFieldWidget.syncFieldData();
            }
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) { }

    /**
     * Blanks the min amount, asks for focus on it and redraws the subgroup so the user can enter
     * it again; the bundle is not read.
     */
    public static void clearMinAmount(SubgroupField subgroupField, SubgroupWidget amountRangeWidget, Bundle bundle) {
        subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(null);
        subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setNeedRequestFocus(true);
        amountRangeWidget.syncFieldData();
    }
}
