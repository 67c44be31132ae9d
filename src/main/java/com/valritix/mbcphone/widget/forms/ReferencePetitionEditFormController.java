/*
 * Drives the edit form for a reference petition. It starts background data workers for a document
 * number, a delivery-type dictionary, the source document, reference parameters and a spinner
 * list, and records each outcome in a parcelable FormState. The form is built only once every
 * piece needed for the current action has arrived. A "NEW" action skips the source document, and
 * an "EDIT" action skips the dictionary and the document number. Every worker callback ends in
 * onRequestDone, which either builds the form through the builder and document holder or, once
 * every needed request has finished with something missing, shows a warning that closes the
 * activity. Lifecycle events register the action-result receiver, redraw on resume and unregister
 * on stop, while saveState and the constructor carry all of this across recreation.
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
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryLoadListener;
import app.callbacks.RequestListener;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.structures.ReferencePetition;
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

import java.util.ArrayList;

/**
 * Data workers report back through the dictionary and request listener methods. The fragment
 * lifecycle reaches it through onStateChanged once the constructor has registered it as an
 * observer.
 */
public class ReferencePetitionEditFormController implements IDocumentEditFormController, DictionaryLoadListener, RequestListener, LifecycleEventObserver {

    /**
     * Key shared by saveState and the constructor for the reference parameters; the other saved
     * values use inline literal keys.
     */
    private static final String BUNDLE_KEY_REFERENCE_PARAMS = "REFERENCE_PARAMS";

    private final DefaultFragment context;
    private final LocalBroadcastManager broadcastManager;
    private final FormState formState;

    private final String actionId;
    private final String bankRecordId;
    private final String referenceTypeId;
    /**
     * Stays null until onRequestDocumentNumberDone sets it or it is restored from saved state; it
     * is passed as is to createDocument.
     */
    private String obtainedDocumentNumber;
    /**
     * Computed again by every new controller and never saved, so it suffixes each worker tag and
     * is sent as the document's creation time.
     */
    private final long documentCreationTime;

    private final BankDataIndex bankData;
    /**
     * Filled by onLoadDocumentDone for actions other than "NEW"; loadReferenceParams reads the
     * reference type id from it in that case.
     */
    private ReferencePetition sourceDocument;
    /**
     * Holds the reference-parameters worker result, which may be null when that worker returns
     * nothing or before it answers.
     */
    private ReferenceParams referenceParams;

    private final ReferencePetitionEditFormBuilder formBuilder;
    private final ReferencePetitionActionsHandler actionsHandler;
    private final ReferencePetitionDocumentHolder documentHolder;

