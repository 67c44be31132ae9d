/*
 * Handles field events for a corporate card unblocking petition form whose fields live in a
 * RecyclerView adapter that also provides a field map. Dictionary fields open a picker that
 * receives the activity's intent extras plus an unblocking marker. Picking a reason fills the
 * reason id, text and flag fields and shows or hides the free-text reason field. setupForm applies
 * the same show-or-hide rule to the initial values, and lost-focus events are forwarded by handler
 * name to this object.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import handlers.HandlerInvoker;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;

public class UnblockCorpCardPetitionFieldsListener
        implements IFieldAdvancedListener, IDocumentFormFieldsListener, DictionaryCloseListener {
    /**
     * The adapter must implement FieldsMapProvider, because field lookups cast it to that type.
     */
    private RecyclerView recyclerView;


    public UnblockCorpCardPetitionFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Only CCReason updates fields; any other dictionary name just refreshes the list. For
     * CCReason the item values must be present, because they are read without a null check.
     */
    private void dictionaryCallback(String dictionaryName, ContentValues values) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        switch (dictionaryName) {
            case "CCReason": {
                String id = values.getAsString("BankRecordID");
                String name = values.getAsString("Name");
                boolean isOther = values.getAsBoolean("IsOtherReason");
                fieldsMap.get("ReasonId").setValue(id);
                fieldsMap.get("ReasonText").setValue(name);
                // The flag is stored as the string 1 or 0, which setupReasonFields compares
                // against.
                fieldsMap.get("AnotherReason").setValue(isOther ? "1" : "0");
                setupReasonFields();
            }
        }
        // Runs after every callback so changed values and visibility are redrawn.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void onDictionaryItemChosen(Bundle params) {
        String dictionaryName = params.getString("DictionaryName");
        ContentValues values = params.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, values);
    }

    private void setupReasonFields() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        // Any flag value other than 1, such as 0 or an unset value, clears the full-text field and
        // hides it so no stale text is kept. A value of 1 shows the field with its current text.
        boolean isVisible = "1".equals((fieldsMap.get("AnotherReason")).getValue());
        if (!isVisible) fieldsMap.get("ReasonFullText").setValue("");
        fieldsMap.get("ReasonFullText").setVisible(isVisible);
    }

    @Override
    public void onCallDictionary(View view) {
        DictionaryFieldWidget fieldWidget = (DictionaryFieldWidget)view;
        String dictionaryName = fieldWidget.getFormField().getDictionaryName();
        Bundle args = new Bundle();
        // Copies all intent extras so the picker gets the petition's context. This expects the
        // recycler view's context to be an AppCompatActivity whose intent carries extras.
        args.putAll(((AppCompatActivity)recyclerView.getContext()).getIntent().getExtras());
        args.putString("DictionaryName", dictionaryName);
        args.putString("CORP_CARD_SERVICE_ACTION", "UNBLOCKING");
        FormUiUtils.openDictionary((AppCompatActivity)recyclerView.getContext(), args, this, fieldWidget.getFormField());
    }

    @Override
    public void onClearDate(Bundle params) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDictionaryClosed(Bundle result) {
        onDictionaryItemChosen(result);
    }

    @Override
    public void onDictionaryDismissed(Bundle args) {

    }

    @Override
    public boolean checkControls() {
        // Validation always passes.
        return true;
    }

    @Override
    public void onChange(View view) {

    }

    @Override
    public void onSelectDate(Bundle params) {

    }

    @Override
    public void onLostFocus(View view) {
        FormField formField = ((FormFieldWidget)view).getFormField();
        // Runs the handler named by the field's lost-focus handler name on this listener, so named
        // handlers must exist on this class.
        HandlerInvoker.invokeHandler(this, formField.getOnLostFocusHandlerName());
    }

    @Override
    public void updateDocumentNumber(String number) {

    }

    @Override
    public void onCallDatePicker(View view) {

    }

    @Override
    public void setupForm() {
        setupReasonFields();
    }
}
