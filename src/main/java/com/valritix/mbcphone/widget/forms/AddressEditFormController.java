/*
 * Drives an address edit screen: it restores or creates an Address and, when the address has no
 * country code, first runs a country dictionary request behind a progress dialog. FormState
 * records whether that request has finished, so a recreated screen does not repeat it; saveState
 * writes the state and the address into the bundle that the constructor reads back. FormBuilder
 * fills a RecyclerView with the first field group of the address, and FieldsListener keeps the
 * Country, CountryCode, CountryIsoCode and CountryText fields in step when a country is picked.
 * Saving copies the form back into the address and returns it to the calling activity with
 * RESULT_OK.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.callbacks.FormSetup;
import app.callbacks.RequestListener;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.InvoiceGoodsRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.structures.Address;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Country;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class AddressEditFormController implements IFieldsListController, RequestListener {

    /**
     * Holds a single flag that has to survive screen recreation inside the saved-instance bundle,
     * which is why it implements Parcelable.
     */
    public static class FormState implements Parcelable {

        private boolean isDictionariesRequestDone;

        public FormState() {}

        public boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            isDictionariesRequestDone = dictionariesRequestDone;
        }

        // Parcelable

        public FormState(Parcel parcel) {
            // Reads the flag as one byte, and any non-zero byte means true; this must stay in step
            // with writeToParcel, which writes 1 or 0.
            isDictionariesRequestDone = parcel.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
        }

        /**
         * Android uses this creator to rebuild the state when the constructor calls
         * getParcelable("FormState").
         */
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel parcel) {
                return new FormState(parcel);
            }

            @Override
            public FormState[] newArray(int i) {
                return new FormState[i];
            }
        };
    }

    /**
     * Field event handler for the address form. Apart from opening a dictionary and applying a
     * selection, every callback is empty, and checkControls always returns true, so saving is
     * never blocked by validation.
     */
    public static class FieldsListener implements IFieldAdvancedListener, DictionaryCloseListener, FormSetup {

        private static final String COUNTRY_TEXT_FIELD_NAME = "CountryText";

        private final RecyclerView recyclerView;

        public FieldsListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public boolean checkControls() {
            return true;
        }

        @Override
        public void onSelectDate(Bundle data) {
            // Nothing to do
        }

        @Override
        public void onClick(View view) {
            // Nothing to do
        }

        @Override
        public void onChange(View view) {
            // Nothing to do
        }

        @Override
        public void onLostFocus(View view) {
            // Nothing to do
        }

        @Override
        public void onCallDatePicker(View view) {
            // Nothing to do
        }

        @Override
        public void onClearDate(Bundle data) {
            // Nothing to do
        }

        @Override
        public void onCallDictionary(View view) {
            // The view must be a DictionaryFieldWidget, or this cast throws ClassCastException.
            FormFieldWidget widgetAddress = (DictionaryFieldWidget) view;
            String dictionaryName = widgetAddress.getFormField().getDictionaryName();

            Bundle bundleAddress = androidx.mediarouter.media.CommonCalls.bundleOf("DictionaryName", dictionaryName);
            // For the country dictionary, the text currently in the Country field goes along as
            // the Search argument.
            if ("Country".equals(dictionaryName)) {
                // The adapter must implement FieldsMapProvider, and its map must contain a
                // "Country" field.
                Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
                bundleAddress.putString("Search", ((FormField) fieldsMap.get("Country")).getValue());
            }
            // Passes this listener along with the field being edited, so a chosen item can come
            // back through onDictionaryClosed.
            FormUiUtils.openDictionary((AppCompatActivity) this.recyclerView.getContext(),
                    bundleAddress, this, widgetAddress.getFormField());
        }

        @Override
        public void onDictionaryClosed(Bundle data) {
            onDictionaryItemChosen(data);
        }

        @Override
        public void onDictionaryDismissed(Bundle data) {
            // do nothing
        }

        /**
         * Takes the dictionary name and the chosen row (a ContentValues) from the result bundle
         * and applies them.
         */
        private void onDictionaryItemChosen(Bundle data) {
            String dictionaryName = data.getString("DictionaryName");
            ContentValues valuesAddress = data.getParcelable("DictionaryItemData");
            dictionaryCallback(dictionaryName, valuesAddress);
        }

        /**
         * Only a Country selection changes fields: Name, ISONumericCode and ISOAlpha3Code are
         * copied into Country, CountryCode and CountryIsoCode, and then CountryText is rebuilt.
         * Any other dictionary name only triggers the redraw.
         */
        private void dictionaryCallback(String dictionaryName, ContentValues values) {
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            if ("Country".equals(dictionaryName)) {
                String codeNumerical = values.getAsString("ISONumericCode");
                String CodeAlpha3 = values.getAsString("ISOAlpha3Code");
                String countryName = values.getAsString("Name");
                ((FormField) fieldsMap.get("Country")).setValue(countryName);
                ((FormField) fieldsMap.get("CountryCode")).setValue(codeNumerical);
                ((FormField) fieldsMap.get("CountryIsoCode")).setValue(CodeAlpha3);
                setupCountry();
            }

            // Redraws every row so the newly set values become visible; this runs for every
            // dictionary name.
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        /**
         * Builds CountryText as the code, a space and then the name. For example, CountryCode
         * "100" with Country "X" gives "100 X". An empty or null code gives "" even when a name is
         * set.
         */
        private void setupCountry() {
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

            String countryCode = ((FormField) fieldsMap.get("CountryCode")).getValue();
            String countryName = ((FormField) fieldsMap.get("Country")).getValue();
            String fullName = (!TextUtils.isEmpty(countryCode)) ? countryCode + " " + countryName : "";
            ((FormField) fieldsMap.get(COUNTRY_TEXT_FIELD_NAME)).setValue(fullName);
        }

        /**
         * Called by buildForm only after the adapter is attached, because setupCountry reads the
         * fields map through the adapter.
         */
        @Override
        public void setupForm() {
            setupCountry();
        }
    }

    /**
     * The constructor is private, so only the enclosing controller creates this builder; formView
     * must be set before buildForm runs.
     */
    public static class FormBuilder extends EditFormBuilder {

        private FieldsListener fieldsListener;

        private FormBuilder() {}

        /**
         * If the structure has no "editForm" definition, buildForm returns early: nothing is built
         * and getFieldsListener stays null. pair.first is a sorted map of field groups, and
         * pair.second maps field names to fields.
         */
        public void buildForm(BaseStructure data) {
            Pair pair = data.getEditFormFieldsById("editForm");
            if (pair == null) return;

            // Loads the structure's current values into the form fields, and then registers the
            // group keys, before any row is bound.
            syncFormDataWithStructure((Map) pair.second, data);
            syncGroupData(((SortedMap) pair.first).keySet());

            RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.formView.getContext()));

            // The listener only keeps the RecyclerView and looks up the adapter at event time, so
            // creating it before setAdapter is fine.
            fieldsListener = new FieldsListener(recyclerView);
            InvoiceGoodsRVAdapter adapter = new InvoiceGoodsRVAdapter();
            adapter.setFieldsListener(fieldsListener);

            // Only the first field group is shown
            adapter.setData((List) ((SortedMap) pair.first).values().toArray()[0]);
            recyclerView.setAdapter(adapter);
            // Must follow setAdapter so that setupCountry can reach the fields map; the notify
            // that follows shows the computed CountryText.
            fieldsListener.setupForm();
            adapter.notifyDataSetChanged();
        }

        public FieldsListener getFieldsListener() {
            return fieldsListener;
        }
    }

    /**
     * The hosting fragment, which supplies views, arguments and the activity.
     */
    private final FormBuilder formBuilder;
    private final DefaultFragment context;
    private final FormState formState;
    private Address address;

    /**
     * Time of the last accepted save click on the elapsedRealtime clock; it is used for the
     * one-second debounce in handleSaveClick.
     */
    private long saveBtnLastClickTime = 0;
    /**
     * These listeners are kept so drawForm can remove them before it registers new ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * The state comes from the saved bundle or starts fresh. The address comes from the saved
     * bundle, then from the fragment arguments under "DATA", and otherwise is a new empty Address,
     * so it is never null after construction.
     */
    public AddressEditFormController(DefaultFragment context, Bundle bundle) {
        this.context = context;

        formBuilder = new FormBuilder();
        if (bundle != null && bundle.containsKey("FormState")) {
            formState = bundle.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        if (bundle != null && bundle.containsKey("DATA")) {
            address = bundle.getParcelable("DATA");
        } else {
            Bundle data = context.getArguments();
            address = data != null ? (Address) data.getParcelable("DATA") : null;
        }
        if (address == null) {
            address = new Address();
        }
    }

    /**
     * The form is ready once the country request has finished, whether it succeeded or failed, or
     * when no request is needed. For example, an empty CountryCode with the flag still false means
     * not ready, so prepareData runs.
     */
    private boolean isDataReady() {
        return formState.isDictionariesRequestDone() || !isNeedCountryRequest();
    }

    private boolean isNeedCountryRequest() {
        return TextUtils.isEmpty(address.getStringValueByName("CountryCode"));
    }

    /**
     * Runs twice when a request is needed: first to start it, and again from onRequestDone once it
     * ends. The save button and keyboard listeners are set up on every call, even before the form
     * is built.
     */
    @Override
    public void drawForm() {

        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(address);
        }

        Button saveButton = (Button) context.get_View().findViewById(ResourceIds.saveButton);
        saveButton.setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.save));
        saveButton.setOnClickListener(new ControllerClickListener(this, 0));
        View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView recyclerView = (RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView);
        // The save button must sit in a RelativeLayout, because its layout params are cast to read
        // the bottom margin.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) saveButton.getLayoutParams()).bottomMargin;
        // A new layout and scroll listener is added on every drawForm call, including the one
        // after the request finishes, in place of the ones of the earlier call.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutListener = new KeyboardLayoutListener(activityRootView, recyclerView, saveButton, buttonBottomMargin, 0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        keyboardScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Repositions the save button on every scroll of the list.
                        Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, saveButton, buttonBottomMargin);
                    }
                };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView)).addOnScrollListener(keyboardScrollListener);

    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    /**
     * The flag is set first so that drawForm never requests again, even when the result is empty.
     * Type 116 matches the request started in loadCountryData. Only the first country in the list
     * is copied into the address; a result that is not a List, or is empty, leaves the address
     * unchanged.
     */
    @Override
    public void onRequestDone(Bundle bundle, Object result) {
        formState.setDictionariesRequestDone(true);
        switch (bundle.getInt("WORKER_DATA_TYPE")) {
            case 116: {
                if (result instanceof List) {
                    List<Country> countries = (List<Country>) result;
                    if (!countries.isEmpty()) {
                        Country country = countries.get(0);
                        address.setValueByFieldName("Country", country.getStringValueByName("Name"));
                        address.setValueByFieldName("CountryCode", country.getStringValueByName("ISONumericCode"));
                        address.setValueByFieldName("CountryIsoCode", country.getStringValueByName("ISOAlpha3Code"));
                    }
                }
                break;
            }
        }
        onRequestDone();
    }

    /**
     * A failure also counts as done, so the form is then built without country data instead of
     * requesting again; operId is shown as a toast.
     */
    @Override
    public void onRequestFailed(Bundle data, String operId, String errData) {
        formState.setDictionariesRequestDone(true);
        DialogHelper.showToast(context.getContext(), operId);
        onRequestDone();
    }

    /**
     * Copies the current form values into the address before storing it, so edits survive
     * recreation of the screen.
     */
    @Override
    public void saveState(Bundle bundle) {
        formBuilder.syncStructureWithFormData(address);
        bundle.putParcelable("DATA", address);
        bundle.putParcelable("FormState", formState);
    }

    /**
     * Closes the progress dialog and calls drawForm again, which now builds the form because
     * isDataReady is true.
     */
    private void onRequestDone() {
        hideProgress();
        drawForm();
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    private void prepareData() {
        showProgressWithCancel();
        loadCountryData();
    }

    /**
     * Requests page 0 of the Country dictionary with a fixed search value. The worker tag and this
     * controller are stored as tags on the fragment's view, and 116 is the data type that
     * onRequestDone switches on.
     */
    private void loadCountryData() {
        Bundle arguments = new Bundle();
        arguments.putInt("PageNumber", 0);
        arguments.putString("Search", "643");
        BankDataIndex workerDocuments = androidx.mediarouter.media.CommonCalls.putAndGetDataManager(arguments, "DictionaryName", "Country").bankData;
        String dataTag = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker."));
        context.getView().setTag(dataTag);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startDataRequest(context, dataTag, workerDocuments, 116, arguments);
    }

    /**
     * Shows a localized loading message while the country request runs; hideProgress closes it
     * once the request ends.
     */
    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getActivity(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog(
                (AppCompatActivity) context.getActivity(),
                message,
                true,
                false,
                new GenericFormResultDispatcher(this, 2)
        );
    }

    /**
     * Static entry point to the private onProgressCancel. It finishes the host activity without
     * calling setResult.
     */
    public static void finishActivity(AddressEditFormController controller, Bundle bundle) {
        controller.onProgressCancel(bundle);
    }

    private void onProgressCancel(Bundle bundle) {
        context.getActivity().finish();
    }

    /**
     * Ignores clicks that come less than 1000 ms after the last accepted one. For example, clicks
     * at 5000 and 5600 ms give a gap of 600, so the second is dropped, while a click at 6100 ms
     * (gap 1100) goes through. Only accepted clicks update the timestamp.
     */
    private void handleSaveClick(View view) {
        long lastClickDiff = SystemClock.elapsedRealtime() - saveBtnLastClickTime;
        if (lastClickDiff < 1000) {
            return;
        }
        saveBtnLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onSaveButtonClick();
    }

    public static void onSaveClicked(AddressEditFormController controller, View view) {
        controller.handleSaveClick(view);
    }

    /**
     * Requires buildForm to have run, since the listener is created there. The caller's original
     * arguments are forwarded, and the updated address is put under "DATA" after them, replacing
     * any "DATA" value those arguments held.
     */
    private void onSaveButtonClick() {
        FieldsListener fieldsListener = (FieldsListener) getFieldsListener();
        if (fieldsListener.checkControls()) {
            formBuilder.syncStructureWithFormData(address);
            Intent intent = new Intent();
            if (context.getArguments() != null) {
                intent.putExtras(context.getArguments());
            }
            intent.putExtra("DATA", address);
            context.getActivity().setResult(Activity.RESULT_OK, intent);
            context.getActivity().finish();
        }
    }

    /**
     * Static wrapper that ends in Keyboard.positionBelowKeyboardInList, the same call the scroll
     * listener makes.
     */
    public static void adjustKeyboardLayout(
            View activityRootView,
            RecyclerView recyclerView,
            Button saveButton,
            int buttonBottomMargin) {

        positionBelowKeyboard(
                activityRootView,
                recyclerView,
                saveButton,
                buttonBottomMargin);
    }

    private static void positionBelowKeyboard(
            View activityRootView,
            RecyclerView recyclerView,
            Button bottomBtn,
            int bottomBtnMargin) {
        Keyboard.positionBelowKeyboardInList(
                activityRootView,
                recyclerView,
                bottomBtn,
                bottomBtnMargin);
    }

    /**
     * See {@link #adjustKeyboardLayout(View, RecyclerView, Button, int)}.
     */
    public static void adjustForKeyboard(View activityRootView, RecyclerView recyclerView, Button saveButton, int buttonBottomMargin) {
        adjustKeyboardLayout(activityRootView, recyclerView, saveButton, buttonBottomMargin);
    }
}
