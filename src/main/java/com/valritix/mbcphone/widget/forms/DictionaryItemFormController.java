/*
 * Edits one dictionary item in a form and saves it through a background worker. The constructor
 * picks the item: a parcel saved under "DATA" wins; otherwise DataHolder uses the passed item or
 * creates a new one, with default NdsType and Nds values for a new "GoodsService" item. drawForm
 * builds the form once through the nested FormBuilder and wires the save button and keyboard
 * listeners. saveState writes the form back into the item so it survives recreation. Saving checks
 * the fields for FormSetup listeners, syncs the form into the item, shows progress and starts a
 * worker action named after the dictionary; the IDictionaryModifier callbacks hide the progress
 * and report the outcome.
 */
package com.valritix.mbcphone.widget.forms;

import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.callbacks.FormSetup;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DictItemEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IDictionaryModifier;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

public class DictionaryItemFormController implements
        IFieldsListController,
        IDictionaryModifier {

    private DefaultFragment context;
    /**
     * Handed unchanged to startWorker on every save.
     */
    private BankDataIndex bankData;
    private String dictionaryName;
    /**
     * When no saved state exists, DataHolder uses this same object, so syncing the form also
     * writes into it.
     */
    private BaseDictionaryData dictItem;
    private String documentType;
    private FormBuilder formBuilder;
    private DataHolder dataHolder;

    /**
     * Elapsed-realtime stamp of the last accepted save click; drives the one-second click lock.
     */
    private long saveBtnLastClickTime = 0;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    public DictionaryItemFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;

        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        Bundle arguments = context.getArguments();
        dictionaryName = arguments.getString("DictionaryName");
        dictItem = arguments.getParcelable("DictionaryItemData");
        documentType = arguments.getString("DocumentType");
        formBuilder = new FormBuilder(dictionaryName, documentType);
        dataHolder = new DataHolder();
        // A parcel saved by saveState takes precedence over the arguments, so edits made before
        // recreation are kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("DATA")) {
            dataHolder.setData((BaseDictionaryData) savedInstanceState.getParcelable("DATA"));
        } else {
            dataHolder.createDictItem(dictionaryName, dictItem);
        }
    }

    @Override
    public void drawForm() {
        // The form is built only once per form view; later calls only rewire the button and
        // listeners.
        if (formBuilder.getFormView() == null) {
            // первая отрисовка формы
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(dataHolder.getData());
        }
        Button saveButton = (Button) context.get_View().findViewById(ResourceIds.saveButton);
        saveButton.setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.save));
        saveButton.setOnClickListener(this::onSaveClicked);

        final View rootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView);
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams)saveButton.getLayoutParams()).bottomMargin;
        // drawForm runs on every start, so the listeners of an earlier call are removed first.
        if (keyboardLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutListener = () -> adjustButtonForKeyboard(rootView, recyclerView, saveButton, buttonBottomMargin);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(rootView, recyclerView, saveButton, buttonBottomMargin);
            }
        };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView)).addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    /**
     * Only forwards to Keyboard.positionBelowKeyboardInList; both the layout and scroll listeners
     * end in this same call.
     */
    static void adjustButtonForKeyboard(View rootView, RecyclerView list, Button button, int bottomMargin) {
        Keyboard.positionBelowKeyboardInList(rootView, list, button, bottomMargin);
    }

    @Override
    public void saveState(Bundle outState) {
        // Skipped when the holder has no item; a later restore then finds no "DATA" key and
        // rebuilds from the arguments.
        if (dataHolder.getData() != null) {
            // Synced first so the parcel holds what is on screen, not the values from when the
            // form was built.
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            outState.putParcelable("DATA", dataHolder.getData());
        }
    }

    private void onSaveClicked(final View view) {
        long actualTime = SystemClock.elapsedRealtime();
        // A second click 400 ms after an accepted one is dropped; one 1200 ms after it goes
        // through.
        if (actualTime - saveBtnLastClickTime < 1000L) {
            return;
        }
        // Stamped before validation, so a click whose fields fail the check still starts a new
        // lock window.
        saveBtnLastClickTime = actualTime;
        // hide keyboard
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onSaveButtonClick();
    }

    private void onSaveButtonClick() {
        // Controls are checked only when the listener implements FormSetup, which holds for the
        // listener made for "GoodsService".
        IFieldViewListener listener = getFieldsListener();
        // A null listener, as made for any dictionary other than "GoodsService", is not a
        // FormSetup, so such items are saved without any field check.
        if (!(listener instanceof FormSetup) || ((FormSetup) listener).checkControls()) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            // With null extras the worker gets only the dictionary name, the data, the optional
            // original item and the customer record id.
            saveDictionaryData(null);
        }
    }

    @Override
    public void onSaveDictionaryDataDone(Bundle extras) {
        hideProgress();
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataAreSuccessfullySaved);
        // finishAfterSave is handed to the dialog as its callback instead of being called here, so
        // the activity is not closed directly by this method.
        DialogHelper.showWarningFragment((AppCompatActivity) context.getActivity(), message, extras,
                this::finishAfterSave, false);
    }

    private void finishAfterSave(Bundle extras) {
        Intent returnIntent = new Intent();
        // The result intent carries no extras; the caller learns only that the save succeeded.
        context.getActivity().setResult(Activity.RESULT_OK, returnIntent);
        context.getActivity().finish();
    }

    @Override
    public void onSaveDictionaryDataFailed(Bundle bundle) {
        hideProgress();
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataSavingFailed);
        // The failure bundle must carry a "Text" string; it is appended on its own line after the
        // localized message.
        message = message.concat("\n").concat(bundle.getString("Text"));
        DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(), message);
    }

    @Override
    public void saveDictionaryData(Bundle extras) {
        showProgress();
        // Only the item's ContentValues go under "DATA" here, whereas saveState stores the whole
        // parcelable item under the same key.
        ContentValues contentValues = dataHolder.getData().getContentValues();
        Bundle extras2 = new Bundle();
        extras2.putString("DictionaryName", dictionaryName);
        extras2.putParcelable("DATA", contentValues);
        if (dictItem != null) {
            extras2.putParcelable("DictionaryItemData", dictItem);
        }
        if (extras != null) {
            // Caller extras override the dictionary name, data and item keys set above, but not
            // CustomerBankRecordId, which is put afterwards.
            extras2.putAll(extras);
        }
        extras2.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        // The action is the worker's class name followed by a dot and the dictionary name, e.g.
        // "...ModifyDictionaryDataWorker.GoodsService".
        String action = "com.valritix.mbcphone.threads.worker.ModifyDictionaryDataWorker." + dictionaryName;
        MBSClient.getAppContext().getMainDataManager().startWorker(context, action, bankData, 115, extras2);
    }

    private void showProgress() {
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Builds the item's edit form from a form definition chosen by dictionary name, and owns the
     * fields listener that the controller validates through.
     */
    public static class FormBuilder extends EditFormBuilder {
        private String dictionaryName;
        private String documentType;
        private IFieldViewListener fieldsListener;

        public FormBuilder(String dictionaryName, String documentType) {
            this.dictionaryName = dictionaryName;
            this.documentType = documentType;
        }

        public void buildForm(BaseStructure dataObject) {
            // With dictionaryName "GoodsService" and documentType T, the form id is "editForm_T";
            // any other dictionary uses "editForm".
            String formId = createFormId();
            Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> formFields = dataObject.getEditFormFieldsById(formId);
            // With no such form definition, the view stays untouched and fieldsListener stays
            // unset.
            if (formFields == null) return;
            syncFormDataWithStructure(formFields.second, dataObject);
            syncGroupData(formFields.first.keySet());
            RecyclerView rv = (RecyclerView)formView.findViewById(ResourceIds.recyclerView);
            rv.setHasFixedSize(true);
            // use a linear layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(formView.getContext());
            rv.setLayoutManager(layoutManager);
            // Only "GoodsService" gets a listener; other dictionaries get null, which the adapter
            // then receives.
            fieldsListener = createListener(rv);
            DictItemEditFormRVAdapter adapter = new DictItemEditFormRVAdapter();
            adapter.setFieldsListener(fieldsListener);
            // Only the field list of the first group, in the sorted map's order, reaches the
            // adapter; fields of any later group are not shown.
            adapter.setData((List) formFields.first.values().toArray()[0]);
            rv.setAdapter(adapter);
            // setup listener
            if (fieldsListener instanceof FormSetup) {
                ((FormSetup)fieldsListener).setupForm();
            }
            // Notified after setupForm, so the rows are bound only after the listener has prepared
            // the form.
            adapter.notifyDataSetChanged();
        }

        private IFieldViewListener createListener(RecyclerView rv) {
            switch (dictionaryName) {
                case "GoodsService":
                    return new GoodsFieldsListener(rv);
            }
            return null;
        }

        private String createFormId() {
            switch (dictionaryName) {
                case "GoodsService":
                    return "editForm_".concat(documentType);
            }
            return "editForm";
        }

        public IFieldViewListener getFieldsListener() {
            return fieldsListener;
        }
    }

    /**
     * Holds the item being edited; its constructor is private, so only code inside the controller
     * can create one.
     */
    public static class DataHolder {
        private BaseDictionaryData data;

        private DataHolder() {
        }

        public void createDictItem(String dictionaryName, BaseDictionaryData sourceItem) {
            // An existing item is used as the same object, not copied; only when none is passed is
            // a blank one created for the dictionary.
            data = sourceItem != null ? sourceItem : DictionaryDescriptor.createDictionaryData(dictionaryName);
            if (sourceItem == null && "GoodsService".equals(dictionaryName)) {
                // подставляем дефолтное значение ставки НДС
                final String ndsCode = DocumentHelper.isAfterRateChangeDate() ? "ndsFromSetting" : "nds20";
                data.setValueByFieldName("NdsType", ndsCode);
                data.setValueByFieldName("Nds", Goods.getNDSPercentByType(ndsCode));
            }
        }

        public BaseDictionaryData getData() {
            return data;
        }

        public void setData(BaseDictionaryData data) {
            this.data = data;
        }
    }

    /**
     * See {@link #adjustButtonForKeyboard(View, RecyclerView, Button, int)}.
     */
    static void adjustForKeyboard(View rootView, RecyclerView list, Button button, int bottomMargin) {
        adjustButtonForKeyboard(rootView, list, button, bottomMargin);
    }

    /**
     * Static forwarders let outside code run the private handlers on a given controller.
     */
    public static void onSaveClicked(DictionaryItemFormController target, View view) {
        target.onSaveClicked(view);
    }

    public static void finishAfterSave(DictionaryItemFormController target, Bundle extras) {
        target.finishAfterSave(extras);
    }
}
