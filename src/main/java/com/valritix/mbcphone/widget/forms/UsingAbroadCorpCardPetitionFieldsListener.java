/*
 * Drives the fields of the corporate card abroad-use petition form that sit in a RecyclerView. It
 * opens date pickers and dictionaries, writes the chosen values into the adapter's field map and
 * refreshes the list. A chosen trip type sets the UsingSelectively flag, which controls whether
 * the country field and the dates subgroup are shown. When the type is not selective, the dates
 * and country are cleared. The derived CountryText field is rebuilt from CountryCode and
 * CountryName after every change to them.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;

import java.util.Map;

public class UsingAbroadCorpCardPetitionFieldsListener implements IFieldViewListener, IDocumentFormFieldsListener, DictionaryCloseListener {

    /**
     * Supplies both the activity, through a cast of its context to AppCompatActivity, and the
     * adapter, which must implement FieldsMapProvider and also be a DocumentEditFormRVAdapter.
     */
    private RecyclerView recyclerView;

    /**
     * Key into the adapter's subgroups map for the group of dates whose visibility follows
     * UsingSelectively.
     */
    private static final String DATES_SUBGROUP_NAME = "dates";

    public UsingAbroadCorpCardPetitionFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onChange(View view) {

    }

    @Override
    public void onCallDatePicker(View view) {
        FormField formField = ((SelectDateFieldWidget) view).getFormField();
        Bundle args = new Bundle();
        // Date values are stored as the decimal string of a long. An initial date is passed only
        // when one is set, and a non-numeric value makes Long.valueOf throw.
        if (!TextUtils.isEmpty(formField.getValue())) {
            args.putLong("Date", Long.valueOf(formField.getValue()) );
        }
        // FieldName makes a round trip through the picker so that onSelectDate and onClearDate can
        // find the field again.
        args.putString("FieldName", formField.getName());
        DatePickerFragment datePickerFrag = new DatePickerFragment();
        datePickerFrag.setArguments(args);
        datePickerFrag.setOnDateSetListener(this);
        datePickerFrag.show(((AppCompatActivity)recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    /**
     * Обработчик выбора даты
     * @param params данные c выбранной датой
     */
    @Override
    public void onSelectDate(Bundle params) {
        String fieldName = params.getString("FieldName");
        // When the result has no Date, the default of 0 is written as the string "0".
        long pickedDateTime = params.getLong("Date", 0);
        FormField formField = (FormField) ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        // A field name that is not in the map is ignored and causes no refresh.
        if (null != formField) {
            formField.setValue(String.valueOf(pickedDateTime));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Обработчик очистки значения в поле даты
     * @param params - параметры с именем очищаемого поля
     */
    @Override
    public void onClearDate(Bundle params) {
        String fieldName = params.getString("FieldName");
        FormField formField = (FormField) ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (null != formField) {
            // Clearing stores null, while a change of trip type clears with empty strings; both
            // count as empty for TextUtils.isEmpty.
            formField.setValue(null);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCallDictionary(View view) {
        FormFieldWidget formFieldView = (FormFieldWidget) view;
        FormField formField = formFieldView.getFormField();

        String dictionaryName = formField.getDictionaryName();
        Bundle args = new Bundle();
        // The dictionary receives all of the activity's intent extras plus the dictionary name.
        args.putAll(((AppCompatActivity)recyclerView.getContext()).getIntent().getExtras());
        args.putString("DictionaryName", dictionaryName);
        // For the country dictionary, the current CountryName is sent as the Search text, so the
        // lookup starts from what is already entered.
        if ("Country".equals(dictionaryName)) {
            String countryName =
              ((FormField)((FieldsMapProvider) recyclerView.getAdapter()).
                getFieldsMap().get("CountryName")).getValue();
            args.putString("Search",
                          countryName);
        }
        FormUiUtils.openDictionary((AppCompatActivity)recyclerView.getContext(), args, this, formFieldView.getFormField());
    }

    @Override
    public void onDictionaryClosed(Bundle dictionaryData) {
        // Only a closed dictionary carries a chosen record; dismissal changes nothing.
        onDictionaryItemChosen(dictionaryData);
    }

    @Override
    public void onDictionaryDismissed(Bundle dictionaryData) {

    }

    @Override
    public void setupForm() {
        // Visibility is set from the current flag first, and then CountryText is built from the
        // stored code and name.
        setupUsingAbroadTypeFields(); //Установим видимость поля страны и группы дат
        setupCountry();
    }

    @Override
    public boolean checkControls() {
        // No validation is done here, so the form always passes.
        return true;
    }

    /**
     * Обработка выбранной в справочнике записи
     * @param params - имя справочника и данные выбранной в нём записи
     */
    private void onDictionaryItemChosen(Bundle params) {
        String dictionaryName = params.getString("DictionaryName");
        ContentValues dictionaryItemData = params.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, dictionaryItemData);
    }

    @Override
    public void updateDocumentNumber(String newValue) {

    }

    /**
     * Обработка выбранной из справочника записи
     * @param dictionaryName - имя справочника
     * @param dictionaryItemData - данные выбранной из справочника записи
     */
    private void dictionaryCallback(String dictionaryName, ContentValues dictionaryItemData) {

        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        // Any other dictionary name changes no field but still reaches the refresh below.
        switch (dictionaryName) {
            case "Country":
                String countryCode = dictionaryItemData.getAsString("ISONumericCode");
                String countryName = dictionaryItemData.getAsString("Name");
                //Установим код + имя страны
                fieldsMap.get("CountryCode").setValue(countryCode);
                fieldsMap.get("CountryName").setValue(countryName);
                // Rebuilds the displayed text, for example code "040" and name "Austria" give "040
                // Austria".
                setupCountry();
                break;
            case "CCUsingAbroadType":
                String usingAbroadTypeName = dictionaryItemData.getAsString("Name");
                // IsSelectively is stored as "1" or "0" because the other methods compare the
                // field against "1".
                boolean usingSelectively = dictionaryItemData.getAsBoolean("IsSelectively");

                //Установим признак <Вид командировки> в соответствии с выбранным
                fieldsMap.get("UsingAbroadType").setValue(usingAbroadTypeName);

                //Установим в поле UsingSelectively признак выборочного выезда (1) или его отсутствия (0),
                //  соответствующий выбранному виду командировки
                fieldsMap.get("UsingSelectively").setValue(usingSelectively ? "1" : "0");

                //Если выезд не выборочный, очищаем даты и страну
                onUsingAbroadTypeChanged();
                //Установим видимость поля страны и группы дат
                setupUsingAbroadTypeFields();
        }
        // A single full refresh covers the changes from either case.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void onUsingAbroadTypeChanged() {

        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        // Only the exact value "1" counts as selective; null, "0" or anything else does not.
        boolean usingSelectively = "1".equals(fieldsMap.get("UsingSelectively").getValue());

        boolean usingAbroadTypeChanged = !usingSelectively;
        // For a non-selective type, both dates and the country are emptied and CountryText is
        // rebuilt, which makes it empty.
        if (usingAbroadTypeChanged) {
            //Если выезд не выборочный, очистим даты и страну
            fieldsMap.get("FromDate").setValue("");
            fieldsMap.get("ToDate").setValue("");
            fieldsMap.get("CountryCode").setValue("");
            fieldsMap.get("CountryName").setValue("");
            setupCountry();
        }
    }

    private void setupCountry() {

        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        String countryCode = fieldsMap.get("CountryCode").getValue();
        String countryName = fieldsMap.get("CountryName").getValue();

        String newText = "";
        // If the code is empty, the text stays empty even when a name is present.
        if (!TextUtils.isEmpty(countryCode)) {// формируем текст для поля страны
            newText = countryCode + " " + countryName;
        }

        fieldsMap.get("CountryText").setValue(newText);
    }

    private void setupUsingAbroadTypeFields() {

        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        boolean usingSelectively = "1".equals(fieldsMap.get("UsingSelectively").getValue());

        // The country text and the dates subgroup are shown only for a selective type, and the
        // adapter then recomputes which rows are visible.
        fieldsMap.get("CountryText").setVisible(usingSelectively); // скрываем страну в зависимости от признака

        ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).
                getSubgroupsMap().get(DATES_SUBGROUP_NAME).setVisible(usingSelectively); // скрываем диапазоны дат отсутствия

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
    }
}
