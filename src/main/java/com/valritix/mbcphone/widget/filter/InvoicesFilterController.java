/*
 * Builds and drives the invoice filter form with four fields: a payer or customer dictionary
 * field, an INN digits field, a date period, and a min/max amount range. One InvoiceFilter object
 * holds two parallel sets of values, and every read or write picks the outgoing set when
 * invoiceType is "OutgoingInvoice" and the incoming set otherwise. setupFields creates the field
 * models and fills them from the filter. syncFilterDataWithFields copies filter values into the
 * widgets found in the inherited fieldWidgetMap, and syncFieldsDataWithFilter copies widget values
 * back into the filter and returns the chips to show. validateFields checks the amount range, and
 * onChipClose clears one criterion and applies the filter again.
 */
package com.valritix.mbcphone.widget.filter;

import app.filter.InvoiceFilter;
import app.format.AmountFormatter;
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
import java.util.List;
import java.util.Map;

/**
 * Relies on the inherited fragment, fieldWidgetMap and applyFilterListener. Each field name below
 * must map in fieldWidgetMap to a widget of the type its switch case casts to.
 */
public class InvoicesFilterController extends BaseFilterController {

    /**
     * These names serve both as keys into fieldWidgetMap and as chip names, so one constant routes
     * a widget in the sync switches and a closed chip in onChipClose.
     */
    private static final String PAYER_FIELD_NAME = "Payer";
    private static final String INN_FIELD_NAME = "INN";
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";

    /**
     * The filter is changed in place by syncFieldsDataWithFilter and onChipClose, so the caller
     * that passed this reference sees every change.
     */
    private InvoiceFilter filter;

    public InvoicesFilterController(final Fragment fragment, final ViewGroup secActonAppBarContainer, final ViewGroup filterDialogContainer, final InvoiceFilter filter) {
        super(fragment, secActonAppBarContainer, filterDialogContainer);
        this.filter = filter;
    }

