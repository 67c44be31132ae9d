package com.valritix.mbcphone.widget.filter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.filter.FreeDocumentFilter;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Filter panel of the free-document list. Each tab keeps its own period in the filter, the one
 * FreeDocumentsListPresenter sends: inbox (FreeDocFromBank) the period* fields, drafts the draft*
 * fields, outbox the default* fields. The inbox also has the "unread only" switch (wasReadFlag
 * "1"), which is not offered while only documents that must be read are listed. The fragment calls
 * buildView again when the tab changes.
 */
public class FreeDocumentFilterController extends BaseFilterController {
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String UNREAD_FIELD_NAME = "UnreadOnly";

    private final FreeDocumentFilter filter;

    public FreeDocumentFilterController(Fragment fragment, ViewGroup contentViewGroup, ViewGroup chipGroupDesc, FreeDocumentFilter filter) {
        super(fragment, contentViewGroup, chipGroupDesc);
        this.filter = filter;
    }

    private boolean isInbox() {
        return "FreeDocFromBank".equals(filter.documentType);
    }

    private boolean isDrafts() {
        return "DRAFTS".equals(filter.categoryName);
    }

    @Override
    public List<GroupedField> setupFields() {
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
        periodField.setStartDate(new PeriodField.StartDateField("StartDatePeriod"));
        periodField.setEndDate(new PeriodField.EndDateField("EndDatePeriod"));
        setupPeriodField(periodField);

        FormField unreadField = new FormField();
        unreadField.setName(UNREAD_FIELD_NAME);
        unreadField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.freeDocumentFromBankFilterUnread));
        unreadField.setWidgetType(WidgetType.SWITCH);
        unreadField.setEnabled(true);
        setupUnreadField(unreadField);

        List<GroupedField> fields = new ArrayList<>();
        fields.add(periodField);
        fields.add(unreadField);
        return fields;
    }

    private void setupPeriodField(PeriodField periodField) {
        if (isInbox()) {
            periodField.setValue(filter.periodFlag);
            periodField.getStartDate().setValue(filter.periodStart);
            periodField.getEndDate().setValue(filter.periodEnd);
        } else if (isDrafts()) {
            periodField.setValue(filter.draftPeriodFlag);
            periodField.getStartDate().setValue(filter.draftStart);
            periodField.getEndDate().setValue(filter.draftEnd);
        } else {
            periodField.setValue(filter.defaultPeriodFlag);
            periodField.getStartDate().setValue(filter.defaultStart);
            periodField.getEndDate().setValue(filter.defaultEnd);
        }
    }

    private void setupUnreadField(FormField unreadField) {
        unreadField.setVisible(isInbox() && !filter.obligatoryOnly);
        unreadField.setValue(filter.wasReadFlag);
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        List<FilterChip> chips = new ArrayList<>();
        FilterChip periodChip = null;
        for (Map.Entry<String, View> entry : fieldWidgetMap.entrySet()) {
            switch (entry.getKey()) {
                case PERIOD_FIELD_NAME: {
                    PeriodField field = (PeriodField) ((FormFieldWidget) entry.getValue()).getFormField();
                    String startDate = field.getStartDate().getValue();
                    String endDate = field.getEndDate().getValue();
                    if (isInbox()) {
                        filter.periodFlag = field.getValue();
                        filter.periodStart = startDate;
                        filter.periodEnd = endDate;
                    } else if (isDrafts()) {
                        filter.draftPeriodFlag = field.getValue();
                        filter.draftStart = startDate;
                        filter.draftEnd = endDate;
                    } else {
                        filter.defaultPeriodFlag = field.getValue();
                        filter.defaultStart = startDate;
                        filter.defaultEnd = endDate;
                    }
                    if (!(TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate))) {
                        String startText = TextUtils.isEmpty(startDate) ? "..." : androidx.mediarouter.media.CommonCalls.formatDateMillis(startDate);
                        String endText = TextUtils.isEmpty(endDate) ? "..." : androidx.mediarouter.media.CommonCalls.formatDateMillis(endDate);
                        periodChip = new FilterChip(entry.getKey(), startText + " - " + endText, true);
                    }
                    break;
                }
                case UNREAD_FIELD_NAME: {
                    if (isInbox() && !filter.obligatoryOnly) {
                        String value = ((FormFieldWidget) entry.getValue()).getFormField().getValue();
                        filter.wasReadFlag = "1".equals(value) ? "1" : "0";
                        if ("1".equals(value)) {
                            chips.add(new FilterChip(entry.getKey(), LocalizationUtils.getLocalizedString(fragment.getContext(),
                                    StringIds.freeDocumentFromBankFilterUnread), true));
                        }
                    }
                    break;
                }
            }
        }
        if (periodChip != null) {
            chips.add(0, periodChip);
        }
        return chips;
    }

    @Override
    public void syncFilterDataWithFields() {
        for (Map.Entry<String, View> entry : fieldWidgetMap.entrySet()) {
            switch (entry.getKey()) {
                case PERIOD_FIELD_NAME:
                    setupPeriodField((PeriodField) ((FormFieldWidget) entry.getValue()).getFormField());
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;
                case UNREAD_FIELD_NAME:
                    setupUnreadField(((FormFieldWidget) entry.getValue()).getFormField());
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;
            }
        }
    }

    @Override
    public boolean validateFields() {
        return true;
    }

    @Override
    public void onChipClose(String key) {
        switch (key) {
            case PERIOD_FIELD_NAME:
                if (isInbox()) {
                    filter.periodFlag = SelectDatePreset.PERIOD.toString();
                    filter.periodStart = null;
                    filter.periodEnd = null;
                } else if (isDrafts()) {
                    filter.draftPeriodFlag = SelectDatePreset.PERIOD.toString();
                    filter.draftStart = null;
                    filter.draftEnd = null;
                } else {
                    filter.defaultPeriodFlag = SelectDatePreset.PERIOD.toString();
                    filter.defaultStart = null;
                    filter.defaultEnd = null;
                }
                break;
            case UNREAD_FIELD_NAME:
                filter.wasReadFlag = "0";
                break;
        }
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }
}
