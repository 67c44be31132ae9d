/*
 * Builds a filter form for corporate card operations with a date period and a min/max amount
 * range. It is backed by a DocumentFilter whose number, date and counterparty fields hold the
 * period preset, start and end, and whose account and amount fields hold the min and max amounts.
 * setupFields creates a period field with start and end subfields plus an amount subgroup.
 * syncFilterDataWithFields copies filter values into the live widgets, and
 * syncFieldsDataWithFilter copies them back and returns chips. validateFields rejects a range
 * whose max is below its min, and closing a chip clears that part of the filter and reapplies it.
 */
package com.valritix.mbcphone.widget.filter;

import app.filter.DocumentFilter;
import app.format.AmountFormatter;
import parsing.ValueParser;
import app.resources.StringIds;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SubgroupWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;

import org.spongycastle.jcajce.provider.digest.StringJoins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CorpCardOperationsFilterController extends BaseFilterController {
    /**
     * Assigned only in the constructor; all later writes go to its fields, in place.
     */
    private DocumentFilter filter;

    private static final String PERIOD_FIELD_NAME = "Period";
    /**
     * The range subgroup is registered under this key. The min and max names only address fields
     * inside that subgroup through getField.
     */
    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";

    public CorpCardOperationsFilterController(Fragment parentFragment, ViewGroup filterFormContainer, ViewGroup chipsContainer,
                                              DocumentFilter filter) {
        super(parentFragment, filterFormContainer, chipsContainer);
        this.filter = filter;
    }

    @Override
    public List<GroupedField> setupFields() {
        ArrayList<GroupedField> groupedFields = new ArrayList<>();
        PeriodField periodField = new PeriodField();
        // The period's own value is the chosen preset, held in filter.number; onChipClose resets
        // it to the PERIOD preset.
        periodField.setValue(filter.number);
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        // Four presets are offered, in this order.
        periodField.addPeriodType(SelectDatePreset.PERIOD).addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK).addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);

        PeriodField.StartDateField startPeriodField = new PeriodField.StartDateField("StartDatePeriod");
        // Both dates start from the saved filter.date and filter.counterparty;
        // syncFilterDataWithFields also puts them back into the widgets.
        startPeriodField.setValue(filter.date);
        PeriodField.EndDateField endPeriodField = new PeriodField.EndDateField("EndDatePeriod");
        endPeriodField.setValue(filter.counterparty);
        periodField.setStartDate(startPeriodField);
        periodField.setEndDate(endPeriodField);

        FormField minAmountField = new FormField();
        minAmountField.setName(MIN_AMOUNT_FIELD_NAME);
        minAmountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.amountFrom));
        minAmountField.setInputFormat(FormatType.AMOUNT);
        minAmountField.setWidgetType(WidgetType.EDIT_TEXT);
        minAmountField.setEnabled(true);
        minAmountField.setEditable(true);
        minAmountField.setSingleLine(false);
        minAmountField.setValue(filter.account);

        FormField maxAmountField = new FormField();
        maxAmountField.setName(MAX_AMOUNT_FIELD_NAME);
        maxAmountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.to));
        maxAmountField.setInputFormat(FormatType.AMOUNT);
        maxAmountField.setWidgetType(WidgetType.EDIT_TEXT);
        maxAmountField.setEnabled(true);
        maxAmountField.setEditable(true);
        maxAmountField.setSingleLine(false);
        maxAmountField.setValue(filter.amount);

        // Min and max sit in one subgroup, so they come back as a single SubgroupWidget entry and
        // produce a single chip.
        SubgroupField amountRangeSubgroup = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        amountRangeSubgroup.addItem(minAmountField);
        amountRangeSubgroup.addItem(maxAmountField);

        groupedFields.add(periodField);
        groupedFields.add(amountRangeSubgroup);

        return groupedFields;
    }

    @Override
    public void syncFilterDataWithFields() {
        // The period entry is a FormFieldWidget holding a PeriodField, while the amount entry is a
        // SubgroupWidget; each branch casts accordingly, and any other key is skipped.
        for (Map.Entry<String, View> widgetEntry : fieldWidgetMap.entrySet()) {
            switch (widgetEntry.getKey()) {
                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) widgetEntry.getValue()).getFormField();
                    // Preset, start and end are all set before the single syncFieldData call, so
                    // that one call covers the whole period.
                    periodField.setValue(filter.number);
                    periodField.getStartDate().setValue(filter.date);
                    periodField.getEndDate().setValue(filter.counterparty);
                    ((FormFieldWidget) widgetEntry.getValue()).syncFieldData();
                    break;
                case AMOUNT_RANGE_FIELD_NAME:
                    SubgroupWidget amountSubgroupWidget = (SubgroupWidget) widgetEntry.getValue();
                    SubgroupField amountSubgroupField = amountSubgroupWidget.getSubgroupField();
                    amountSubgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.account);
                    amountSubgroupField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.amount);
                    amountSubgroupWidget.syncFieldData();
                    break;
            }
        }
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        List<FilterChip> filterChips = new ArrayList<>();
        // The period chip is held back and inserted at index 0 after the loop, so it comes first
        // whatever order fieldWidgetMap yields its entries in.
        FilterChip periodChip = null;
        for (Map.Entry<String, View> widgetEntry : fieldWidgetMap.entrySet()) {
            switch (widgetEntry.getKey()) {
                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) widgetEntry.getValue()).getFormField();
                    String periodStart = periodField.getStartDate().getValue();
                    String periodEnd = periodField.getEndDate().getValue();
                    // Raw field values go into the filter before any display formatting; only the
                    // local copies below are reformatted for the chip.
                    filter.number = periodField.getValue();
                    filter.date = periodStart;
                    filter.counterparty = periodEnd;
                    // A chip appears if either date is set. The missing end shows as "..." so an
                    // open range still reads, e.g. "01.02 - ...". Dates go through CommonCalls.formatDateMillis for
                    // display.
                    if (!TextUtils.isEmpty(periodStart) || !TextUtils.isEmpty(periodEnd)) {
                        periodStart = TextUtils.isEmpty(periodStart) ? "..." : CommonCalls.formatDateMillis(periodStart);
                        periodEnd = TextUtils.isEmpty(periodEnd) ? "..." : CommonCalls.formatDateMillis(periodEnd);
                        periodChip = new FilterChip(widgetEntry.getKey(), StringJoins.concat(periodStart, " - ", periodEnd), true);
                    }
                    break;
                case AMOUNT_RANGE_FIELD_NAME:
                    SubgroupWidget amountSubgroupWidget = (SubgroupWidget) widgetEntry.getValue();
                    SubgroupField amountSubgroupField = amountSubgroupWidget.getSubgroupField();
                    String minAmount = amountSubgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    String maxAmount = amountSubgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    filter.account = amountSubgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    filter.amount = amountSubgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    // This follows the same rule as the period. For example, min "1000" with an
                    // empty max gives a chip of the formatted 1000 followed by " - ...". With both
                    // empty, the filter stores what the fields hold and no chip is added.
                    if (!TextUtils.isEmpty(minAmount) || !TextUtils.isEmpty(maxAmount)) {
                        minAmount = TextUtils.isEmpty(minAmount) ? "..." : AmountFormatter.formatAmount(minAmount);
                        maxAmount = TextUtils.isEmpty(maxAmount) ? "..." : AmountFormatter.formatAmount(maxAmount);
                        filterChips.add(new FilterChip(widgetEntry.getKey(), StringJoins.concat(minAmount, " - ", maxAmount), true));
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
    public boolean validateFields() {
        // Only the amount range is checked, and only when both bounds are filled; a single bound
        // always passes.
        SubgroupWidget amountSubgroupWidget = (SubgroupWidget) this.fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);
        if (amountSubgroupWidget != null) {
            SubgroupField amountSubgroupField = amountSubgroupWidget.getSubgroupField();
            String minAmount = amountSubgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
            String maxAmount = amountSubgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
            if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(maxAmount)) {
                // Both bounds are parsed with 0 given as the fallback, through two different
                // helpers. Example: min "500" and max "100" give 100 < 500, so the warning is
                // shown.
                double minAmountValue = CommonCalls.parseDoubleOr(0D, minAmount);
                double maxAmountValue = ValueParser.parseDouble(maxAmount, 0D);
                if (Double.compare(maxAmountValue, minAmountValue) < 0) {
                    // Without an attached activity the warning is skipped and the method goes on
                    // to return true.
                    if (fragment.getActivity() != null) {
                        String alertMessage = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.minAmountMustLessThenMaxAmount);
                        // The warning is given a FilterDialogResultListener built from the
                        // subgroup field and widget, and false reports the form as invalid to the
                        // caller.
                        DialogHelper.showWarningWithListener((AppCompatActivity) fragment.getActivity(), alertMessage,
                                new FilterDialogResultListener(amountSubgroupField, amountSubgroupWidget, 1));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Clears the min amount, flags it to request focus and resyncs the subgroup widget so the
     * cleared value and focus request reach the view.
     */
    protected static void clearMinAmount(SubgroupField subgroupField, SubgroupWidget amountSubgroupWidget, Bundle extraData) {
        final String minAmountKey = MIN_AMOUNT_FIELD_NAME;
        subgroupField.getField(minAmountKey).setValue(null);
        subgroupField.getField(minAmountKey).setNeedRequestFocus(true);
        amountSubgroupWidget.syncFieldData();
    }

    @Override
    public void onChipClose(String chipName) {
        // Closing the period chip sets the preset back to PERIOD and drops both dates. Closing the
        // amount chip drops both bounds, since one chip covers the whole range. The listener, when
        // set, reapplies the filter afterwards.
        switch (chipName) {
            case PERIOD_FIELD_NAME:
                filter.number = SelectDatePreset.PERIOD.toString();
                filter.date = null;
                filter.counterparty = null;
                break;
            case AMOUNT_RANGE_FIELD_NAME:
                filter.amount = null;
                filter.account = null;
                break;
        }
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle resultData) {

    }

    @Override
    public void onActionButtonClick(View view, int buttonIndex, Bundle extraData) {

    }

    @Override
    public void onDeleteButtonClick(View view, int buttonIndex, Bundle extraData) {

    }
}
