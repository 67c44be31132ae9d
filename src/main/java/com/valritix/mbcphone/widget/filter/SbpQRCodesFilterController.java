/*
 * Binds a QR-code search filter (QrFilter) to form-field widgets and removable chips. setupFields
 * builds the fields from the filter's current values and decides which dependent fields start
 * visible. syncFieldsDataWithFilter copies widget values into the filter and returns chips.
 * syncFilterDataWithFields copies filter values back into the widgets. Dictionary picks and the
 * payment-type toggle rewrite dependent fields in place. Closing a chip clears that part of the
 * filter and fires the apply listener. Every handler finds its widget by field name in the
 * inherited fieldWidgetMap and works on the one QrFilter passed to the constructor.
 */
package com.valritix.mbcphone.widget.filter;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import R.AccountAccessChecker;
import app.filter.QrFilter;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.StatusUtils;
import parsing.ValueParser;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SubgroupWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Widgets are keyed by the name constants below. The amount range is a SubgroupWidget and all
 * other fields are FormFieldWidgets, so each switch casts accordingly.
 */
public class SbpQRCodesFilterController extends BaseFilterController {
    /**
     * These names are both the FormField names set in setupFields and the keys matched against
     * fieldWidgetMap and chip keys.
     */
    private static final String PAYMENT_TYPE_FIELD_NAME = "PaymentType";
    private static final String QR_TYPE_FIELD_NAME = "QRType";
    private static final String TSP_FIELD_NAME = "TSP";
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String QR_STATUS_FIELD_NAME = "QRStatus";
    private static final String TYPE_OF_AMOUNT_FIELD_NAME = "TypeOfAmount";
    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
    /**
     * The min and max names are not map keys: they name the two child fields inside the
     * AmountRange subgroup and are looked up with SubgroupField.getField.
     */
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";

    private final BankDataIndex bankData;
    /**
     * The constructor stores the caller's reference, so every write to its fields here is visible
     * to the caller that owns this QrFilter.
     */
    private final QrFilter filter;

    public SbpQRCodesFilterController(Fragment fragment,
                                      ViewGroup fieldsContainer,
                                      ViewGroup chipsContainer,
                                      QrFilter filter) {
        super(fragment, fieldsContainer, chipsContainer);
        this.filter = filter;
        // bankData is read once from the application's main data manager at construction time.
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
    }

    /**
     * Copies each widget's current value into the filter and builds chips for the set criteria.
     * Only TSP, status, type of amount, period and amount range can yield chips. QR type and
     * payment type are stored silently.
     */
    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        ArrayList<FilterChip> chips = new ArrayList<>();
        // The period chip is held back so it can be placed first, whatever order the map iteration
        // visits entries in.
        FilterChip periodChip = null;

