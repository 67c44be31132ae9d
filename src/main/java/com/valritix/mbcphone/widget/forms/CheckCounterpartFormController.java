/*
 * Runs a counterpart-check screen with three fields shown in a RecyclerView adapter: a name chosen
 * from the "Contractors" dictionary, an INN of up to 12 digits, and a traffic-light report, all
 * refilled from saved state. The check button accepts at most one press per second, requires a
 * non-empty INN and starts a background worker tagged with that INN. The worker's result comes
 * back through onCheckContractorRequestDone, which fills the report field. Tapping the report
 * starts a second worker whose link is opened with an ACTION_VIEW intent. setupView must run
 * first, because the field callbacks read fields through the adapter it creates.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import parsing.ValueParser;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.format.AccountUtils;

import com.valritix.mbcphone.adapters.CheckCounterpartRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.interfaces.ITrafficLightManager;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for CheckCounterpartForm interface
 */
public class CheckCounterpartFormController
        implements ITrafficLightManager,
        IFieldViewListener,
        DictionaryCloseListener {

    /**
     * Keys for looking fields up in the adapter's fields map. They must match the names given in
     * buildFieldsList, or the map lookups return null.
     */
    private static final String COUNTERPART_INN_FIELD_NAME = "CounterpartINN";
    private static final String COUNTERPART_NAME_FIELD_NAME = "CounterpartName";
    private static final String TRAFFIC_LIGHT_FIELD_NAME = "TrafficLight";

    private final DefaultFragment fragment;
    private final BankDataIndex bankData;
    /**
     * Without a saved bundle these are empty strings. If a bundle exists but lacks the key,
     * Bundle.getString returns null, so null values must also be handled downstream.
     */
    private final String savedCounterpartName;
    private final String savedCounterpartINN;
    private final String savedTrafficLightColor;
    private final String savedTrafficLightDescription;
    private CheckCounterpartRVAdapter adapter;
    /**
     * Holds the elapsedRealtime of the last accepted press. Starting at 0 lets the first press
     * through once the device has been up for more than a second.
     */
    private long buttonLastClickTime = 0;

    public CheckCounterpartFormController(DefaultFragment fragment, Bundle savedInstance) {
        this.fragment = fragment;
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        this.savedCounterpartName = savedInstance != null ? savedInstance.getString("Name") : "";
        this.savedCounterpartINN = savedInstance != null ? savedInstance.getString("INN") : "";
        this.savedTrafficLightColor = savedInstance != null ? savedInstance.getString("TRAFFIC_LIGHT_COLOR") : "";
        this.savedTrafficLightDescription = savedInstance != null ? savedInstance.getString("TRAFFIC_LIGHT_DESCRIPTION") : "";
    }

    /**
     * Builds the adapter, registers this controller as the field listener so widget events route
     * back here, and binds the check button.
     */
    public void setupView(View fragmentView) {
        RecyclerView recyclerView = fragmentView.findViewById(ViewIds.recyclerView);
        this.adapter = new CheckCounterpartRVAdapter();
        this.adapter.setFieldsListener(this);
        List<GroupedField> groupedFields = this.buildFieldsList();
        this.adapter.setData(groupedFields);
        recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();

        fragmentView.findViewById(ViewIds.doCheckButton).setOnClickListener(this::onCheckButtonClick);
    }

    private void onCheckButtonClick(View view) {
        // Ignored presses do not update the timestamp. Example: with presses at 5000, 5600 and
        // 6100 ms, the second is dropped (600 < 1000) and the third runs (1100 since 5000).
        if (SystemClock.elapsedRealtime() - this.buttonLastClickTime < 1000) {
            return;
        }
        this.buttonLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(this.fragment.getActivity());
        this.doCheck();
    }

    /**
     * Методы, необходимые для отображения полей интерфейса
     */

    private List<GroupedField> buildFieldsList() {
        List<GroupedField> groupedFieldsList = new ArrayList<>();

        // A dictionary widget, so tapping it reaches onCallDictionary and a selection returns
        // through onDictionaryClosed.
        FormField nameField = CommonCalls.newFormField(COUNTERPART_NAME_FIELD_NAME);
        nameField.setLabel(LocalizationUtils.getString(this.fragment.getContext(), StringIds.contractorName));
        nameField.setEnabled(true);
        nameField.setEditable(true);
        nameField.setInputFormat(FormatType.STRING);
        nameField.setWidgetType(WidgetType.DICTIONARY);
        nameField.setDictionaryName("Contractors");
        nameField.setValue(this.savedCounterpartName);
        groupedFieldsList.add(nameField);

        FormField innField = new FormField();
        innField.setName(COUNTERPART_INN_FIELD_NAME);
        innField.setLabel(LocalizationUtils.getString(this.fragment.getContext(), StringIds.inn));
        innField.setWidgetType(WidgetType.EDIT_TEXT);
        innField.setEditable(true);
        innField.setEnabled(true);
        // Input is digits only, capped at 12 characters.
        innField.setInputFormat(FormatType.DIGITS);
        innField.setMaxLength(12);
        innField.setValue(this.savedCounterpartINN);
        // A handler with this name exists below, but onChange also calls it directly for any field
        // change.
        innField.setOnChangeHandlerName("onCounterpartINNChange");
        groupedFieldsList.add(innField);

        FormField trafficLightField = new FormField();
        trafficLightField.setName(TRAFFIC_LIGHT_FIELD_NAME);
        trafficLightField.setWidgetType(WidgetType.TRAFFIC_LIGHT_REPORT);
        // After a restore, the report is shown only if a description was saved, and enabled only
        // if a color was saved.
        trafficLightField.setEnabled(ValueParser.hasValue(this.savedTrafficLightColor));
        trafficLightField.setVisible(!TextUtils.isEmpty(this.savedTrafficLightDescription));
        trafficLightField.setValueBackgroundColor(this.savedTrafficLightColor);
        trafficLightField.setValue(this.savedTrafficLightDescription);
        // onClick calls showTrafficLightFullReport directly, whatever widget was clicked.
        trafficLightField.setOnClickHandlerName("showTrafficLightFullReport");
        groupedFieldsList.add(trafficLightField);

        return groupedFieldsList;
    }

    /**
     * Utility methods
     */

    private void showProgressWithCancel() {
        String title = LocalizationUtils.getString(this.fragment.getContext(), StringIds.actionInProcess);
        // The cancel callback is onProgressCancelled, which makes a late worker result unmatched.
        DialogHelper.showProgressDialog(
                (AppCompatActivity) this.fragment.getActivity(), title, true, false,
                this::onProgressCancelled);
    }

    // Drops the pending request tag so its result is ignored
    private void onProgressCancelled(Bundle arguments) {
        // Only the view's default tag is cleared. The controller stored under
        // ViewIds.PresenterObjectTag stays in place.
        this.fragment.getView().setTag(null);
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) this.fragment.getActivity());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Either case shows a warning built from a
     * localized template filled with the INN label, and no request is sent.
     */
    private void doCheck() {
        FormField innField = this.adapter.getFieldsMap().get(COUNTERPART_INN_FIELD_NAME);
        String inn = innField.getValue();
        if (TextUtils.isEmpty(inn)) {
            String message = LocalizationUtils.formatLocalizedString(this.fragment.getContext(), StringIds.messageFieldNotFilledTmpl, LocalizationUtils.getLocalizedString(this.fragment.getContext(), StringIds.inn));
            DialogHelper.showWarningDialog((AppCompatActivity) this.fragment.getActivity(), message);
        } else {
            this.requestCheckContractor(inn);
        }
    }


    /*************************************************************************
     *************************************************************************
     *
     *                   M E T H O D S   F O R   V I E W
     *
     *************************************************************************
     *************************************************************************/

    /**
     * ITrafficLightManager implementation
     */

    @Override
    public void requestCheckContractor(String inn) {
        this.showProgressWithCancel();
        // The tag combines the worker class name, the INN and a suffix. For INN "123" it reads
        // "...ContractorCheckDataWorker.123." followed by the checkTagSuffix value.
        String tag = "com.valritix.mbcphone.threads.worker.ContractorCheckDataWorker." + inn + '.' + AccountUtils.checkTagSuffix();
        // Both the request tag and this controller are stored on the fragment view, and the
        // progress-cancel path clears only the first.
        this.fragment.getView().setTag(tag);
        int presenterTag = ViewIds.PresenterObjectTag;
        this.fragment.getView().setTag(presenterTag, this);
        Bundle dictionary = new Bundle();
        dictionary.putString("DictionaryName", "Contractors");
        // The INN and dictionary name travel in the bundle. The check uses code 105, while the
        // link request below uses 106.
        CommonCalls.putAndGetDataManager(dictionary, "INN", inn).startWorker(this.fragment, tag, this.bankData, 105, dictionary);
    }

    @Override
    public void onCheckContractorRequestDone(Bundle arguments) {
        // The progress dialog is hidden first, even when arguments are null. In that case the
        // report field is left as it was.
        this.hideProgress();

        if (arguments != null) {
            String trafficLightColor = arguments.getString("TRAFFIC_LIGHT_COLOR");
            String trafficLightDescription = arguments.getString("TRAFFIC_LIGHT_DESCRIPTION");
            FormField trafficLightField = this.adapter.getFieldsMap().get(TRAFFIC_LIGHT_FIELD_NAME);
            trafficLightField.setValueBackgroundColor(trafficLightColor);
            trafficLightField.setValue(trafficLightDescription);
            // Visibility is forced on even if the description is empty. Enabled follows whether a
            // color came back.
            trafficLightField.setVisible(true);
            trafficLightField.setEnabled(ValueParser.hasValue(trafficLightColor));
            adapter.notifyFieldChanged(trafficLightField);
        }
    }

    @Override
    public void requestLinkContractor(String inn) {
        this.showProgressWithCancel();
        // Same tagging scheme as the check request, with the link worker's class name and
        // linkTagSuffix.
        String tag =
                "com.valritix.mbcphone.threads.worker.ContractorLinkDataWorker."
                        + inn + "."
                        + AccountUtils.linkTagSuffix();
        this.fragment.getView().setTag(tag);
        int presenterTag = ViewIds.PresenterObjectTag;
        this.fragment.getView().setTag(presenterTag, this);
        Bundle dictionary = new Bundle();
        dictionary.putString("DictionaryName", "Contractors");
        CommonCalls.putAndGetDataManager(dictionary, "INN", inn).startWorker(this.fragment, tag, this.bankData, 106, dictionary);
    }

    @Override
    public void onLinkContractorRequestDone(String link) {
        this.hideProgress();

        // On a null or empty link, only the progress dialog is hidden.
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            this.fragment.startActivity(intent);
        }
    }

    private void showTrafficLightFullReport() {
        // Sends the INN currently in the field. Editing that field hides the report through
        // onCounterpartINNChange.
        FormField innField = this.adapter.getFieldsMap().get(COUNTERPART_INN_FIELD_NAME);
        this.requestLinkContractor(innField.getValue());
    }

    /**
     * From IFieldViewListener
     */

    @Override
    public void onChange(View widget) {
        // Every field change, not only one to the INN, clears a visible report.
        this.onCounterpartINNChange();
    }

    private void onCounterpartINNChange() {
        FormField trafficLightField = this.adapter.getFieldsMap().get(TRAFFIC_LIGHT_FIELD_NAME);
        // Does nothing when the report is already hidden. Otherwise it blanks color and text,
        // hides and disables the field, and redraws only that row.
        if (trafficLightField.isVisible()) {
            trafficLightField.setValueBackgroundColor("");
            trafficLightField.setValue("");
            trafficLightField.setVisible(false);
            trafficLightField.setEnabled(false);
            adapter.notifyFieldChanged(trafficLightField);
        }
    }

    @Override
    public void onCallDictionary(View view) {
        // The cast assumes only dictionary widgets call this method. The dictionary name comes
        // from the widget's own form field.
        DictionaryFieldWidget dictionaryFieldWidget = (DictionaryFieldWidget) view;
        Bundle dialogBundle = CommonCalls.bundleOf("DictionaryName", dictionaryFieldWidget.getFormField().getDictionaryName());
        FormUiUtils.openDictionaryFromFragment(this.fragment, dialogBundle, this, dictionaryFieldWidget.getFormField());
    }

    /**
     * From DictionaryCloseListener
     */

    @Override
    public void onDictionaryClosed(Bundle arguments) {
        // If a dictionary item was picked, its "NameShort" fills the name field. Otherwise the
        // free text under "Text" is used and the INN field keeps its value.
        ContentValues itemData = arguments.getParcelable("DictionaryItemData");
        String selectedString = itemData != null ? itemData.getAsString("NameShort") : arguments.getString("Text");
        FormField nameField = this.adapter.getFieldsMap().get(COUNTERPART_NAME_FIELD_NAME);
        nameField.setValue(selectedString);
        adapter.notifyFieldChanged(nameField);

        if (itemData != null) {
            FormField innField = this.adapter.getFieldsMap().get(COUNTERPART_INN_FIELD_NAME);
            innField.setValue(itemData.getAsString("INN"));
            adapter.notifyFieldChanged(innField);
            // The INN was replaced programmatically, so any report from the previous INN is
            // cleared here.
            this.onCounterpartINNChange();
        }
    }

    /**
     * Closing the dictionary without a choice leaves the fields unchanged.
     */
    @Override
    public void onDictionaryDismissed(Bundle arguments) {
    }

    /**
     * From IFieldViewListener
     */
    @Override
    public void onClick(View widget) {
        // Any field click, not just on the report, requests the full report link.
        this.showTrafficLightFullReport();

    }

    /**
     * The date callbacks are empty because this form builds no date fields.
     */
    @Override
    public void onCallDatePicker(View view) {
    }

    @Override
    public void onClearDate(Bundle arguments) {
    }

    @Override
    public void onSelectDate(Bundle arguments) {
    }

    /**
     * Static entry points that reach the private handlers from outside the class.
     */
    public static void clearViewTag(CheckCounterpartFormController controller, Bundle arguments) {
        controller.onProgressCancelled(arguments);
    }

    public static void onCheckButtonClick(CheckCounterpartFormController target, View view) {
        target.onCheckButtonClick(view);
    }
}
