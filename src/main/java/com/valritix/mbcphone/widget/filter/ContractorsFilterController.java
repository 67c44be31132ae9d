/*
 * Builds a three-field contractor filter form and keeps it in step with a StatusInfo object, whose
 * code, title and description fields hold the NAME, INN and KPP values. setupFields creates the
 * field models from the current filter. Once widgets exist in the inherited fieldWidgetMap,
 * syncFilterDataWithFields pushes filter values into them, and syncFieldsDataWithFilter reads them
 * back and returns chips. Closing a chip clears the matching filter field and reapplies the
 * filter. A pick from the Contractors dictionary fills only the NAME widget.
 */
package com.valritix.mbcphone.widget.filter;

import app.filter.StatusInfo;
import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContractorsFilterController extends BaseFilterController {
    /**
     * Mutated in place by the sync, chip-close and setup paths, so the caller holding the same
     * object sees every change without any return value.
     */
    private final StatusInfo filter;

    /**
     * These strings are the fieldWidgetMap keys the switches match, and also the chip names later
     * passed to onChipClose, so all three uses must stay aligned.
     */
    private static final String NAME_FIELD_NAME     = "NAME";
    private static final String INN_FIELD_NAME      = "INN";
    private static final String KPP_FIELD_NAME      = "KPP";

    public ContractorsFilterController(Fragment parentFragment, ViewGroup filterFormContainer, ViewGroup chipsContainer,
                                       StatusInfo filter) {
        super(parentFragment, filterFormContainer, chipsContainer);
        this.filter = filter;
    }

    @Override
    public List<GroupedField> setupFields() {
        ArrayList<GroupedField> groupedFields = new ArrayList<>();

        // Only this field is built by CommonCalls.newFormField with the name; the other two call setName directly.
        FormField nameField = CommonCalls.newFormField(NAME_FIELD_NAME);
        nameField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.name));
        nameField.setInputFormat(FormatType.STRING);
        nameField.setWidgetType(WidgetType.DICTIONARY);
        nameField.setDictionaryName("Contractors");
        nameField.setEnabled(true);
        nameField.setEditable(true);
        nameField.setSingleLine(false);
        // The NAME field starts from filter.code; a dictionary pick in onDictionaryClosed later
        // overwrites it with a display name.
        nameField.setValue(filter.code);

        FormField innField = new FormField();
        innField.setName(INN_FIELD_NAME);
        innField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.inn));
        innField.setInputFormat(FormatType.DIGITS);
        innField.setWidgetType(WidgetType.EDIT_TEXT);
        innField.setEnabled(true);
        innField.setEditable(true);
        innField.setSingleLine(false);
        // INN is capped at 12 characters and KPP below at 9, both with DIGITS as the input format.
        innField.setMaxLength(12);
        innField.setValue(filter.title);

        FormField kppField = new FormField();
        kppField.setName(KPP_FIELD_NAME);
        kppField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.kpp));
        kppField.setInputFormat(FormatType.DIGITS);
        kppField.setWidgetType(WidgetType.EDIT_TEXT);
        kppField.setEnabled(true);
        kppField.setEditable(true);
        kppField.setSingleLine(false);
        kppField.setMaxLength(9);
        kppField.setValue(filter.description);

        // The order of adding sets the order of the list handed to the base class: NAME, INN, KPP.
        groupedFields.add(nameField);
        groupedFields.add(innField);
        groupedFields.add(kppField);

        return groupedFields;
    }

    @Override
    public void syncFilterDataWithFields() {
        // Only widgets registered under the three known keys are touched; any other key falls
        // through the switch. Each branch writes the field model first and then calls
        // syncFieldData on the widget.
        for (Map.Entry<String, View> widgetEntry : fieldWidgetMap.entrySet()) {
            switch (widgetEntry.getKey()) {
                case INN_FIELD_NAME:
                    ((FormFieldWidget) widgetEntry.getValue()).getFormField().setValue(filter.title);
                    ((FormFieldWidget) widgetEntry.getValue()).syncFieldData();
                    break;
                case KPP_FIELD_NAME:
                    ((FormFieldWidget) widgetEntry.getValue()).getFormField().setValue(filter.description);
                    ((FormFieldWidget) widgetEntry.getValue()).syncFieldData();
                    break;
                case NAME_FIELD_NAME:
                    ((FormFieldWidget) widgetEntry.getValue()).getFormField().setValue(filter.code);
                    ((FormFieldWidget) widgetEntry.getValue()).syncFieldData();
                    break;
            }
        }
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        // Every field writes its value into the filter even when empty, so clearing a field clears
        // the filter. A chip is added only for a non-empty value; for example, an INN of "" sets
        // title to "" and adds no chip. Chip order follows the map's iteration order.
        List<FilterChip> filterChips = new ArrayList<>();
        for (Map.Entry<String, View> widgetEntry : fieldWidgetMap.entrySet()) {
            switch (widgetEntry.getKey()) {
                case INN_FIELD_NAME:
                    String value = ((FormFieldWidget) widgetEntry.getValue()).getFormField().getValue();
                    filter.title = value;
                    if (!TextUtils.isEmpty(value)) {
                        filterChips.add(new FilterChip(widgetEntry.getKey(), value, true));
                    }
                    break;
                case KPP_FIELD_NAME:
                    value = ((FormFieldWidget) widgetEntry.getValue()).getFormField().getValue();
                    filter.description = value;
                    if (!TextUtils.isEmpty(value)) {
                        filterChips.add(new FilterChip(widgetEntry.getKey(), value, true));
                    }
                    break;
                case NAME_FIELD_NAME:
                    FormField contractorField = ((FormFieldWidget) widgetEntry.getValue()).getFormField();
                    value = contractorField.getValue();
                    filter.code = contractorField.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        filterChips.add(new FilterChip(widgetEntry.getKey(), value, true));
                    }
                    break;
            }
        }
        return filterChips;
    }

    @Override
    public boolean validateFields() {
        // There are no cross-field rules here, so the form is always accepted.
        return true;
    }

    @Override
    public void onChipClose(String chipName) {
        // Each chip name nulls one filter field. The listener, if set, then reapplies the filter;
        // an unknown name still triggers the reapply.
        switch (chipName) {
            case NAME_FIELD_NAME:
                filter.code = null;
                break;
            case INN_FIELD_NAME:
                filter.title = null;
                break;
            case KPP_FIELD_NAME:
                filter.description = null;
                break;
        }
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    @Override
    public void onDictionaryClosed(Bundle resultData) {
        // Results from any other dictionary are ignored. The picked item's NameShort is preferred,
        // and without item data the bundle's Text entry is used instead.
        final String dictionaryName = resultData.getString("DictionaryName");
        ContentValues itemData = resultData.getParcelable("DictionaryItemData");
        if ("Contractors".equals(dictionaryName)) {
            String name;
            if (itemData != null) {
                name = itemData.getAsString("NameShort");
            } else {
                name = resultData.getString("Text");
            }
            // Only the widget changes here; filter.code picks up the new name on the next
            // syncFieldsDataWithFilter.
            FormFieldWidget nameWidget = (FormFieldWidget) this.fieldWidgetMap.get(NAME_FIELD_NAME);
            if (nameWidget != null) {
                FormField nameField = nameWidget.getFormField();
                nameField.setValue(name);
                nameWidget.syncFieldData();
            }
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
