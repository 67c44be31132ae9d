/*
 * Moves values between a document structure and the form's field models in both directions.
 * syncFormDataWithStructure loads each field's value through the overridable
 * syncFormFieldWithStructure, then resolves its label, hint and button text.
 * syncStructureWithFormData reads the current fields from the RecyclerView inside formView and
 * writes them back into the structure. formView must be set before values-list fields are synced
 * and before the write-back.
 */
package com.valritix.mbcphone.widget.forms;

import app.format.DocumentHelper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.SelectionListFactory;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;

import app.callbacks.FieldsMapProvider;
import app.resources.ResourceIds;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Класс-помощник для заполнения массива с полями на форме
 */


public abstract class EditFormBuilder {

    protected View formView;

    /**
     * The current value wins when it is non-empty. Otherwise the resource id is looked up as a
     * string resource name: if found, its localized text is returned, else the id itself, and ""
     * when both are empty. For example, ("amount_label", "") with no such resource returns
     * "amount_label".
     */
    private static String getLabelText(String resourceId, String currentValue) {
        if (!TextUtils.isEmpty(currentValue)) return currentValue;

        String text = "";

        if (!TextUtils.isEmpty(resourceId)) {
            // Если строковый ресурс не найден, возвращается сам идентификатор
            text = resourceId;

            // getIdentifier returns 0 when no resource has that name, which leaves text equal to
            // the id.
            int resId = MBSClient.getAppContext().getResources().getIdentifier(
                resourceId, "string", MBSClient.getAppContext().getPackageName()
            );
            if (resId > 0) {
                text = LocalizationUtils.getLocalizedString(
                    MBSClient.getAppContext(), resId
                );
            }
        }

        return text;
    }

    public View getFormView() {return formView; }

    /**
     * Устанавливает главное view.
     * @param formView корневое view формы
     */
    public void setFormView(View formView) {
        this.formView = formView;
    }

    /**
     * Метод, заполняющий изначальными данными (значения, подписи, подсказки, текст кнопок) поля формы
     */
    public void syncFormDataWithStructure(final Map<String, FormField> itemFields,
        final BaseStructure documentData) { // Дозаполняем значения и подписи полей
        for (FormField field : itemFields.values()) {
            syncFormFieldWithStructure(field, documentData);

            field.setLabel(getLabelText(field.getLabelResourseId(),field.getLabel()));
            field.setHint(getLabelText(field.getHintResourseId(),field.getHint()));
            field.setButtonText(getLabelText(field.getButtontextResourceId(), field.getButtonText()));
        }
    }

    public void syncFormFieldWithStructure(FormField field, BaseStructure documentData) {
        ConcurrentHashMap<String,BaseMetaField> metaList = documentData.getMetaList();
        if (field instanceof ValuesListField) {
            ValuesListField valuesField = (ValuesListField) field;
            // Uses formView's context, so formView must be set before any ValuesListField is
            // synced.
            valuesField.setValuesList(SelectionListFactory.buildChoices(formView.getContext(), field.getDictionaryName()));
        }
        // Fields with no matching meta entry keep whatever value they already had.
        if (metaList.get(field.getName()) != null) {

            BaseMetaField baseMetaField = metaList.get(field.getName());
            String value = baseMetaField.getValueAsString("");

            if (field.getInputFormat() == FormatType.PHONE) {
                Pattern phoneRegexp = DocumentHelper.PHONE_INPUT_PATTERN;
                // A phone value is kept only if it fully matches PHONE_INPUT_PATTERN; otherwise
                // the field gets an empty value.
                value = (!TextUtils.isEmpty(value) && phoneRegexp.matcher(value).matches()) ? value : "";
            }

            field.setValue(value);
        }
    }

    public void syncGroupData(Set<GroupField> groupFields) {
        for (GroupField field : groupFields) {
            if (field.getName() != null) {
                String value  = field.title;
                // A non-empty title is kept; otherwise the description is resolved as a string
                // resource name.
                field.title = getLabelText(field.description, value);
            }
        }
    }


    /**
     * Метод, актуализирующий структуру на основании значений у визуальных элементов на форме
     */

    public void syncStructureWithFormData(BaseStructure documentData) {
        RecyclerView view = formView.findViewById(ResourceIds.recyclerView);
        // The RecyclerView's adapter must implement FieldsMapProvider, or this cast throws
        // ClassCastException.
        FieldsMapProvider provider = (FieldsMapProvider) view.getAdapter();
        Map<String,FormField> fields = provider.getFieldsMap();

        for (FormField field : fields.values()) {
            // Hidden fields are written back only if they allow invisible sync, and a null value
            // is stored as an empty string.
            if (field.isVisible() || field.isAllowInvisibleSync()) {
                //Для поля без значения передается пустая строка
                documentData.setValueByFieldName(field.getName(),
                    field.getValue()!=null ? field.getValue() : ""
                );
            }
        }
    }
}
