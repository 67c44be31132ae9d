/*
 * Builds a two-field filter form, a period picker and a status dictionary field, and keeps it in
 * step with a shared Session object. The constructor resolves the document type and loads the
 * status codes for category "FOR_REVOKE" once. setupFields seeds the widgets from the session, and
 * the Statuses dictionary is fed those codes and writes the picked status back into the status
 * widget. syncFieldsDataWithFilter copies widget values into the session and returns chips,
 * syncFilterDataWithFields copies the other way, and onChipClose clears one criterion in the
 * session before asking the listener to reapply.
 */
package com.valritix.mbcphone.widget.filter;

import app.filter.Session;
import app.format.StatusUtils;
import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.database.DBUtility;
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
import java.util.Map.Entry;
import java.util.Set;

import org.spongycastle.jcajce.provider.digest.StringJoins;

public class MyDocsForRevokeFilterController extends BaseFilterController {

    /**
     * These names are the keys looked up in fieldWidgetMap and the ids given to chips, so the
     * switches in the sync methods and in onChipClose depend on them matching.
     */
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String STATUS_FIELD_NAME = "Status";

    /**
     * Shared with the caller and changed in place: filter.token holds the period value,
     * filter.login and filter.endpoint the start and end dates, and filter.count the status code.
     */
    private final Session filter;
    /**
     * Read from the database once per controller, so a list that changes later is not seen until a
     * new controller is built.
     */
    private final List<Integer> allStatuses;
    private final String docType;

    public MyDocsForRevokeFilterController(Fragment fragment, ViewGroup fieldsContainer, ViewGroup buttonsContainer,
                                           Session filter) {
        super(fragment, fieldsContainer, buttonsContainer);

        this.filter = filter;
        // tariff connections share the statuses of service connections
        this.docType = "TariffConnection".equals(filter.clientId)
                ? "ServiceConnection" : filter.clientId;
        // Must follow the docType assignment, because getStatuses passes docType to the query.
        this.allStatuses = getStatuses();
    }

    private List<Integer> getStatuses() {
        DBUtility dbUtility = MBSClient.getAppContext().getDBUtility();
        return dbUtility.loadStatusesForCategory(docType, "FOR_REVOKE");
    }

