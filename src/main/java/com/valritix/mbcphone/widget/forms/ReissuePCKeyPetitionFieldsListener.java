/*
 * Handles field events for the petition edit form shown in a RecyclerView, and only date fields
 * react. A date field opens a date picker preloaded with its current value; the picked or cleared
 * date is then written back by looking the field up by name in the adapter's field map. All other
 * events do nothing, and checkControls always accepts the form.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;

import app.callbacks.FieldsMapProvider;

public class ReissuePCKeyPetitionFieldsListener implements IFieldViewListener, IDocumentFormFieldsListener {

    // fields
    private final RecyclerView recyclerView;

    // constructors
    public ReissuePCKeyPetitionFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    // Overrides

    @Override
    public void setupForm() {
        // do nothing
    }

    @Override
    public boolean checkControls() {
        // No field validation is done, so the form is always accepted.
        return true;
    }

    @Override
    public void onChange(View view) {
        // do nothing
    }

    @Override
    public void onCallDictionary(View view) {
        // do nothing
    }

    @Override
    public void onClick(View view) {
        // do nothing
    }

    @Override
    public void onCallDatePicker(View view) {

        // The view must be a SelectDateFieldWidget; the field value holds the date as a decimal
        // millisecond string.
        FormField field = ((SelectDateFieldWidget)view).getFormField();

        Bundle data = new Bundle();
        // An empty value leaves "Date" out of the arguments; a non-numeric value would throw in
        // Long.valueOf.
        if (!TextUtils.isEmpty(field.getValue())) {
            data.putLong("Date", Long.valueOf(field.getValue()));
        }
        // The field name travels with the picker so the callback can find the field again.
        data.putString("FieldName", field.getName());

        DatePickerFragment df = new DatePickerFragment();
        df.setArguments(data);
        // This listener receives the result through onSelectDate or onClearDate.
        df.setOnDateSetListener(this);
        df.show(((AppCompatActivity)recyclerView.getContext()).getSupportFragmentManager(),"datePicker");
    }

    @Override
    public void onClearDate(Bundle data) {

        String fieldName = data.getString("FieldName");
        // Fields are found by name in the adapter's map; an unknown name is ignored.
        FormField field = (FormField) ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (field != null) {
            // Clearing sets the value to null and refreshes only this field through the adapter.
            field.setValue(null);
            ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).notifyFieldChanged(field);
        }
    }

    @Override
    public void onSelectDate(Bundle data) {

        String fieldName = data.getString("FieldName");
        long date = data.getLong("Date");
        FormField field = (FormField) ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (field != null) {
            // The picked millisecond value is stored as a decimal string, the same form
            // onCallDatePicker parses; the whole list is then refreshed.
            field.setValue(String.valueOf(date));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

}
