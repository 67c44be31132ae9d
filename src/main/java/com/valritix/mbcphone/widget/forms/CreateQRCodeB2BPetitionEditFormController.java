/*
 * Drives the edit screen for a QR-code B2B petition document inside a fragment. On each resume,
 * drawForm checks FormState, and if data is missing it starts only the outstanding background
 * requests (dictionaries, document number, existing document) behind a cancelable progress dialog.
 * Each result callback updates FormState and calls onRequestDone, which builds the form once
 * everything needed is present, or warns and closes the activity when every needed request has
 * finished without it. The actions button copies field values into the document and then runs one
 * action or shows a chooser. Action outcomes arrive as local broadcasts, and saveState plus the
 * constructor's bundle carry the document, number, source document and FormState across
 * recreation.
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
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import app.callbacks.DictionaryLoadListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the fragment's lifecycle observer and as the listener for load results; each of the
 * request callbacks near the bottom updates FormState before re-evaluating readiness.
 */
public class CreateQRCodeB2BPetitionEditFormController implements IDocumentEditFormController, LifecycleEventObserver, DictionaryLoadListener {

    private final DefaultFragment context;
    private final LocalBroadcastManager broadcastManager;
    private final FormState formState;
    /**
     * Unpacks the ActionScenario parcelable sent with an action result and forwards it to
     * catchActionResult. It is registered only between ON_START and ON_STOP, so results are
     * received only while the screen is started.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            CreateQRCodeB2BPetitionEditFormController.this.catchActionResult(actionScenario);
        }
    };
    /**
     * Elapsed-realtime milliseconds of the last accepted actions-button tap, used for the
     * one-second tap filter; stays 0 until the first accepted tap.
     */
    private long actionsLastClickTime = 0L;
    /**
     * Kept as fields so a later drawForm call can detach the exact listener objects it attached on
     * an earlier resume.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;
    private final CreateQRCodeB2BPetitionEditFormBuilder formBuilder;
    private final CreateQRCodeB2BPetitionDocumentHolder documentHolder;
    private final CreateQRCodeB2BPetitionActionsHandler actionsHandler;

    /**
     * Number returned by the document-number request, or restored from the bundle; it is used only
     * when buildForm has to create a new document.
     */
    private String obtainedDocumentNumber;
    /**
     * Document delivered by onLoadDocumentDone for non-NEW actions, or restored from the bundle;
     * passed to createDocument as the basis for the new form document.
     */
    private CreateQRCodeB2BPetition sourceDocument;

    private final String actionId;  // e.g. "NEW" or "EDIT"
    private final String bankRecordId;
    private final String qrType;

    private final BankDataIndex bankData;
    /**
     * Fixed per controller instance and also embedded in the number and dictionary worker tags. It
     * is not written by saveState, so a recreated controller takes a fresh value.
     */
    private final long documentCreationTime;

    /**
     * The lifecycle observer is added last because adding an observer makes the lifecycle replay
     * events up to the owner's current state. An already-resumed fragment could therefore call
     * drawForm before the constructor returns, and every field must be set by then.
     */
    public CreateQRCodeB2BPetitionEditFormController(DefaultFragment context, Bundle bundle) {
        this.context = context;

        // Init broadcast manager
        this.broadcastManager = MBSClient.getAppContext().getLBM();
        // Init Form State
        this.formState = bundle != null ? bundle.getParcelable("FormState") : new FormState();
        // Init Action ID and Bank Record ID
        this.actionId = context.requireArguments().getString("ActionID");
        // Missing arguments fall back to an empty record id and the "04" type, so both are never
        // null here.
        this.bankRecordId = context.requireArguments().getString("BankRecordID", "");
        this.qrType = context.requireArguments().getString("TYPE", "04");
        // Init Bank Data
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // Init Date
        this.documentCreationTime = DateUtils.todayMillis();
        // Init Form Builder
        this.formBuilder = new CreateQRCodeB2BPetitionEditFormBuilder(this.bankData);
        // Init Document Holder
        this.documentHolder = new CreateQRCodeB2BPetitionDocumentHolder();
        // A document restored from the bundle is kept, which makes buildForm reuse it instead of
        // creating a new one and preserves the user's edits.
        if (bundle != null && bundle.containsKey("Document")) {
            this.documentHolder.setDocument(bundle.getParcelable("Document"));
        }
        if (bundle != null) {
            this.obtainedDocumentNumber = bundle.getString("DocumentNumber");
            this.sourceDocument = bundle.getParcelable("SourceDocument");
        }
        // Init Action Handler
        this.actionsHandler = new CreateQRCodeB2BPetitionActionsHandler(context, this.bankData, false);

        context.getLifecycle().addObserver(this);
    }