    /**
     * Label text and value follow the active invoice type: outgoing shows the payer label with
     * outgoingPayer, while any other type, including a null invoiceType, shows the customer label
     * with incomingCustomer.
     */
    private void setupPayerField(final FormField payerField) {
        String label;
        String value;
        if ("OutgoingInvoice".equals(filter.invoiceType)) {
            label = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.payer);
            value = filter.outgoingPayer;
        } else {
            label = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.customer);
            value = filter.incomingCustomer;
        }
        payerField.setLabel(label);
        payerField.setValue(value);
    }

    /**
     * Only the value is loaded here, so the INN label set in setupFields stays as it is.
     */
    private void setupINNField(final FormField innField) {
        String innValue;
        if ("OutgoingInvoice".equals(filter.invoiceType)) {
            innValue = filter.outgoingInn;
        } else {
            innValue = filter.incomingInn;
        }
        innField.setValue(innValue);
    }

    /**
     * Writes through getStartDate() and getEndDate(), so the start and end subfields must already
     * be attached to periodField before this runs.
     */
    private void setupPeriodField(final PeriodField periodField) {
        String datePeriod;
        String startDate;
        String endDate;
        if ("OutgoingInvoice".equals(filter.invoiceType)) {
            datePeriod = filter.outgoingPeriod;
            startDate = filter.outgoingStartDate;
            endDate = filter.outgoingEndDate;
        } else {
            datePeriod = filter.incomingPeriod;
            startDate = filter.incomingStartDate;
            endDate = filter.incomingEndDate;
        }
        periodField.setValue(datePeriod);
        periodField.getStartDate().setValue(startDate);
        periodField.getEndDate().setValue(endDate);
    }

    /**
     * Looks up both subfields by name, so they must already be added to the subgroup under
     * MIN_AMOUNT_FIELD_NAME and MAX_AMOUNT_FIELD_NAME.
     */
    private void setupAmountRangeField(final SubgroupField amountRangeField) {
        String minAmount;
        String maxAmount;
        if ("OutgoingInvoice".equals(filter.invoiceType)) {
            minAmount = filter.outgoingMinAmount;
            maxAmount = filter.outgoingMaxAmount;
        } else {
            minAmount = filter.incomingMinAmount;
            maxAmount = filter.incomingMaxAmount;
        }
        amountRangeField.getField(MIN_AMOUNT_FIELD_NAME).setValue(minAmount);
        amountRangeField.getField(MAX_AMOUNT_FIELD_NAME).setValue(maxAmount);
    }

    @Override
    public List<GroupedField> setupFields() {
        final FormField payerField = new FormField();
        payerField.setName(PAYER_FIELD_NAME);
        // This receiver label is only a default, because setupPayerField below replaces it with
        // the payer or customer text.
        payerField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.receiver));
        payerField.setInputFormat(FormatType.STRING);
        payerField.setWidgetType(WidgetType.DICTIONARY);
        // onDictionaryClosed matches this dictionary name again, so the two strings must stay
        // equal.
        payerField.setDictionaryName("Contractors");
        payerField.setButtonVisible(false);
        payerField.setEnabled(true);
        payerField.setEditable(true);
        payerField.setSingleLine(false);
        payerField.setLinesCount(1);
        // Runs after the configuration so that the invoice-type label and value overwrite the
        // defaults above.
        setupPayerField(payerField);

        final FormField innField = new FormField();
        innField.setName(INN_FIELD_NAME);
        innField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.inn));
        innField.setInputFormat(FormatType.DIGITS);
        innField.setWidgetType(WidgetType.EDIT_TEXT);
        innField.setEnabled(true);
        innField.setEditable(true);
        innField.setSingleLine(false);
        // Input is capped at 12 characters, and the DIGITS format applies.
        innField.setMaxLength(12);
        setupINNField(innField);

        final PeriodField periodField = new PeriodField();
        periodField.setValue(null);
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        // The picker offers a custom period and the TODAY, WEEK and MONTH presets.
        periodField.addPeriodType(SelectDatePreset.PERIOD)
                .addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK)
                .addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);
        // Both subfields are created empty and attached before setupPeriodField, whose
        // getStartDate() and getEndDate() calls depend on them.
        final PeriodField.StartDateField startDate = new PeriodField.StartDateField("StartDatePeriod");
        startDate.setValue(null);
        final PeriodField.EndDateField endDate = new PeriodField.EndDateField("EndDatePeriod");
        endDate.setValue(null);
        periodField.setStartDate(startDate);
        periodField.setEndDate(endDate);
        setupPeriodField(periodField);

        //"minAmount": range
        final FormField minAmountField = new FormField();
        minAmountField.setName(MIN_AMOUNT_FIELD_NAME);
        minAmountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.amountFrom));
        minAmountField.setInputFormat(FormatType.AMOUNT);
        minAmountField.setWidgetType(WidgetType.EDIT_TEXT);
        minAmountField.setEnabled(true);
        minAmountField.setEditable(true);
        minAmountField.setSingleLine(false);
        //"to": range
        final FormField maxAmountField = new FormField();
        maxAmountField.setName(MAX_AMOUNT_FIELD_NAME);
        maxAmountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.to));
        maxAmountField.setInputFormat(FormatType.AMOUNT);
        maxAmountField.setWidgetType(WidgetType.EDIT_TEXT);
        maxAmountField.setEnabled(true);
        maxAmountField.setEditable(true);
        maxAmountField.setSingleLine(false);

        // Min and max are added before setupAmountRangeField because it finds them by name inside
        // this subgroup.
        final SubgroupField amountRangeField = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        amountRangeField.addItem(minAmountField);
        amountRangeField.addItem(maxAmountField);
        setupAmountRangeField(amountRangeField);

        ArrayList<GroupedField> fields = new ArrayList<>();
        fields.add(payerField);
        fields.add(innField);
        fields.add(periodField);
        fields.add(amountRangeField);

        return fields;
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        ArrayList<FilterChip> result = new ArrayList<>();
        // The date chip is held back and inserted first after the loop, whatever order the map
        // returns its entries in.
        FilterChip dateChip = null;
        for (Map.Entry<String, View> mapItem : fieldWidgetMap.entrySet()) {
            String filterKey = mapItem.getKey();
            switch (filterKey) {
                case PAYER_FIELD_NAME:
                    // Payer, period and INN widgets must be FormFieldWidget instances, and the
                    // amount range must be a SubgroupWidget, or these casts throw.
                    final FormField payerField = ((FormFieldWidget) mapItem.getValue()).getFormField();
                    String payerFieldValue = payerField.getValue();
                    if ("OutgoingInvoice".equals(filter.invoiceType)) {
                        filter.outgoingPayer = payerFieldValue;
                    } else {
                        filter.incomingCustomer = payerFieldValue;
                    }
                    // An empty or null value still overwrites the filter above but produces no
                    // chip.
                    if (!TextUtils.isEmpty(payerFieldValue)) {
                        result.add(new FilterChip(mapItem.getKey(), payerFieldValue, true));
                    }
                    break;
                case PERIOD_FIELD_NAME:
                    final PeriodField periodField = (PeriodField) ((FormFieldWidget) mapItem.getValue()).getFormField();
                    String startDate = periodField.getStartDate().getValue();
                    String endDate = periodField.getEndDate().getValue();
                    if ("OutgoingInvoice".equals(filter.invoiceType)) {
                        filter.outgoingPeriod = periodField.getValue();
                        filter.outgoingStartDate = startDate;
                        filter.outgoingEndDate = endDate;
                    } else {
                        filter.incomingPeriod = periodField.getValue();
                        filter.incomingStartDate = startDate;
                        filter.incomingEndDate = endDate;
                    }
                    // A chip is built when at least one bound is set, and a missing bound is shown
                    // as "...". Only a start date gives "<start> - ..."; only an end date gives
                    // "... - <end>".
                    if (!(TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate))) {
                        String startDateShortFmt = TextUtils.isEmpty(startDate) ? "..." : CommonCalls.formatDateMillis(startDate);
                        String endDateShortFmt = TextUtils.isEmpty(endDate) ? "..." : CommonCalls.formatDateMillis(endDate);
                        dateChip = new FilterChip(mapItem.getKey(), startDateShortFmt + " - " + endDateShortFmt, true);
                    }
                    break;
                case INN_FIELD_NAME:
                    final FormField innField = ((FormFieldWidget) mapItem.getValue()).getFormField();
                    String innFieldValue = innField.getValue();
                    if ("OutgoingInvoice".equals(filter.invoiceType)) {
                        filter.outgoingInn = innFieldValue;
                    } else {
                        filter.incomingInn = innFieldValue;
                    }
                    if (!TextUtils.isEmpty(innFieldValue)) {
                        result.add(new FilterChip(mapItem.getKey(), innFieldValue, true));
                    }
                    break;
                case AMOUNT_RANGE_FIELD_NAME:
                    final SubgroupField amountRangeField = ((SubgroupWidget) mapItem.getValue()).getSubgroupField();
                    String minAmount = amountRangeField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    String maxAmount = amountRangeField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    if ("OutgoingInvoice".equals(filter.invoiceType)) {
                        filter.outgoingMinAmount = minAmount;
                        filter.outgoingMaxAmount = maxAmount;
                    } else {
                        filter.incomingMinAmount = minAmount;
                        filter.incomingMaxAmount = maxAmount;
                    }
                    // Same rule as the dates: with min "100" and no max, the chip text is the
                    // formatted min followed by " - ...".
                    if (!(TextUtils.isEmpty(minAmount) && TextUtils.isEmpty(maxAmount))) {
                        String minAmountShortFmt = TextUtils.isEmpty(minAmount) ? "..." : AmountFormatter.formatAmount(minAmount);
                        String maxAmountShortFmt = TextUtils.isEmpty(maxAmount) ? "..." : AmountFormatter.formatAmount(maxAmount);
                        result.add(new FilterChip(mapItem.getKey(), minAmountShortFmt + " - " + maxAmountShortFmt, true));
                    }
                    break;
            }
        }
        if (dateChip != null) {
            // Index 0 puts the period chip ahead of the payer, INN and amount chips.
            result.add(0, dateChip);
        }
        return result;
    }

    @Override
    public void syncFilterDataWithFields() {
        for (Map.Entry<String, View> mapItem : fieldWidgetMap.entrySet()) {
            String filterKey = mapItem.getKey();
            switch (filterKey) {
                case PAYER_FIELD_NAME:
                    final FormField payerField = ((FormFieldWidget) mapItem.getValue()).getFormField();
                    setupPayerField(payerField);
                    ((FormFieldWidget) mapItem.getValue()).syncFieldData();
                    break;
                case PERIOD_FIELD_NAME:
                    final PeriodField periodField = (PeriodField) ((FormFieldWidget) mapItem.getValue()).getFormField();
                    setupPeriodField(periodField);
                    ((FormFieldWidget) mapItem.getValue()).syncFieldData();
                    break;
                case INN_FIELD_NAME:
                    final FormField innField = ((FormFieldWidget) mapItem.getValue()).getFormField();
                    setupINNField(innField);
                    ((FormFieldWidget) mapItem.getValue()).syncFieldData();
                    break;
                case AMOUNT_RANGE_FIELD_NAME:
                    final SubgroupField amountRangeField = ((SubgroupWidget) mapItem.getValue()).getSubgroupField();
                    setupAmountRangeField(amountRangeField);
                    ((SubgroupWidget) mapItem.getValue()).syncFieldData();
                    break;
            }
        }
    }

    @Override
    public void onDictionaryClosed(Bundle result) {
        String dictName = result.getString("DictionaryName", null);
        if (dictName == null) {
            return;
        }
        ContentValues selectedItem = result.getParcelable("DictionaryItemData");
        switch (dictName) {
            case "Contractors":
                String selectedValue;
                // A chosen item supplies its NameShort. With no item, the result's Text entry is
                // used, and if that is also absent the payer value becomes null.
                if (selectedItem != null) {
                    selectedValue = selectedItem.getAsString("NameShort");
                } else {
                    selectedValue = result.getString("Text", null);
                }
                FormFieldWidget payerField = (FormFieldWidget) fieldWidgetMap.get(PAYER_FIELD_NAME);
                // If the payer widget is not in the map, the selection is dropped.
                if (payerField != null) {
                    payerField.getFormField().setValue(selectedValue);
                    payerField.syncFieldData();
                }
        }
    }

    /**
     * Dismissing the dictionary leaves the payer field as it was.
     */
    @Override
    public void onDictionaryDismissed(Bundle result) {

    }

    @Override
    public boolean validateFields() {
        final SubgroupWidget amountRangeWidget = ((SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME));
        if (amountRangeWidget != null) {
            final SubgroupField amountRangeField = amountRangeWidget.getSubgroupField();
            String minValue = amountRangeField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
            String maxValue = amountRangeField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
            if (!TextUtils.isEmpty(minValue) && !TextUtils.isEmpty(maxValue)) {
                // The two bounds are parsed through different helpers, each given 0.0 as its
                // fallback.
                double minAmount = CommonCalls.parseDoubleOr(0.0, minValue);
                double maxAmount = ValueParser.parseDouble(maxValue, 0.0);
                // The check fails only when max is strictly smaller than min. Min "500" with max
                // "100" gives a negative compare and the warning. Equal bounds such as "100" and
                // "100" give 0 and pass.
                if (Double.compare(maxAmount, minAmount) < 0) {
                    String message = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.minAmountMustLessThenMaxAmount);
                    // After the warning is closed, clear the lower bound and move focus to it
                    DialogHelper.showWarningWithListener((AppCompatActivity) fragment.getActivity(),
                            message, new FilterDialogResultListener(amountRangeField, amountRangeWidget, 4));
                    // Returning false tells the caller the form is not valid, so the filter values
                    // stay as they were.
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onChipClose(String chipName) {
        switch (chipName) {
            case PAYER_FIELD_NAME:
                if ("OutgoingInvoice".equals(filter.invoiceType)) {
                    filter.outgoingPayer = null;
                } else {
                    filter.incomingCustomer = null;
                }
                break;
            case INN_FIELD_NAME:
                if ("OutgoingInvoice".equals(filter.invoiceType)) {
                    filter.outgoingInn = null;
                } else {
                    filter.incomingInn = null;
                }
                break;
            case PERIOD_FIELD_NAME:
                if ("OutgoingInvoice".equals(filter.invoiceType)) {
                    // The period goes back to the PERIOD preset rather than null, and both dates
                    // are cleared, so no date chip is built on the next sync.
                    filter.outgoingPeriod = SelectDatePreset.PERIOD.toString();
                    filter.outgoingStartDate = null;
                    filter.outgoingEndDate = null;
                } else {
                    filter.incomingPeriod = SelectDatePreset.PERIOD.toString();
                    filter.incomingStartDate = null;
                    filter.incomingEndDate = null;
                }
                break;
            case AMOUNT_RANGE_FIELD_NAME:
                if ("OutgoingInvoice".equals(filter.invoiceType)) {
                    filter.outgoingMinAmount = null;
                    filter.outgoingMaxAmount = null;
                } else {
                    filter.incomingMinAmount = null;
                    filter.incomingMaxAmount = null;
                }
                break;
        }
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    /**
     * This filter has no delete button handling.
     */
    @Override
    public void onDeleteButtonClick(final View view, int lastSelectedFilterChild, final Bundle params) {

    }

    /**
     * This filter has no action button handling.
     */
    @Override
    public void onActionButtonClick(final View view, int infoFragmentTab, final Bundle params) {

    }

    /**
     * Clears the lower amount bound and flags that field to request focus. It then refreshes the
     * subgroup widget so both changes show. The method is static and works only on the objects
     * passed in.
     */
    public static void resetMinAmount(SubgroupField amountRangeField, SubgroupWidget amountRangeWidget, Bundle params) {
        FormField minAmountField = amountRangeField.getField(MIN_AMOUNT_FIELD_NAME);
        minAmountField.setValue(null);
        minAmountField.setNeedRequestFocus(true);
        amountRangeWidget.syncFieldData();
    }
}
