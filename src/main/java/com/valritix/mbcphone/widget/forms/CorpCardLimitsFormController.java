/*
 * Runs the corporate card limits form: on each resume it labels the action button, then either
 * builds the form or, when dictionaries are not yet loaded, shows a cancellable progress dialog
 * and requests the "CCLimit" and "CCCardLimitType" dictionaries. The dictionary callbacks record
 * the outcome in the shared FormState, and onRequestDone then builds the form from database rows
 * or shows a warning that closes the screen. A click on the action button, debounced to one per
 * second, copies the form into the data holder, builds a document and hands it to the actions
 * handler as "SIGN_AND_SEND". Between ON_START and ON_STOP a local broadcast receiver waits for
 * the action result and finishes the activity. FormState and the edited rows go into the
 * saved-state Bundle and are restored by the constructor.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.DictionaryLoadListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;

public class CorpCardLimitsFormController implements IFormController, DictionaryLoadListener, LifecycleEventObserver {
    private final CorpCardLimitsDataHolder dataHolder;
    private final CorpCardLimitsFormBuilder formBuilder;
    private final CorpCardPetitionActionsHandler actionsHandler;

    private final CorpCard card;
    private final BankDataIndex bankData;

    /**
     * Time of the last accepted action click, in elapsedRealtime milliseconds; starting at 0 lets
     * the first click through once the device has been up longer than a second.
     */
    private long actionsLastClickTime = 0;
    private DefaultFragment context;
    private final FormState formState;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Expects the broadcast to carry extras with an ActionScenario under "ACTION_SCENARIO";
     * getExtras() is dereferenced without a check.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    public CorpCardLimitsFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.broadcastManager = MBSClient.getAppContext().getLBM();
        // Restoring FormState keeps the dictionary flags across recreation, so drawForm does not
        // request the dictionaries again once they were loaded.
        this.formState = savedInstanceState != null ? savedInstanceState.getParcelable("FormState") : new FormState();
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        Bundle arguments = context.getArguments();
        // The fragment arguments must be present and hold "CORP_CARD_ID"; the card found here
        // feeds the form builder, the data holder and the dictionary request.
        card = MBSClient.getAppContext().getDBUtility().getCorpCard(arguments.getString("CORP_CARD_ID"));
        actionsHandler = new CorpCardPetitionActionsHandler(context, bankData);
        formBuilder = new CorpCardLimitsFormBuilder(bankData, card);
        dataHolder = new CorpCardLimitsDataHolder(card);
        // Rows edited before recreation replace the holder's initial data, so user changes survive
        // a configuration change.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("DATA")) {
                dataHolder.setData(savedInstanceState.getParcelableArrayList("DATA"));
            }
        }
        // Registering as observer lets onStateChanged drive receiver registration and form drawing
        // from the fragment's lifecycle.
        context.getLifecycle().addObserver(this);
    }

    private void catchActionResult(ActionScenario scenario) {
        // Only visible scenarios close the screen; a visible failure finishes without setting a
        // result, so the caller gets the activity's default RESULT_CANCELED.
        if (ActionFlow.isScenarioVisible(scenario)) {
            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * True once the dictionary request has ended, successfully or not; together with isDataReady
     * it tells failure apart from a request still running.
     */
    private boolean isAllRequestsDone() {
        return formState.isDictionariesRequestDone();
    }

    private boolean isDataReady() {
        return formState.isDictionariesLoaded();
    }

    private void onDrawFormClick(View view) {
        // ignore repeated clicks within a second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;
        // Example: a click accepted at 5000 ms makes a click at 5600 ms return early, while one at
        // 6000 ms passes and moves the mark to 6000.
        actionsLastClickTime = SystemClock.elapsedRealtime();
        onActionsButtonClick();
    }

    private void onRequestDoneCallback(Bundle savedInstanceState) {
        if (context.getActivity() != null)
            context.getActivity().finish();
    }

    private void onProgressCancelled(Bundle savedInstanceState) {
        if (context.getActivity() != null)
            context.getActivity().finish();
    }

    private void loadDictionaries() {
        // The worker tag is suffixed with the current user key, so it differs between users.
        final String tag = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker.CorpCardLimit." + AccountUtils.getCurrentUserKey();
        Bundle loadDictsArgs = new Bundle();
        // The request carries the card's BankRecordID field, not the argument used to look up the
        // card.
        loadDictsArgs.putString("CORP_CARD_ID", card.getStringValueByName("BankRecordID"));
        ArrayList<String> dictionaries = new ArrayList<>();
        dictionaries.add("CCLimit");
        dictionaries.add("CCCardLimitType");
        loadDictsArgs.putStringArrayList("DictionarySet", dictionaries);
        MBSClient.getAppContext().getMainDataManager().loadDictionaryData(context, tag, bankData, 62, loadDictsArgs);
    }

    private void onActionsButtonClick() {
        // The current form values must reach the holder before createDocument, otherwise the
        // document would be built from the data as last loaded or saved.
        dataHolder.setData(formBuilder.getFormData());
        actionsHandler.setDocument(dataHolder.createDocument());
        actionsHandler.doAction("SIGN_AND_SEND");
    }

    /**
     * Three outcomes: dictionaries loaded builds the form; request finished without them shows the
     * warning; otherwise nothing happens yet.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            hideProgress();
            // Rows are reloaded from the database here, replacing any rows restored from saved
            // state.
            dataHolder.setData(dataHolder.loadDataFromDB());
            View emptyView = context.get_View().findViewById(android.R.id.empty);
            // The empty placeholder shows only when the database returned zero rows.
            emptyView.setVisibility(dataHolder.getData().size() > 0 ? View.GONE : View.VISIBLE);
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(dataHolder.getData());
            Button actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
            // Freshly loaded data has no changes, so the action stays disabled until
            // onLimitEditingResult sees an edit.
            actionsButton.setEnabled(false);
        } else if (isAllRequestsDone()) {
            hideProgress();
            String cancelText = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            // Dismissing the warning ends the activity, so a failed load never leaves an empty
            // form on screen.
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), cancelText, bundle -> onRequestDoneCallback(bundle));

        }
    }

    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDictionariesLoaded()) {
            // Clearing the done flag before a new request keeps a true left by an earlier failed
            // attempt from sending onRequestDone into the warning branch.
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
    }

    private void showProgressWithCancel() {
        String infoMessage = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        // Cancelling the progress dialog finishes the activity through onProgressCancelled.
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), infoMessage, true, false, bundle -> onProgressCancelled(bundle));
    }


    /**
     * Returns false until the form view exists; otherwise it first overwrites the holder's data
     * with the current form values, then asks the holder whether they differ.
     */
    public boolean areDataChanged() {
        boolean areDataChanged = false;
        if (formBuilder.getFormView() != null) {
            dataHolder.setData(formBuilder.getFormData());
            areDataChanged = dataHolder.areDataChanged();
        }
        return areDataChanged;
    }

    @Override
    public void drawForm() {
        // Runs on every ON_RESUME, so the label and click listener are set again each time.
        Button button = context.get_View().findViewById(ResourceIds.actionsButton);
        String text = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.docAction_SIGN_AND_SEND);
        button.setText(text);
        if (!isDataReady()) {
            prepareData();
        } else {
            // The form is built only once per controller; later resumes keep the existing view and
            // leave the button's enabled state as it was.
            if (formBuilder.getFormView() == null) {
                formBuilder.setFormView(context.get_View());
                formBuilder.buildForm(dataHolder.getData());
                button.setEnabled(dataHolder.areDataChanged());
            }
        }
        button.setOnClickListener(view -> onDrawFormClick(view));
    }

    /**
     * Passes an editing result to the builder's item listener, if one is set, then enables the
     * action only when the form now differs from the loaded data.
     */
    public void onLimitEditingResult(Bundle arguments) {
        if (formBuilder.getOnChangeItemListener() != null)
            formBuilder.getOnChangeItemListener().onChangeItem(arguments);
        Button actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        actionsButton.setEnabled(areDataChanged());
    }

    @Override
    public void onLoadDictionariesDone(Bundle data) {
        // Success sets both flags, which makes isDataReady true and leads onRequestDone to build
        // the form.
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle data) {
        // Failure leaves loaded false but marks the request done, which leads onRequestDone to the
        // warning.
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START: {
                // subscribe to "ActionResult" broadcasts
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
            }
            break;

            // Unregistering on ON_STOP matches the ON_START registration, so results arrive only
            // while the fragment is started.
            case ON_STOP: {
                broadcastManager.unregisterReceiver(pendingActionResultListener);
            }
            break;

            case ON_RESUME: {
                drawForm();
            }
            break;
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Nothing is saved for the rows when the holder has no data; if the form exists, its
        // current values are copied in first so unsent edits are kept.
        if (dataHolder.getData() != null) {
            if (formBuilder.getFormView() != null) {
                dataHolder.setData(formBuilder.getFormData());
            }
            // putParcelableArrayList needs an ArrayList, so the data is wrapped in a new one.
            outState.putParcelableArrayList("DATA", new ArrayList<>(dataHolder.getData()));
        }
        outState.putParcelable("FormState", formState);
    }

    /**
     * Holds the dictionary request flags: (true, true) after success, (false, true) after failure,
     * (false, false) before a request or while one is running; its accessors are synchronized on
     * the instance.
     */
    public static class FormState implements android.os.Parcelable {
        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            @Override
            public CorpCardLimitsFormController.FormState createFromParcel(Parcel source) {
                return new CorpCardLimitsFormController.FormState(source);
            }

            @Override
            public CorpCardLimitsFormController.FormState[] newArray(int size) {
                return new CorpCardLimitsFormController.FormState[size];
            }
        };
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;

        public FormState() {
            this.isDictionariesLoaded = false;
            this.isDictionariesRequestDone = false;
        }

        public synchronized boolean isDictionariesLoaded() {
            return this.isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return this.isDictionariesRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean isDictionariesLoaded) {
            this.isDictionariesLoaded = isDictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean isDictionariesRequestDone) {
            this.isDictionariesRequestDone = isDictionariesRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag is written as one byte, 1 or 0; the parcel constructor must read them back
            // in this same order.
            dest.writeByte((byte) (this.isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDictionariesRequestDone ? 1 : 0));
        }

        private FormState(Parcel in) {
            // Any nonzero byte reads back as true.
            this.isDictionariesLoaded = in.readByte() != 0;
            this.isDictionariesRequestDone = in.readByte() != 0;
        }
    }

    /**
     * Static entry that forwards to the given controller's debounced click handler.
     */
    public static void relayLambdaDrawForm(CorpCardLimitsFormController controller, View view) {
        controller.onDrawFormClick(view);
    }

    /**
     * Static entry that forwards to the given controller's warning-dismissed handler, which
     * finishes its activity.
     */
    public static void relayAlertResult(CorpCardLimitsFormController controller, Bundle bundle) {
        controller.onRequestDoneCallback(bundle);
    }

    /**
     * Static entry that forwards to the given controller's progress-cancelled handler.
     */
    public static void relayLambdaShowProgress(CorpCardLimitsFormController controller, Bundle bundle) {
        controller.onProgressCancelled(bundle);
    }
}