        for (Map.Entry<String, View> entry : fieldWidgetMap.entrySet()) {
            switch (entry.getKey()) {
                case TSP_FIELD_NAME:
                    FormField formField = ((FormFieldWidget) entry.getValue()).getFormField();
                    // The TSP keeps both halves: the system value is the record id from the
                    // dictionary, the value is the display name shown on the chip.
                    filter.tspId = formField.getSystemValue();
                    filter.tspName = formField.getValue();
                    // An empty system value means nothing was picked, so no chip is made even if a
                    // display text exists.
                    if (!TextUtils.isEmpty(formField.getSystemValue())) {
                        chips.add(new FilterChip(entry.getKey(), formField.getValue(), true));
                    }
                    break;
                case QR_STATUS_FIELD_NAME:
                    FormField statusField = ((FormFieldWidget) entry.getValue()).getFormField();
                    filter.qrStatus = statusField.getSystemValue();
                    if (!TextUtils.isEmpty(statusField.getSystemValue())) {
                        chips.add(new FilterChip(entry.getKey(), statusField.getValue(), true));
                    }
                    break;
                case QR_TYPE_FIELD_NAME:
                    // Only the system code is stored for QR type. syncFilterDataWithFields
                    // rebuilds the label from it through getQRType.
                    filter.qrType = ((FormFieldWidget) entry.getValue()).getFormField().getSystemValue();
                    break;
                case PAYMENT_TYPE_FIELD_NAME:
                    // The payment-type toggle keeps its code in getValue, not getSystemValue,
                    // unlike the dictionary fields.
                    filter.paymentType = ((FormFieldWidget) entry.getValue()).getFormField().getValue();
                    break;
                case TYPE_OF_AMOUNT_FIELD_NAME:
                    FormField amountTypeField = ((FormFieldWidget) entry.getValue()).getFormField();
                    filter.typeOfAmount = amountTypeField.getSystemValue();
                    // "2" is what onChipClose and the dictionary-visibility reset use for type of
                    // amount, and getTypeOfAmountFieldValue shows it as the "all" label. So it is
                    // treated as no restriction and gets no chip.
                    if (!TextUtils.isEmpty(amountTypeField.getSystemValue()) && !"2".equals(amountTypeField.getSystemValue())) {
                        chips.add(new FilterChip(entry.getKey(), amountTypeField.getValue(), true));
                    }
                    break;
                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) entry.getValue()).getFormField();
                    String dateFrom = periodField.getStartDate().getValue();
                    String dateTo = periodField.getEndDate().getValue();
                    filter.period = periodField.getValue();
                    filter.periodStart = dateFrom;
                    filter.periodEnd = dateTo;
                    // With both dates empty the filter still records the cleared period, but no
                    // chip is shown.
                    if (TextUtils.isEmpty(dateFrom) && TextUtils.isEmpty(dateTo)) {
                        break;
                    }
                    // A missing bound is shown as "...". For example, a start date with an empty
                    // end gives a chip text of the formatted start followed by " - ...".
                    dateFrom = TextUtils.isEmpty(dateFrom) ? "..." : androidx.mediarouter.media.CommonCalls.formatDateMillis(dateFrom);
                    dateTo = TextUtils.isEmpty(dateTo) ? "..." : androidx.mediarouter.media.CommonCalls.formatDateMillis(dateTo);