    @Override
    public List<GroupedField> setupFields() {

        // The status field is not editable and changes only through the Statuses dictionary; its
        // value holds the shown label and its system value the code as text, so filter.count 5
        // becomes the system value "5".
        FormField statusField = CommonCalls.newFormField(STATUS_FIELD_NAME);
        statusField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.status));
        statusField.setInputFormat(FormatType.STRING);
        statusField.setWidgetType(WidgetType.DICTIONARY);
        statusField.setButtonVisible(true);
        statusField.setDictionaryName("Statuses");
        statusField.setEnabled(true);
        statusField.setEditable(false);
        statusField.setSingleLine(false);
        statusField.setLinesCount(1);
        statusField.setValue(StatusUtils.statusLabel(filter.count, docType));
        statusField.setSystemValue(String.valueOf(filter.count));

        // The period field's value is filter.token, but its start and end dates begin empty here;
        // only syncFilterDataWithFields copies filter.login and filter.endpoint into them.
        final PeriodField periodField = new PeriodField();
        periodField.setValue(filter.token);
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        periodField.addPeriodType(SelectDatePreset.PERIOD)
                .addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK)
                .addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);
        PeriodField.StartDateField startField = new PeriodField.StartDateField("StartDatePeriod");
        startField.setValue(null);
        PeriodField.EndDateField endField = new PeriodField.EndDateField("EndDatePeriod");
        endField.setValue(null);
        periodField.setStartDate(startField);
        periodField.setEndDate(endField);

        // The period field is added before the status field.
        List<GroupedField> result = new ArrayList<>();
        result.add(periodField);
        result.add(statusField);
        return result;
    }

    @Override
    public void setupParamsForDictionary(String fieldName, String dictionaryName, Bundle params) {
        // Other dictionary names leave the bundle untouched; the status list is copied into an
        // ArrayList because putIntegerArrayList takes that type.
        if ("Statuses".equals(dictionaryName)) {
            params.putIntegerArrayList("DICTIONARY_ITEMS", new ArrayList<>(allStatuses));
            params.putString("DocumentType", docType);
        }
    }

    @Override
    public void onActionButtonClick(View view, int id, Bundle dialogDataParams) {
        // nothing to do
    }

    @Override
    public void onDeleteButtonClick(View view, int id, Bundle dialogDataParams) {
        // nothing to do
    }

    /**
     * No check is made, not even that the start date comes before the end date.
     */
    @Override
    public boolean validateFields() {
        return true;
    }

    @Override
    public void onDictionaryClosed(Bundle paramsFromDictionary) {
        final String dictionaryName = paramsFromDictionary.getString("DictionaryName");
        // A bundle without a dictionary name is ignored.
        if (dictionaryName == null) {
            return;
        }
        final ContentValues dictItemData = paramsFromDictionary
                .getParcelable("DictionaryItemData");

        if ("Statuses".equals(dictionaryName)) {
            // Without item data the status widget keeps its current value.
            if (dictItemData == null) {
                return;
            }
            // A Value that cannot be read as a number gives -1, the code this class treats as no
            // status.
            final int value = CommonCalls
                    .parseIntOr(-1, dictItemData.getAsString("Value"));
            final String sysValue = String.valueOf(value);

            FormFieldWidget fieldValue = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
            // The widget may be missing from fieldWidgetMap; syncFieldData pushes the changed
            // model back to the view.
            if (fieldValue != null) {
                FormField formField = fieldValue.getFormField();
                formField.setValue(StatusUtils.statusLabel(value, docType));
                formField.setSystemValue(sysValue);
                fieldValue.syncFieldData();
            }
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle params) {
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        // The period chip is held apart so it can be put first whatever order the map yields its
        // entries in.
        FilterChip periodChip = null;
        List<FilterChip> fieldsChips = new ArrayList<>();
        Set<Entry<String, View>> fields = fieldWidgetMap.entrySet();
        for (Entry<String, View> entry : fields) {
            switch (entry.getKey()) {
                case PERIOD_FIELD_NAME:
                    PeriodField period = (PeriodField) ((FormFieldWidget) entry.getValue()).getFormField();
                    String startDate = period.getStartDate().getValue();
                    String endDate = period.getEndDate().getValue();
                    // The session is written even when both dates are empty, so clearing the dates
                    // in the form also clears them in the session.
                    filter.token = period.getValue();
                    filter.login = startDate;
                    filter.endpoint = endDate;
                    // A chip is made only when at least one date is set, and a missing side shows
                    // as "...", so a start date alone gives "<start> - ...".
                    if (!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                        startDate = TextUtils.isEmpty(startDate) ? "..." : CommonCalls.formatDateMillis(startDate);
                        endDate = TextUtils.isEmpty(endDate) ? "..." : CommonCalls.formatDateMillis(endDate);
                        periodChip = new FilterChip(entry.getKey(), StringJoins.concat(startDate, " - ", endDate), true);
                    }
                    break;
                case STATUS_FIELD_NAME:
                    FormFieldWidget widget = (FormFieldWidget) entry.getValue();
                    String sysValue = widget.getFormField().getSystemValue();
                    int status = CommonCalls.parseIntOr(-1, sysValue);
                    // The status is always stored, -1 included, but -1 yields no chip.
                    filter.count = status;
                    if (status != -1) {
                        fieldsChips.add(new FilterChip(entry.getKey(), StatusUtils.statusLabel(status, docType), true));
                    }
                    break;
            }
        }

        if (null != periodChip) {
            // Index 0 puts the period chip ahead of the status chip.
            fieldsChips.add(0, periodChip);
        }
        return fieldsChips;
    }

    @Override
    public void syncFilterDataWithFields() {
        Set<Entry<String, View>> fields = fieldWidgetMap.entrySet();
        for (Entry<String, View> entry : fields) {
            switch (entry.getKey()) {
                case PERIOD_FIELD_NAME:
                    FormFieldWidget periodWidget = (FormFieldWidget) entry.getValue();
                    PeriodField period = (PeriodField) periodWidget.getFormField();
                    // Reverse of syncFieldsDataWithFilter: session values are pushed into the
                    // widgets, and syncFieldData refreshes each view.
                    period.setValue(filter.token);
                    period.getStartDate().setValue(filter.login);
                    period.getEndDate().setValue(filter.endpoint);
                    periodWidget.syncFieldData();
                    break;
                case STATUS_FIELD_NAME:
                    FormFieldWidget docClassField = (FormFieldWidget) entry.getValue();
                    FormField formField = docClassField.getFormField();
                    // The label is rebuilt from filter.count and docType, so it matches what
                    // onDictionaryClosed would have shown.
                    formField.setValue(StatusUtils.statusLabel(filter.count, docType));
                    formField.setSystemValue(String.valueOf(filter.count));
                    docClassField.syncFieldData();
                    break;
            }
        }
    }

    @Override
    public void onChipClose(String id) {
        switch (id) {
            case PERIOD_FIELD_NAME:
                // Closing the period chip resets the session to the PERIOD preset with no start or
                // end date.
                filter.token = SelectDatePreset.PERIOD.toString();
                filter.login = null;
                filter.endpoint = null;
                break;
            case STATUS_FIELD_NAME:
                // -1 is the same code that keeps syncFieldsDataWithFilter from making a status
                // chip.
                filter.count = -1;
                break;
        }

        // The filter is reapplied after any chip close, even for an unknown id, but only if a
        // listener is set.
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }
}
