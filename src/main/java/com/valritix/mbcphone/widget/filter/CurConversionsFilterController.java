/*
 * Drives a filter form for a currency conversion document list. It builds category, status, period
 * and amount-range fields from an ItemInfo, copies values between that ItemInfo and the field
 * widgets in both directions, and turns active criteria into chips. The ItemInfo is shared mutable
 * state: setupFields and syncFilterDataWithFields read it into widgets, while
 * syncFieldsDataWithFilter and onChipClose write into it. Category and status pickers get their
 * item lists from setupParamsForDictionary, which narrows statuses to the chosen category using a
 * map loaded at construction, and onDictionaryClosed writes the picked value back. A filter whose
 * id is FOR_REVOKE locks the controller into a mode where the category field is hidden and the
 * extra views always stay hidden.
 */
package com.valritix.mbcphone.widget.filter;

import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;
import androidx.transition.DelayedTransitions;

import app.filter.ItemInfo;
import app.format.AmountFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;
import parsing.ValueParser;

import com.valritix.mbcphone.application.MBSClient;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CurConversionsFilterController extends BaseFilterController {

    /**
     * The filter being edited; its fields carry the form values: id is the category, kind is the
     * status, title is the period preset, subtitle and date are the start and end dates, value and
     * note are the minimum and maximum amounts.
     */
    private ItemInfo filter;
    /**
     * Fixed at construction from filter.id; true hides the category field, suppresses the category
     * chip and keeps viewsToHide hidden.
     */
    private boolean onlyForRevoke;
    /**
     * Maps a category code to its allowed status ids; read by the status picker to narrow its
     * list.
     */
    private Map<String, List<Integer>> categoriesStatuses;
    /**
     * Views outside the form that are toggled with edit mode; may be null or empty.
     */
    private View[] viewsToHide;

    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
    private static final String CATEGORY_FIELD_NAME = "Category";
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";
    private static final String STATUS_FIELD_NAME = "Status";

    /**
     * Clears the minimum amount, asks the field to take focus and pushes the change to the widget;
     * the bundle argument is not read.
     */
    public static void resetMinAmount(SubgroupField field, SubgroupWidget widget, Bundle bundle) {
        clearMinAmountAndSync(field, widget, bundle);
    }

    private static void clearMinAmountAndSync(SubgroupField field, SubgroupWidget widget, Bundle bundle) {
        // Setting the value on the model alone does not change the screen; syncFieldData on the
        // next step copies the model into the widget.
        field.getField(MIN_AMOUNT_FIELD_NAME).setValue(null);
        field.getField(MIN_AMOUNT_FIELD_NAME).setNeedRequestFocus(true);
        widget.syncFieldData();
    }

    /**
     * A true argument hides the views (GONE) and false shows them, so applyMode passes true to
     * keep them hidden.
     */
    private void setViewsVisibility(boolean visible) {
        if ( viewsToHide == null) return;

        for( View view : viewsToHide ) {
            view.setVisibility( visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * viewsToHide may be omitted, giving an empty array.
     */
    public CurConversionsFilterController(Fragment fragment, ViewGroup fieldsContainer, ViewGroup actionButtonsContainer, ItemInfo filter, View... viewsToHide) {
        super(fragment, fieldsContainer, actionButtonsContainer);
        this.filter = filter;
        this.viewsToHide = viewsToHide;
        // Must be set before setupCategories, which branches on it.
        onlyForRevoke = "FOR_REVOKE".equals(filter.id);
        setupCategories();
    }

    /**
     * In revoke mode the map holds a single entry keyed by the filter id, with statuses loaded for
     * that category only; otherwise it holds every category on the main page.
     */
    private void setupCategories(){
        if( onlyForRevoke )
             categoriesStatuses = Collections.singletonMap(filter.id,
                    MBSClient.getAppContext().getDBUtility().loadStatusesForCategory(
                            "OnlineCurConv",
                            filter.id));
        else
            categoriesStatuses = MBSClient.getAppContext().getDBUtility()
                                          .loadCategoriesStatusesForPage(
                                                  "OnlineCurConv",
                                                  "MainPage");
        StatusUtils.fixStatusLists(categoriesStatuses);
    }

    /**
     * Builds the four fields in display order: category, status, period, amount range. Their
     * starting values come from the filter, so the form opens showing the current criteria.
     */
    @Override
    public List<GroupedField> setupFields() {
        FormField categoryField = new FormField();
        categoryField.setName(CATEGORY_FIELD_NAME);
        categoryField.setLabel(getString(StringIds.category));
        categoryField.setInputFormat(FormatType.STRING);
        categoryField.setWidgetType(WidgetType.DICTIONARY);
        categoryField.setButtonVisible(true);
        categoryField.setDictionaryName("Categories");
        categoryField.setEnabled(true);
        categoryField.setEditable(false);
        categoryField.setSingleLine(false);
        categoryField.setLinesCount(1);
        // The field shows a readable title but keeps the raw category code as its system value,
        // which is what syncFieldsDataWithFilter and the status picker read.
        categoryField.setValue(DocumentHelper.getDocStatusTitle(fragment.getContext(), filter.id));
        categoryField.setSystemValue(filter.id);
        // Hidden in revoke mode because the category is fixed to FOR_REVOKE there.
        categoryField.setVisible(!onlyForRevoke);

        FormField statusField = new FormField();
        statusField.setName(STATUS_FIELD_NAME);
        statusField.setLabel(getString(StringIds.status));
        statusField.setInputFormat(FormatType.STRING);
        statusField.setWidgetType(WidgetType.DICTIONARY);
        statusField.setButtonVisible(true);
        statusField.setDictionaryName("Statuses");
        statusField.setEnabled(true);
        statusField.setEditable(false);
        statusField.setSingleLine(false);
        statusField.setLinesCount(1);
        // The status id is kept as a string system value; syncFieldsDataWithFilter parses it back
        // to an int.
        statusField.setValue(StatusUtils.statusLabel( filter.kind, "OnlineCurConv" ));
        statusField.setSystemValue(String.valueOf(filter.kind));

        PeriodField periodField = new PeriodField();
        periodField.setValue(filter.title);
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        periodField.addPeriodType(SelectDatePreset.PERIOD)
                .addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK)
                .addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);

        // Start and end dates begin empty here; syncFilterDataWithFields later fills them from
        // filter.subtitle and filter.date.
        PeriodField.StartDateField startDate = new PeriodField.StartDateField("StartDatePeriod");
        startDate.setValue(null);
        PeriodField.EndDateField endDate = new PeriodField.EndDateField("EndDatePeriod");
        endDate.setValue(null);

        periodField.setStartDate(startDate);
        periodField.setEndDate(endDate);

        FormField amountMinValueField = new FormField();
        amountMinValueField.setName(MIN_AMOUNT_FIELD_NAME);
        amountMinValueField.setLabel(getString(StringIds.amountFrom));
        amountMinValueField.setInputFormat(FormatType.AMOUNT);
        amountMinValueField.setWidgetType(WidgetType.EDIT_TEXT);
        amountMinValueField.setEnabled(true);
        amountMinValueField.setEditable(true);
        amountMinValueField.setSingleLine(false);
        amountMinValueField.setValue(filter.value);

        FormField amountMaxValueField = new FormField();
        amountMaxValueField.setName(MAX_AMOUNT_FIELD_NAME);
        amountMaxValueField.setLabel(getString(StringIds.to));
        amountMaxValueField.setInputFormat(FormatType.AMOUNT);
        amountMaxValueField.setWidgetType(WidgetType.EDIT_TEXT);
        amountMaxValueField.setEnabled(true);
        amountMaxValueField.setEditable(true);
        amountMaxValueField.setSingleLine(false);
        amountMaxValueField.setValue(filter.note);

        // The two amount fields are grouped so they appear as one widget keyed
        // AMOUNT_RANGE_FIELD_NAME in fieldWidgetMap, which later code casts to SubgroupWidget.
        SubgroupField amountRange = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        amountRange.addItem(amountMinValueField);
        amountRange.addItem(amountMaxValueField);

        List<GroupedField> fields = new ArrayList<>();
        fields.add(categoryField);
        fields.add(statusField);
        fields.add(periodField);
        fields.add(amountRange);

        return fields;
    }

    /**
     * Pushes the current filter values into every built widget, the reverse of
     * syncFieldsDataWithFilter. Each case updates the model and then calls syncFieldData so the
     * screen matches.
     */
    @Override
    public void syncFilterDataWithFields() {
        Set<Map.Entry<String, View>> set = fieldWidgetMap.entrySet();
        Iterator<Map.Entry<String, View>> it = set.iterator();
        Map.Entry<String, View> entry;

        while (it.hasNext()) {
            entry = it.next();
            switch (entry.getKey()) {
                case CATEGORY_FIELD_NAME:
                    FormField categoryField = ((FormFieldWidget) entry.getValue()).getFormField();
                    categoryField.setValue(DocumentHelper.getDocStatusTitle(fragment.getContext(), filter.id));
                    categoryField.setSystemValue(filter.id);
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;
                case STATUS_FIELD_NAME:
                    FormField statusField = ((FormFieldWidget) entry.getValue()).getFormField();
                    statusField.setValue(StatusUtils.statusLabel( filter.kind, "OnlineCurConv" ));
                    statusField.setSystemValue(String.valueOf(filter.kind));
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;
                case (PERIOD_FIELD_NAME):
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) entry.getValue()).getFormField();
                    periodField.setValue(filter.title);
                    periodField.getStartDate().setValue(filter.subtitle);
                    periodField.getEndDate().setValue(filter.date);
                    ((FormFieldWidget) entry.getValue()).syncFieldData();
                    break;
                case AMOUNT_RANGE_FIELD_NAME:
                    // The amount range is held by a SubgroupWidget rather than a FormFieldWidget,
                    // so it needs a different cast.
                    SubgroupField subgroupField = ((SubgroupWidget) entry.getValue()).getSubgroupField();
                    subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.value);
                    subgroupField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.note);
                    ((SubgroupWidget) entry.getValue()).syncFieldData();
            }
        }
    }

    /**
     * Reads each widget back into the filter and returns chips for the criteria that are set.
     * Empty or default values update the filter but add no chip.
     */
    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        List<FilterChip> chips = new ArrayList<>();
        // Held apart so it can be placed first after the loop, whatever order fieldWidgetMap
        // yields entries in.
        FilterChip periodChip = null;

        Set<Map.Entry<String, View>> set = fieldWidgetMap.entrySet();
        Iterator<Map.Entry<String, View>> it = set.iterator();
        Map.Entry<String, View> entry;

        while (it.hasNext()) {
            entry = it.next();
            switch (entry.getKey()) {
                case PERIOD_FIELD_NAME:
                    PeriodField periodField = (PeriodField) ((FormFieldWidget) entry.getValue()).getFormField();
                    String from = periodField.getStartDate().getValue();
                    String to = periodField.getEndDate().getValue();

                    filter.title = periodField.getValue();
                    filter.subtitle = from;
                    filter.date = to;

                    // A chip is made when at least one end is set; a missing end shows as "...".
                    // Example: empty start and a set end give "... - " followed by the formatted
                    // end date.
                    if(!(TextUtils.isEmpty(from) && TextUtils.isEmpty(to))) {
                        periodChip =  new FilterChip(entry.getKey(),
                                org.spongycastle.jcajce.provider.digest.StringJoins.concat(
                                              ( TextUtils.isEmpty(from) ? "..." : CommonCalls.formatDateMillis(from)),
                                              " - ",
                                              ( TextUtils.isEmpty(to)   ? "..." : CommonCalls.formatDateMillis(to))), true);
                    }
                    break;
                case CATEGORY_FIELD_NAME:
                    String category = ((FormFieldWidget) entry.getValue()).getFormField().getSystemValue();

                    filter.id = category;

                    // No chip for ALL, the no-filter category, and none in revoke mode where the
                    // category is fixed and hidden.
                    if( !onlyForRevoke && !"ALL".equals(category)) {
                        chips.add(new FilterChip(entry.getKey(), DocumentHelper.getDocStatusTitle(fragment.getContext(), category), true));
                    }
                    break;
                case STATUS_FIELD_NAME:
                    String status = ((FormFieldWidget) entry.getValue()).getFormField().getSystemValue();
                    // -1 is this class's value for no status; it is the parse fallback and what
                    // onChipClose and the category reset store.
                    int id = CommonCalls.parseIntOr(-1, status);

                    filter.kind = id;

                    if( id != -1 ) {
                        String statusLabel = StatusUtils.statusLabel(id, "OnlineCurConv");
                        chips.add(new FilterChip(entry.getKey(), statusLabel, true));
                    }
                    break;
                case AMOUNT_RANGE_FIELD_NAME:
                    SubgroupField subgroupField = ((SubgroupWidget) entry.getValue()).getSubgroupField();
                    String minValue = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    String maxValue = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();

                    filter.value = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    filter.note = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();

                    // With both ends empty no chip is added; with only a minimum of 100 the text
                    // is the formatted 100, then " - ...".
                    if(TextUtils.isEmpty(minValue) && TextUtils.isEmpty(maxValue)) break;
                    String amountBetweenString = org.spongycastle.jcajce.provider.digest.StringJoins.concat(
                            (TextUtils.isEmpty(minValue) ? "..." : AmountFormatter.formatAmount(minValue)),
                            " - ",
                            (TextUtils.isEmpty(maxValue) ? "..." : AmountFormatter.formatAmount(maxValue)));
                    chips.add(new FilterChip(entry.getKey(), amountBetweenString, true));
                    break;
            }
        }

        // Inserting at index 0 puts the period chip ahead of every other chip.
        if(periodChip != null) chips.add(0, periodChip);

        return chips;
    }

    /**
     * Fills the bundle a dictionary picker opens with. For statuses the list depends on the
     * category currently chosen in this form, not on the saved filter.
     */
    @Override
    public void setupParamsForDictionary(String fieldName, String dictionaryName, Bundle inBundle) {
        switch (dictionaryName) {
            case "Statuses":
                List<Integer> statusesList = new ArrayList<>();

                // найдем в этом же фильтре значение категории
                FormFieldWidget category = (FormFieldWidget) fieldWidgetMap.get(CATEGORY_FIELD_NAME);
                String currentCategoryCode = category != null ?
                                             category.getFormField().getSystemValue() : null;
                // No category widget or no value is handled as ALL, which offers every status.
                if (currentCategoryCode == null) currentCategoryCode = "ALL";
                List<Integer> statuses = categoriesStatuses.get(currentCategoryCode);
                // Если выбрано ВСЕ или нет подходящего перечня статусов
                if ("ALL".equals(currentCategoryCode) || statuses == null) {
                    for (List<Integer> st : categoriesStatuses.values())
                        statusesList.addAll(st);
                } else {
                    statusesList.addAll(statuses);
                }

                // Puts -1 (no status) first so the user can clear the status from the picker.
                statusesList.add(0, -1);
                // Passing a boxed Integer calls remove(Object), removing the value 17 rather than
                // the element at index 17.
                statusesList.remove(Integer.valueOf(17));

                inBundle.putString("DocumentType", "OnlineCurConv");
                // The cast holds because statusesList was created as an ArrayList.
                inBundle.putIntegerArrayList("DICTIONARY_ITEMS", (ArrayList<Integer>) statusesList);
                inBundle.putString("DocumentType", "OnlineCurConv");
                break;
            case "Categories":
                // The list offers six codes, more than the initial capacity of 5, so it grows
                // once; ALL is the code treated elsewhere as no category filter.
                ArrayList<String> categories = new ArrayList<>(5);

                categories.add("ALL");
                categories.add("DRAFTS");
                categories.add("COMPLETE");
                categories.add("NEW");
                categories.add("IN_PROCESS");
                categories.add("REJECTED");

                inBundle.putStringArrayList("DICTIONARY_ITEMS", categories);
                break;
        }
    }

    /**
     * Applies a picker choice to the matching widget. Only the form changes here; the filter
     * itself is updated later by syncFieldsDataWithFilter.
     */
    @Override
    public void onDictionaryClosed(Bundle outBundle) {
        String dictionaryName = outBundle.getString("DictionaryName");
        if (dictionaryName == null) return;

        ContentValues values = outBundle.getParcelable("DictionaryItemData");

        switch( dictionaryName ) {
            case "Categories":
                if (values == null) break;
                String key = values.getAsString("Value");
                FormFieldWidget category = (FormFieldWidget) fieldWidgetMap.get(CATEGORY_FIELD_NAME);
                if (category != null) {
                    FormField categoryField = category.getFormField();
                    // Choosing a different category resets the status to -1, since the status
                    // picker's list depends on the category and the old status may not belong to
                    // the new one.
                    if( !key.equals(categoryField.getSystemValue())) {
                        FormFieldWidget status = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
                        if( status != null ) {
                            FormField statusField = status.getFormField();
                            statusField.setValue(StatusUtils.statusLabel( -1L, "OnlineCurConv" ));
                            statusField.setSystemValue(String.valueOf(-1));
                            status.syncFieldData();
                        }
                    }
                    categoryField.setValue(DocumentHelper.getDocStatusTitle(fragment.getContext(), key));
                    categoryField.setSystemValue(key);
                    category.syncFieldData();
                }
                break;
            case "Statuses":
                if (values == null) break;
                key = values.getAsString("Value");
                // A value that fails to parse becomes -1, so the field then shows the no-status
                // label.
                int status = CommonCalls.parseIntOr(-1, key);
                String statusId = String.valueOf(status);
                FormFieldWidget statusDialogField = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
                if (statusDialogField != null) {
                    FormField statusField = statusDialogField.getFormField();
                    statusField.setValue(StatusUtils.statusLabel(status, "OnlineCurConv"));
                    statusField.setSystemValue(statusId);
                    statusDialogField.syncFieldData();
                }
                break;
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle outBundle) {

    }

    /**
     * Checks only the amount range: when both ends are filled and the maximum is below the
     * minimum, a warning is shown and false is returned. Example: from 500 and to 100 fails, while
     * either end empty passes.
     */
    @Override
    public boolean validateFields() {
        SubgroupWidget subgroupWidget = (SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);

        if( subgroupWidget != null ) {
            SubgroupField subgroupField = subgroupWidget.getSubgroupField();
            String from = subgroupField.getField(MIN_AMOUNT_FIELD_NAME).getValue();
            String to = subgroupField.getField(MAX_AMOUNT_FIELD_NAME).getValue();
            if( !TextUtils.isEmpty(from) && !TextUtils.isEmpty(to) ) {
                double fromAmount = CommonCalls.parseDoubleOr(0.0, from);
                double toAmount = ValueParser.parseDouble( to, 0.0 );
                if( Double.compare( toAmount, fromAmount ) < 0 ) {
                    // With no activity the warning cannot be shown, and the method returns true
                    // here.
                    if( fragment.getActivity() == null ) return true;
                    String message = getString(StringIds.minAmountMustLessThenMaxAmount);
                    DialogHelper.showWarningWithListener(
                            (AppCompatActivity) fragment.getActivity(),
                            message,
                            new FilterDialogResultListener(subgroupField, subgroupWidget, 2));

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Animates hiding or showing the extra views only when the base class accepted the mode
     * switch; in revoke mode they are left hidden.
     */
    @Override
    public boolean switchEditMode(boolean flag) {
        if( super.switchEditMode(flag) ) {
            // анимация
            if (viewsToHide != null && !onlyForRevoke) {
                // The transition has to begin before visibility changes for the change to be
                // animated on the fragment's root view.
                DelayedTransitions.begin(null, (ViewGroup) fragment.getView());
                setViewsVisibility(editMode);
            }
            return true;
        }
        return false;
    }

    @Override
    public void applyMode(boolean flag) {
        super.applyMode(flag);

        // Re-applies hiding after the base mode change, so revoke mode never shows these views.
        if( onlyForRevoke ) { //всегда скрыты
            setViewsVisibility(true);
        }
    }

    @Override
    public void onActionButtonClick(View view, int buttonIndex, Bundle data) {

    }

    @Override
    public void onDeleteButtonClick(View view, int buttonIndex, Bundle data) {

    }

    /**
     * Resets the filter part behind a closed chip to its default and then re-applies the filter
     * through the listener, if one is set.
     */
    @Override
    public void onChipClose(String tag) {
        switch (tag) {
            case CATEGORY_FIELD_NAME:
                filter.id = "ALL";
                // Closing the category chip also clears the status, because a status chosen under
                // one category may not fit ALL, and removes the status chip to match.
                filter.kind = -1;

                removeChips(STATUS_FIELD_NAME);
                break;
            case STATUS_FIELD_NAME:
                filter.kind = -1;
                break;
            case AMOUNT_RANGE_FIELD_NAME:
                filter.value = null;
                filter.note = null;
                break;
            case PERIOD_FIELD_NAME:
                // Restores the custom period preset with no dates, which syncFieldsDataWithFilter
                // turns into no period chip.
                filter.title = SelectDatePreset.PERIOD.toString();
                filter.subtitle = null;
                filter.date = null;
                break;
        }

        if( applyFilterListener != null ) applyFilterListener.onApplyFilter();
    }
}
