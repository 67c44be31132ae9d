/*
 * Drives the edit form for a new deposit petition inside a fragment. On each resume it checks
 * whether the document number, the stored document and the investment offer it needs are present,
 * and starts background workers for whatever is missing. Each worker callback sets flags in
 * FormState and funnels into onRequestDone, which builds the form once the data is ready, or shows
 * a warning and leaves the screen once every request has finished without it. State survives
 * recreation through saveState and the constructor, which read and write the same bundle keys.
 * Actions on the finished form run through DocumentActionsHandler from the actions button, and
 * their results come back through a local broadcast receiver that is registered only between
 * ON_START and ON_STOP.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import java.io.File;
import java.util.List;

/**
 * The constructor registers the controller with the fragment's lifecycle, so onStateChanged drives
 * drawing and receiver registration from then on; workers report back through the listener methods
 * below.
 */
public class IssueDepositPetitionEditFormController implements IDocumentEditFormController, RequestListener,
        IExportPresenter, LifecycleEventObserver {

    /**
     * Holds pairs of flags: whether a request finished, and whether it produced data. It is
     * restored from saved state, so requests that already finished are not started again after
     * recreation.
     */
    private final FormState formState;
    private final BankDataIndex bankData;
    private final IssueDepositPetitionEditFormBuilder formBuilder;

    private final IssueDepositPetitionDocumentHolder documentHolder;
    /**
     * Taken fresh on every construction. It is the suffix of the worker ids and the DateTimeCreate
     * of the number request, and createDocument also receives it.
     */
    private final long documentCreationTime;
    /**
     * Stays null in the NEW flow; otherwise it names the record that loadDocument fetches.
     */
    private final String bankRecordId;

    /**
     * In the NEW flow both come from the fragment arguments. Otherwise they stay null until a
     * worker result or saved state fills them.
     */
    private InvestmentOffer offer;
    private IssueDepositPetition sourceDocument;
    private DocumentActionsHandler actionsHandler;

    /**
     * Defaults to "NEW" when the argument is missing. "EDIT" is the only value that skips the
     * document number request, and any value other than "NEW" loads a stored document and its
     * offer.
     */
    private final String actionId;
    private final LocalBroadcastManager broadcastManager;
    private final DefaultFragment context;
    /**
     * True from downloadFile until the download ends or is cancelled; the progress cancel callback
     * reads it to choose between staying on screen and leaving.
     */
    private boolean isDownloadAttachmentFired;
    private TextView actionsButton;
    private String obtainedDocumentNumber;

    /**
     * Elapsed-realtime time of the last accepted actions click; the 1000 ms debounce compares
     * against it.
     */
    private long actionsLastClickTime;
    /**
     * Kept so a later drawForm call can remove these listeners before it adds new ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    public IssueDepositPetitionEditFormController(DefaultFragment context, Bundle savedInstanceState) {
        super();

        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();

        // Reading the arguments with requireArguments means a fragment created without arguments
        // fails right here.
        actionId = context.requireArguments().getString("ActionID", "NEW");
        formState = savedInstanceState != null ? savedInstanceState.getParcelable("FormState") : new FormState();
        obtainedDocumentNumber = savedInstanceState != null ? savedInstanceState.getString("DocumentNumber") : null;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        documentCreationTime = DateUtils.todayMillis();

        // The NEW flow requires an offer in the arguments and fails fast without one; the source
        // document from the arguments may be null.
        if ("NEW".equals(actionId)) {
            offer = context.requireArguments().getParcelable("InvestmentOffer");
            if (offer == null)
                throw new IllegalStateException("InvestmentOffer required for this fragment");
            sourceDocument = context.requireArguments().getParcelable("Document");
            bankRecordId = null;
        } else {
            bankRecordId = context.requireArguments().getString("BankRecordID");
            // The "Document" key holds the edited document that saveState synced from the form, so
            // it takes priority over the untouched "SourceDocument". With no saved state,
            // sourceDocument stays null until onLoadDocumentDone.
            if (savedInstanceState != null) {
                sourceDocument = savedInstanceState.getParcelable("Document");
                if (sourceDocument == null)
                    sourceDocument = savedInstanceState.getParcelable("SourceDocument");
                offer = savedInstanceState.getParcelable("InvestmentOffer");
            }
        }

        formBuilder = new IssueDepositPetitionEditFormBuilder();
        documentHolder = new IssueDepositPetitionDocumentHolder();
        actionsHandler = new DocumentActionsHandler(context, bankData);
        // A newly added lifecycle observer is brought up to the owner's current state, so if the
        // fragment is already started or resumed, ON_START and ON_RESUME reach onStateChanged at
        // once.
        context.getLifecycle().addObserver(this);
    }

    private void buildForm() {
        IssueDepositPetition document = null;
        // The document is created only on the first build; later builds reuse the holder's
        // document, so values already entered are kept.
        if (documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(
                    obtainedDocumentNumber, documentCreationTime, bankData, actionId, sourceDocument, offer);
        } else {
            document = documentHolder.getDocument();
        }

        formBuilder.setFormView(context.get_View());
        formBuilder.setAllowedBranchesIds(documentHolder.getAllowedBranchesIds());
        formBuilder.buildForm(document, actionId);

        actionsHandler.setDocument(document);
        // Runs after the handler has the document, because the button label depends on the list of
        // allowed actions for it.
        setupActionsButton();
    }

    /**
     * Clears both view tags, the worker id and the presenter link, whether downloadFile or
     * loadOffer set them.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    private void catchActionResult(ActionScenario actionScenario) {
        // A visible scenario closes the screen, reporting RESULT_OK only on success. Otherwise, if
        // the scenario contains a PUT step, the bank's result bundle for that step is applied to
        // the current document.
        if (ActionFlow.isScenarioVisible(actionScenario)) {
            if (actionScenario.isSucceeded())
                context.getActivity().setResult(Activity.RESULT_OK);
            context.getActivity().finish();
        } else {
            ActionType actionType = ActionType.PUT;
            if (actionScenario.hasAction(actionType)) {
                Bundle resultBundle = actionScenario.getScenarioTrace().getBundle(actionType.toString());
                ActionFlow.applyBankResult(documentHolder.getDocument(), resultBundle);
            }
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * "Done" means a request finished, whether or not it succeeded; isDataReady below asks whether
     * it succeeded. Example: the document and number arrive, but the offer request returns two
     * offers, so offerRequestDone is true and offerLoaded is false. All requests are then done but
     * the data is not ready, and onRequestDone shows the error warning.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
            && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
            && (formState.isOfferRequestDone() || "NEW".equals(actionId));
    }

    private boolean isDataReady() {
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest())
            && (formState.isDocumentLoaded() || "NEW".equals(actionId))
            && (formState.isOfferLoaded() || "NEW".equals(actionId));
    }

    /**
     * "EDIT" never asks for a number; any other action asks until one is obtained. Example: "NEW"
     * with no number yet gives true, and after onRequestDocumentNumberDone it gives false.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    private void loadDocument() {
        // The creation-time suffix makes the worker id distinct for each controller instance. The
        // result comes back through onLoadDocumentDone or onLoadDocumentFailed.
        String workerId = "com.valritix.mbcphone.threads.worker.IssueInvestmentPetitionGetDataWorker."
                + "NewDepositPetition." + documentCreationTime;

        Bundle addParams = new Bundle(2);
        addParams.putString("BankRecordID", bankRecordId);
        addParams.putString("DocumentType", "NewDepositPetition");

        MBSClient.getAppContext().getMainDataManager()
                .startWorker(context, workerId, bankData, 154, addParams);
    }

    private void loadOffer() {
        Bundle addParams = new Bundle();
        addParams.putString("DocumentType", "NewDepositPetition");
        addParams.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        // Requires sourceDocument to be non-null. In the non-NEW flow it is set by
        // onLoadDocumentDone just before this call, or restored after recreation.
        addParams.putString("BankRecordID", sourceDocument.getStringValueByName("ProductId"));
        addParams.putString("CURRENCY_CODE", sourceDocument.getStringValueByName("CurrCodeISO"));
        addParams.putString("MinAmount", sourceDocument.getStringValueByName("Amount"));
        addParams.putString("CAPITALIZATION", sourceDocument.getStringValueByName("Capitalization"));
        addParams.putString("PAYMENT_PERIODICITY_ID", sourceDocument.getStringValueByName("PaymentPeriodicityId"));
        addParams.putString("StartDatePeriod", sourceDocument.getStringValueByName("PlacementPeriodStartDate"));
        addParams.putString("EndDatePeriod", sourceDocument.getStringValueByName("PlacementPeriodEndDate"));
        String workerId = "com.valritix.mbcphone.threads.worker.InvestmentOffersDataWorker." + "."
                + documentCreationTime;
        // The tags link the worker to this controller through the fragment view, the same tags
        // downloadFile sets. The result arrives in onRequestDone(Bundle, Object) with type 151.
        context.get_View().setTag(workerId);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager()
                .startWorker(context, workerId, bankData, 151, addParams);
    }

    private void onActionsButtonClick() {
        // The form is synced into the document first, so the actions see the user's current input
        // rather than the values from the last build.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());

        List<DocumentAction> allowedActions = actionsHandler.getActionsList();
        // Exactly one allowed action runs at once; any other count, including zero, opens the
        // chooser dialog.
        if (allowedActions.size() == 1) {
            DocumentAction documentAction = allowedActions.get(0);
            actionsHandler.doAction(documentAction.action);
        } else {
            actionsHandler.showActionsChooseDialog();
        }
    }

    private void prepareData() {
        // show wait progress
        showProgressWithCancel();

        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        // This starts only the document load; its success chains the offer load from
        // onLoadDocumentDone.
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }

        // This branch covers a document that is already loaded, such as one restored from saved
        // state, whose offer request has not finished yet.
        if (formState.isDocumentLoaded() && !formState.isOfferRequestDone() && !"NEW".equals(actionId)
                && sourceDocument != null) {
            loadOffer();
        }
    }

    private void setupActionsButton() {
        // Returns early when drawForm has not yet looked up the button.
        if (actionsButton == null)
            return;

        List<DocumentAction> allowedActions = actionsHandler.getActionsList();
        // With any count other than one, the button keeps the text it already has.
        if (allowedActions.size() == 1) {
            DocumentAction documentAction = allowedActions.get(0);
            actionsButton.setText(documentAction.toString());
        }
    }

    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true, false, arguments -> {
            // Captured before cancelDownloadAttachment resets the flag; reading the field
            // afterwards would always see false and leave the screen instead of just closing the
            // dialog.
            boolean downloadCancelled = isDownloadAttachmentFired;
            if (downloadCancelled)
                cancelDownloadAttachment();
            if (context.getActivity() != null) {
                if (downloadCancelled) {
                    hideProgress();
                } else {
                    // Leaving uses onBackPressed in the NEW flow and finish in every other flow;
                    // the warning in onRequestDone does the same.
                    if ("NEW".equals(actionId))
                        context.getActivity().onBackPressed();
                    else
                        context.getActivity().finish();
                }
            }
        });
    }

    public void downloadFile(String attachmentGuid) {
        // With no view there is nowhere to put the worker tags, so no download starts.
        if (context.getView() == null) {
            return;
        }

        showProgressWithCancel();

        // Set before the worker starts, so a cancel of the progress dialog shown just above treats
        // the dialog as a download dialog. The result comes back through onFileDownloaded or
        // onFileDownloadFailed.
        isDownloadAttachmentFired = true;
        Bundle params = new Bundle(4);
        params.putString("ActionID", "DOWNLOAD");
        // The offer's id is sent as BankRecordID, and the attachment guid as DOCUMENT_ID.
        params.putString("BankRecordID", offer.getId());
        params.putString("DOCUMENT_ID", attachmentGuid);
        params.putString("DocumentType", "investments");
        String workerId = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadAgreementsDataWorker."));
        context.getView().setTag(workerId);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager()
                .startWorker(context, workerId, bankData, 156, params);
    }

    /**
     * Runs on every ON_RESUME. While data is missing it restarts whichever requests have not
     * finished; once the data is ready it builds the form only if no form view is set, so later
     * resumes skip the build.
     */
    @Override
    public void drawForm() {
        actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);

        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }

        actionsButton.setOnClickListener(view -> {
            // Only accepted clicks update the timestamp. Example: clicks at 5000 and 5600 ms, then
            // the second is dropped and a click at 6100 is accepted, because 6100 − 5000 = 1100.
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000)
                return;
            actionsLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.clearFocusAndHideKeyboard(context.getActivity());
            IssueDepositPetitionEditFormController.this.onActionsButtonClick();
        });

        // when keyboard opens - resize list
        View activityRoot = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionsButton.getLayoutParams();
        // The original bottom margin, read once per drawForm call, is passed to every reposition
        // call as its base.
        final int buttonBottomMargin = layoutParams.bottomMargin;

        // drawForm runs on every ON_RESUME, so the listeners of an earlier call are removed first.
        if (keyboardLayoutListener != null) {
            activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutListener = () -> {
            // Global layout callbacks can still arrive after the fragment is detached; they are
            // skipped then.
            if (context.getContext() == null)
                return;

            Keyboard.positionBelowKeyboardInList(activityRoot, recyclerView, actionsButton, buttonBottomMargin);
        };
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling moves rows under the keyboard too, so the button position is
                // recomputed here as well; this recyclerView is the one that scrolled.
                Keyboard.positionBelowKeyboardInList(activityRoot, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView)).addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        // The cast assumes the builder's listener implements IFieldViewListener; any other type
        // throws ClassCastException here.
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    @Override
    public void onFileDownloadFailed() {
        // Success and failure both hide the progress and clear the download flag and tags.
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();

        Context attachedContext = this.context.getContext();
        // The file is opened only while the fragment is still attached.
        if (attachedContext != null)
            com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(attachedContext, file);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // sourceDocument must be set before loadOffer, which reads its fields. onRequestDone then
        // runs, but the data cannot be ready yet because the offer request is still pending.
        sourceDocument = (IssueDepositPetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        loadOffer();
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle actionData) {
        // Finished but failed: the done flag lets isAllRequestsDone count this request, while the
        // loaded flag keeps isDataReady false.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // The number is stored for buildForm, which passes it to createDocument.
        obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDone(Bundle requestParams, Object requestResult) {
        // Only type 151, the value loadOffer passes to startWorker, is handled here.
        int requestType = requestParams.getInt("WORKER_DATA_TYPE");

        if (requestType == 151) {
            List<InvestmentOffer> resultOffers = (List<InvestmentOffer>) requestResult;
            // An offer is accepted only when exactly one comes back. Null, empty or several
            // results leave offer null, so the offer request counts as done but not loaded.
            offer = resultOffers != null && resultOffers.size() == 1 ? resultOffers.get(0) : null;
            formState.setOfferLoaded(offer != null);
            formState.setOfferRequestDone(true);
            onRequestDone();
        }
    }

    @Override
    public void onRequestFailed(Bundle requestParams, String errorMessage, String statusCode) {
        int requestType = requestParams.getInt("WORKER_DATA_TYPE");

        // A failed offer request is marked done so that onRequestDone can reach the error warning.
        if (requestType == 151) {
            formState.setOfferLoaded(false);
            formState.setOfferRequestDone(true);
            onRequestDone();
        }

        // Any failed request, whatever its type, shows its error message as a toast while the
        // fragment is attached.
        if (context.getContext() != null) {
            DialogHelper.showToast(context.getContext(), errorMessage);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // The receiver is active only between ON_START and ON_STOP, so action results broadcast
        // while the screen is stopped do not reach catchActionResult.
        switch (event) {
            case ON_START:
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_RESUME:
                drawForm();
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The scenario is read from the ACTION_SCENARIO extra of the local broadcast.
            ActionScenario actionScenario = bundle.getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    @Override
    public void requestDocumentNumber() {
        // The result comes back through onRequestDocumentNumberDone or
        // onRequestDocumentNumberFailed.
        String workerId = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putLong("DateTimeCreate", documentCreationTime);
        params.putString("DocumentName", "NewDepositPetition");

        MBSClient.getAppContext()
                .getMainDataManager()
                .startWorker(context, workerId, bankData, 56, params);
    }

    @Override
    public void saveState(Bundle out) {
        // Form input is synced before parcelling, so unsaved edits are saved. "Document" is
        // written only after a document exists; otherwise the constructor falls back to
        // "SourceDocument".
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            out.putParcelable("Document", documentHolder.getDocument());
        }
        out.putParcelable("SourceDocument", sourceDocument);
        out.putString("DocumentNumber", obtainedDocumentNumber);
        out.putParcelable("InvestmentOffer", offer);
        out.putParcelable("FormState", formState);
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    public void showDepositOptions() {
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        if (activity == null) {
            return;
        }
        // Reads the document built in buildForm, so this is meant to run only after the form
        // exists.
        final double documentAmount = documentHolder.getDocument().getDoubleValueByName("Amount");
        final Long startDatePeriod = documentHolder.getDocument().getLongValueByName("PlacementPeriodStartDate");
        final Long endDatePeriod = documentHolder.getDocument().getLongValueByName("PlacementPeriodEndDate");
        final int isDatesChanged = documentHolder.getDocument().getIntValueByName("IsPlacementDatesChanged");
        // The dates count as changed only when the field equals 1.
        final boolean dates = isDatesChanged == 1;

        Bundle bundle = new Bundle(5);
        bundle.putParcelable("InvestmentOffer", offer);
        bundle.putString("CURRENCY_CODE", documentHolder.getDocument().getStringValueByName("CurrCodeISO"));
        bundle.putDouble("DocumentAmount", documentAmount);
        bundle.putLong("StartDatePeriod", startDatePeriod);
        // The end date is optional and is left out of the bundle when the document has none.
        if (endDatePeriod != null) {
            bundle.putLong("EndDatePeriod", endDatePeriod);
        }
        bundle.putBoolean("IS_DATES_CHANGED", dates);
        FormUiUtils.showDocumentPreview(activity, bundle, "DepositOffer");
    }

    /**
     * Runs after each request finishes. If the data is ready, it builds the form and hides the
     * progress. If every request has finished but some data is still missing, it hides the
     * progress and shows a warning whose OK leaves the screen. In any other case the progress
     * stays up while requests are still running.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }

        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), message, arguments -> {
                // finishing activity
                if (context.getActivity() != null) {
                    if ("NEW".equals(actionId))
                        context.getActivity().onBackPressed();
                    else
                        context.getActivity().finish();
                }
            });
        }
    }

    /**
     * Flags are set from worker callbacks and read by the readiness checks. A Parcelable, it is
     * saved in the fragment's state bundle.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isOfferLoaded;
        private boolean isOfferRequestDone;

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

        public boolean isOfferLoaded() {
            return isOfferLoaded;
        }

        public boolean isOfferRequestDone() {
            return isOfferRequestDone;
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

        public void setOfferLoaded(boolean offerLoaded) {
            isOfferLoaded = offerLoaded;
        }

        public void setOfferRequestDone(boolean offerRequestDone) {
            isOfferRequestDone = offerRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // One byte per flag, 1 for true; the order must match the reads in FormState(Parcel),
            // or the flags would be restored into the wrong fields.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isOfferLoaded ? 1 : 0));
            dest.writeByte((byte) (isOfferRequestDone ? 1 : 0));
        }

        public FormState() {
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
            isOfferLoaded = false;
            isOfferRequestDone = false;
        }

        private FormState(Parcel in) {
            // Any non-zero byte reads as true.
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isOfferLoaded = in.readByte() != 0;
            isOfferRequestDone = in.readByte() != 0;
        }

        /**
         * Lets Bundle.getParcelable rebuild FormState from the bytes written by writeToParcel.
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

    /**
     * Applies the leaving rule used by the warning dialog to the controller passed in:
     * onBackPressed in the NEW flow, finish otherwise, and nothing once the activity is gone.
     */
    public static void handleRequestDoneBack(IssueDepositPetitionEditFormController controller, Bundle arguments) {
        // finishing activity
        if (controller.context.getActivity() != null) {
            if ("NEW".equals(controller.actionId))
                controller.context.getActivity().onBackPressed();
            else
                controller.context.getActivity().finish();
        }
    }

    /**
     * Works on the controller passed in and reaches its private state directly; when no activity
     * is attached, only the download cleanup step can run.
     */
    public static void handleProgressCancelBack(IssueDepositPetitionEditFormController controller, Bundle arguments) {
        if (controller.isDownloadAttachmentFired)
            controller.cancelDownloadAttachment();
        if (controller.context.getActivity() != null) {
            if (controller.isDownloadAttachmentFired) {
                controller.hideProgress();
            } else {
                if ("NEW".equals(controller.actionId))
                    controller.context.getActivity().onBackPressed();
                else
                    controller.context.getActivity().finish();
            }
        }
    }

    public static void handleActionsButtonClick(IssueDepositPetitionEditFormController controller, View view) {
        // Clicks within 1000 ms of the last accepted click are dropped.
        if (SystemClock.elapsedRealtime() - controller.actionsLastClickTime < 1000) {
            return;
        }
        // This is the same timestamp the listener set in drawForm uses, so clicks through either
        // path count toward one 1000 ms window.
        controller.actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(controller.context.getActivity());
        controller.onActionsButtonClick();
    }

    public static void handleKeyboardLayoutChange(IssueDepositPetitionEditFormController controller, View activityRoot, RecyclerView recyclerView, int buttonBottomMargin) {
        // The listener can fire after the fragment is detached. It is skipped then.
        if (controller.context.getContext() != null) {
            // Uses the controller's current actionsButton, the one found by the latest drawForm
            // call.
            Keyboard.positionBelowKeyboardInList(activityRoot, recyclerView, controller.actionsButton, buttonBottomMargin);
        }
    }
}
