/*
 * Drives an invoice edit screen hosted by a fragment: it collects a document number and/or a
 * stored document through background workers, then builds the form once everything needed has
 * arrived. The four flags in FormState record which requests finished and which succeeded. Each
 * worker callback funnels into onRequestDone, which either builds the form or, when every request
 * ended but something failed, shows a warning that closes the activity. Lifecycle events drive the
 * flow: ON_START registers the action-result receiver, ON_RESUME calls drawForm, and ON_STOP
 * unregisters the receiver. State for recreation is written by saveState and read back by the
 * constructor under the same bundle keys.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CounterpartDataListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

/**
 * Registers itself as an observer of the fragment's lifecycle in the constructor, so
 * onStateChanged runs without any call from the fragment.
 */
public class InvoiceEditFormController implements IDocumentEditFormController, CounterpartDataListener, LifecycleEventObserver {

    /**
     * The hosting fragment, not an Android Context; its arguments supply the action, document type
     * and bank record id.
     */
    private final DefaultFragment context;
    private final BankDataIndex bankData;

    private final String actionId;
    private final String documentType;
    /**
     * Midnight-based "today" in milliseconds taken at construction; it is not saved, so a
     * recreated controller takes it afresh.
     */
    private final long documentCreationTime;
    private final String bankRecordId;

    /**
     * Fixed at construction from the local database; when false, requestCounterpartData returns at
     * once.
     */
    private final boolean isCounterpartDataLoadingSupported;

    private final DocumentEditFormBuilder formBuilder;
    private final InvoiceDocumentHolder documentHolder;
    private final InvoiceActionsHandler actionsHandler;
    private final FormState formState;

    /**
     * Holds a number that arrived before any form view existed, or one restored from saved state,
     * so createDocument can use it when the form is built.
     */
    private String obtainedDocumentNumber;
    /**
     * The document returned by the load worker; it stays null for "NEW", and createDocument
     * receives it as the base for the edited invoice.
     */
    private Invoice sourceDocument;