    /**
     * Runs after every request callback. Example for NEW: dictionaries succeed and the number
     * request fails, so isDataReady is false and isAllRequestsDone is true. That shows the
     * warning, and dismissing it closes the activity. If some request is still pending, neither
     * branch runs and the progress dialog stays up.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            // Get warning message
            String warningText = LocalizationUtils.getLocalizedString(this.context.getContext(), StringIds.errorLoadingFormData);
            // Show warning message
            DialogHelper.showWarningWithListener((AppCompatActivity) this.context.getActivity(), warningText,
                    resultData -> finishOnRequestDone(this, resultData));
        }
    }

    /**
     * Example: for EDIT the number clause is satisfied without a request, but the document must be
     * loaded. For NEW no document is needed, but the number must be obtained. Every action also
     * needs the dictionaries loaded.
     */
    private boolean isDataReady() {
        return (this.formState.isDocumentNumberObtained() || !this.isNeedDocumentNumberRequest()) &&
                (this.formState.isDocumentLoaded() || "NEW".equals(this.actionId)) &&
                this.formState.isDictionariesLoaded();
    }

    /**
     * Same shape as isDataReady but uses the "request done" flags, which are set on both success
     * and failure. It answers whether anything is still in flight.
     */
    private boolean isAllRequestsDone() {
        return (this.formState.isDocumentNumberRequestDone() || !this.isNeedDocumentNumberRequest()) &&
                (this.formState.isDocumentRequestDone() || "NEW".equals(this.actionId)) &&
                this.formState.isDictionariesRequestDone();
    }

    //
    //  Actions Button Handling
    //

