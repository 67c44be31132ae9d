/*
 * Drives the screen that edits one corporate card limit. The constructor restores the limit from a
 * saved Bundle under "DATA", or else takes it from the launching intent's extras, using an empty
 * limit when that is null. drawForm builds the RecyclerView form once, wires the save button and
 * passes it to Keyboard.positionBelowKeyboardInList on every global layout and scroll. The nested
 * FormBuilder fills the adapter from the limit's "editForm" field group. Its
 * CorpCardLimitFieldsListener validates the fields, opens dictionaries and writes chosen items
 * back. A valid save copies the form values into the limit, returns it with RESULT_OK and finishes
 * the activity.
 */
package com.valritix.mbcphone.widget.forms;

import parsing.ValueParser;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;


import com.valritix.mbcphone.adapters.CorpCardLimitRVAdapter;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class CorpCardLimitFormController implements IFieldsListController {

    private AppCompatActivity context;
    private FormBuilder       formBuilder;
    private DataHolder        dataHolder;
    /**
     * Elapsed-realtime millis of the last accepted save click. Only accepted clicks update it, so
     * taps that are ignored do not extend the one-second window.
     */
    private long              saveBtnLastClickTime = 0;

    public CorpCardLimitFormController(AppCompatActivity context, Bundle savedInstanceState) {
        this.context = context;
        formBuilder = new FormBuilder();
        dataHolder = new DataHolder();

        // The saved state is checked first, so edits made before the activity was recreated win
        // over the limit the intent first delivered. saveState writes this same "DATA" key.
        if (savedInstanceState != null && savedInstanceState.containsKey("DATA")) {
            dataHolder.setData((CorpCardLimit) savedInstanceState.getParcelable("DATA"));
        } else {
            // The intent must carry extras here. A missing "DATA" parcel gives null, which
            // createCorpCardLimit replaces with a new empty CorpCardLimit.
            dataHolder.createCorpCardLimit((CorpCardLimit) context.getIntent().getExtras().getParcelable("DATA"));
        }
    }

    @Override
    public void drawForm() {
        // The form is built only while formView is unset. Later calls skip building but still set
        // the button text and click handler and register another layout and scroll listener.
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.findViewById(ResourceIds.content));
            formBuilder.buildForm(dataHolder.getData());
        }

        Button saveButton = context.findViewById(ResourceIds.saveButton);
        saveButton.setText(LocalizationUtils.getLocalizedString(context, StringIds.save));
        saveButton.setOnClickListener(this::onSaveClick);

        final View activityRootView = context.findViewById(ResourceIds.activityRoot);
        final RecyclerView recyclerView = context.findViewById(ResourceIds.recyclerView);

        // The margin is read once, before any repositioning, so every positioning call receives
        // the margin the layout first gave the button.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) saveButton.getLayoutParams()).bottomMargin;
        // Both a layout change, such as the soft keyboard resizing the window, and a scroll of the
        // list can move where the button belongs, so both trigger the same positioning.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> positionButtonInList(activityRootView, recyclerView, saveButton, buttonBottomMargin));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                positionButtonInList(activityRootView, recyclerView, saveButton, buttonBottomMargin);
            }
        });
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // Form values are copied into the limit before it is parcelled, so in-progress edits
        // survive recreation and come back through the constructor's restore branch.
        if (dataHolder.getData() != null) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            savedInstanceState.putParcelable("DATA", dataHolder.getData());
        }
    }

    private void onSaveClick(View view) {
        //Защита от "торопливых" пользователей: устанавливает задержку между нажатиями
        long now = SystemClock.elapsedRealtime();
        // Debounce: a click less than 1000 ms after the last accepted one is dropped. For example,
        // with the last accept at 5000, a click at 5600 returns and a click at 6000 proceeds,
        // because 6000 - 5000 = 1000 is not below 1000.
        if (now - saveBtnLastClickTime < 1000) {
            return;
        }
        saveBtnLastClickTime = SystemClock.elapsedRealtime();

        Keyboard.clearFocusAndHideKeyboard(context);
        onSaveButtonClick();
    }

    private void positionButtonInList(View activityRoot, RecyclerView list, Button button, int buttonBottomMargin) {
        Keyboard.positionBelowKeyboardInList(activityRoot, list, button, buttonBottomMargin);
    }

    private void onSaveButtonClick() {
        // The cast needs the listener that buildForm creates. Validation must pass before any data
        // is copied or the activity is closed; on failure checkControls has already shown the
        // warning.
        if (((CorpCardLimitFieldsListener) getFieldsListener()).checkControls()) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());

            Intent i = new Intent();

            // All incoming extras are echoed back to the caller. The "DATA" put afterwards
            // overwrites the incoming limit with the edited one.
            if (context.getIntent().getExtras() != null) {
                i.putExtras(context.getIntent().getExtras());
            }

            i.putExtra("DATA", dataHolder.getData());
            context.setResult(Activity.RESULT_OK, i);
            context.finish();
        }
    }

    public static class FormBuilder extends EditFormBuilder {
        private CorpCardLimitFieldsListener fieldsListener;

        /**
         * getEditFormFieldsById returns a Pair. Its first element is used as a SortedMap of field
         * groups and its second as a Map passed to syncFormDataWithStructure.
         */
        public void buildForm(CorpCardLimit data) {
            Pair dataPair = data.getEditFormFieldsById("editForm");
            // Without an "editForm" group nothing is built, and fieldsListener stays null.
            if (dataPair == null) {
                return;
            }

            syncFormDataWithStructure((Map) dataPair.second, data);

            syncGroupData(((SortedMap) dataPair.first).keySet());

            RecyclerView rv = formView.findViewById(ResourceIds.recyclerView);
            rv.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(formView.getContext());
            rv.setLayoutManager(llm);

            // listener handling the events of the nested field controls
            fieldsListener = new CorpCardLimitFieldsListener(rv);

            CorpCardLimitRVAdapter adapter = new CorpCardLimitRVAdapter();
            adapter.setFieldsListener(fieldsListener);
            // Only the first group's field list, in the SortedMap's key order, is shown.
            // toArray()[0] throws when the map has no groups.
            adapter.setData((List) ((SortedMap) dataPair.first).values().toArray()[0]);

            rv.setAdapter(adapter);

            // An empty BankRecordID is taken to mean a new limit. This runs after setAdapter
            // because setupLimitFields reads the fields map from the adapter.
            fieldsListener.setupLimitFields(TextUtils.isEmpty(data.getBankRecordID()));

            //обновление разметки
            adapter.notifyDataSetChanged();
        }

        public CorpCardLimitFieldsListener getFieldsListener() {
            return fieldsListener;
        }
    }

    /**
     * Holds the one limit being edited. createCorpCardLimit swaps null for an empty limit, while
     * setData stores whatever it is given.
     */
    public static class DataHolder {
        private CorpCardLimit data;

        public void createCorpCardLimit(CorpCardLimit data) {
            this.data = data == null ? new CorpCardLimit() : data;
        }

        public CorpCardLimit getData() {
            return data;
        }

        public void setData(CorpCardLimit data) {
            this.data = data;
        }
    }

    /**
     * Контроллер, взаимодействующий с дочерними полями
     * (обрабатывает их события, задает реакцию на изменения в дочерних полях)
     */
    public static class CorpCardLimitFieldsListener implements IFieldViewListener, DictionaryCloseListener {
        /**
         * Keys into the field map that the adapter exposes through FieldsMapProvider.
         */
        private static final String AMOUNT_FIELD_NAME = "Amount";
        private static final String NAME_FIELD_NAME = "Name";
        private static final String TYPE_ID_FIELD_NAME = "TypeId";
        private static final String REST_AMOUNT_FIELD_NAME = "RestAmount";

        /**
         * Supplies both the adapter, cast to FieldsMapProvider, and the hosting activity, reached
         * by casting its context.
         */
        private RecyclerView recyclerView;

        public CorpCardLimitFieldsListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onChange(View view) {

        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public void onCallDictionary(View view) {
            // The view must be a DictionaryFieldWidget. The activity's intent extras are copied,
            // so the dictionary screen gets the same context keys plus DictionaryName.
            DictionaryFieldWidget fieldWidget = (DictionaryFieldWidget) view;
            String name = fieldWidget.getFormField().getDictionaryName();

            Bundle extras = new Bundle();
            extras.putAll(((Activity) recyclerView.getContext()).getIntent().getExtras());
            extras.putString("DictionaryName", name);

            // Passing this as the close listener routes the selection back through
            // onDictionaryClosed into dictionaryCallback.
            FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), extras, this, fieldWidget.getFormField());
        }

        @Override
        public void onCallDatePicker(View view) {

        }

        /**
         * Only "CCCardLimitType" changes fields. The TypeId field, the item data, the field map
         * and the "BankRecordID" and "Name" keys go to fillFieldAndGetNext, and the field it
         * returns gets the item's "Name" as its value. Any other dictionary name only refreshes
         * the list.
         */
        private void dictionaryCallback(String dictionaryName, ContentValues dictionaryItemData) {
            FieldsMapProvider fmp = (FieldsMapProvider)recyclerView.getAdapter();
            Map<String, FormField> map = fmp.getFieldsMap();

            switch (dictionaryName) {
                case "CCCardLimitType":
                    FormField field      = map.get(TYPE_ID_FIELD_NAME);
                    FormField updatedField = (FormField) androidx.mediarouter.media.CommonCalls.fillFieldAndGetNext(dictionaryItemData, "BankRecordID", field, map, "Name");
                    updatedField.setValue(dictionaryItemData.getAsString("Name"));
                    break;
                default:
                    break;
            }

            // Rebinds every row so the changed field values appear on screen.
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        private void onDictionaryItemChosen(Bundle bundle) {
            dictionaryCallback(bundle.getString("DictionaryName"), (ContentValues) bundle.getParcelable("DictionaryItemData"));
        }

        @Override
        public void onSelectDate(Bundle dateSelection) {

        }

        @Override
        public void onClearDate(Bundle dateSelection) {

        }

        /**
         * Collects one localized message per failed rule, joined by newlines, and shows them all
         * in one warning dialog. Returns true only when no rule fails. For example, an empty Name
         * together with an Amount of "0" shows both messages and returns false.
         */
        public boolean checkControls() {
            FieldsMapProvider fmp = (FieldsMapProvider) recyclerView.getAdapter();
            Map<String, FormField> map = fmp.getFieldsMap();

            StringBuilder sb = new StringBuilder();

            FormField typeIdField = map.get(NAME_FIELD_NAME);
            if (TextUtils.isEmpty(typeIdField.getValue())) {
                sb.append(LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.limitTypeNotSpecified));
            }

            FormField amountField = map.get(AMOUNT_FIELD_NAME);
            // An amount that parses to 0.0, or that falls back to the 0.0 default, counts as not
            // specified.
            if (ValueParser.toDouble(amountField.getValue(), 0.0).equals(0.0)) {
                if (sb.length()>0) {sb.append("\n");}
                sb.append(LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.limitAmountNotSpecified));
            }

            if (sb.length()>0) {
                DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(), sb.toString());
                return false;
            }  else {
                return true;
            }
        }

        @Override
        public void onDictionaryClosed(Bundle extras) {
            onDictionaryItemChosen(extras);
        }

        @Override
        public void onDictionaryDismissed(Bundle extras) {

        }

        /**
         * For a new limit RestAmount is hidden and Name is editable; for an existing one
         * RestAmount shows and Name is locked. Both fields must be in the map, since the results
         * of map.get are used without null checks.
         */
        public void setupLimitFields(boolean addingNewLimit) {
            FieldsMapProvider fmp = (FieldsMapProvider) recyclerView.getAdapter();
            Map<String, FormField> map = fmp.getFieldsMap();

            FormField restAmountField = map.get(REST_AMOUNT_FIELD_NAME);
            restAmountField.setVisible(!addingNewLimit);

            FormField nameField = map.get(NAME_FIELD_NAME);
            nameField.setEnabled(addingNewLimit);
        }
    }

    /**
     * A static route to the private click handler, so callers from outside go through the same
     * one-second debounce.
     */
    public static void handleSaveClick(CorpCardLimitFormController controller, View view) {
        controller.onSaveClick(view);
    }
}