    /**
     * Elapsed-realtime stamp of the last accepted actions click; zero lets the first click
     * through.
     */
    private long actionsLastClickTime = 0;
    /**
     * Kept in fields so a later drawForm can remove the listeners it added earlier instead of
     * stacking duplicates.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * Registered only between ON_START and ON_STOP, so action results that arrive while the screen
     * is stopped are not handled here.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras() is dereferenced directly, so the broadcast is expected to carry the
            // "ACTION_SCENARIO" extra.
            final ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };
    private final LocalBroadcastManager m_broadcastManager;

    /**
     * True once each needed request has finished, whether or not it succeeded. For "NEW" the
     * document load is never needed. For "EDIT" the number request is never needed.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentRequestDone() || "NEW".equals(actionId));
    }

    /**
     * "EDIT" keeps its existing number. Every other action asks for one until a request has
     * succeeded.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Like isAllRequestsDone, but it checks for success. Example: "NEW_FROM_TEMPLATE" with a
     * number obtained and a failed load gives isAllRequestsDone true and isDataReady false, which
     * leads to the error dialog in onRequestDone.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    private void hideProgress(){
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    @Override
    public void onLoadDocumentDone(final BaseDocument document) {
        // The cast requires the load worker to return an Invoice.
        sourceDocument = (Invoice) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(final Bundle errorArg) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(final String requestDocumentNumberResult) {
        // When a form is already on screen, the number goes straight into its field and
        // obtainedDocumentNumber is left unchanged.
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        if (formBuilder.getFormView() != null) {
            formBuilder.getFieldsListener().updateDocumentNumber(requestDocumentNumberResult);
        } else {
            obtainedDocumentNumber = requestDocumentNumberResult;
        }
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onCounterpartDataRequestDone(Bundle counterpartData) {
        // Hides the progress that requestCounterpartData showed, even when no data came back.
        hideProgress();
        if (counterpartData != null) {
            InvoiceFieldsListener listener = (InvoiceFieldsListener) formBuilder.getFieldsListener();
            listener.onContractorDataReceived(counterpartData);
        }
    }

    /**
     * Runs after every request callback. Because both branches depend on the same two flags, at
     * most one of them acts on a given call, and neither acts while a needed request is still
     * pending.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            hideProgress();

            // Combines the loaded source document, the obtained number, the creation time and the
            // bank data into the invoice the form edits. The holder keeps it, and actionsHandler
            // reads it back through getDocument.
            Invoice data = documentHolder.createDocument(sourceDocument, documentType,
                    obtainedDocumentNumber, documentCreationTime, bankData, actionId);
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(data, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());

            // The actions button is usable only when the handler has at least one action for this
            // document.
            context.get_View().findViewById(ResourceIds.actionsButton)
                    .setEnabled(actionsHandler.isActionsListNotEmpty());
            // When the fragment was opened with a selected counterpart entry, it is applied to the
            // new form as if it had been picked from the "Contractors" dictionary.
            if (context.getArguments() != null
                    && context.getArguments().containsKey("REMOTE_CORRESP_DICTIONARY_ITEM_DATA")) {
                ContentValues contentValues =
                        (ContentValues) context.getArguments().getParcelable("REMOTE_CORRESP_DICTIONARY_ITEM_DATA");
                InvoiceFieldsListener listener = (InvoiceFieldsListener) formBuilder.getFieldsListener();
                listener.dictionaryCallback("Contractors", contentValues);
            }
        }

        // All requests ended but data is still missing: the user gets a warning, and its listener
        // closes the activity.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();

            final String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), message,
                    result -> finishOnRequestDone(result));
        }
    }

    /**
     * Starts only the requests that are still needed. For "NEW" only the number request can run;
     * for "EDIT" only the document load. The cancelable progress closes the activity if the user
     * cancels it.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)){
            loadDocument();
        }
    }

    /**
     * Checks for a null activity because the dialog result can arrive after the fragment has
     * detached.
     */
    void finishOnRequestDone(Bundle result) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true,
                false, result -> finishOnCancelProgress(result));

    }

    void finishOnCancelProgress(Bundle result) {
        context.getActivity().finish();
    }

    /**
     * Called on every ON_RESUME. If data is missing, it starts the requests and the form is built
     * later in onRequestDone. If the data is ready, it builds the form only when no form view is
     * attached yet. The listeners of an earlier call are replaced by new ones.
     */
    @Override
    public void drawForm() {
        // While data is missing, the form is built later from onRequestDone. After recreation with
        // restored flags and document, it is built right here instead.
        if (!isDataReady()) {
            prepareData();
        } else {
            if (formBuilder.getFormView() == null) {
                formBuilder.setFormView(context.get_View());
                formBuilder.buildForm(documentHolder.getDocument(),actionId);
                actionsHandler.setDocument(documentHolder.getDocument());
                context.get_View().findViewById(ResourceIds.actionsButton).setEnabled(
                        actionsHandler.isActionsListNotEmpty());
            }
        }
        // Reattached on every call so the click listener is bound to the current view.
        context.get_View().findViewById(ResourceIds.actionsButton).setOnClickListener(
                view -> handleActionsButtonClick(view));
        final View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        final RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        final View actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        // The button's layout margin is captured once and passed to Keyboard, which positions the
        // button relative to the keyboard on each layout or scroll event.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // Only the fields are checked; the removal targets the current root view and RecyclerView,
        // which are fetched again above.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutListener = () -> handleLayoutChange(recyclerView, activityRootView,
                        actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        keyboardScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
                    }
                };
        recyclerView.addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public void requestDocumentNumber() {
        // Copies the user's current field values into the document first, so the customer bank
        // record id read below reflects the form.
        if (formBuilder.getFormView() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        }

        // The worker tag combines the fixed worker prefix with the document's customer bank record
        // id. Before any document exists, it falls back to the creation time.
        String tag = org.spongycastle.jcajce.provider.digest.StringJoins.concat(
                "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker.",
                documentHolder.getDocument() != null ? documentHolder.getDocument().getCustomerBankRecordID()
                        : String.valueOf(documentCreationTime));

        Bundle params = new Bundle();
        // Without a document yet, the current account's customer bank record id is sent.
        params.putString("CustomerBankRecordId",
                documentHolder.getDocument() == null ? AccountUtils.getCurrentCustomerBankRecordId() : documentHolder.getDocument().getCustomerBankRecordID());
        params.putLong("DateTimeCreate", documentCreationTime);

        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "DocumentName", documentType)
                .startWorker(context, tag, bankData, 56, params);
    }

    private void loadDocument() {
        // A fresh request id makes each load tag unique, so repeated loads of the same document
        // type get separate tags.
        int requestId = AccountUtils.nextRequestId();
        String actionTag = "com.valritix.mbcphone.threads.worker.InvoiceGetDataWorker." + documentType + "." + requestId;

        Bundle params = new Bundle();
        if (bankRecordId != null) {
            params.putString("BankRecordID", bankRecordId);
        }
        // Only "NEW_FROM_TEMPLATE" marks the loaded record as a template; "EDIT" and the other
        // actions send false.
        params.putBoolean("IsTemplate", "NEW_FROM_TEMPLATE".equals(this.actionId));

        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "DocumentType", documentType)
                .startWorker(context, actionTag, bankData, 110, params);
    }

    private void onActionsButtonClick() {
        // Syncs form input into the document before the actions dialog, so the chosen action works
        // on what the user typed.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    private void handleLayoutChange(RecyclerView recyclerView, View activityRootView,
                                    View actionsButton, int buttonBottomMargin) {
        // Layout events can still fire after the fragment detaches or before the list has a layout
        // manager; positioning is skipped in either case.
        if (context.getContext() == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView,
                actionsButton, buttonBottomMargin);
    }

    private void handleActionsButtonClick(View view) {
        // ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000){
            return;
        }

        // The stamp is taken only for accepted clicks, so a steady stream of taps does not keep
        // the button blocked.
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        // Casts the builder's listener to the interface type that callers expect.
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    public InvoiceActionsHandler getActionsHandler() {
        return actionsHandler;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Registration on ON_START pairs with unregistration on ON_STOP, so each start and stop
        // cycle adds and removes the receiver once.
        switch (event) {
            case ON_START:
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", m_broadcastManager, pendingActionResultListener);
                break;
            case ON_RESUME:
                drawForm();
                break;
            case ON_STOP:
                m_broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            default:
                break;
        }
    }

    private void catchActionResult(ActionScenario scenario) {
        // When the scenario is visible, the screen closes, with RESULT_OK only on success.
        if (ActionFlow.isScenarioVisible(scenario)) {
            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {
            // Otherwise only a PUT step matters: its traced bank response is written into the held
            // document.
            if (scenario.hasAction(ActionType.PUT)) {
                Bundle putResult = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                ActionFlow.applyBankResult(documentHolder.getDocument(),putResult);

                final String bankRecordId = documentHolder.getDocument().getBankRecordID();
                // A document that was just stored by the bank now has a record id. The activity is
                // relaunched in "EDIT" mode with that id and type, so the new controller loads the
                // stored document and skips the number request.
                if (!"EDIT".equals(actionId) && !TextUtils.isEmpty(bankRecordId)) {
                    final InvoiceFormActivity activity = (InvoiceFormActivity) context.getActivity();
                    activity.getIntent().putExtra("DocumentType", documentHolder.getDocument().getDocumentType());
                    activity.getIntent().putExtra("BankRecordID", bankRecordId);
                    activity.getIntent().putExtra("ActionID", "EDIT");
                    activity.recreate();
                }
            }
        }
    }

    public InvoiceEditFormController(DefaultFragment context, Bundle formState) {
        this.context = context;
        // The local broadcast manager is taken once and used for both registering and
        // unregistering the receiver.
        m_broadcastManager = MBSClient.getAppContext().getLBM();

        // The parameter shadows the field here. A saved bundle restores the flags under
        // "FormState"; without one, all four flags start false.
        this.formState = (formState != null) ? formState.getParcelable("FormState") : new FormState();

        actionId = context.getArguments().getString("ActionID");
        documentType = context.getArguments().getString("DocumentType");
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        documentCreationTime = DateUtils.todayMillis();
        bankRecordId = context.getArguments().getString("BankRecordID");
        // "OutgoingInvoice" uses the bill builder; any other type, including a null one, uses the
        // act-of-acceptance builder.
        formBuilder = "OutgoingInvoice".equals(documentType) ?
                new BillEditFormBuilder(bankData) : new ActOfAcceptanceEditFormBuilder(bankData);

        documentHolder = new InvoiceDocumentHolder();

        // Restores the document, number and source that saveState stored under the same keys, so
        // drawForm can rebuild the form without new requests.
        if (formState != null && formState.containsKey("Document")) {
            documentHolder.setDocument((Invoice) formState.getParcelable("Document"));
        }
        if (formState != null) {
            obtainedDocumentNumber = formState.getString("DocumentNumber");
            sourceDocument = formState.getParcelable("SourceDocument");
        }

        isCounterpartDataLoadingSupported = MBSClient.getAppContext().getDBUtility()
                .isVersionsInfoExist("dictionary", "remotecorresp", "req");

        actionsHandler = new InvoiceActionsHandler(context, bankData);
        // Adding the observer while the fragment is already started delivers the missed events,
        // which also triggers drawForm.
        context.getLifecycle().addObserver(this);
    }

    @Override
    public void saveState(final Bundle outState) {
        // Form data is synced before parceling so unsaved input survives recreation; without a
        // document, only the flags, number and source are saved.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }

        outState.putParcelable("FormState", formState);
        outState.putString("DocumentNumber", obtainedDocumentNumber);
        outState.putParcelable("SourceDocument", sourceDocument);
    }

    @Override
    public void requestCounterpartData(String counterpartInn) {
        if (!isCounterpartDataLoadingSupported) {
            return;
        }
        showProgress();
        int requestId = AccountUtils.nextRequestId();
        // Each counterpart lookup gets its own request id in the tag.
        String tag = android.support.v4.media.StringHelpers.intWithPrefix(requestId,
                "com.valritix.mbcphone.threads.worker.GetCounterpartDataWorker.");

        // The counterpart lookup is keyed by the INN passed in.
        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("INN", counterpartInn);

        MBSClient.getAppContext().getMainDataManager().startWorker(context, tag, bankData, 114, params);
    }

    private void showProgress(){
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * The four flags separate "request finished" from "request succeeded", which is the difference
     * isAllRequestsDone and isDataReady rely on. Every accessor is synchronized on the instance.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        /**
         * Reads the bytes in the same order writeToParcel writes them; any nonzero byte reads as
         * true.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(final boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberObtained(final boolean isDocumentNumberObtained) {
            this.isDocumentNumberObtained = isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentNumberRequestDone(final boolean isDocumentNumberRequestDone) {
            this.isDocumentNumberRequestDone = isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentRequestDone(final boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor, or restored flags would be
            // swapped.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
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

    /**
     * Static entry point that forwards to the private layout handler of the given controller.
     */
    public static void handleLayoutChange(InvoiceEditFormController controller, RecyclerView recyclerView, View activityRootView, View actionsButton, int buttonBottomMargin) {
        controller.handleLayoutChange(recyclerView, activityRootView, actionsButton, buttonBottomMargin);
    }

    /**
     * Static entry point that forwards a click to the private handler, so the one-second guard
     * still applies.
     */
    public static void handleActionsButtonClick(InvoiceEditFormController target, View view) {
        target.handleActionsButtonClick(view);
    }
}
