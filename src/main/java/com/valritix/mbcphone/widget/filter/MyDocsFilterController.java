/*
 * Builds and drives the document-list filter form with a date period, a category dictionary and a
 * document-type dictionary, all backed by one MyDocsFilter. The constructor loads the category
 * names for the first entry of filter.docTypes and keeps them for the Categories dictionary.
 * setupFields creates the three field models, and setupParamsForDictionary and onDictionaryClosed
 * feed and read the dictionaries. The two sync methods move values between the widgets in
 * fieldWidgetMap and the filter. Category and type fields keep a display name as value and a code
 * as system value, and only the code is stored in the filter.
 */
package com.valritix.mbcphone.widget.filter;

import app.filter.MyDocsFilter;
import app.format.DocumentHelper;
import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CategoryItem;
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

public class MyDocsFilterController extends BaseFilterController {
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String CATEGORY_FIELD_NAME = "Category";
    private static final String DOC_TYPE_FIELD_NAME = "DocumentType";

    private MyDocsFilter filter;
    /**
     * Holds the names offered by the Categories dictionary, always starting with "ALL". The list
     * is filled once, in the constructor.
     */
    private ArrayList<String> dictCategories;

    public MyDocsFilterController(Fragment fragment, ViewGroup secondaryActionBarContainer, ViewGroup filterDialogContainer, MyDocsFilter filter) {
        super(fragment, secondaryActionBarContainer, filterDialogContainer);
        this.filter = filter;
        // Runs during construction, so dictCategories is ready before any dictionary opens.
        setupCategories();
    }

    private void setupCategories() {
        // Only the first document type chooses the page whose categories are loaded. An empty
        // docTypes array throws here.
        String pageName = filter.docTypes[0];

        List<CategoryItem> docCategories = MBSClient.getAppContext().getDBUtility().loadCategoriesForPage(pageName, "MyDocsList");
        // Capacity is the loaded count plus one for the leading "ALL" entry, so three loaded
        // categories give a list of four names.
        dictCategories = new ArrayList<>(docCategories.size() + 1);
        dictCategories.add("ALL");
        for (CategoryItem categoryItem : docCategories) {
            dictCategories.add(categoryItem.getCategoryName());
        }
    }