    private void onActionsButtonClick() {
        // sync structure with form data
        this.formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());
        // pass actual form data into actions handler
        this.actionsHandler.setDocument(this.documentHolder.getDocument());
        // get list of available actions
        List<DocumentAction> actionsList = this.actionsHandler.getActionsList();
        // if available more than one action - show actions dialog chooser else do single action
        if (actionsList.size() > 1) {
            // Set on action selected listener and show actions dialog
            this.actionsHandler.showActionsChooseDialog();
        } else {
            // Call action handler to do action
            DocumentAction documentAction = actionsList.get(0);

            // With a single available action, the chooser dialog is skipped and that action runs
            // directly.
            this.actionsHandler.doAction(documentAction.action);
        }
    }

    //
    //  Progress Dialog
    //

    private void showProgressWithCancel() {
        // Get progress message
        String warningText = LocalizationUtils.getLocalizedString(this.context.getContext(), StringIds.dataLoadingInProcess);
        // Show cancelable progress dialog
        DialogHelper.showProgressDialog((AppCompatActivity) this.context.getActivity(), warningText, true, false,
                resultData -> finishOnProgressCancel(this, resultData));
    }

    /**
     * Called both when the form is built and before the failure warning, so the progress dialog
     * shown by prepareData never stays open over either outcome.
     */
    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) this.context.getActivity());
    }

    //
    //  Data request/preparation
    //

    private void prepareData() {
        // prepareData runs only when isDataReady is false, so the cancelable progress dialog
        // appears exactly when loading is needed; cancelling it finishes the activity.
        this.showProgressWithCancel();
        // Clearing the done flag makes isAllRequestsDone wait for this new dictionary result
        // rather than count an earlier failed attempt.
        if (!this.formState.isDictionariesLoaded()) {
            this.formState.setDictionariesRequestDone(false);
            this.loadDictionaries();
        }
        // Skipped for EDIT or when a number was already obtained, including one restored with
        // FormState.
        if (!this.formState.isDocumentNumberObtained() && this.isNeedDocumentNumberRequest()) {
            this.requestDocumentNumber();
        }
        // NEW creates its document locally; every other action needs the stored document loaded
        // first.
        if (!this.formState.isDocumentLoaded() && !"NEW".equals(this.actionId)) {
            this.loadDocument();
        }
    }

    /**
     * The worker tag combines the customer's bank record id with this record's id. Parameters name
     * the record and the document type the worker should fetch.
     */
    private void loadDocument() {
        String tag = "com.valritix.mbcphone.threads.worker.CreateQRCodeB2BPetitionGetDataWorker.."
                + AccountUtils.getCustomerBankRecordId() + "." + this.bankRecordId;
        // create params bundle
        Bundle params = new Bundle();
        params.putString("BankRecordID", this.bankRecordId);
        params.putString("DocumentType", "SystemFastPayB2BQR");
        // start remote worker to load document
        MBSClient.getAppContext().getMainDataManager().startWorker(this.context, tag, this.bankData, 200, params);
    }

    /**
     * Example: EDIT gives false; NEW without a number gives true; once onRequestDocumentNumberDone
     * sets the flag, it gives false.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(this.actionId) && !this.formState.isDocumentNumberObtained();
    }

    /**
     * The tag is keyed by this controller's creation time, and the same time is sent as the
     * creation date. The helper receives the params together with the document-name key and value,
     * and the object it returns starts the worker.
     */
    @Override
    public void requestDocumentNumber() {
        String tag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + this.documentCreationTime;
        // Create params
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putLong("DateTimeCreate", this.documentCreationTime);
        CommonCalls.putAndGetDataManager(params, "DocumentName", "SystemFastPayB2BQR")
                .startWorker(this.context, tag, this.bankData, 56, params);
    }

    /**
     * The tag is keyed by creation time like the number request. Only the single dictionary set
     * listed below is requested.
     */
    private void loadDictionaries() {
        String tag = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + this.documentCreationTime;
        // create params bundle
        Bundle params = new Bundle();
        // add Dictionaries needed to load
        ArrayList<String> dictionariesList = new ArrayList<>();
        dictionariesList.add("TSP");
        params.putStringArrayList("DictionarySet", dictionariesList);
        // add Customer Bank Record Id
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());

        // start remote worker to load dictionaries
        MBSClient.getAppContext().getMainDataManager().startWorker(this.context, tag, this.bankData, 62, params);
    }

    //
    //  Form and fragment builders
    //

    private void buildForm() {
        // document variable
        CreateQRCodeB2BPetition document;
        // obtain or create document
        if (this.documentHolder.getDocument() == null) {
            // create document object based on ACTION_ID
            document = this.documentHolder.createDocument(this.obtainedDocumentNumber, this.documentCreationTime, this.bankData, this.actionId, this.sourceDocument, this.qrType);
        } else {
            // use prepared document
            document = this.documentHolder.getDocument();
        }

        // build form view
        this.formBuilder.setFormView(this.context.get_View());
        // The form view is handed to the builder before buildForm, so the builder has a view to
        // populate. The action id is passed along with the document.
        this.formBuilder.buildForm(document, this.actionId);

        // pass actual document into actions handler
        this.actionsHandler.setDocument(document);

        // setup actions button
        setupActionsButton();
    }

    /**
     * Returns quietly when the layout has no actions button. Otherwise the button is disabled when
     * no action is available. Its text is replaced only when exactly one action exists; with
     * several, the layout's own label stays and the click opens the chooser.
     */
    private void setupActionsButton() {
        TextView actionsButton = this.context.get_View().findViewById(ResourceIds.actionsButton);
        if (actionsButton == null) {
            return;
        }

        List<DocumentAction> actionsList = this.actionsHandler.getActionsList();
        actionsButton.setEnabled(actionsList.size() > 0);
        if (actionsList.size() == 1) {
            actionsButton.setText(actionsList.get(0).toString());
        }
    }

    //
    //  Lifecycle methods
    //

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            // Registration mirrors the unregister in ON_STOP, so the receiver is never registered
            // twice across start/stop cycles.
            case ON_START:
                // Register pending intents listener
                CommonCalls.registerReceiver("ActionResult", this.broadcastManager, this.pendingActionResultListener);
                break;

            // Every resume redraws, which also re-attaches the keyboard listeners to the current
            // views.
            case ON_RESUME:
                this.drawForm();
                break;

            case ON_STOP:
                // Deregister pending intents listener
                this.broadcastManager.unregisterReceiver(this.pendingActionResultListener);
                break;

            default:
                break;
        }
    }

    /**
     * Field values are copied from the views into the document first; without this, unsynced edits
     * would be lost on recreation. The keys must match those read in the constructor.
     */
    @Override
    public void saveState(Bundle outBundle) {
        // Save document
        if (this.documentHolder.getDocument() != null) {
            // extract data from views
            this.formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());
            // save document object
            outBundle.putParcelable("Document", this.documentHolder.getDocument());
        }
        // Save form state
        outBundle.putParcelable("FormState", this.formState);
        // The number and source document are saved alongside the FormState flags, so a restored
        // controller that sees them as obtained still has the values for createDocument.
        outBundle.putString("DocumentNumber", this.obtainedDocumentNumber);
        outBundle.putParcelable("SourceDocument", this.sourceDocument);
    }

    /**
     * Called on each ON_RESUME. It either starts loading, builds the form once, or leaves an
     * existing form as it is. The button and keyboard wiring below then runs in every case.
     */
    @Override
    public void drawForm() {
        // Prepare or build form
        if (!this.isDataReady()) {
            // Loading finishes asynchronously, and the form is built later from onRequestDone.
            this.prepareData();
        } else if (this.formBuilder.getFormView() == null) {
            // This branch covers a controller recreated with restored FormState flags: the data
            // counts as ready, but the new builder has no view yet, so the form is built without
            // new requests.
            this.buildForm();
        }
        // The layout and scroll listeners of an earlier call are removed before new ones are added.
        final Button actionsButton = this.context.get_View().findViewById(ResourceIds.actionsButton);
        // setOnClickListener replaces any listener set on an earlier resume, so taps are never
        // handled twice.
        actionsButton.setOnClickListener(view -> handleActionsButtonTap(this, view));
        // add layout listener
        final View activityRootView = this.context.getActivity().findViewById(ResourceIds.activityRoot);
        final RecyclerView recyclerView = this.context.get_View().findViewById(ResourceIds.recyclerView);
        // Captured once per drawForm and passed to the keyboard positioning helper as the button's
        // base margin.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        if (this.keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this.keyboardLayoutListener);
            recyclerView.removeOnScrollListener(this.keyboardScrollListener);
        }
        // The lambda captures the current root view, list, button and margin, so each resume binds
        // to the views that exist at that time.
        this.keyboardLayoutListener =
            () -> updateKeyboardLayout(this, activityRootView, recyclerView, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this.keyboardLayoutListener);
        // add scroll listener
        this.keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Repositions the button on every scroll, since the list moves relative to the
                // keyboard without a layout pass.
                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        recyclerView.addOnScrollListener(this.keyboardScrollListener);
    }

    //
    //  Action handler
    //

    @Override
    public IFieldViewListener getFieldsListener() {
        // The builder's listener is cast to IFieldViewListener, so the builder must supply an
        // object of that type.
        return (IFieldViewListener) this.formBuilder.getFieldsListener();
    }

    /**
     * A visible scenario ends the screen: RESULT_OK is set only on success, and the activity
     * finishes either way. A non-visible scenario keeps the form open, and only a PUT step changes
     * anything, by merging the bank response into the current document.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        // check whether scenario is visible
        if (ActionFlow.isScenarioVisible(actionScenario)) {
            // if action scenario was succeeded - set result to calling intent
            if (actionScenario.isSucceeded()) {
                this.context.getActivity().setResult(Activity.RESULT_OK);
            }
            // close activity
            this.context.getActivity().finish();
        } else {
            // if action scenario has PUT - apply result to document
            if (actionScenario.hasAction(ActionType.PUT)) {
                // get back & apply data
                Bundle bankRespBundle = actionScenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                // The PUT response is looked up in the scenario trace under the PUT type's string
                // form.
                ActionFlow.applyBankResult(this.documentHolder.getDocument(), bankRespBundle);
            }
        }

    }

    /**
     * Each load step has two flags: "loaded" means it succeeded, and "request done" means it
     * finished, whether it succeeded or failed. Parcelable so the flags survive recreation through
     * saveState.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;

        public FormState() {
            // init statuses
            this.isDocumentNumberObtained = false;
            this.isDocumentNumberRequestDone = false;
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
            this.isDictionariesLoaded = false;
            this.isDictionariesRequestDone = false;
        }

        /**
         * Flags are read in the same order writeToParcel writes them; any nonzero byte means true.
         * Changing the order in one place without the other would swap flags.
         */
        private FormState(Parcel in) {
            this.isDocumentNumberObtained = in.readByte() != 0;
            this.isDocumentNumberRequestDone = in.readByte() != 0;
            this.isDocumentLoaded = in.readByte() != 0;
            this.isDocumentRequestDone = in.readByte() != 0;
            this.isDictionariesLoaded = in.readByte() != 0;
            this.isDictionariesRequestDone = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Each flag is written as one byte, 1 or 0.
            parcel.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            parcel.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            parcel.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            parcel.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            parcel.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            parcel.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
        }

        /**
         * Every accessor synchronizes on the FormState instance, so a flag read and a flag write
         * never overlap.
         */
        synchronized public boolean isDocumentNumberObtained() {
            return this.isDocumentNumberObtained;
        }

        synchronized public void setDocumentNumberObtained(boolean documentNumberObtained) {
            this.isDocumentNumberObtained = documentNumberObtained;
        }

        synchronized public boolean isDocumentNumberRequestDone() {
            return this.isDocumentNumberRequestDone;
        }

        synchronized public void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            this.isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        synchronized public boolean isDocumentLoaded() {
            return this.isDocumentLoaded;
        }

        synchronized public void setDocumentLoaded(boolean documentLoaded) {
            this.isDocumentLoaded = documentLoaded;
        }

        synchronized public boolean isDocumentRequestDone() {
            return this.isDocumentRequestDone;
        }

        synchronized public void setDocumentRequestDone(boolean documentRequestDone) {
            this.isDocumentRequestDone = documentRequestDone;
        }

        synchronized public boolean isDictionariesLoaded() {
            return this.isDictionariesLoaded;
        }

        synchronized public void setDictionariesLoaded(boolean dictionariesLoaded) {
            this.isDictionariesLoaded = dictionariesLoaded;
        }

        synchronized public boolean isDictionariesRequestDone() {
            return this.isDictionariesRequestDone;
        }

        synchronized public void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            this.isDictionariesRequestDone = dictionariesRequestDone;
        }

        /**
         * Required by Parcelable so bundle.getParcelable can rebuild a FormState through the
         * private parcel constructor.
         */
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

    }

    //
    //  Data load / document request callbacks
    //

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        // Marks both obtained and done before re-evaluating, so onRequestDone sees a consistent
        // pair.
        this.formState.setDocumentNumberObtained(true);
        this.formState.setDocumentNumberRequestDone(true);
        this.obtainedDocumentNumber = documentNumber;
        this.onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // Done but not obtained: if every other request has also finished, onRequestDone shows the
        // warning.
        this.formState.setDocumentNumberObtained(false);
        this.formState.setDocumentNumberRequestDone(true);
        this.onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The loaded document becomes the source for createDocument; it is cast to the petition
        // type.
        this.sourceDocument = (CreateQRCodeB2BPetition) document;
        this.formState.setDocumentLoaded(true);
        this.formState.setDocumentRequestDone(true);
        this.onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle errorData) {
        // A failed load still counts as finished, so isAllRequestsDone can become true and end the
        // wait.
        this.formState.setDocumentLoaded(false);
        this.formState.setDocumentRequestDone(true);
        this.onRequestDone();
    }

    @Override
    public void onLoadDictionariesDone(Bundle resultBundle) {
        this.formState.setDictionariesLoaded(true);
        this.formState.setDictionariesRequestDone(true);
        this.onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle errorData) {
        // As with the other failures, only the done flag is set, so the warning path can trigger
        // once nothing is pending.
        this.formState.setDictionariesLoaded(false);
        this.formState.setDictionariesRequestDone(true);
        this.onRequestDone();
    }

    //
    //  Private processing receivers and handlers
    //

    static void handleActionsButtonTap(CreateQRCodeB2BPetitionEditFormController controller, View view) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - controller.actionsLastClickTime < 1000) {
            return;
        }
        // Only accepted taps update the timestamp. Example: taps at 5000 ms and 5600 ms give a 600
        // ms gap, so the second is ignored; a tap at 6100 ms is 1100 ms after the accepted one and
        // passes.
        controller.actionsLastClickTime = SystemClock.elapsedRealtime();
        // Hide keyboard before action button
        Keyboard.clearFocusAndHideKeyboard(controller.context.getActivity());
        // Do action handling
        controller.onActionsButtonClick();
    }

    /**
     * getActivity returns null when the fragment is detached, so the dialog callback checks it
     * before finishing.
     */
    static void finishOnProgressCancel(CreateQRCodeB2BPetitionEditFormController controller, Bundle resultData) {
        // close activity
        if (controller.context.getActivity() != null) {
            controller.context.getActivity().finish();
        }
    }

    /**
     * Runs when the load-failure warning is dismissed and closes the screen, guarded against a
     * detached fragment.
     */
    static void finishOnRequestDone(CreateQRCodeB2BPetitionEditFormController controller, Bundle resultData) {
        // close activity
        if (controller.context.getActivity() != null) {
            controller.context.getActivity().finish();
        }
    }

    /**
     * Invoked on each global layout of the activity root, which happens when the keyboard opens or
     * closes.
     */
    public static void updateKeyboardLayout(CreateQRCodeB2BPetitionEditFormController controller, View activityRootView, RecyclerView recyclerView, Button actionsButton,
                                             int buttonBottomMargin) {
        // responds to keyboard coming and going
        if (controller.context.getContext() != null) {
            // Skipped when the fragment has no context, that is when it is detached, because the
            // views may no longer be on screen.
            Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
        }
    }

}
