/*
 * Builds and syncs the two fields of a push history filter: a dictionary-backed type picker and a
 * date period with optional start and end dates. The RouteInfo passed in holds the filter state,
 * with host carrying the type value, port the period preset, path the start date and scheme the
 * end date. setupFields creates the form fields from that state. syncFieldsDataWithFilter copies
 * widget values back into it and returns the chips to show, while syncFilterDataWithFields pushes
 * the state into the widgets. Dictionary results and chip removal also write to the same
 * RouteInfo, so every path reads and changes one shared object.
 */
package com.valritix.mbcphone.widget.filter;

import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import app.filter.RouteInfo;

import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushHistoryFilterController extends BaseFilterController {

    /**
     * Serves as the form field name, the widget map key, the chip field name and the dictionary
     * name, so the dictionary callback can match results against it.
     */
    private static final String PUSH_HISTORY_TYPE_FIELD_NAME = "PushHistoryType";
    private static final String PERIOD_FIELD_NAME = "Period";

    /**
     * Shared with the caller; this controller writes to it directly rather than keeping a copy.
     */
    private RouteInfo filter;

    public PushHistoryFilterController(Fragment fragment, ViewGroup fieldsPanel, ViewGroup chipsPanel, RouteInfo filter) {
        super(fragment, fieldsPanel, chipsPanel);
        this.filter = filter;
    }

    @Override
    public List<GroupedField> setupFields() {

        // The type field is added first and the period field second, which sets their order in the
        // returned list.
        List<GroupedField> fields = new ArrayList<>();

        FormField field;

        field = CommonCalls.newFormField(PUSH_HISTORY_TYPE_FIELD_NAME);
        field.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.pushHistoryType));
        field.setInputFormat(FormatType.STRING);
        field.setWidgetType(WidgetType.DICTIONARY);
        field.setDictionaryName(PUSH_HISTORY_TYPE_FIELD_NAME);
        field.setButtonVisible(true);
        field.setEnabled(true);
        field.setEditable(false);
        field.setSingleLine(true);
        // The visible value is the localized label, while the system value keeps the raw type
        // string that is written back to the filter.
        field.setValue(getPushHistoryTypeDisplayName(filter.host));
        field.setSystemValue(filter.host);
        fields.add(field);

        PeriodField pField = new PeriodField();
        // The preset comes from the filter, but the start and end dates begin as null here and are
        // filled from filter.path and filter.scheme by syncFilterDataWithFields.
        pField.setValue(filter.port);
        pField.setName(PERIOD_FIELD_NAME);
        pField.setInputFormat(FormatType.DATE);
        pField.setWidgetType(WidgetType.PERIOD);
        // The PERIOD preset is also the value onChipClose restores when the period chip is
        // removed.
        pField.addPeriodType(SelectDatePreset.PERIOD)
                .addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.THREE_DAYS)
                .addPeriodType(SelectDatePreset.WEEK);
        pField.setEnabled(true);
        pField.setEditable(false);

        PeriodField.StartDateField startPeriod = new PeriodField.StartDateField("StartDatePeriod");
        startPeriod.setValue(null);
        PeriodField.EndDateField endPeriod = new PeriodField.EndDateField("EndDatePeriod");
        endPeriod.setValue(null);
        pField.setStartDate(startPeriod);
        pField.setEndDate(endPeriod);

        fields.add(pField);

        return fields;
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        List<FilterChip> filterChips = new ArrayList<>();
        FilterChip dateChip = null;
        // Map iteration order is not relied on for chip order, because the date chip is held aside
        // and inserted later.
        for (Map.Entry<String, View> mapField : fieldWidgetMap.entrySet()) {
            String fieldName = mapField.getKey();
            switch (fieldName) {
                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) mapField.getValue()).getFormField();

                    String sDate = periodField.getStartDate().getValue();
                    String eDate = periodField.getEndDate().getValue();

                    // The period state is overwritten on every sync, including with null or empty
                    // dates.
                    filter.port = periodField.getValue();
                    filter.path = sDate;
                    filter.scheme = eDate;

                    // A chip appears if either date is set; with an empty start and a set end, the
                    // text reads "... - " followed by the formatted end date.
                    if (!TextUtils.isEmpty(sDate) || !TextUtils.isEmpty(eDate)) {
                        String start = TextUtils.isEmpty(sDate)? "...": CommonCalls.formatDateMillis(sDate);
                        String end = TextUtils.isEmpty(eDate)? "...": CommonCalls.formatDateMillis(eDate);
                        dateChip = new FilterChip(mapField.getKey(), start + " - " + end, true);
                    }
                    break;
                case PUSH_HISTORY_TYPE_FIELD_NAME:
                    FormField field = ((FormFieldWidget) mapField.getValue()).getFormField();
                    String systemValue = field.getSystemValue();
                    filter.host = systemValue;
                    // An empty value and "all" give no chip, so resetting the type to "all" in
                    // onChipClose removes its chip on the next sync.
                    if (!TextUtils.isEmpty(systemValue) && !"all".equals(systemValue)) {
                        filterChips.add(new FilterChip(mapField.getKey(), getPushHistoryTypeDisplayName(systemValue), true));
                    }
                    break;
            }
        }
        if (dateChip != null) {
            // Inserting at index 0 keeps the date chip ahead of the type chip.
            filterChips.add(0, dateChip);
        }
        return filterChips;
    }

    @Override
    public void syncFilterDataWithFields() {
        //Заполняем поля из Фильтра.
        for (Map.Entry<String, View> mapField : fieldWidgetMap.entrySet()) {
            String fieldName = mapField.getKey();
            switch (fieldName) {
                case PERIOD_FIELD_NAME:
                    PeriodField field = (PeriodField) ((FormFieldWidget) mapField.getValue()).getFormField();
                    // Model values are set before syncFieldData so the widget redraws with the
                    // filter's current state.
                    field.setValue(filter.port);
                    field.getStartDate().setValue(filter.path);
                    field.getEndDate().setValue(filter.scheme);
                    ((FormFieldWidget)mapField.getValue()).syncFieldData();
                    break;
                case PUSH_HISTORY_TYPE_FIELD_NAME:
                    FormField forField = ((FormFieldWidget) mapField.getValue()).getFormField();
                    // The label is recomputed from the raw value, so an unknown value shows the
                    // empty string resource.
                    forField.setValue(getPushHistoryTypeDisplayName(filter.host));
                    forField.setSystemValue(filter.host);
                    ((FormFieldWidget)mapField.getValue()).syncFieldData();
                    break;
            }
        }
    }

    @Override
    public void onDictionaryClosed(Bundle result) {
        // The result bundle is read by these two keys; the dictionary name picks which field the
        // selection belongs to.
        String dictionaryName = result.getString("DictionaryName");
        ContentValues data = result.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, data);
    }

    @Override
    public void onDictionaryDismissed(Bundle result) {
    }

    @Override
    public void onDeleteButtonClick(View v, int payId, Bundle fieldsData) {

    }

    @Override
    public boolean validateFields() {
        //Будем разрешать сохранять Фильтр с незаполенными полями
        return true;
    }

    @Override
    public void onActionButtonClick(View v, int payId, Bundle fieldsData) {
        //Not implemented for filter
    }

    @Override
    public void onChipClose(String chipFieldName) {
        //Сбрасываем значение поля
        switch (chipFieldName) {
            case PERIOD_FIELD_NAME:
                filter.port = SelectDatePreset.PERIOD.toString();
                filter.path = null;
                filter.scheme = null;
                break;
            case PUSH_HISTORY_TYPE_FIELD_NAME:
                filter.host = "all";
                break;
        }
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    private void dictionaryCallback(String dictionaryName, ContentValues data) {
        // Selections from any other dictionary are ignored.
        if (PUSH_HISTORY_TYPE_FIELD_NAME.equals(dictionaryName)) {
            // The filter is updated before the widget lookup, so the new value is kept even if the
            // widget is missing from the map.
            filter.host = data.getAsString("Value");
            FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(PUSH_HISTORY_TYPE_FIELD_NAME);
            if (fieldWidget != null) {

                FormField field = fieldWidget.getFormField();
                field.setValue(getPushHistoryTypeDisplayName(filter.host));
                field.setSystemValue(filter.host);
                fieldWidget.syncFieldData();
            }
        }
    }

    private String getPushHistoryTypeDisplayName(String searchTerm) {
        // Null or empty input returns the empty string resource directly, which avoids the switch
        // in getPushHistoryTypeTerm.
        if (TextUtils.isEmpty(searchTerm)) {
            return fragment.getContext().getString(StringIds.emptyString);
        }
        return LocalizationUtils.getLocalizedString(fragment.getContext(), getPushHistoryTypeTerm(searchTerm));
    }

    // Maps a push history type value to the string resource of its label
    private int getPushHistoryTypeTerm(String str) {
        int termId;
        // For example "income" maps to the inflows label, and any value not listed falls back to
        // the empty string resource.
        switch (str) {
            case "info":
                termId = StringIds.informational;
                break;
            case "doc":
                termId = StringIds.documentary;
                break;
            case "income":
                termId = StringIds.inflows;
                break;
            case "outgo":
                termId = StringIds.outflows;
                break;
            case "all":
                termId = StringIds.allLabel;
                break;
            default:
                termId = StringIds.emptyString;
        }
        return termId;
    }
}
