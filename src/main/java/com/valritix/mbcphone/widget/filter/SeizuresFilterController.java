/*
 * Builds a filter form for seizure and filing lists and keeps it in step with one shared
 * ComparisonKey. filter.type decides the layout: "accountseizure" shows the whole-seizures switch
 * and hides possible-accept, while other types do the reverse, and "WarningCard" can add a
 * filing-type selector. setupFields creates the field models, and each setup helper seeds its
 * model from the filter. syncFieldsDataWithFilter copies widget contents back into the filter and
 * returns chips. syncFilterDataWithFields re-seeds the widgets from the filter, and onChipClose
 * clears one criterion and asks the listener to apply the filter again. Dictionary results come
 * back through onDictionaryClosed and dictionaryCallback.
 */
package com.valritix.mbcphone.widget.filter;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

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

import app.resources.StringIds;
import app.format.AmountFormatter;
import app.format.DocumentHelper;
import app.filter.ComparisonKey;
import parsing.ValueParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeizuresFilterController extends BaseFilterController {

    /**
     * These names are the keys the switch statements match in fieldWidgetMap, so each must equal
     * the name given to its field in setupFields. MinAmount and MaxAmount are never map keys; they
     * are looked up inside the AmountRange subgroup by name.
     */
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";
    private static final String FIRST_DICT_FIELD_NAME = "FirstDict";
    private static final String FILINGS_TYPES_FIELD_NAME = "FilingsTypes";
    private static final String WHOLE_SEIZURES_FIELD_NAME = "WholeSeizures";
    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String POSSIBLE_ACCEPT_FIELD_NAME = "PossibleAccept";
    private static final String NUMBER_FIELD_NAME = "Number";

    /**
     * Shared with the caller by reference and changed in place. syncFieldsDataWithFilter and
     * onChipClose write to it and the setup helpers read from it, so the caller sees each change
     * without any return value.
     */
    private ComparisonKey filter;

    public SeizuresFilterController(Fragment fragment, ViewGroup contentViewGroup, ViewGroup chipGroupDesc, ComparisonKey filter) {
        super(fragment, contentViewGroup, chipGroupDesc);
        this.filter = filter;
    }

    @Override
    public List<GroupedField> setupFields() {
        FormField filingsTypesField = null;
        // The filing-type selector is created only for WarningCard filters whose hideFilingsTypes
        // is false. In every other case filingsTypesField stays null and the check before the list
        // is built leaves it out.
        if ("WarningCard".equals(filter.type)) {
            if(!filter.hideFilingsTypes) {
                filingsTypesField = androidx.mediarouter.media.CommonCalls.newFormField("FilingsTypes");
                filingsTypesField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),  StringIds.filingType));
                filingsTypesField.setInputFormat(FormatType.STRING);
                filingsTypesField.setWidgetType(WidgetType.DICTIONARY);
                filingsTypesField.setDictionaryName("FilingsTypes");
                filingsTypesField.setEnabled(true);
                filingsTypesField. setSingleLine(false);
                filingsTypesField.setLinesCount(1);
                filingsTypesField.setDescription(null);
                filingsTypesField.setButtonVisible(true);
                // Fills the system value, display value and hint from filter.filingsType. The same
                // helper runs again in syncFilterDataWithFields, so the field can be refreshed
                // from the filter without being rebuilt.
                setupFilingTypeField(filingsTypesField);
            }
        }

        // No label is set here because it depends on the filter type; setupNumberField picks the
        // label and the stored number for seizures or filings.
        FormField numberField = androidx.mediarouter.media.CommonCalls.newFormField("Number");
        numberField.setInputFormat(FormatType.STRING);
        androidx.mediarouter.media.CommonCalls.setWidget(numberField, WidgetType.EDIT_TEXT, true, true, false);
        setupNumberField(numberField);

        // One widget serves two dictionaries under the name FirstDict. setupFirstDictField gives
        // it either the RestrictionActionSign or the FilingDocumentType dictionary, with the
        // matching label and stored value, depending on whether filter.type is "accountseizure".
        FormField statusField = new FormField();
        statusField.setName(FIRST_DICT_FIELD_NAME);
        statusField.setInputFormat(FormatType.STRING);
        statusField.setWidgetType(WidgetType.DICTIONARY);
        statusField.setEnabled(true);
        statusField. setSingleLine(false);
        statusField.setLinesCount(1);
        statusField.setDescription(null);
        statusField.setButtonVisible(true);
        setupFirstDictField(statusField);


        // Created for every filter type. For anything other than "accountseizure" it is not
        // dropped from the list; setupWholeSeizuresField makes it invisible instead.
        FormField wholeSeizuresField = androidx.mediarouter.media.CommonCalls.newFormField("WholeSeizures");
        wholeSeizuresField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.allAccountFunds));
        wholeSeizuresField.setWidgetType(WidgetType.SWITCH);
        wholeSeizuresField.setEnabled(true);
        setupWholeSeizuresField(wholeSeizuresField);

        // Uses the YesNo dictionary, for which setupParamsForDictionary adds a "not specified"
        // entry. setupPossibleAcceptField hides this field for "accountseizure" filters.
        FormField possibleAcceptField = androidx.mediarouter.media.CommonCalls.newFormField("PossibleAccept");
        possibleAcceptField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.possibilityAccept));
        possibleAcceptField.setInputFormat(FormatType.STRING);
        possibleAcceptField.setWidgetType(WidgetType.DICTIONARY);
        possibleAcceptField.setDictionaryName("YesNo");
        possibleAcceptField.setEnabled(true);
        possibleAcceptField.setSingleLine(false);
        possibleAcceptField.setLinesCount(1);
        possibleAcceptField.setButtonVisible(true);
        setupPossibleAcceptField(possibleAcceptField);

        // Offers four presets. The start and end subfields hold the actual dates, which
        // syncFieldsDataWithFilter reads back and turns into the period chip label.
        PeriodField periodField = new PeriodField();
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        periodField.addPeriodType(SelectDatePreset.PERIOD)
                .addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK)
                .addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);
        // The subfields get their own names, but they are reached only through the parent's
        // getStartDate and getEndDate, never through fieldWidgetMap.
        PeriodField.StartDateField startDate = new PeriodField.StartDateField("StartDatePeriod");
        PeriodField.EndDateField endDate = new PeriodField.EndDateField("EndDatePeriod");
        periodField.setStartDate(startDate);
        periodField.setEndDate(endDate);
        setupPeriodField(periodField);

        // The two amount fields get no values here. setupAmountRangeField fills both from the
        // filter through the subgroup once the subgroup is built.
        FormField minAmountField = androidx.mediarouter.media.CommonCalls.newFormField(MIN_AMOUNT_FIELD_NAME);
        minAmountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),  StringIds.amountFrom));
        minAmountField.setInputFormat(FormatType.AMOUNT);
        minAmountField.setWidgetType(WidgetType.EDIT_TEXT);
        minAmountField.setEnabled(true);
        minAmountField.setEditable(true);
        minAmountField.setSingleLine(false);

        FormField maxAmountField = new FormField();
        maxAmountField.setName(MAX_AMOUNT_FIELD_NAME);
        maxAmountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(),  StringIds.to));
        maxAmountField.setInputFormat(FormatType.AMOUNT);
        maxAmountField.setWidgetType(WidgetType.EDIT_TEXT);
        maxAmountField.setEnabled(true);
        maxAmountField.setEditable(true);
        maxAmountField.setSingleLine(false);

        // Both amount fields sit in one subgroup, so they appear as a single SubgroupWidget under
        // AmountRange. validateFields and the chip code reach the inner fields by the MIN and MAX
        // names.
        SubgroupField rangeField = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        rangeField.addItem(minAmountField);
        rangeField.addItem(maxAmountField);
        setupAmountRangeField(rangeField);

        List<GroupedField> fields = new ArrayList<>();
        // Present only when the WarningCard branch above created it.
        if(filingsTypesField != null) {
            fields.add(filingsTypesField);
        }
        fields.add(numberField);
        fields.add(statusField);
        fields.add(wholeSeizuresField);
        fields.add(possibleAcceptField);
        fields.add(periodField);
        fields.add(rangeField);

        return fields;
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        List<FilterChip> chips = new ArrayList<>();
        FilterChip periodFilterChip = null;

        // Keys that match none of the cases are skipped without effect.
        for (Map.Entry<String, View> entry: fieldWidgetMap.entrySet()) {
            switch (entry.getKey()) {
                case FILINGS_TYPES_FIELD_NAME: {
                    if ("WarningCard".equals(filter.type)) {
                        if(!filter.hideFilingsTypes) {
                            FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                            String typeSystemValue = field.getSystemValue();
                            // The system value is stored even when it is empty, so clearing the
                            // selection also clears filter.filingsType. A chip, labelled with the
                            // display text, is added only when a value is selected.
                            filter.filingsType = typeSystemValue;
                            if (!TextUtils.isEmpty(typeSystemValue)) {
                                String label = field.getValue();
                                chips.add(new FilterChip(entry.getKey(), label, true));
                            }
                        }
                    }
                    break;
                }

                case FIRST_DICT_FIELD_NAME: {
                    FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                    String firstDictLabel = field.getValue();
                    String firstDictSystemValue = field.getSystemValue();
                    // The shared dictionary field writes to restrictionActionSign for
                    // "accountseizure" and to filingDocumentType otherwise.
                    if ("accountseizure".equals(filter.type)) {
                        filter.restrictionActionSign = firstDictSystemValue;
                    } else {
                        filter.filingDocumentType = firstDictSystemValue;
                    }
                    // A chip needs both a label and a system value. After setup with a null filter
                    // value, the label is the localized "all" text and the system value is null,
                    // so no chip appears.
                    if (!TextUtils.isEmpty(firstDictLabel) && !TextUtils.isEmpty(firstDictSystemValue)) {
                        chips.add(new FilterChip(entry.getKey(), firstDictLabel, true));
                    }
                    break;
                }

                case WHOLE_SEIZURES_FIELD_NAME: {
                    if ("accountseizure".equals(filter.type)) {
                        FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                        // The switch keeps its state in the display value, not in a system value.
                        // Only "1" produces a chip, while "0" or an empty value is stored with no
                        // chip.
                        String wholeSeizuresSystemValue = field.getValue();
                        filter.wholeSeizures = wholeSeizuresSystemValue;
                        if ("1".equals(wholeSeizuresSystemValue)) {
                            chips.add(new FilterChip(entry.getKey(), LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.allAccountFunds), true));
                        }
                    }
                    break;
                }

                case PERIOD_FIELD_NAME: {
                    // The Period widget is a FormFieldWidget whose model is the PeriodField built
                    // in setupFields, which makes this cast hold.
                    PeriodField field = (PeriodField) ((FormFieldWidget) entry.getValue()).getFormField();
                    String startDate = field.getStartDate().getValue();
                    String endDate = field.getEndDate().getValue();
                    // The preset name and both dates go to the seizure trio or the filing trio,
                    // the same split that setupPeriodField reads from.
                    if ("accountseizure".equals(filter.type)) {
                        filter.seizurePeriod = field.getValue();
                        filter.seizureStartDate = startDate;
                        filter.seizureEndDate = endDate;
                    } else {
                        filter.filingPeriod = field.getValue();
                        filter.filingStartDate = startDate;
                        filter.filingEndDate = endDate;
                    }
                    // A chip is made when at least one date is set, and a missing side shows
                    // "...". For example, a set start date with an empty end gives "<formatted
                    // start> - ...". The preset value itself is not part of the label.
                    if (!(TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate))) {
                        String startDateDescription = !TextUtils.isEmpty(startDate) ? androidx.mediarouter.media.CommonCalls.formatDateMillis(startDate) : "...";
                        String endDateDescription = !TextUtils.isEmpty(endDate) ? androidx.mediarouter.media.CommonCalls.formatDateMillis(endDate) : "...";
                        String label = String.format("%s - %s", startDateDescription, endDateDescription);
                        // Held aside rather than added, so that after the loop it can go first
                        // whatever position Period has in the map iteration.
                        periodFilterChip = new FilterChip(entry.getKey(), label, true);
                    }
                    break;
                }

                case AMOUNT_RANGE_FIELD_NAME: {
                    // The range is a SubgroupWidget, not a FormFieldWidget, so it is cast
                    // differently. The inner values stay raw strings and are formatted only for
                    // the chip label.
                    SubgroupField field = ((SubgroupWidget) entry.getValue()).getSubgroupField();
                    String minAmount = field.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    String maxAmount = field.getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    if ("accountseizure".equals(filter.type)) {
                        filter.seizureMinAmount = minAmount;
                        filter.seizureMaxAmount = maxAmount;
                    } else {
                        filter.filingMinAmount = minAmount;
                        filter.filingMaxAmount = maxAmount;
                    }
                    // Same rule as the period chip. Min "100" with an empty max gives a label of
                    // the formatted 100 followed by " - ...". With both empty no chip is made, but
                    // the filter still receives the empty values.
                    if (!(TextUtils.isEmpty(minAmount) && TextUtils.isEmpty(maxAmount))) {
                        String fromPart = !TextUtils.isEmpty(minAmount) ? AmountFormatter.formatAmount(minAmount) : "...";
                        String toPart = !TextUtils.isEmpty(maxAmount) ? AmountFormatter.formatAmount(maxAmount) : "...";
                        String label = String.format("%s - %s", fromPart, toPart);
                        chips.add(new FilterChip(entry.getKey(), label, true));
                    }
                    break;
                }

                case NUMBER_FIELD_NAME: {
                    // The typed text is stored as is and used unchanged as the chip label.
                    String numberFieldValue = ((FormFieldWidget) entry.getValue()).getFormField().getValue();
                    if ("accountseizure".equals(filter.type)) {
                        filter.seizureNumber = numberFieldValue;
                    } else {
                        filter.filingNumber = numberFieldValue;
                    }
                    if (!TextUtils.isEmpty(numberFieldValue)) {
                        chips.add(new FilterChip(entry.getKey(), numberFieldValue, true));
                    }
                    break;
                }

                case POSSIBLE_ACCEPT_FIELD_NAME: {
                    // Values are copied only when filter.type is WarningCard. For other types the
                    // widget contents are not written to filter.possibleAccept here.
                    if("WarningCard".equals(filter.type)) {
                        FormField field = ((FormFieldWidget) entry.getValue()).getFormField();
                        String reliabilityFlagSystemValue = field.getSystemValue();
                        filter.possibleAccept = reliabilityFlagSystemValue;
                        if (!TextUtils.isEmpty(reliabilityFlagSystemValue)) {
                            // The chip uses a template holding lower-cased yes/no text. This
                            // differs from the field's own display text, which comes from
                            // getFilingPossibleAcceptFieldValue.
                            String reliabilityFlagLabel = getFilingPossibleAcceptChipValue(reliabilityFlagSystemValue);
                            chips.add(new FilterChip(entry.getKey(), reliabilityFlagLabel, true));
                        }
                    }
                    break;
                }

            }
        }

        // The period chip always goes first
        if(periodFilterChip != null) {
            chips.add(0, periodFilterChip);
        }

        return chips;
    }

    @Override
    public void syncFilterDataWithFields() {
        for (Map.Entry<String, View> entry: fieldWidgetMap.entrySet()) {
            switch (entry.getKey()) {
                case FILINGS_TYPES_FIELD_NAME:
                    if ("WarningCard".equals(filter.type)) {
                        // Mirrors the condition in setupFields, so a filing-type widget is touched
                        // only in the case where one was created.
                        if(!filter.hideFilingsTypes) {
                            setupFilingTypeField(((FormFieldWidget) entry.getValue()).getFormField());
                            ((FormFieldWidget) entry.getValue()).syncFieldData();
                        }
                    }
                    break;

                case FIRST_DICT_FIELD_NAME:
                    setupFirstDictField(((FormFieldWidget) entry.getValue()).getFormField());
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;

                case WHOLE_SEIZURES_FIELD_NAME:
                    setupWholeSeizuresField(((FormFieldWidget) entry.getValue()).getFormField());
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;

                case AMOUNT_RANGE_FIELD_NAME:
                    // The subgroup is refreshed as a whole, so both amounts are updated in one
                    // syncFieldData call.
                    setupAmountRangeField(((SubgroupWidget) entry.getValue()).getSubgroupField());
                    ((SubgroupWidget) entry.getValue()).syncFieldData();
                    break;

                case NUMBER_FIELD_NAME:
                    setupNumberField(((FormFieldWidget) entry.getValue()).getFormField());
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;

                case POSSIBLE_ACCEPT_FIELD_NAME:
                    setupPossibleAcceptField(((FormFieldWidget) entry.getValue()).getFormField());
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;

                case PERIOD_FIELD_NAME:
                    // Restores the preset value and both dates from the seizure or filing trio
                    // chosen by filter.type.
                    setupPeriodField((PeriodField) ((FormFieldWidget) entry.getValue()).getFormField());
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;

            }
        }
    }

    @Override
    public boolean validateFields() {
        SubgroupWidget amountRangeWidget = (SubgroupWidget) fieldWidgetMap.get("AmountRange");
        if (amountRangeWidget != null) {
            SubgroupField subgroupField = amountRangeWidget.getSubgroupField();
            String minVal = subgroupField.getField("MinAmount").getValue();
            String maxVal = subgroupField.getField("MaxAmount").getValue();

            boolean bothAmountsDefined = !TextUtils.isEmpty(minVal) && !TextUtils.isEmpty(maxVal);
            if(bothAmountsDefined) {
                // Both sides are parsed with 0.0 passed as the default. Double.compare then makes
                // min 500 with max 100 fail, while equal amounts such as 100 and 100 pass, because
                // only a result below zero is rejected.
                double dVal1 = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, minVal);
                double dVal2 = ValueParser.parseDouble(maxVal, 0.0);
                // The warning needs an activity. With fragment.getActivity() null, no dialog is
                // shown and validation passes even when max is below min.
                if(Double.compare(dVal2, dVal1) < 0 && fragment.getActivity() != null) {
                    String message = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.minAmountMustLessThenMaxAmount);
                    DialogHelper.showWarningWithListener((AppCompatActivity) fragment.getActivity(), message,
                            args -> resetMinAmount(subgroupField, amountRangeWidget, args));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onChipClose(String key) {
        switch (key) {
            case FILINGS_TYPES_FIELD_NAME: {
                filter.filingsType = null;
                break;
            }

            case FIRST_DICT_FIELD_NAME: {
                if ("accountseizure".equals(filter.type)) {
                    filter.restrictionActionSign = null;
                } else {
                    filter.filingDocumentType = null;
                }
                break;
            }

            case WHOLE_SEIZURES_FIELD_NAME: {
                // Set to "0" rather than null. "0" is the switch's off value, and
                // syncFieldsDataWithFilter makes a chip only for "1".
                filter.wholeSeizures = "0";
                break;
            }

            case PERIOD_FIELD_NAME: {
                if ("accountseizure".equals(filter.type)) {
                    // The preset falls back to PERIOD with both dates null. The period chip needs
                    // a date, so none is shown until one is chosen again.
                    filter.seizurePeriod = SelectDatePreset.PERIOD.toString();
                    filter.seizureStartDate = null;
                    filter.seizureEndDate = null;
                } else {
                    filter.filingPeriod = SelectDatePreset.PERIOD.toString();
                    filter.filingStartDate = null;
                    filter.filingEndDate = null;
                }
                break;
            }

            case AMOUNT_RANGE_FIELD_NAME: {
                if ("accountseizure".equals(filter.type)) {
                    filter.seizureMinAmount = null;
                    filter.seizureMaxAmount = null;
                } else {
                    filter.filingMinAmount = null;
                    filter.filingMaxAmount = null;
                }
                break;
            }

            case NUMBER_FIELD_NAME: {
                if ("accountseizure".equals(filter.type)) {
                    filter.seizureNumber = null;
                } else {
                    filter.filingNumber = null;
                }
                break;
            }
            case POSSIBLE_ACCEPT_FIELD_NAME: {
                filter.possibleAccept = null;
                break;
            }
        }

        // The listener is optional. When one is set, the filter is applied again right after the
        // chip's criterion is cleared.
        if (this.applyFilterListener != null) {
            this.applyFilterListener.onApplyFilter();
        }
    }

    @Override
    public void onDictionaryClosed(Bundle outSelectedItemData) {
        String dictName = outSelectedItemData.getString("DictionaryName");
        ContentValues dictItemData = outSelectedItemData.getParcelable("DictionaryItemData");

        if (dictName != null && dictItemData != null) {
            dictionaryCallback(dictName, dictItemData);
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle outSelectedItemData) {

    }

    @Override
    public void onDeleteButtonClick(View deleteButton, int position, Bundle args) {

    }

    @Override
    public void onActionButtonClick(View actionButton, int position, Bundle args) {

    }

    @Override
    public void setupParamsForDictionary(String dictionaryFieldName, String dictionaryName, Bundle dictionarySettings) {
        if (FILINGS_TYPES_FIELD_NAME.equals(dictionaryName)) {
            String[] activeFilingsTypes;
            if(filter.mergedCardTypes) {
                activeFilingsTypes = new String[]{"CARD1", "CARD2"};
            } else {
                activeFilingsTypes = new String[]{"CARD11", "CARD12", "CARD2"};
            }
            dictionarySettings.putStringArray("FilingsTypes", activeFilingsTypes);
            dictionarySettings.putBoolean("ShowItemAll", true);
        } else if ("YesNo".equals(dictionaryName)) {
            dictionarySettings.putBoolean("SHOW_ITEM_NOT_SPECIFIED", true);
        }
    }

    /**
     * Routes a chosen item to the widget that opened its dictionary. "Description" becomes the
     * display value and "Value" the system value. Only the model and view change here; the filter
     * picks up the choice on the next syncFieldsDataWithFilter.
     */
    private void dictionaryCallback(String dictName, ContentValues dataItem) {
        String resultLabel = dataItem.getAsString("Description");
        String resultSystemValue = dataItem.getAsString("Value");

        switch (dictName) {
            case "FilingsTypes": {
                // A missing widget means the field was not created, as for non-WarningCard
                // filters, and the result is ignored.
                FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(FILINGS_TYPES_FIELD_NAME);
                if (fieldWidget != null) {
                    FormField field = fieldWidget.getFormField();
                    field.setValue(resultLabel);
                    field.setSystemValue(resultSystemValue);
                    // Only the filing-type field also gets a hint, derived from the new system
                    // value.
                    field.setHint(DocumentHelper.getFilingDescription(fragment.getContext(), resultSystemValue));
                    fieldWidget.syncFieldData();
                }
                break;
            }

            // Both dictionaries that FirstDict can open write into that one widget.
            case "RestrictionActionSign":
            case "FilingDocumentType": {
                FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(FIRST_DICT_FIELD_NAME);
                if (fieldWidget != null) {
                    FormField field = fieldWidget.getFormField();
                    field.setValue(resultLabel);
                    field.setSystemValue(resultSystemValue);
                    fieldWidget.syncFieldData();
                }
                break;
            }

            case "YesNo": {
                FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(POSSIBLE_ACCEPT_FIELD_NAME);
                if (fieldWidget != null) {
                    FormField field = fieldWidget.getFormField();
                    field.setValue(resultLabel);
                    field.setSystemValue(resultSystemValue);
                    fieldWidget.syncFieldData();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Copies the preset and both dates from the seizure or filing trio into the period model. Null
     * filter values are passed through as they are, which leaves the dates empty.
     */
    private void setupPeriodField(PeriodField periodField) {
        PeriodField.PeriodPartField startPeriodField = periodField.getStartDate();
        PeriodField.PeriodPartField endPeriodField = periodField.getEndDate();

        String periodValue;
        String startDateValue;
        String endDateValue;

        if ("accountseizure".equals(filter.type)) {
            periodValue = filter.seizurePeriod;
            startDateValue = filter.seizureStartDate;
            endDateValue = filter.seizureEndDate;
        } else {
            periodValue = filter.filingPeriod;
            startDateValue = filter.filingStartDate;
            endDateValue = filter.filingEndDate;
        }

        periodField.setValue(periodValue);
        startPeriodField.setValue(startDateValue);
        endPeriodField.setValue(endDateValue);
    }

    /**
     * A hidden field keeps whatever value it had, but syncFieldsDataWithFilter ignores it for
     * non-seizure filters.
     */
    private void setupWholeSeizuresField(FormField wholeSeizuresField) {
        if("accountseizure".equals(filter.type)) {
            wholeSeizuresField.setVisible(true);
            wholeSeizuresField.setValue(filter.wholeSeizures);
        } else {
            wholeSeizuresField.setVisible(false);
        }
    }

    /**
     * Sets all four properties together, so switching filter type moves the field to the other
     * dictionary with a matching label and value. The display text comes from a code lookup, and
     * the raw code goes into the system value.
     */
    private void setupFirstDictField(FormField firstDictField) {
        String title;
        String value;
        String systemValue;
        String dictionaryName;

        if("accountseizure".equals(filter.type)) {
            title = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.restrictionActionSign);
            value = getRestrictionActionSymptomFieldValue(filter.restrictionActionSign);
            systemValue = filter.restrictionActionSign;
            dictionaryName = "RestrictionActionSign";
        } else {
            title = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.documentType);
            value = getFilingDocTypeFieldValue(filter.filingDocumentType);
            systemValue = filter.filingDocumentType;
            dictionaryName = "FilingDocumentType";
        }

        firstDictField.setLabel(title);
        firstDictField.setValue(value);
        firstDictField.setSystemValue(systemValue);
        firstDictField.setDictionaryName(dictionaryName);
    }

    private String getFilingDocTypeFieldValue(String filingDocType) {
        // null is turned into "" because a switch on a null String throws NullPointerException.
        // Both then fall to the "all" label.
        if(filingDocType == null) {
            filingDocType = "";
        }
        String result;
        // Four known document codes map to their own labels. Any other code, including an empty
        // one, shows the localized "all" text.
        switch (filingDocType) {
            case "PAYMENT_ORDER":
                result = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.paymentOrder);
                break;

            case "BANK_ORDER":
                result = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.bankOrder);
                break;

            case "PAYMENT_REQUEST":
                result = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.paymentRequest);
                break;

            case "COLLECTION_ORDER":
                result = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.collectionOrder);
                break;

            default:
                result = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.allLabel);
        }
        return result;
    }

    private String getRestrictionActionSymptomFieldValue(String restrictionActionSymptom) {
        int resId;
        // "1" and "0" get their own labels. Every other value, null included, shows the localized
        // "all" text.
        if("1".equals(restrictionActionSymptom)) {
            resId = StringIds.restrictionsValid;
        } else if("0".equals(restrictionActionSymptom)) {
            resId = StringIds.restrictionsRemoved;
        } else {
            resId = StringIds.allLabel;
        }

        return LocalizationUtils.getLocalizedString(fragment.getContext(), resId);
    }

    /**
     * Hidden for seizure filters, where the model is left as it was. Otherwise both the display
     * text and the system value come from filter.possibleAccept.
     */
    private void setupPossibleAcceptField(FormField field) {
        if("accountseizure".equals(filter.type)) {
            field.setVisible(false);
        } else {
            field.setVisible(true);

            field.setValue(getFilingPossibleAcceptFieldValue(filter.possibleAccept));
            field.setSystemValue(filter.possibleAccept);
        }
    }

    private String getFilingPossibleAcceptFieldValue(String reliabilityFlagSystemValue) {
        int resId;
        // "1" maps to yes and "0" to no. null or any other value maps to "not specified", matching
        // the extra dictionary item requested for YesNo.
        if("1".equals(reliabilityFlagSystemValue)) {
            resId = StringIds.dictItemYes;
        } else if("0".equals(reliabilityFlagSystemValue)){
            resId = StringIds.dictItemNo;
        } else {
            resId = StringIds.dictItemNotSpecified;
        }
        return LocalizationUtils.getLocalizedString(fragment.getContext(), resId);
    }
        
    /**
     * Only "1" and "0" use the chip template, filled with the lower-cased yes or no word. Other
     * values get the plain "not specified" text. syncFieldsDataWithFilter calls this only for a
     * non-empty value.
     */
    private String getFilingPossibleAcceptChipValue(String value) {
        String result;
        if("1".equals(value)) {
            String vernacularYes = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.dictItemYes).toLowerCase();
            result = LocalizationUtils.formatLocalizedString(fragment.getContext(), StringIds.filingAcceptVariantChipTmpl, vernacularYes);
        } else if("0".equals(value)){
            String vernacularNo = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.dictItemNo).toLowerCase();
            result = LocalizationUtils.formatLocalizedString(fragment.getContext(), StringIds.filingAcceptVariantChipTmpl, vernacularNo);
        } else {
            result = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.dictItemNotSpecified);
        }
        return result;
    }

    /**
     * The label and stored number both switch with the filter type: order number for seizures,
     * document number for filings.
     */
    private void setupNumberField(FormField field) {
        String label;
        String value;
        if("accountseizure".equals(filter.type)) {
            label = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.orderNumber);
            value = filter.seizureNumber;
        } else {
            label = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.documentNumber);
            value = filter.filingNumber;
        }
        field.setLabel(label);
        field.setValue(value);
    }

    /**
     * Writes into the inner fields by name, so the subgroup must contain fields named MinAmount
     * and MaxAmount, as built in setupFields.
     */
    private void setupAmountRangeField(SubgroupField field) {
        String minAmountValue;
        String maxAmountValue;
        if("accountseizure".equals(filter.type)) {
            minAmountValue = filter.seizureMinAmount;
            maxAmountValue = filter.seizureMaxAmount;
        } else {
            minAmountValue = filter.filingMinAmount;
            maxAmountValue = filter.filingMaxAmount;
        }

        field.getField(MIN_AMOUNT_FIELD_NAME).setValue(minAmountValue);
        field.getField(MAX_AMOUNT_FIELD_NAME).setValue(maxAmountValue);
    }

    private void setupFilingTypeField(FormField filingsTypesField) {
        // An empty filingsType shows the localized "all" text with an empty hint. Otherwise the
        // title and hint both come from DocumentHelper for that code.
        String fieldLabel = TextUtils.isEmpty(filter.filingsType) ?
                LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.allLabel) :
                DocumentHelper.getFilingTypeTitle(fragment.getContext(), filter.filingsType);

        String fieldHint = TextUtils.isEmpty(filter.filingsType) ? "" :
                DocumentHelper.getFilingDescription(fragment.getContext(), filter.filingsType);

        filingsTypesField.setSystemValue(filter.filingsType);
        filingsTypesField.setValue(fieldLabel);
        filingsTypesField.setHint(fieldHint);
    }

    // Clears the invalid minimum amount and moves focus back to it
    static void resetMinAmount(SubgroupField subgroupField, SubgroupWidget subgroupWidget, Bundle args) {
        // Only the minimum is cleared, because validateFields rejects the pair by asking for a new
        // lower bound.
        FormField minAmountField = subgroupField.getField(MIN_AMOUNT_FIELD_NAME);
        minAmountField.setValue(null);
        minAmountField.setNeedRequestFocus(true);
        // Changing the model alone does not redraw anything; syncFieldData pushes the cleared
        // value and the focus request into the widget.
        subgroupWidget.syncFieldData();
    }

    /**
     * See {@link #resetMinAmount(SubgroupField, SubgroupWidget, Bundle)}.
     */
    static void confirmMinAmountReset(SubgroupField subgroupField, SubgroupWidget subgroupWidget, Bundle args) {
        // Passes the same arguments through, so both entry points have the same effect.
        resetMinAmount(subgroupField, subgroupWidget, args);
    }
}
