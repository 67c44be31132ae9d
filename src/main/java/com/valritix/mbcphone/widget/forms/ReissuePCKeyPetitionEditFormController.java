/*
 * Drives the edit form for a petition to reissue a PC key. On each resume it either starts the
 * background requests it still needs (a document number and the existing document) or builds the
 * form from data it already holds. A FormState of four flags tracks those requests: each
 * completion callback sets its flags and calls onRequestDone, which builds the form once the data
 * is ready, or warns and finishes the activity when every needed request has ended without it. The
 * controller observes the fragment lifecycle and listens for local action-result broadcasts only
 * between start and stop. Saved state holds the edited document plus the FormState, so a recreated
 * fragment can skip requests whose data it already has.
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
import android.widget.RelativeLayout;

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
import com.valritix.mbcphone.paycontrol.keys.PCKeyRecord;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;
import org.spongycastle.jcajce.provider.digest.StringJoins;

public class ReissuePCKeyPetitionEditFormController implements IDocumentEditFormController, LifecycleEventObserver {

    private final String actionId;
    private final BankDataIndex bankData;
    private final long documentCreationTime;
    private final String bankRecordId;
    private final ReissuePCKeyPetitionEditFormBuilder formBuilder;
    private final ReissuePCKeyPetitionDocumentHolder documentHolder;
    private final DocumentActionsHandler actionsHandler;

    private final LocalBroadcastManager broadcastManager;

    private final DefaultFragment context;
    private final FormState formState;

    /**
     * Document returned by the load worker; createDocument uses it as the base when the holder has
     * no restored document.
     */
    private ReissuePCKeyPetition sourceDocument;
    /**
     * Number delivered by onRequestDocumentNumberDone; it is only consumed when a new document is
     * created in buildForm.
     */
    private String obtainedDocumentNumber;

    /**
     * Elapsed-realtime of the last accepted actions click; starting at 0 lets the first click
     * through.
     */
    private long actionsLastClickTime = 0;

    /**
     * These three hold the listeners drawForm attached last time, so the next drawForm can remove
     * them before adding fresh ones.
     */
    private View keyboardLayoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * Registered on ON_START and unregistered on ON_STOP, so action results arrive only while the
     * fragment is started.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    public ReissuePCKeyPetitionEditFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();
        // A restored FormState keeps the request flags only when a document was saved with it, so
        // finished requests are not sent again. Otherwise the requests start over.
        formState = savedInstanceState != null && savedInstanceState.containsKey("Document")
                ? (FormState)savedInstanceState.getParcelable("FormState")
                : new FormState();
        // actionId is compared against "NEW" (no existing document to load) and "EDIT" (keeps the
        // existing number) in the request checks below.
        actionId = context.getArguments().getString("ActionID");
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // Fixed once per controller; it is the creation time of a new document and, when no
        // document exists yet, the key in the number worker's tag.
        documentCreationTime = DateUtils.todayMillis();
        bankRecordId = context.getArguments().getString("BankRecordID");
        formBuilder = new ReissuePCKeyPetitionEditFormBuilder();
        documentHolder = new ReissuePCKeyPetitionDocumentHolder();
        documentHolder.setPCKeyInfo((PCKeyRecord)context.getArguments().getSerializable("PC_KEY_INFO"));
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument((ReissuePCKeyPetition)savedInstanceState.getParcelable("Document"));
        }
        actionsHandler = new DocumentActionsHandler(context, bankData);

        // Nothing is requested here; the form is drawn from onStateChanged when ON_RESUME arrives.
        context.getLifecycle().addObserver(this);
    }

    private void buildForm() {
        // A restored document wins. Otherwise a new one is built from the loaded source, the
        // obtained number and the creation time, either of which may be null when that request was
        // not needed.
        ReissuePCKeyPetition petition = documentHolder.getDocument() == null ?
                documentHolder.createDocument(sourceDocument, obtainedDocumentNumber, documentCreationTime, bankData, actionId) :
                documentHolder.getDocument();
        formBuilder.setFormView(context.get_View());
        formBuilder.buildForm(petition, actionId);

        // The actions handler must see the same instance the form edits, or actions would act on a
        // stale document.
        actionsHandler.setDocument(petition);
    }

    /**
     * A visible scenario ends the screen with RESULT_OK or RESULT_CANCELED and hands the scenario
     * back to the caller. Otherwise only a PUT step's bank result is written into the current
     * document and the form stays open.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (ActionFlow.isScenarioVisible(scenario)) {
            Intent data = new Intent();
            data.putExtra("ACTION_SCENARIO", scenario);
            context.requireActivity().setResult(scenario.isSucceeded() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            context.requireActivity().finish();
        } else {
            if (scenario.hasAction(ActionType.PUT)) {
                Bundle actionBundle = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                ActionFlow.applyBankResult(documentHolder.getDocument(), actionBundle);
            }
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * True when each needed request has answered, successfully or not. Example: actionId "NEW"
     * with a failed number request gives numberRequestDone true and the NEW shortcut, so the
     * result is true.
     */
    private boolean isAllRequestsDone() {
        return ((formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentRequestDone() || "NEW".equals(actionId)));
    }

    /**
     * Like isAllRequestsDone, but it needs successful results. The same failed "NEW" case gives
     * false, which is what lets onRequestDone show the loading error.
     */
    private boolean isDataReady() {
        return ((formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentLoaded() || "NEW".equals(actionId)));
    }

    private boolean isNeedDocumentNumberRequest() {
        // "EDIT" never asks for a number. Once a number is obtained this turns false, so later
        // draws do not ask again.
        return (!"EDIT".equals(actionId) && !formState.isDocumentNumberObtained());
    }

    private void onActionsButtonClicked(View v) {
        // Clicks less than one second after the last accepted one are dropped, which keeps a
        // double tap from opening two action dialogs.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    private void adjustKeyboardLayout(RecyclerView rv, View rootView, View actionsButton, int bottomMargin) {
        // Skips the adjustment when the fragment is detached or the list has no layout manager
        // yet, both of which can happen while layout callbacks are still attached.
        if (context.getContext() == null || rv.getLayoutManager() == null) {
            return;
        }
        Keyboard.positionBelowKeyboardInList(rootView,rv, actionsButton,bottomMargin);
    }

    /**
     * Callback for the loading-error warning; the activity may already be gone, hence the null
     * check.
     */
    void finishOnRequestDone(Bundle result) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Cancelling the progress dialog leaves the whole screen, since the form cannot be shown
     * without its data.
     */
    void finishOnProgressCancel(Bundle result) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    private void loadDocument() {
        // Submits the load worker keyed by bankRecordId; the result comes back through
        // onLoadDocumentDone or onLoadDocumentFailed.
        String action = CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.ReissuePCKeyPetitionGetDataWorker."));

        Bundle inData = new Bundle();
        CommonCalls.putAndGetDataManager(inData, "BankRecordID", bankRecordId)
                .submitWorker(context,action, bankData, 209,inData);
    }

    private void onActionsButtonClick() {
        // Field edits are copied into the document first, so the action list and the chosen action
        // see the current input.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Both checks run on every callback. Data ready means build and hide progress. All requests
     * answered without data means a warning that finishes the activity. While a request is still
     * pending, neither applies and the progress dialog stays up.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }
        // Example: actionId "EDIT" with a failed load makes isDataReady false (no document, not
        // NEW) and isAllRequestsDone true (document request done), so the warning is shown.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), message,
                    this::finishOnRequestDone);
        }
    }

    /**
     * Shows a cancellable progress dialog, then starts only the requests whose data is missing;
     * both may run at once when actionId is neither "NEW" nor "EDIT".
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true, false,
                this::finishOnProgressCancel);
    }

    /**
     * Runs on each resume, and after a request completes when data is ready. Three cases: data not
     * ready starts requests; data ready but no form view yet builds the form directly; a form that
     * already exists is left as is. The listener setup below runs in every case.
     */
    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            // The actions button is enabled only when the handler has at least one action for this
            // document.
            context.get_View().findViewById(ResourceIds.actionsButton).setEnabled(actionsHandler.isActionsListNotEmpty());
        }

        // The listeners below are attached again on each resume, in place of the earlier ones.
        context.get_View().findViewById(ResourceIds.actionsButton).setOnClickListener(this::onActionsButtonClicked);

        final View rootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView rv = (RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView);
        final View actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        // The layout's original bottom margin is captured once and passed to each repositioning
        // call as the base value.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        ViewTreeObserver treeObserver = rootView.getViewTreeObserver();
        // The previous listeners are removed from the root they were attached to, not the current
        // one, because the activity root view may have changed since.
        if (keyboardLayoutListener != null) {
            keyboardLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            rv.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutRoot = rootView;
        // Repositions the actions button relative to the keyboard on each global layout pass of
        // the activity root.
        keyboardLayoutListener = () -> adjustKeyboardLayout(rv, rootView, actionsButton, buttonBottomMargin);
        treeObserver.addOnGlobalLayoutListener(keyboardLayoutListener);

        // Scrolling the list also repositions the button, so it tracks the keyboard while fields
        // move.
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(rootView,recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView)).addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return (IFieldViewListener)formBuilder.getFieldsListener();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument source) {
        // Cast assumes the load worker returns a ReissuePCKeyPetition.
        sourceDocument = (ReissuePCKeyPetition)source;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle result) {
        // A failure still marks the request done, so onRequestDone can tell "still waiting" from
        // "failed".
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // Stored after the flags but before onRequestDone, which may immediately build the form
        // with it.
        obtainedDocumentNumber = documentNumber;

        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // Like a load failure, this ends the number request without data; for a non-EDIT action
        // that keeps isDataReady false.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);

        onRequestDone();
    }
    /**
     * @param source The {@link LifecycleOwner} whose state changed.
     * @param event The event that was received
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only start, stop and resume matter here; the receiver's register and unregister are
        // paired across start and stop.
        switch(event) {
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            case ON_START:
                CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_RESUME:
                drawForm();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestDocumentNumber() {
        String action;
        String customerBankRecordId;

        // Syncs the form into the document first so the customer record id read below reflects
        // current input.
        if (formBuilder.getFormView() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        }
        // With no document yet, the creation time stands in as the tag key.
        customerBankRecordId = documentHolder.getDocument() != null ?
                documentHolder.getDocument().getCustomerBankRecordID() :
                String.valueOf(documentCreationTime);

        // The tag's key and the payload's id can differ: with no document, the tag uses the
        // creation time while the payload carries a freshly generated bank record id.
        action = StringJoins.concat("com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker.", customerBankRecordId);

        Bundle outData = new Bundle();

        if (documentHolder.getDocument() == null) {
            outData.putString("CustomerBankRecordId", AccountUtils.generateBankRecordId());
        } else {
            outData.putString("CustomerBankRecordId", documentHolder.getDocument().getCustomerBankRecordID());
        }
        outData.putLong("DateTimeCreate", documentCreationTime);
        CommonCalls.putAndGetDataManager(outData, "DocumentName", "RegenReqPcKey")
                .submitWorker(context, action, bankData, 56, outData);
    }

    @Override
    public void saveState(Bundle outState) {
        // Field edits are copied into the document before it is parcelled, so unsaved input
        // survives recreation.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        // FormState is always written, but the constructor restores it only when a document was
        // saved too.
        outState.putParcelable("FormState", formState);
    }

    /**
     * Four request flags: two per request, one for "answered" and one for "answered with data".
     * Accessors are synchronized since callbacks may set flags while the UI thread reads them.
     */
    public static class FormState implements Parcelable {

        // fields
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        // constructors
        public FormState() {
        }
        /**
         * Read order must match writeToParcel exactly; each flag is one byte, non-zero meaning
         * true.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        // public area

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

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        // Overrides

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the same order the Parcel constructor reads them.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

    }

    /**
     * Static forwarder that exposes the private layout adjustment to callers outside the instance.
     */
    public static void adjustKeyboardLayout(ReissuePCKeyPetitionEditFormController controller, RecyclerView rv, View rootView, View actionsButton, int bottomMargin) {
        controller.adjustKeyboardLayout(rv, rootView, actionsButton, bottomMargin);
    }

    /**
     * Static forwarder to the debounced private click handler.
     */
    public static void onActionsButtonClicked(ReissuePCKeyPetitionEditFormController target, View v) {
        target.onActionsButtonClicked(v);
    }
}
