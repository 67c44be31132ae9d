/*
 * Backs the statement distribution edit form shown in a RecyclerView: it opens a dictionary for a
 * tapped dictionary field, writes the chosen item back into the form, and checks the form before
 * it is sent. A dictionary pick runs from onCallDictionary through FormUiUtils and returns through
 * onDictionaryClosed into dictionaryCallback. There the item's value goes into a code field and
 * its description into the matching display field. checkFields runs its checks in a fixed order
 * and shows the first failure in a warning dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import com.valritix.mbcphone.adapters.FieldsListRVAdapter;
import app.resources.StringIds;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;

public class StatementDistributionFieldsListener implements IFieldViewListener, DictionaryCloseListener {
    /**
     * Sentinel that checkFieldsValues returns when every check passes; checkFields treats any
     * other value as a string resource id to show.
     */
    private static final int INVALID_RESOURCE_ID = 1;
    public static final String EMAIL_FIELD_NAME = "ExportEmail";
    public static final String PERIOD_FIELD_NAME = "ExportPeriod";
    public static final String PERIOD_CODE_FIELD_NAME = "ExportPeriodCode";
    public static final String FORMAT_FIELD_NAME = "ExportFormat";
    public static final String FORMAT_CODE_FIELD_NAME = "ExportFormatCode";

    /**
     * Gives both the form adapter, which holds the field map, and the context, which must be an
     * AppCompatActivity.
     */
    private RecyclerView recyclerView;

    public StatementDistributionFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChange(View view) {

    }

    @Override
    public void onCallDictionary(View view) {
        // The view must be a DictionaryFieldWidget, otherwise the cast throws.
        FormFieldWidget fieldWidget = (DictionaryFieldWidget) view;

        // The dictionary gets the field's dictionary name and its current value under
        // "SelectedValue".
        Bundle params = CommonCalls.bundleOf("DictionaryName", fieldWidget.getFormField().getDictionaryName());
        params.putString("SelectedValue", fieldWidget.getFormField().getValue());

        // Passing this as the close listener is what routes the chosen item back to
        // onDictionaryClosed.
        FormUiUtils.openDictionary(
                (AppCompatActivity) recyclerView.getContext(),
                params,
                this,
                fieldWidget.getFormField()
        );
    }

    @Override
    public void onCallDatePicker(View view) {

    }

    @Override
    public void onSelectDate(Bundle dateParams) {

    }

    @Override
    public void onClearDate(Bundle dateParams) {

    }

    @Override
    public void onDictionaryClosed(Bundle bundle) {
        // Only a close with a result updates the form; onDictionaryDismissed does nothing.
        onDictionaryItemChosen(bundle);
    }

    private void onDictionaryItemChosen(Bundle params) {
        dictionaryCallback(
                params.getString("DictionaryName"),
                (ContentValues) params.getParcelable("DictionaryItemData")
        );
    }

    /**
     * The adapter must be a FieldsListRVAdapter whose field map holds the code and display fields
     * named above. A null dictionaryName throws in the switch.
     */
    private void dictionaryCallback(String dictionaryName, ContentValues target) {
        FieldsListRVAdapter formFieldAdapter = (FieldsListRVAdapter) recyclerView.getAdapter();
        Map<String, FormField> fieldMap = formFieldAdapter.getFieldsMap();

        switch (dictionaryName) {
            // The helper gets the item, its "Value" key, the code field and the display field
            // name; the field it returns receives the item's "Description" as its shown text.
            case "DistributionPeriod":
                ((FormField) CommonCalls.fillFieldAndGetNext(target, "Value", fieldMap.get(PERIOD_CODE_FIELD_NAME), fieldMap, PERIOD_FIELD_NAME))
                        .setValue(target.getAsString("Description"));
                break;
            case "DistributionFormat":
                ((FormField) CommonCalls.fillFieldAndGetNext(target, "Value", fieldMap.get(FORMAT_CODE_FIELD_NAME), fieldMap, FORMAT_FIELD_NAME))
                        .setValue(target.getAsString("Description"));
                break;
            default: //просто обновляем экран
                break;
        }

        // Runs for unknown dictionaries too, so the list is redrawn in every case.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public boolean checkFields() {
        int message = checkFieldsValues();
        // Any id other than the sentinel means a check failed; that message is localized and
        // shown, and the form is reported invalid.
        if (message != INVALID_RESOURCE_ID) {
            DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(), LocalizationUtils.getLocalizedString(recyclerView.getContext(), message));
            return false;
        } else return true;
    }

    /**
     * The first failed check decides the result, so an empty email together with an empty period
     * reports only the empty-email message.
     */
    private int checkFieldsValues() {
        Map<String, FormField> fieldMap = ((FieldsListRVAdapter) recyclerView.getAdapter()).getFieldsMap();
        FormField emailField = fieldMap.get(EMAIL_FIELD_NAME);
        // The map must contain the email field, because its value is read without a null check.
        if (TextUtils.isEmpty(emailField.getValue()))
            return StringIds.statementDistributionEmptyEmail;
        if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getValue()).matches())
            return StringIds.invalidExportEmail;
        // Period and format are checked through their display fields, which dictionaryCallback
        // fills together with the code fields.
        if (TextUtils.isEmpty(fieldMap.get(PERIOD_FIELD_NAME).getValue()))
            return StringIds.statementDistributionNoPeriodError;
        if (TextUtils.isEmpty(fieldMap.get(FORMAT_FIELD_NAME).getValue()))
            return StringIds.statementDistributionNoFormatError;
        return INVALID_RESOURCE_ID;
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {

    }

    @Override
    public void onClick(View view) {

    }
}