    @Override
    public List<GroupedField> setupFields() {
        final PeriodField periodField = new PeriodField();
        // The period preset comes from the filter, while both date bounds start empty here.
        periodField.setValue(filter.period);
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        periodField.addPeriodType(SelectDatePreset.PERIOD)
                .addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK)
                .addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);
        final PeriodField.StartDateField startDate = new PeriodField.StartDateField("StartDatePeriod");
        startDate.setValue(null);
        final PeriodField.EndDateField endDate = new PeriodField.EndDateField("EndDatePeriod");
        endDate.setValue(null);
        periodField.setStartDate(startDate);
        periodField.setEndDate(endDate);

        final FormField categoryField = new FormField();
        categoryField.setName(CATEGORY_FIELD_NAME);
        categoryField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.category));
        categoryField.setInputFormat(FormatType.STRING);
        categoryField.setWidgetType(WidgetType.DICTIONARY);
        categoryField.setButtonVisible(true);
        categoryField.setDictionaryName("Categories");
        categoryField.setEnabled(true);
        categoryField.setEditable(false);
        categoryField.setSingleLine(false);
        categoryField.setLinesCount(1);
        final String categoryCode = filter.category;
        final String categoryName = DocumentHelper.getCategoryName(fragment.getContext(), categoryCode);
        categoryField.setValue(categoryName);
        categoryField.setSystemValue(categoryCode);
        // Calling equals requires docGroup to be non-null. The category field is shown only for
        // the MyDocsToBank group.
        if (!filter.docGroup.equals("MyDocsToBank")) {
            categoryField.setVisible(false);
        }

        final FormField docTypeField = new FormField();
        docTypeField.setName(DOC_TYPE_FIELD_NAME);
        docTypeField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.documentType));
        docTypeField.setInputFormat(FormatType.STRING);
        docTypeField.setWidgetType(WidgetType.DICTIONARY);
        docTypeField.setButtonVisible(true);
        docTypeField.setDictionaryName("DocumentsTypes");
        docTypeField.setEnabled(true);
        docTypeField.setEditable(false);
        docTypeField.setSingleLine(false);
        docTypeField.setLinesCount(1);
        // A null docType stands for all types and is shown with the all label by
        // getDocTypeDisplayName.
        String docTypeCode = filter.docType;
        final String docTypeName = getDocTypeDisplayName(docTypeCode);
        docTypeField.setValue(docTypeName);
        docTypeField.setSystemValue(docTypeCode);
        //Hide field if only one docType in filter list
        if (filter.docTypes.length <= 1) {
            docTypeField.setVisible(false);
        }

        ArrayList<GroupedField> fields = new ArrayList<>();
        fields.add(periodField);
        fields.add(categoryField);
        fields.add(docTypeField);
        return fields;
    }

    @Override
    public void setupParamsForDictionary(String formFieldName, String dictName, Bundle params) {
        if ("Categories".equals(dictName)) {
            params.putStringArrayList("DICTIONARY_ITEMS", dictCategories);
        } else if ("DocumentsTypes".equals(dictName)) {
            params.putBoolean("ShowItemAll", true);
            String[] docTypes = filter.docTypes;
            params.putStringArray("DICTIONARY_ITEMS", docTypes);
        }
    }

    @Override
    public void onDictionaryClosed(Bundle result) {
        String dictName = result.getString("DictionaryName", null);
        if (dictName == null) {
            return;
        }
        ContentValues selectedItem = result.getParcelable("DictionaryItemData");
        if ("Categories".equals(dictName) && selectedItem != null) {
            String categoryValue = selectedItem.getAsString("Value");
            FormFieldWidget categoryField = (FormFieldWidget) fieldWidgetMap.get(CATEGORY_FIELD_NAME);
            if (categoryField != null) {
                final FormField formField = categoryField.getFormField();
                formField.setValue(DocumentHelper.getCategoryName(fragment.getContext(), categoryValue));
                formField.setSystemValue(categoryValue);
                categoryField.syncFieldData();
            }
        } else if ("DocumentsTypes".equals(dictName) && selectedItem != null) {
            // The selected Value updates the document-type field, and its text comes from
            // getDocTypeDisplayName.
            String categoryValue = selectedItem.getAsString("Value");
            FormFieldWidget categoryField = (FormFieldWidget) fieldWidgetMap.get(DOC_TYPE_FIELD_NAME);
            if (categoryField != null) {
                final FormField formField = categoryField.getFormField();
                formField.setValue(getDocTypeDisplayName(categoryValue));
                formField.setSystemValue(categoryValue);
                categoryField.syncFieldData();
            }
        }
    }

    /**
     * A null code maps to the localized all label, and any other code goes to DocumentHelper for
     * its name.
     */
    private String getDocTypeDisplayName(final String docTypeCode) {
        return docTypeCode == null ? LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.allLabel)
                : DocumentHelper.getDocTypeName(fragment.getContext(), docTypeCode);
    }

    @Override
    public void onDictionaryDismissed(Bundle result) {

    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        ArrayList<FilterChip> result = new ArrayList<>();
        // The date chip is held until after the loop and inserted at index 0, so it leads the list
        // regardless of map order.
        FilterChip dateChip = null;
        for (Map.Entry<String, View> mapItem : fieldWidgetMap.entrySet()) {
            String filterKey = mapItem.getKey();
            switch (filterKey) {
                case PERIOD_FIELD_NAME:
                    final PeriodField periodField = (PeriodField) ((FormFieldWidget) mapItem.getValue()).getFormField();
                    String startDate = periodField.getStartDate().getValue();
                    String endDate = periodField.getEndDate().getValue();
                    filter.period = periodField.getValue();
                    filter.startDate = startDate;
                    filter.endDate = endDate;
                    // A chip needs at least one bound, and a missing bound is shown as "...", as
                    // in "<start> - ...".
                    if (!(TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate))) {
                        String startDateShortFmt = TextUtils.isEmpty(startDate) ? "..." : CommonCalls.formatDateMillis(startDate);
                        String endDateShortFmt = TextUtils.isEmpty(endDate) ? "..." : CommonCalls.formatDateMillis(endDate);
                        dateChip = new FilterChip(mapItem.getKey(), startDateShortFmt + " - " + endDateShortFmt, true);
                    }
                    break;
                case CATEGORY_FIELD_NAME:
                    final FormField categoryField = ((FormFieldWidget) mapItem.getValue()).getFormField();
                    String systemValue = categoryField.getSystemValue();
                    filter.category = systemValue;
                    // The ALL category gives no chip. onChipClose resets the category to ALL, so a
                    // closed chip stays gone after the next sync.
                    if (!"ALL".equals(systemValue)) {
                        String categoryValue = DocumentHelper.getCategoryName(fragment.getContext(), systemValue);
                        result.add(new FilterChip(mapItem.getKey(), categoryValue, true));
                    }
                    break;
                case DOC_TYPE_FIELD_NAME:
                    final FormField docTypeField = ((FormFieldWidget) mapItem.getValue()).getFormField();
                    systemValue = docTypeField.getSystemValue();
                    filter.docType = systemValue;
                    // A null type means all types and gives no chip. onChipClose sets null to the
                    // same effect.
                    if (systemValue != null) {
                        String displayValue = getDocTypeDisplayName(systemValue);
                        result.add(new FilterChip(mapItem.getKey(), displayValue, true));
                    }
                    break;
            }
        }
        if (dateChip != null) {
            result.add(0, dateChip);
        }
        return result;
    }

    @Override
    public void syncFilterDataWithFields() {
        for (Map.Entry<String, View> mapItem : fieldWidgetMap.entrySet()) {
            String filterKey = mapItem.getKey();
            switch (filterKey) {
                case PERIOD_FIELD_NAME:
                    final PeriodField periodField = (PeriodField) ((FormFieldWidget) mapItem.getValue()).getFormField();
                    periodField.setValue(filter.period);
                    periodField.getStartDate().setValue(filter.startDate);
                    periodField.getEndDate().setValue(filter.endDate);
                    ((FormFieldWidget) mapItem.getValue()).syncFieldData();
                    break;
                case CATEGORY_FIELD_NAME:
                    final FormField categoryField = ((FormFieldWidget) mapItem.getValue()).getFormField();
                    categoryField.setValue(DocumentHelper.getCategoryName(fragment.getContext(), filter.category));
                    categoryField.setSystemValue(filter.category);
                    ((FormFieldWidget) mapItem.getValue()).syncFieldData();
                    break;
                case DOC_TYPE_FIELD_NAME:
                    final FormField docTypeField = ((FormFieldWidget) mapItem.getValue()).getFormField();
                    docTypeField.setValue(getDocTypeDisplayName(filter.docType));
                    docTypeField.setSystemValue(filter.docType);
                    ((FormFieldWidget) mapItem.getValue()).syncFieldData();
                    break;
            }
        }
    }

    @Override
    public boolean validateFields() {
        return true;
    }

    @Override
    public void onChipClose(String chipName) {
        switch (chipName) {
            case PERIOD_FIELD_NAME:
                filter.period = SelectDatePreset.PERIOD.toString();
                filter.startDate = null;
                filter.endDate = null;
                break;
            case CATEGORY_FIELD_NAME:
                filter.category = "ALL";
                break;
            case DOC_TYPE_FIELD_NAME:
                filter.docType = null;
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

}