                    periodChip = new FilterChip(entry.getKey(), dateFrom + " - " + dateTo, true);
                    break;
                case AMOUNT_RANGE_FIELD_NAME:
                    SubgroupField amountSubgroupField = ((SubgroupWidget) entry.getValue()).getSubgroupField();
                    String amountFrom = amountSubgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    String amountTo = amountSubgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    // Raw, unformatted strings go into the filter. Formatting is applied only to
                    // the chip text below.
                    filter.minAmount = amountSubgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    filter.maxAmount = amountSubgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    if (TextUtils.isEmpty(amountFrom) && TextUtils.isEmpty(amountTo)) {
                        break;
                    }
                    // Same open-ended convention as the period: min "100" with an empty max gives
                    // the formatted 100 followed by " - ...".
                    amountFrom = TextUtils.isEmpty(amountFrom) ? "..." : AmountFormatter.format(amountFrom);
                    amountTo = TextUtils.isEmpty(amountTo) ? "..." : AmountFormatter.format(amountTo);
                    chips.add(new FilterChip(entry.getKey(), amountFrom + " - " + amountTo, true));
                    break;
            }
        }
        // Inserting at index 0 makes the period chip lead the list even though it was found in the
        // middle of the loop.
        if (periodChip != null) {
            chips.add(0, periodChip);
        }
        return chips;
    }

    /**
     * Reverse direction of the method above: writes filter values into each field model, then
     * syncFieldData refreshes the widget. The view does not change until syncFieldData runs.
     */
    @Override
    public void syncFilterDataWithFields() {
        for (Map.Entry<String, View> entry : fieldWidgetMap.entrySet()) {
            switch (entry.getKey()) {
                case TSP_FIELD_NAME:
                    FormField formField = ((FormFieldWidget) entry.getValue()).getFormField();
                    formField.setValue(filter.tspName);
                    formField.setSystemValue(filter.tspId);
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;

                case QR_STATUS_FIELD_NAME:
                    FormField statusField = ((FormFieldWidget) entry.getValue()).getFormField();
                    // Status and QR type labels are rebuilt from the stored codes. An empty status
                    // becomes the "all" label and an unknown or null QR type becomes an empty
                    // string.
                    statusField.setValue(getQrStatus(filter.qrStatus));
                    statusField.setSystemValue(filter.qrStatus);
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;

                case QR_TYPE_FIELD_NAME:
                    FormField qrTypeField = ((FormFieldWidget) entry.getValue()).getFormField();
                    qrTypeField.setValue(getQRType(filter.qrType));
                    qrTypeField.setSystemValue(filter.qrType);
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;

                // Payment type has only a value, matching how it is read back in
                // syncFieldsDataWithFilter.
                case PAYMENT_TYPE_FIELD_NAME:
                    ((FormFieldWidget) entry.getValue()).getFormField().setValue(filter.paymentType);
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;

                case TYPE_OF_AMOUNT_FIELD_NAME:
                    FormField amountTypeField = ((FormFieldWidget) entry.getValue()).getFormField();
                    // A null or "2" type of amount shows the "all" label; "0" and "1" show the
                    // without-amount and with-amount labels.
                    amountTypeField.setValue(getTypeOfAmountFieldValue(filter.typeOfAmount));
                    amountTypeField.setSystemValue(filter.typeOfAmount);
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;

                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) entry.getValue()).getFormField();
                    // Both the preset name and the explicit start and end dates are restored, so a
                    // custom range survives a round trip through the filter.
                    periodField.setValue(filter.period);
                    periodField.getStartDate().setValue(filter.periodStart);
                    periodField.getEndDate().setValue(filter.periodEnd);
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;
                case AMOUNT_RANGE_FIELD_NAME:
                    SubgroupField amountSubgroupField = ((SubgroupWidget) entry.getValue()).getSubgroupField();
                    amountSubgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.minAmount);
                    amountSubgroupField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.maxAmount);
                    ((SubgroupWidget) entry.getValue()).syncFieldData();
                    break;
            }
        }
    }

    @Override
    public void onDeleteButtonClick(View view, int requestCode, Bundle extras) {
    }

    @Override
    public void onActionButtonClick(View view, int requestCode, Bundle extras) {
    }

    /**
     * Both QR-type dictionaries get the ShowItemAll flag in the bundle. The other dictionaries
     * here get no extra parameters.
     */
    @Override
    public void setupParamsForDictionary(String fieldName, String dictionaryName, Bundle bundle) {
        if ("QrCodeB2BTypes".equals(dictionaryName) || "QrCodeC2BTypes".equals(dictionaryName)) {
            bundle.putBoolean("ShowItemAll", true);
        }
    }

    /**
     * Clearing a chip resets only the filter, not the widgets, then asks the listener to reapply
     * the filter. Keys with no case still trigger the listener.
     */
    @Override
    public void onChipClose(String key) {
        switch (key) {
            case AMOUNT_RANGE_FIELD_NAME:
                filter.minAmount = null;
                filter.maxAmount = null;
                break;

            case PERIOD_FIELD_NAME:
                // The period falls back to the PERIOD preset with no dates, which makes
                // syncFieldsDataWithFilter produce no period chip next time.
                filter.period = SelectDatePreset.PERIOD.toString();
                filter.periodStart = null;
                filter.periodEnd = null;
                break;

            case TYPE_OF_AMOUNT_FIELD_NAME:
                // Resetting to "2" rather than null keeps the field on the "all" label, which
                // syncFieldsDataWithFilter also skips when building chips.
                filter.typeOfAmount = "2";
                break;

            case QR_STATUS_FIELD_NAME:
                filter.qrStatus = null;
                break;

            case TSP_FIELD_NAME:
                filter.tspId = null;
                filter.tspName = null;
                break;
        }
        // The listener is optional; without one the filter is changed but nothing is reapplied.
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    /**
     * Handles an item picked from a dictionary screen. The bundle names the dictionary, carries
     * the picked row as ContentValues and names the target field. A missing dictionary name or row
     * ends the call without changes.
     */
    @Override
    public void onDictionaryClosed(Bundle bundle) {
        String dictionaryName = bundle.getString("DictionaryName");
        if (dictionaryName == null) {
            return;
        }
        ContentValues data = bundle.getParcelable("DictionaryItemData");
        if (data == null) {
            return;
        }
        FormFieldWidget widget;
        switch (dictionaryName) {
            case "TSP":
                String value = data.getAsString("BankRecordID");
                String showValue = data.getAsString("CustomName");
                // For a TSP, a custom name is preferred for display; an empty or missing one falls
                // back to the plain name.
                if (TextUtils.isEmpty(showValue)) {
                    showValue = data.getAsString("Name");
                }
                // The target widget comes from the FieldName in the bundle rather than a constant,
                // and a name not in the map is skipped.
                String fieldName = bundle.getString("FieldName");
                widget = (FormFieldWidget) fieldWidgetMap.get(fieldName);
                if (widget != null) {
                    FormField tspField = widget.getFormField();
                    tspField.setSystemValue(value);
                    tspField.setValue(showValue);
                    widget.syncFieldData();
                }
                break;
            case "QrCodeStatuses":
                String typeValue = data.getAsString("Description");
                String typeSystemValue = data.getAsString("Value");
                fieldName = bundle.getString("FieldName");
                widget = (FormFieldWidget) fieldWidgetMap.get(fieldName);
                if (widget != null) {
                    FormField typeField = widget.getFormField();
                    typeField.setSystemValue(typeSystemValue);
                    typeField.setValue(typeValue);
                    widget.syncFieldData();
                }
                break;
            case "IndicationOfAmount":
                typeValue = data.getAsString("Description");
                typeSystemValue = data.getAsString("Value");
                fieldName = bundle.getString("FieldName");
                widget = (FormFieldWidget) fieldWidgetMap.get(fieldName);
                if (widget != null) {
                    FormField typeOfAmount = widget.getFormField();
                    typeOfAmount.setSystemValue(typeSystemValue);
                    typeOfAmount.setValue(typeValue);
                    widget.syncFieldData();
                }
                // Picking a type of amount also drives the amount-range subgroup, which is looked
                // up by its fixed name.
                SubgroupWidget swidget = (SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);
                SubgroupField amountSubgroupField = swidget.getSubgroupField();

                // Only code "0", shown as the without-amount label, hides the range. Any other
                // code, including "2", shows it. The subgroup is rewritten only when visibility
                // actually flips, so a repeat pick keeps typed amounts.
                boolean amountRangeVisible = !"0".equals(typeSystemValue);
                if (amountRangeVisible != amountSubgroupField.isVisible()) {
                    amountSubgroupField.setVisible(amountRangeVisible);
                    if (amountRangeVisible) {
                        amountSubgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(null);
                        amountSubgroupField.getField(MAX_AMOUNT_FIELD_NAME).setValue(null);
                    } else {
                        amountSubgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.minAmount);
                        amountSubgroupField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.maxAmount);
                    }
                    swidget.syncFieldData();
                }
                break;
            case "QrCodeC2BTypes":
            case "QrCodeB2BTypes":
                typeValue = data.getAsString("Description");
                typeSystemValue = data.getAsString("Value");
                fieldName = bundle.getString("FieldName");
                widget = (FormFieldWidget) fieldWidgetMap.get(fieldName);
                if (widget != null) {
                    FormField qrCodeTypeField = widget.getFormField();
                    qrCodeTypeField.setSystemValue(typeSystemValue);
                    qrCodeTypeField.setValue(typeValue);
                    widget.syncFieldData();
                }
                // A new QR type decides which of the status and type-of-amount fields apply. Each
                // is changed and resynced only when its visibility actually flips.
                widget = (FormFieldWidget) fieldWidgetMap.get(QR_STATUS_FIELD_NAME);
                FormField statusField = widget.getFormField();
                // Status applies to codes "02" and "04", shown as the single-use labels, and to
                // "0", shown as "all". For example, picking "01" hides the status field.
                boolean keepStatusFieldVisible = "02".equals(typeSystemValue) ||
                        "04".equals(typeSystemValue) ||
                        "0".equals(typeSystemValue);
                if (keepStatusFieldVisible != statusField.isVisible()) {
                    statusField.setVisible(keepStatusFieldVisible);
                    if (keepStatusFieldVisible) {
                        statusField.setValue(getQrStatus(null));
                        statusField.setSystemValue(null);
                    } else {
                        statusField.setValue(getQrStatus(filter.qrStatus));
                        statusField.setSystemValue(filter.qrStatus);
                    }
                    widget.syncFieldData();
                }
                widget = (FormFieldWidget) fieldWidgetMap.get(TYPE_OF_AMOUNT_FIELD_NAME);
                FormField typeOfAmountField = widget.getFormField();
                // Type of amount applies to the multi-use codes "01" and "03" and to "0". So "0"
                // keeps both fields visible, while each single-use or multi-use code keeps exactly
                // one.
                boolean keepTypeOfAmountFieldVisible = "01".equals(typeSystemValue) ||
                        "03".equals(typeSystemValue) ||
                        "0".equals(typeSystemValue);
                if (keepTypeOfAmountFieldVisible != typeOfAmountField.isVisible()) {
                    typeOfAmountField.setVisible(keepTypeOfAmountFieldVisible);
                    if (keepTypeOfAmountFieldVisible) {
                        typeOfAmountField.setValue(getTypeOfAmountFieldValue("2"));
                        typeOfAmountField.setSystemValue("2");
                    } else {
                        typeOfAmountField.setValue(getTypeOfAmountFieldValue(filter.typeOfAmount));
                        typeOfAmountField.setSystemValue(filter.typeOfAmount);
                    }
                    widget.syncFieldData();
                }
                break;
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {
    }

    /**
     * Only the payment-type toggle is handled: a change switches the QR-type field to the matching
     * dictionary and remaps any chosen QR type to its counterpart.
     */
    @Override
    public void onChange(View view) {
        FormField field = ((FormFieldWidget) view).getFormField();
        if (PAYMENT_TYPE_FIELD_NAME.equals(field.getName())) {
            // Code "02" is the toggle entry labelled with the B2B string in setupFields; any other
            // value selects the C2B dictionary.
            boolean b2b = "02".equals(field.getValue());
            FormFieldWidget widget = (FormFieldWidget) fieldWidgetMap.get(QR_TYPE_FIELD_NAME);
            field = widget.getFormField();
            field.setDictionaryName(b2b ? "QrCodeB2BTypes" : "QrCodeC2BTypes");
            // Switching between C2B and B2B keeps the selected kind of QR code (multi-use or single-use)
            switch (field.getSystemValue() == null ? "" : field.getSystemValue()) {
                // The remap swaps codes regardless of toggle direction: "01" becomes "03", "02"
                // becomes "04" and back. A null, empty or "0" value matches no case and is left
                // unchanged.
                case "01":
                    field.setValue(getString(StringIds.qrMultiB2B));
                    field.setSystemValue("03");
                    break;
                case "02":
                    field.setValue(getString(StringIds.qrSingleB2B));
                    field.setSystemValue("04");
                    break;
                case "03":
                    field.setValue(getString(StringIds.qrMultiC2B));
                    field.setSystemValue("01");
                    break;
                case "04":
                    field.setValue(getString(StringIds.qrSingleC2B));
                    field.setSystemValue("02");
                    break;
            }
            widget.syncFieldData();
        }
    }

    /**
     * Builds the field list from the filter's current values. The list order is the display order:
     * optional toggle, QR type, status, TSP, type of amount, amount range, period.
     */
    @Override
    public List<GroupedField> setupFields() {
        ArrayList<GroupedField> fields = new ArrayList<>();
        String accountNumber = AccountUtils.getCurrentAccountNumber();
        boolean b2bAvailable = AccountAccessChecker.getInstance().isB2BQrAvailable(accountNumber);
        boolean c2bAvailable = AccountAccessChecker.getInstance().isC2BQrAvailable(accountNumber);

        // The payment-type toggle is added only when the current account has both B2B and C2B QR
        // access. Otherwise the filter's paymentType still decides the QR-type dictionary below.
        if (b2bAvailable && c2bAvailable) {
            ValuesListField typeField = new ValuesListField();

            typeField.setName(PAYMENT_TYPE_FIELD_NAME);
            typeField.setWidgetType(WidgetType.TOGGLE_GROUP);
            typeField.setEnabled(true);
            ArrayList<Pair<String, String>> valuesList = new ArrayList<Pair<String, String>>(2);
            valuesList.add(Pair.create("02", getString(StringIds.qrB2B)));
            valuesList.add(Pair.create("01", getString(StringIds.qrC2B)));
            typeField.setValuesList(valuesList);
            typeField.setValue(filter.paymentType);
            typeField.setOnChangeHandlerName("no_matter_because_not_used");
            fields.add(typeField);
        }

        FormField qrTypeField = new FormField();
        qrTypeField.setName(QR_TYPE_FIELD_NAME);
        qrTypeField.setLabel(getString(StringIds.qrType));
        qrTypeField.setInputFormat(FormatType.STRING);
        qrTypeField.setWidgetType(WidgetType.DICTIONARY);
        qrTypeField.setButtonVisible(true);
        // Payment type "02" selects the B2B QR-type dictionary; null or any other value selects
        // C2B. This matches the choice made in onChange.
        qrTypeField.setDictionaryName("02".equals(filter.paymentType) ?
                "QrCodeB2BTypes" : "QrCodeC2BTypes");
        qrTypeField.setEnabled(true);
        qrTypeField.setEditable(false);
        qrTypeField.setSingleLine(false);
        qrTypeField.setLinesCount(1);
        qrTypeField.setValue(getQRType(filter.qrType));
        qrTypeField.setSystemValue(filter.qrType);

        FormField tspField = new FormField();
        tspField.setName(TSP_FIELD_NAME);
        tspField.setLabel(getString(StringIds.tsp));
        tspField.setInputFormat(FormatType.STRING);
        tspField.setWidgetType(WidgetType.DICTIONARY);
        tspField.setDictionaryName("TSP");
        tspField.setButtonVisible(false);
        tspField.setEnabled(true);
        tspField.setEditable(false);
        tspField.setSingleLine(true);
        tspField.setValue(filter.tspName);
        tspField.setSystemValue(filter.tspId);

        PeriodField periodField = new PeriodField();
        periodField.setValue(filter.period);
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        // Four presets are offered: free period, today, week and month. PERIOD is also what
        // onChipClose resets to.
        periodField.addPeriodType(SelectDatePreset.PERIOD)
                .addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK)
                .addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);
        // Start and end sub-fields are created empty here. The filter's periodStart and periodEnd
        // are written into them by syncFilterDataWithFields.
        PeriodField.StartDateField startDate = new PeriodField.StartDateField("StartDatePeriod");
        startDate.setValue(null);
        PeriodField.EndDateField endDate = new PeriodField.EndDateField("EndDatePeriod");
        endDate.setValue(null);
        periodField.setStartDate(startDate);
        periodField.setEndDate(endDate);

        FormField leftSgField = new FormField();
        leftSgField.setName(MIN_AMOUNT_FIELD_NAME);
        leftSgField.setLabel(getString(StringIds.amountFrom));
        leftSgField.setInputFormat(FormatType.AMOUNT);
        leftSgField.setWidgetType(WidgetType.EDIT_TEXT);
        leftSgField.setEnabled(true);
        leftSgField.setEditable(true);
        leftSgField.setSingleLine(false);
        leftSgField.setValue(filter.minAmount);

        FormField rightSgField = new FormField();
        rightSgField.setName(MAX_AMOUNT_FIELD_NAME);
        rightSgField.setLabel(getString(StringIds.to));
        rightSgField.setInputFormat(FormatType.AMOUNT);
        rightSgField.setWidgetType(WidgetType.EDIT_TEXT);
        rightSgField.setEnabled(true);
        rightSgField.setEditable(true);
        rightSgField.setSingleLine(false);
        rightSgField.setValue(filter.maxAmount);

        // The two amount inputs are grouped so they share one widget and one chip, with the
        // children found by MIN_AMOUNT_FIELD_NAME and MAX_AMOUNT_FIELD_NAME.
        SubgroupField amountRangeField = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        amountRangeField.addItem(leftSgField);
        amountRangeField.addItem(rightSgField);

        // Same rule as in onDictionaryClosed: hidden only when type of amount is "0". A null
        // filter value leaves the range visible.
        amountRangeField.setVisible(!"0".equals(filter.typeOfAmount));

        FormField qrStatusField = new FormField();
        qrStatusField.setName(QR_STATUS_FIELD_NAME);
        qrStatusField.setLabel(getString(StringIds.status));
        qrStatusField.setInputFormat(FormatType.STRING);
        qrStatusField.setWidgetType(WidgetType.DICTIONARY);
        qrStatusField.setButtonVisible(true);
        qrStatusField.setDictionaryName("QrCodeStatuses");
        qrStatusField.setEnabled(true);
        qrStatusField.setEditable(false);
        qrStatusField.setSingleLine(false);
        qrStatusField.setLinesCount(1);
        qrStatusField.setValue(getQrStatus(filter.qrStatus));
        qrStatusField.setSystemValue(filter.qrStatus);

        // Initial visibility mirrors the QR-type rule in onDictionaryClosed. A null qrType matches
        // none of the codes, so both status and type of amount start hidden.
        qrStatusField.setVisible("02".equals(filter.qrType) ||
                "04".equals(filter.qrType) ||
                "0".equals(filter.qrType));

        FormField typeOfAmountField = new FormField();
        typeOfAmountField.setName(TYPE_OF_AMOUNT_FIELD_NAME);
        typeOfAmountField.setLabel(getString(StringIds.withSum));
        typeOfAmountField.setInputFormat(FormatType.STRING);
        typeOfAmountField.setWidgetType(WidgetType.DICTIONARY);
        typeOfAmountField.setDictionaryName("IndicationOfAmount");
        typeOfAmountField.setButtonVisible(true);
        typeOfAmountField.setEnabled(true);
        typeOfAmountField.setEditable(false);
        typeOfAmountField.setSingleLine(true);
        typeOfAmountField.setValue(getTypeOfAmountFieldValue(filter.typeOfAmount));
        typeOfAmountField.setSystemValue(filter.typeOfAmount);

        typeOfAmountField.setVisible("01".equals(filter.qrType) ||
                "03".equals(filter.qrType) ||
                "0".equals(filter.qrType));

        fields.add(qrTypeField);
        fields.add(qrStatusField);
        fields.add(tspField);
        fields.add(typeOfAmountField);
        fields.add(amountRangeField);
        fields.add(periodField);
        return fields;
    }

    /**
     * Checks only that a filled maximum is not below a filled minimum. If either bound is empty,
     * or the range widget is absent, the check passes.
     */
    @Override
    public boolean validateFields() {
        SubgroupWidget amountSubgroupWidget = (SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);
        if (amountSubgroupWidget != null) {
            SubgroupField amountSubgroupField = amountSubgroupWidget.getSubgroupField();
            String minAmount = amountSubgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
            String maxAmount = amountSubgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
            // Both strings parse with a 0.0 fallback, so unparsable text counts as zero in the
            // comparison.
            if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(maxAmount)) {
                double minVal = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, minAmount);
                double maxVal = ValueParser.toDouble(maxAmount, 0.0);
                // Equal bounds pass. For example, min "500" and max "100" compare 100 against 500,
                // which is less, so the warning is shown.
                if (Double.compare(maxVal, minVal) < 0) {
                    // The warning and the false result need an attached activity. With no activity
                    // the method falls through and returns true.
                    if (fragment.getActivity() != null) {
                        String message = getString(StringIds.minAmountMustLessThenMaxAmount);
                        DialogHelper.showWarningWithListener((AppCompatActivity) fragment.getActivity(),
                                message,
                                new FilterDialogResultListener(amountSubgroupField, amountSubgroupWidget, 9));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Public entry that clears the minimum amount and asks for focus on it, delegating to
     * clearMinAmount. It takes the field and widget as arguments, so it needs no controller
     * instance.
     */
    public static void resetMinAmount(final SubgroupField subgroupField, final SubgroupWidget widget, Bundle dialogExtras) {
        clearMinAmount(subgroupField, widget, dialogExtras);
    }

    /**
     * Empty or null status codes show the "all" label. Other codes are turned into a name by
     * StatusUtils using the fragment's context, so the fragment must be attached.
     */
    private String getQrStatus(String value) {
        if (TextUtils.isEmpty(value)) {
            return getString(StringIds.allLabel);
        } else {
            return StatusUtils.getQrCodeStatusName(fragment.requireContext(), value);
        }
    }

    /**
     * Only "0" and "1" have their own labels. Null, "2" and any other value show the "all" label.
     */
    private String getTypeOfAmountFieldValue(String value) {
        if ("0".equals(value)) {
            return getString(StringIds.withoutAmount);
        } else if ("1".equals(value)) {
            return getString(StringIds.withAmount);
        } else {
            return getString(StringIds.allLabel);
        }
    }

    private static void clearMinAmount(final SubgroupField subgroupField, final SubgroupWidget widget, Bundle dialogExtras){
        FormField formField = subgroupField.getField(MIN_AMOUNT_FIELD_NAME);
        formField.setValue(null);
        // Setting the value alone is not enough: syncFieldData must run so the cleared value and
        // the focus request reach the widget.
        formField.setNeedRequestFocus(true);
        widget.syncFieldData();
    }

    /**
     * Maps QR-type codes to labels: "01"/"03" are multi-use and "02"/"04" single-use, for C2B and
     * B2B in turn. Null and unknown codes give an empty string, while "0" gives the "all" label.
     */
    public String getQRType(String value) {
        if (value == null) {
            return "";
        }
        switch (value) {
            case "0":
                return getString(StringIds.allLabel);
            case "01":
                return getString(StringIds.qrMultiC2B);
            case "02":
                return getString(StringIds.qrSingleC2B);
            case "03":
                return getString(StringIds.qrMultiB2B);
            case "04":
                return getString(StringIds.qrSingleB2B);
            default:
                return "";
        }
    }
}