    /**
     * elapsedRealtime of the last accepted click; starting at 0 lets the first click through once
     * the clock reads at least 1000 ms.
     */
    private long actionsLastClickTime = 0;
    /**
     * The root view, layout listener and scroll listener from the previous drawForm call are kept
     * so the next call can detach exactly those before adding new ones.
     */
    private View keyboardLayoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * Restores the form state, reference parameters, source document and document number from
     * savedState when it is present, and starts fresh otherwise. It then reads the action and
     * record ids from the fragment arguments.
     */
    public ReferencePetitionEditFormController(DefaultFragment context, Bundle savedState) {

        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        documentCreationTime = DateUtils.todayMillis();
        formState = savedState != null ?
                savedState.getParcelable("FormState") :
                new FormState();

        referenceParams = savedState != null ?
                savedState.getParcelable(BUNDLE_KEY_REFERENCE_PARAMS) :
                null;

        sourceDocument = savedState != null ?
                savedState.getParcelable("SourceDocument") :
                null;
        obtainedDocumentNumber = savedState != null ? savedState.getString("DocumentNumber") : null;

        // No default is given here, so a missing ActionID is neither "NEW" nor "EDIT". That case
        // needs the document number, the dictionary and the source document.
        actionId = context.getArguments().getString("ActionID");
        bankRecordId = context.getArguments().getString("BankRecordID", "");
        referenceTypeId = context.getArguments().getString("REFERENCE_TYPE_ID", "");

        formBuilder = new ReferencePetitionEditFormBuilder(bankData);
        actionsHandler = new ReferencePetitionActionsHandler(context, bankData);
        documentHolder = new ReferencePetitionDocumentHolder();

        // The "Document" key exists only when saveState found a document in the holder, so a
        // restored holder gets the built document and its reference parameters back without
        // rebuilding them.
        if (savedState != null) {
            boolean hasSavedState = savedState.containsKey("Document");
            if (hasSavedState) {
                ReferencePetition documentFromState = savedState.getParcelable("Document");
                documentHolder.setDocument(documentFromState);
                documentHolder.setReferenceParams(referenceParams);
            }
        }
        // After this call ON_START, ON_RESUME and ON_STOP reach onStateChanged, and ON_RESUME
        // triggers the first drawForm.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Registered for "ActionResult" broadcasts between ON_START and ON_STOP; it hands the
     * ACTION_SCENARIO extra to catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            ActionScenario scenario = extras.getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    /**
     * A visible scenario closes the screen and reports RESULT_OK only if it succeeded. A hidden
     * scenario that includes PUT leaves the form open and applies the bank result stored under the
     * PUT key of its trace to the current document.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (ActionFlow.isScenarioVisible(scenario)) {
            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (scenario.hasAction(ActionType.PUT)) {
            Bundle bankResultSet = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), bankResultSet);
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Listener for the loading-error warning; the bundle is not read, and the null check covers a
     * fragment already detached from its activity.
     */
    void finishAfterRequestDone(Bundle bankData) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Cancel callback of the progress dialog shown by prepareData; it closes the activity the same
     * way.
     */
    void finishOnProgressCancel(Bundle bankData) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Requests only the DeliveryType dictionary. onLoadDictionariesDone tells this load apart from
     * the spinner load by the first name in DictionarySet: anything other than "listprop" counts
     * as this request.
     */
    private void loadDictionaries() {
        String workerTag = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + documentCreationTime;
        Bundle params = new Bundle();

        ArrayList<String> dictionaryList = new ArrayList<>();
        dictionaryList.add("DeliveryType");
        params.putStringArrayList("DictionarySet", dictionaryList);

        MBSClient.getAppContext().getMainDataManager().runDataWorker(
                context,
                workerTag,
                bankData,
                62,
                params
        );
    }

    /**
     * Sends the BankRecordID argument, which is empty when the argument is absent, to the document
     * worker. The result arrives in onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        String workerTag = "com.valritix.mbcphone.threads.worker.ReferencePetitionGetDataWorker." + documentCreationTime;
        Bundle params = new Bundle();
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "BankRecordID", bankRecordId)
                .runDataWorker(
                        context,
                        workerTag,
                        bankData,
                        191,
                        params
                );
    }

    /**
     * For "NEW" the type id comes from the fragment arguments. Otherwise it comes from
     * sourceDocument, so this must run only after the document has loaded, which
     * isNeedReferenceParamsRequest enforces for the callers. The view is tagged with the worker
     * tag and with this controller before the worker starts.
     */
    private void loadReferenceParams() {
        String workerTag = "com.valritix.mbcphone.threads.worker.ReferenceParamsDataWorker." + documentCreationTime;
        String paramReferenceTypeId = "NEW".equals(actionId) ?
                referenceTypeId :
                sourceDocument.getStringValueByName("ReferenceTypeID");
        Bundle bankParams = androidx.mediarouter.media.CommonCalls.bundleOf("REFERENCE_TYPE_ID", paramReferenceTypeId);
        context.get_View().setTag(workerTag);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().runDataWorker(
                context,
                workerTag,
                bankData,
                190,
                bankParams
        );
    }

    /**
     * Reads referenceParams without a null check. Its only caller in the request callback runs it
     * after checking that the parameters are non-null and ask for a list. It uses the same tag
     * prefix and worker id as loadDictionaries and marks itself with the "listprop" name.
     */
    private void loadReferenceParamsOfSpinner() {
        String workerTag = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + documentCreationTime;
        Bundle params = new Bundle();

        ArrayList<String> dictionaryList = new ArrayList<>();
        dictionaryList.add("listprop");
        params.putString("REFERENCE_SPINNER_ID", referenceParams.getIdSpinner());
        params.putStringArrayList("DictionarySet", dictionaryList);

        MBSClient.getAppContext().getMainDataManager().runDataWorker(
                context,
                workerTag,
                bankData,
                62,
                params
        );
    }

    /**
     * True when every needed request has answered, whether it succeeded or failed. For example,
     * with "EDIT" and a failed document load, the document clause is done, reference parameters
     * are not needed because the document did not load, and the dictionary and number are skipped.
     * The result is true while isDataReady is false, which triggers the warning in onRequestDone.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDictionariesRequestDone() || "EDIT".equals(actionId)) &&
                (formState.isDocumentRequestDone() || "NEW".equals(actionId)) &&
                (formState.isReferenceParamsRequestDone() || !isNeedReferenceParamsRequest()) &&
                (formState.isReferenceParamsOfSpinnerRequestDone() || !isNeedReferenceParamsOfSpinnerRequest());
    }

    /**
     * Same five clauses as isAllRequestsDone, but each one checks the success flag instead of the
     * finished flag.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest()) &&
                (formState.isDictionariesLoaded() || "EDIT".equals(actionId)) &&
                (formState.isDocumentLoaded() || "NEW".equals(actionId)) &&
                (formState.areReferenceParamsLoaded() || !isNeedReferenceParamsRequest()) &&
                (formState.isReferenceParamsOfSpinnerLoaded() || !isNeedReferenceParamsOfSpinnerRequest());
    }

    /**
     * Once a number is obtained this turns false, so the number clauses of both readiness checks
     * then pass through either branch.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    private boolean isNeedReferenceParamsOfSpinnerRequest() {
        // Spinner parameters depend on the reference parameters. While their request is still
        // running, the spinner load counts as needed, so readiness waits until the reference
        // parameters arrive and show whether a list must be loaded. A finished request that gave
        // no parameters needs no spinner load.
        return isNeedReferenceParamsRequest() && (referenceParams == null ?
                !formState.isReferenceParamsRequestDone() :
                referenceParams.isNeedLoadListParam());
    }

    /**
     * "NEW" needs the parameters at once. Other actions need them only after the source document
     * has loaded, because the type id is read from it; before that this is false, so no request is
     * made.
     */
    private boolean isNeedReferenceParamsRequest() {
        return "NEW".equals(actionId) || formState.isDocumentLoaded();
    }

    private void handleActionsButtonClick(View view) {
        // Ignore repeated clicks within a second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Runs on every global layout of the activity root. It returns early when the fragment has no
     * context or the list has no layout manager yet, and otherwise lets Keyboard reposition the
     * list relative to the keyboard and the actions button.
     */
    private void keepFormVisibleOnScroll(
            RecyclerView recyclerView,
            View rootView,
            View actionsButton,
            int actionsButtonBottomMargin) {
        if (context.getContext() == null) {
            return;
        }

        if (recyclerView.getLayoutManager() == null) {
            return;
        }

        Keyboard.positionBelowKeyboardInList(rootView, recyclerView, actionsButton, actionsButtonBottomMargin);
    }

    private void onActionsButtonClick() {
        // Copies what the user entered into the document first, so the actions dialog works on the
        // current field values.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    @Override
    public void drawForm() {

        // Before the data is ready this only shows progress and starts the missing requests. Once
        // it is ready the form is built a single time per builder, guarded by the null form view.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.setReferenceParams(referenceParams);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
        }
        // Listeners are attached on every call, including each ON_RESUME, whether or not the form
        // has been built; the ones of an earlier call are removed first.
        context.get_View().findViewById(ResourceIds.actionsButton)
                .setOnClickListener(this::handleActionsButtonClick);

        View rootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        View actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        // The button's layout params are cast to RelativeLayout's, and its bottom margin is
        // captured once here for both listeners below.
        int actionsButtonBottomMargin =((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        if (keyboardLayoutListener != null) {
            // Removal goes through the stored root rather than the one just found, because the old
            // listener was added to that root's observer.
            keyboardLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutRoot = rootView;
        keyboardLayoutListener = () -> keepFormVisibleOnScroll(
                        recyclerView,
                        rootView,
                        actionsButton,
                        actionsButtonBottomMargin
                );
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        // Repeats the same repositioning on every scroll, using the views and margin captured by
        // this drawForm call.
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(rootView, recyclerView, actionsButton, actionsButtonBottomMargin);
            }
        };
        recyclerView.addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        // The builder's listener is cast to IFieldViewListener before the form hands it out.
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    @Override
    public void onLoadDictionariesDone(Bundle dictionaries) {
        ArrayList<String> dictionaryNames = (ArrayList<String>) dictionaries.get("DictionarySet");
        String parameterName = dictionaryNames.get(0);
        // The first dictionary name separates the two silent dictionary loads: "listprop" marks
        // the spinner list, and any other name marks the delivery-type dictionary.
        if (parameterName != null && parameterName.equals("listprop")) {
            formState.setReferenceParamsOfSpinnerRequestDone(true);
            formState.setReferenceParamsOfSpinnerLoaded(true);
        } else {
            formState.setDictionariesRequestDone(true);
            formState.setDictionariesLoaded(true);
        }
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle dictionaries) {
        // Mirrors the success path, but leaves the matching loaded flag false so the request
        // counts as finished without data.
        ArrayList<String> dictionaryNames = (ArrayList<String>) dictionaries.get("DictionarySet");
        String parameterName = dictionaryNames.get(0);
        if (parameterName != null && parameterName.equals("listprop")) {
            formState.setReferenceParamsOfSpinnerRequestDone(true);
            formState.setReferenceParamsOfSpinnerLoaded(false);
        } else {
            formState.setDictionariesLoaded(false);
            formState.setDictionariesRequestDone(true);
        }
        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The loaded flag must be set before the check below, since isNeedReferenceParamsRequest
        // only turns true for non-"NEW" actions after the document has loaded. That chains the
        // reference-parameters load from here. The following onRequestDone then finds that request
        // not yet done, so neither the form nor the warning appears.
        sourceDocument = (ReferencePetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        if (isNeedReferenceParamsRequest()) {
            loadReferenceParams();
        }
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle params) {
        // The document flag stays false, so the reference parameters are never requested for this
        // action, and the warning shows once the other needed requests have finished.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        // The number is stored only on success. On failure the controller keeps whatever number it
        // had, which is null on a fresh start.
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * Receives the reference-parameters worker result. When the parameters ask for a list, the
     * spinner load starts here. Until its callback sets the spinner flags,
     * isNeedReferenceParamsOfSpinnerRequest is true and readiness waits. A null result counts as a
     * finished request without data.
     */
    @Override
    public void onRequestDone(Bundle bankData, Object taskResult) {
        referenceParams = (ReferenceParams) taskResult;
        if (referenceParams != null && referenceParams.isNeedLoadListParam()) {
            loadReferenceParamsOfSpinner();
        }
        formState.setReferenceParamsLoaded(referenceParams != null);
        formState.setReferenceParamsRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestFailed(Bundle bankData, String errorTitle, String errorMessage) {
        formState.setReferenceParamsLoaded(false);
        // The request is marked done but not loaded, so the loading error path can fire after
        // this failure, and the toast shows its title.
        formState.setReferenceParamsRequestDone(true);
        if (context.getContext() != null) DialogHelper.showToast(context.getContext(), errorTitle);
        onRequestDone();
    }

    /**
     * Every worker callback converges here. When the data is ready, the holder builds the document
     * from the source document, number, creation time and action, the builder draws it, and
     * progress is hidden. Because the first branch needs isDataReady to be true, the two branches
     * never both run in one call.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            documentHolder.setReferenceParams(referenceParams);
            ReferencePetition document = documentHolder.createDocument(
                    sourceDocument,
                    obtainedDocumentNumber,
                    documentCreationTime,
                    bankData,
                    actionId);

            formBuilder.setFormView(context.get_View());
            formBuilder.setReferenceParams(referenceParams);
            formBuilder.buildForm(document, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            hideProgress();
        }

        // Every needed request has answered but at least one needed piece is missing. The progress
        // is hidden and a localized loading-error warning is shown, and closing it ends the
        // activity through finishAfterRequestDone.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String errorTitle = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), errorTitle, this::finishAfterRequestDone);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // ON_START and ON_STOP pair the receiver registration with its removal. ON_RESUME calls
        // drawForm every time, which either restarts missing requests or refreshes the listeners.
        // Other events are ignored.
        switch (event){
            case ON_START:
                androidx.mediarouter.media.CommonCalls.registerReceiver(
                        "ActionResult",
                        broadcastManager,
                        pendingActionResultListener
                );
                break;
            case ON_RESUME:
                drawForm();
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    @Override
    public void requestDocumentNumber() {
        // Sends the customer's bank record id, the creation time and the document name
        // "ReferenceRequest" to the number worker. The answer arrives in
        // onRequestDocumentNumberDone or onRequestDocumentNumberFailed.
        String workerTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putLong("DateTimeCreate", documentCreationTime);
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(
                        params, "DocumentName", "ReferenceRequest"
                )
                .runDataWorker(
                        context,
                        workerTag,
                        bankData,
                        56,
                        params
                );
    }

    /**
     * Saves the form state into the given bundle so it can be restored later.
     */
    @Override
    public void saveState(Bundle savedState) {
        if (documentHolder.getDocument() != null) {
            // Syncing before the document is written means the restored document carries the field
            // edits made so far, not only the values the form was built with.
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            savedState.putParcelable("Document", documentHolder.getDocument());
        }
        // FormState is always written, so a restore through this bundle finds the flags even when
        // no document was built yet.
        savedState.putParcelable("FormState", formState);
        if (sourceDocument != null) {
            savedState.putParcelable("SourceDocument", sourceDocument);
        }
        // Written even when null; on restore the constructor then reads null, the same as a fresh
        // start.
        savedState.putString("DocumentNumber", obtainedDocumentNumber);
        if (referenceParams != null) {
            savedState.putParcelable(BUNDLE_KEY_REFERENCE_PARAMS, referenceParams);
        }
    }

    /**
     * Shows a cancellable progress dialog, then starts each needed request whose success flag is
     * still false. Each ON_RESUME that finds the data not ready calls this again, which restarts
     * every such request.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        if (!formState.isDictionariesLoaded() && !"EDIT".equals(actionId)) {
            loadDictionaries();
        }

        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }

        if (!formState.areReferenceParamsLoaded() && isNeedReferenceParamsRequest()) {
            // Clearing the finished flag first makes isAllRequestsDone wait for the new response,
            // instead of counting an earlier failure as finished and firing the warning too soon.
            formState.setReferenceParamsRequestDone(false);
            loadReferenceParams();
        }
    }

    private void showProgressWithCancel() {
        String titleMessage = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        // Cancelling this dialog closes the activity through finishOnProgressCancel.
        DialogHelper.showProgressDialog(
                (AppCompatActivity) context.getActivity(),
                titleMessage,
                true, false,
                this::finishOnProgressCancel);
    }

    /**
     * Holds a pair of flags for each of the five requests: "RequestDone" means a response arrived,
     * whether a success or a failure, and "Loaded" or "Obtained" means it succeeded. The readiness
     * checks combine the two kinds. It is Parcelable so the pairs survive activity recreation
     * through saveState.
     */
    public static class FormState implements Parcelable {

        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean areReferenceParamsLoaded;
        private boolean isReferenceParamsRequestDone;
        private boolean isReferenceParamsOfSpinnerLoaded;
        private boolean isReferenceParamsOfSpinnerRequestDone;

        public FormState() {
        }

        public synchronized boolean areReferenceParamsLoaded() {
            return areReferenceParamsLoaded;
        }

        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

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

        public boolean isReferenceParamsOfSpinnerLoaded() {
            return isReferenceParamsOfSpinnerLoaded;
        }

        public synchronized boolean isReferenceParamsOfSpinnerRequestDone() {
            return isReferenceParamsOfSpinnerRequestDone;
        }

        public synchronized boolean isReferenceParamsRequestDone() {
            return isReferenceParamsRequestDone;
        }

        public synchronized void setDictionariesLoaded(
                boolean isDictionariesLoaded) {
            this.isDictionariesLoaded = isDictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(
                boolean isDictionariesRequestDone) {
            this.isDictionariesRequestDone = isDictionariesRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized void setDocumentNumberObtained(
                boolean isDocumentNumberObtained) {
            this.isDocumentNumberObtained = isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(
                boolean isDocumentNumberRequestDone) {
            this.isDocumentNumberRequestDone = isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(
                boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        public synchronized void setReferenceParamsLoaded(
            boolean isReferenceParamsLoaded) {
            this.areReferenceParamsLoaded = isReferenceParamsLoaded;
        }

        public void setReferenceParamsOfSpinnerLoaded(
                boolean isReferenceParamsOfSpinnerLoaded) {
            this.isReferenceParamsOfSpinnerLoaded = isReferenceParamsOfSpinnerLoaded;
        }
        public synchronized void setReferenceParamsOfSpinnerRequestDone(
                boolean isReferenceParamsOfSpinnerRequestDone) {
            this.isReferenceParamsOfSpinnerRequestDone = isReferenceParamsOfSpinnerRequestDone;
        }
        public synchronized void setReferenceParamsRequestDone(
                boolean isReferenceParamsRequestDone) {
            this.isReferenceParamsRequestDone = isReferenceParamsRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes one byte per flag. The order here must match the reads in the Parcel constructor
         * exactly, so a new flag has to be added at the same position in both places.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (areReferenceParamsLoaded ? 1 : 0));
            dest.writeByte((byte) (isReferenceParamsRequestDone ? 1 : 0));
            dest.writeByte((byte) (isReferenceParamsOfSpinnerLoaded ? 1 : 0));
            dest.writeByte((byte) (isReferenceParamsOfSpinnerRequestDone ? 1 : 0));
        }

        /**
         * Reads the bytes back in the same order they were written, treating any non-zero byte as
         * true.
         */
        private FormState(Parcel source) {
            isDictionariesLoaded = source.readByte() != 0;
            isDictionariesRequestDone = source.readByte() != 0;
            isDocumentNumberObtained = source.readByte() != 0;
            isDocumentNumberRequestDone = source.readByte() != 0;
            isDocumentLoaded = source.readByte() != 0;
            isDocumentRequestDone = source.readByte() != 0;
            areReferenceParamsLoaded = source.readByte() != 0;
            isReferenceParamsRequestDone = source.readByte() != 0;
            isReferenceParamsOfSpinnerLoaded = source.readByte() != 0;
            isReferenceParamsOfSpinnerRequestDone = source.readByte() != 0;
        }

        /**
         * getParcelable uses this creator when the constructor restores "FormState" from the saved
         * bundle.
         */
        public static final Creator<FormState> CREATOR =
                new Creator<FormState>() {
                    @Override
                    public FormState createFromParcel(Parcel source) {
                        return new FormState(source);
                    }

                    @Override
                    public FormState[] newArray(int size) {
                        return new FormState[size];
                    }
                };
    }

    /**
     * Static entry point that forwards to the private instance method of the same name, for
     * callers outside this class that hold a controller.
     */
    public static void keepFormVisibleOnScroll(ReferencePetitionEditFormController controller, RecyclerView recyclerView, View rootView, View actionsButton, int actionsButtonBottomMargin) {
        controller.keepFormVisibleOnScroll(recyclerView, rootView, actionsButton, actionsButtonBottomMargin);
    }

    /**
     * Static entry point that forwards a click to the private debounced handler of the given
     * controller.
     */
    public static void handleActionsButtonClick(ReferencePetitionEditFormController target, View view) {
        target.handleActionsButtonClick(view);
    }
}
