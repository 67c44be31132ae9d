/*
 * Runs the edit form for a corporate card petition document: it gathers the data the form needs
 * through background workers, builds the form once that data is ready, and routes user actions,
 * attachments and action results. On ON_RESUME, drawForm either starts prepareData, which sends up
 * to three requests (document number, dictionaries, existing document), or builds the form
 * directly. Each worker callback updates FormState and calls onRequestDone. That method builds the
 * form when all needed data has arrived, or shows a warning and finishes the screen when every
 * request has ended but some failed. saveState writes FormState, the edited document, the source
 * document and the obtained number, and the constructor restores them, so a recreated screen skips
 * requests that already succeeded. The action result receiver is registered only between ON_START
 * and ON_STOP.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.toolset.AttachmentConsumer;
import com.valritix.mbcphone.toolset.AttachmentLoader;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import app.callbacks.DictionaryLoadListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the form controller, export presenter, attachment consumer, load listener and
 * lifecycle observer of the hosting DefaultFragment. It registers itself with the fragment's
 * lifecycle in the constructor, so lifecycle events drive form drawing and receiver registration.
 */
public class IssueCorpCardPetitionEditFormController implements IDocumentEditFormController,
                                                                IExportPresenter, AttachmentConsumer,
                                                                DictionaryLoadListener, LifecycleEventObserver {

    // reference to main form builder instance
    private final IssueCorpCardPetitionEditFormBuilder formBuilder;
    // reference to document holder instance
    private final IssueCorpCardPetitionDocumentHolder documentHolder;
    // reference to actions handler instance
    private final CorpCardPetitionActionsHandler actionsHandler;
    // actionId means current operation mode: NEW / EDIT
    private final String actionId;
    // contains readiness flags for separate data requests
    private final FormState formState;
    // source document, set when the document is loaded
    private IssueCorpCardPetition sourceDocument;
    // document number, set when it is obtained
    private String obtainedDocumentNumber;
    // <- attachment management
    private final AttachmentLoader attachmentLoader;
    /**
     * Set to true when downloadAttachment starts and reset by cancelDownloadAttachment.
     * onProgressCancelled reads it to decide whether cancelling the progress dialog only stops a
     * download or closes the whole screen.
     */
    private boolean isDownloadAttachmentFired;
    // ->
    private final DefaultFragment context;
    /**
     * Local broadcast manager used to register pendingActionResultListener on ON_START and
     * unregister it on ON_STOP.
     */
    private final LocalBroadcastManager broadcastManager;
    /**
     * Bank record id of the document to load when the mode is not NEW, and part of the
     * loadDocument worker name; it is an empty string when the argument is absent.
     */
    private final String bankRecordId;
    private final BankDataIndex bankData;
    /**
     * Taken once per controller instance as today's millis. It becomes the creation time of a new
     * document, is sent with the number request, and suffixes the dictionary and number worker
     * names, so repeated requests from one instance reuse the same worker name.
     */
    private final long documentCreationTime;
    /**
     * When true, loadDictionaries leaves out the delivery type dictionary; it is also passed to
     * createDocument.
     */
    private final boolean isNewIC;

    /**
     * Elapsed-realtime millis of the last accepted actions tap; starting at 0 means the first tap
     * passes once the device has been up for more than a second.
     */
    private long actionsLastClickTime = 0;

    /**
     * Remembers the view the global layout listener was added to, so drawForm and ON_DESTROY
     * remove the listener from that same view.
     */
    private View keyboardLayoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * The scroll listener added by the last drawForm call, kept so it can be removed before a new
     * one is added.
     */
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * Reads ActionID and BankRecordID from the fragment arguments, which must be set because
     * getString is called on them directly. With a saved state bundle it also restores FormState,
     * the document, the obtained number and the source document. The controller is registered as a
     * lifecycle observer last, so every field is set before a lifecycle callback can reach
     * drawForm.
     */
    public IssueCorpCardPetitionEditFormController(final DefaultFragment context,
                                                   final Bundle savedInstanceState) {
        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();
        // The restored flags let prepareData skip requests that already succeeded before
        // recreation.
        formState = savedInstanceState == null ? new FormState()
                                               : (FormState)savedInstanceState.getParcelable("FormState");
        final Bundle args = context.getArguments();
        actionId = args.getString("ActionID");
        bankRecordId = args.getString("BankRecordID", "");
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        documentCreationTime = DateUtils.todayMillis();
        formBuilder = new IssueCorpCardPetitionEditFormBuilder();
        documentHolder = new IssueCorpCardPetitionDocumentHolder();
        // restore document instance on configuration change
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument((IssueCorpCardPetition)savedInstanceState.getParcelable("Document"));
        }
        if (savedInstanceState != null) {
            obtainedDocumentNumber = savedInstanceState.getString("ObtainedDocumentNumber");
            sourceDocument = (IssueCorpCardPetition)savedInstanceState.getParcelable("SourceDocument");
        }
        attachmentLoader = new AttachmentLoader();
        setupAttachmentSettings();
        actionsHandler = new CorpCardPetitionActionsHandler(context, bankData);
        isNewIC = MBSClient.getAppContext().getMainDataManager().staticDataIndex.isNewIC();
        context.getLifecycle().addObserver(this);
    }

    /**
     * Adds a file to the document through the fields listener. If no form view has been set yet,
     * drawForm runs first so the listener exists. The listener is cast to
     * IssueCorpCardPetitionFieldsListener, so the builder must supply that type.
     */
    @Override
    public void consumeAttachment(final String bankRecordID, final String filePath,
                                  final double fileSize, final String fileName) {

        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        ((IssueCorpCardPetitionFieldsListener)formBuilder.getFieldsListener()).addAttachment(
                bankRecordID, filePath, fileSize, fileName);
    }

    /**
     * Reuses the held document if there is one; otherwise it creates one from the obtained number,
     * creation time, bank data, mode, loaded source document and the isNewIC flag. The same object
     * is then given to the builder and to the actions handler, so actions work on the document the
     * form edits.
     */
    private void buildForm() {
        final IssueCorpCardPetition correctDocument = documentHolder.getDocument() != null
                ? documentHolder.getDocument()
                : documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime,
                        bankData, actionId, sourceDocument, isNewIC);

        formBuilder.setFormView(context.get_View());
        formBuilder.buildForm(correctDocument, actionId);
        actionsHandler.setDocument(correctDocument);
    }

    /**
     * Undoes what downloadAttachment set up: it clears the flag, the worker id tag and the
     * presenter object tag on the fragment view.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * For a visible scenario the screen closes, and it reports RESULT_OK to the caller only when
     * the scenario succeeded. Otherwise, if the scenario has a PUT step, the bank result bundle
     * stored under that step's name is applied to the held document and the screen stays open.
     */
    private void catchActionResult(final ActionScenario actionScenario) {
        if (ActionFlow.isScenarioVisible(actionScenario)) {
            if (actionScenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        }
        else if (actionScenario.hasAction(ActionType.PUT)) {
            final Bundle resultBundle = actionScenario.getScenarioTrace()
                                                      .getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), resultBundle);
        }
    }

    /**
     * Starts a background download of an attachment with no recorded local path. It reads the bank
     * attachment id and the file name from meta fields, using an empty string when a field has no
     * value. It builds a DOWNLOAD request that carries the document type and the document's bank
     * record id. It returns early when the fragment has no view, because the view must hold the
     * tags.
     */
    private void downloadAttachment(final DocumentAttachment attachment) {
        if (context.getView() == null) return;
        showProgressWithCancel();
        isDownloadAttachmentFired = true;
        final String bankAttachmentID = attachment.getMetaFieldByName(
                "AttachmentID").getValueAsString("");
        final String filename = attachment.getMetaFieldByName(
                "FileName").getValueAsString("");
        final Bundle requestBundle = androidx.mediarouter.media.CommonCalls.bundleOf(
                "ActionID", "DOWNLOAD");
        requestBundle.putString("DocumentType",
                                documentHolder.getDocument().getDocumentType());
        requestBundle.putString("DOCUMENT_ID",
                                documentHolder.getDocument().getBankRecordID());
        requestBundle.putString("BankRecordID", bankAttachmentID);
        requestBundle.putString("Name", filename);
        // The generated worker id serves both as the view tag and as the key passed to execute.
        final String workerID = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        context.getView().setTag(workerID);
        context.getView().setTag(ResourceIds.PresenterObjectTag,
                                 IssueCorpCardPetitionEditFormController.this);
        MBSClient.getAppContext().getMainDataManager().execute(context, workerID, bankData,
                                95, requestBundle);
    }

    /**
     * The hosting activity must be an AppCompatActivity because of this cast; the same holds for
     * every DialogHelper call here.
     */
    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * @return {@code true} if the document number, dictionaries and document requests
     * are finished or not needed */
    private boolean isAllRequestsDone() {
        // Checks completion, not success. Example: in EDIT mode the number term is always true, so
        // with the dictionary and document requests both finished the result is true even if the
        // document request failed.
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && formState.isDictionariesRequestDone()
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId));

    }

    /**
     * Mirrors isAllRequestsDone with the success flags; the number term reduces to "number
     * obtained or EDIT mode". Example: in NEW mode with the number obtained and the dictionaries
     * loaded the result is true. If the dictionaries failed, this stays false while
     * isAllRequestsDone turns true, and onRequestDone treats that as a load error.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest())
                && formState.isDictionariesLoaded()
                && (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    /**
     * @return {@code true} if {@link #actionId} is not EDIT and the document number is not obtained yet */
    private boolean isNeedDocumentNumberRequest() {
        // Once a number is obtained this returns false, so prepareData does not request it again
        // after recreation.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Ignores taps less than 1000 ms after the last accepted one, measured with elapsedRealtime so
     * clock changes have no effect. Example: taps at 5000 and 5600 ms open the dialog once; a tap
     * at 6100 ms opens it again, because 6100 − 5000 = 1100. The keyboard is hidden before the
     * dialog opens.
     */
    private void onActionsButtonTapped(final View view) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.hide(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Runs on every global layout of the activity root, but does nothing once the fragment has no
     * context, because the listener stays on the root until removed.
     */
    private void adjustKeyboardLayout(final View activityRootView, final RecyclerView recyclerView,
                                      final Button actionsButton, int buttonDeprecatedBottomMargin) {
        if (context.getContext() != null) {
            Keyboard.adjustLayout(activityRootView, recyclerView, actionsButton,
                                       buttonDeprecatedBottomMargin);
        }
    }

    /**
     * Listener of the load error warning: it closes the screen if the fragment still has an
     * activity. The bundle is ignored.
     */
    void finishOnRequestDone(final Bundle intentResultData) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Cancelling during a download only clears the download state and hides the dialog; cancelling
     * during data loading closes the screen. The flag is copied first because
     * cancelDownloadAttachment resets it before the branch below reads it.
     */
    void onProgressCancelled(final Bundle requestBundle) {
        final boolean wasDownloadAttachmentFired = isDownloadAttachmentFired;
        if (wasDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
        if (context.getActivity() != null) {
            if (wasDownloadAttachmentFired) {
                hideProgress();
            } else {
                context.getActivity().finish();
            }
        }
    }

    /**
     * Requests the card limit type and card type dictionaries, plus the delivery type dictionary
     * when isNewIC is false, for the current customer. The outcome arrives in
     * onLoadDictionariesDone or onLoadDictionariesFailed.
     */
    private void loadDictionaries() {
        final String workerName = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker."
                + documentCreationTime;
        final Bundle requestArgs = new Bundle();
        final List<String> dictionaryNames = new ArrayList<String>();
        dictionaryNames.add("CCCardLimitType");
        dictionaryNames.add("CCCardType");
        if (!isNewIC) {
            dictionaryNames.add("CCDeliveryType");
        }
        // The cast holds because dictionaryNames is created as an ArrayList just above.
        requestArgs.putStringArrayList("DictionarySet",
                                       (ArrayList<String>)dictionaryNames);
        requestArgs.putString("CustomerBankRecordId",
                              AccountUtils.getCustomerBankRecordId());
        MBSClient.getAppContext().getMainDataManager().execute(context, workerName, bankData,
                                62, requestArgs);
    }

    /**
     * Loads the existing CorpCardNew document by bankRecordId. The worker name joins the customer
     * id and the record id, and the result arrives in onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        final String workerName = "com.valritix.mbcphone.threads.worker.CorpCardPetitionGetDataWorker.CorpCardNew."
                + AccountUtils.getCustomerBankRecordId()
                + "." + this.bankRecordId;

        final Bundle requestArgs = new Bundle();
        requestArgs.putString("BankRecordID", bankRecordId);
        requestArgs.putString("DocumentType", "CorpCardNew");
        MBSClient.getAppContext().getMainDataManager().execute(context, workerName, bankData,
                                148, requestArgs);
    }

    /**
     * The sync must come before the dialog, so any chosen action works on the values currently
     * shown in the fields.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument()); // <- sync edits
        actionsHandler.setDocument(documentHolder.getDocument()); // <- apply actions to edited document
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Called after every request callback. While requests are still pending neither branch runs
     * and the progress dialog stays up. Example: in NEW mode, if the number request fails and the
     * dictionaries load, isAllRequestsDone is true and isDataReady is false, so the warning
     * appears and dismissing it finishes the screen.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            final String localizedMessage = LocalizationUtils.getLocalizedString(
                    context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(),
                                                 localizedMessage, this::finishOnRequestDone);
        }
    }

    /**
     * Shows a cancellable progress dialog and starts only the requests whose data is still
     * missing. Resetting the dictionary done flag before that request keeps onRequestDone from
     * counting a completion left over from an earlier failed attempt.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDictionariesLoaded()) {
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    /**
     * Cancelling this dialog calls onProgressCancelled, which tells a download apart from data
     * loading.
     */
    private void showProgressWithCancel() {
        final String progressMessage = LocalizationUtils.getLocalizedString(
                context.getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(),
                                        progressMessage, true, false,
                                        this::onProgressCancelled);

    }

    /**
     * Runs on every ON_RESUME and from consumeAttachment. Until the data is ready it only starts
     * loading and leaves building to onRequestDone. If the data is ready but no form view is set,
     * it builds the form now. In every case it wires the actions button and the keyboard listeners
     * again, after removing the ones from the previous call so they don't pile up.
     */
    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }
        final Button actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        actionsButton.setOnClickListener(this::onActionsButtonTapped);
        // <- adjust recycler/buttons layout on keyboard showing/hiding
        final View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        final RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        // The button's parent must use RelativeLayout params. The margin is read now and passed
        // unchanged to both listeners.
        final int buttonDeprecatedBottomMargin = ((RelativeLayout.LayoutParams)actionsButton.getLayoutParams()).bottomMargin;
        // The old listener is removed from the root it was added to, which can differ from the
        // current root.
        if (keyboardLayoutListener != null) {
            keyboardLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        keyboardLayoutRoot = activityRootView;
        keyboardLayoutListener = () -> adjustKeyboardLayout(activityRootView, recyclerView, actionsButton, buttonDeprecatedBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        if (keyboardScrollListener != null) {
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        // Scrolling reruns the same layout adjustment with the scrolled view.
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                Keyboard.adjustLayout(activityRootView, view, actionsButton,
                                           buttonDeprecatedBottomMargin);
            }
        };
        recyclerView.addOnScrollListener(keyboardScrollListener);
        //->
    }

    /**
     * The builder's listener must implement IFieldViewListener for this cast.
     */
    @Override
    public IFieldViewListener getFieldsListener() {
        return (IFieldViewListener)formBuilder.getFieldsListener();
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    /**
     * Same cleanup as a finished download, but nothing is opened.
     */
    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Hides progress and clears the download tags before handing the received file to another
     * application.
     */
    @Override
    public void onFileDownloaded(final File file) {
        hideProgress();
        cancelDownloadAttachment();
        com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context.getContext(), file);
    }

    /**
     * @param content uri of the picked file
     */
    public void onFilePicked(final Uri content) {
        final List<DocumentAttachment> currentAttachments = (List<DocumentAttachment>)documentHolder
                .getDocument()
                .getMetaFieldByName("Attachments").getValue();
        final long totalSize = Double.valueOf(DocumentHelper
                                                      .sumAttachmentSizes(currentAttachments) * 1024).longValue();
        attachmentLoader.loadAttachmentIfAllowed(context, this, content, totalSize);
    }

    @Override
    public void onLoadDictionariesDone(final Bundle resultBundle) {
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * The request counts as finished but not successful, which leads onRequestDone to the warning
     * once the other requests have ended.
     */
    @Override
    public void onLoadDictionariesFailed(final Bundle resultBundle) {
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * Keeps the loaded document as the source from which buildForm creates the edited document;
     * the result must be an IssueCorpCardPetition.
     */
    @Override
    public void onLoadDocumentDone(final BaseDocument requestedDocument) {
        sourceDocument = (IssueCorpCardPetition)requestedDocument;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(final Bundle resultBundle) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Stores the number that createDocument uses for a new document, then lets onRequestDone check
     * readiness.
     */
    @Override
    public void onRequestDocumentNumberDone(final String obtainedDocumentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        this.obtainedDocumentNumber = obtainedDocumentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * ON_START and ON_STOP pair receiver registration and removal, so action results arrive only
     * while the fragment is started. ON_RESUME redraws the form, and ON_DESTROY detaches the
     * layout listener from its root; other events are ignored.
     */
    @Override
    public void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                drawForm();
                break;
            case ON_START:
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult",
                                              broadcastManager,
                                              pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            case ON_DESTROY:
                if (keyboardLayoutListener != null) {
                    keyboardLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
                    keyboardLayoutListener = null;
                }
                break;
        }
    }

    /**
     * The incoming intent must carry extras with ACTION_SCENARIO. Its context parameter shadows
     * the fragment field, but catchActionResult uses the field.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        // catch ActionScenario
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * Requests a CorpCardNew document number for the current customer and sends the creation time
     * with it. The bundle, the DocumentName key and its value go to
     * CommonCalls.putAndGetDataManager, and the worker runs on the object it returns.
     */
    @Override
    public void requestDocumentNumber() {
        final String workerName = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker."
                + documentCreationTime;
        final Bundle operationBundle = new Bundle();
        operationBundle.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        operationBundle.putLong("DateTimeCreate", documentCreationTime);
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(operationBundle, "DocumentName", "CorpCardNew")
                .execute(context, workerName, bankData, 56,
                      operationBundle);
    }

    /**
     * Syncs form edits into the document before parcelling it, so the edits survive recreation.
     * The keys match the ones the constructor reads. Document and SourceDocument are written only
     * when they exist, and the constructor checks for Document before reading it.
     */
    @Override
    public void saveState(final Bundle args) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            args.putParcelable("Document", documentHolder.getDocument());
        }
        args.putParcelable("FormState", formState);
        args.putString("ObtainedDocumentNumber", obtainedDocumentNumber);
        if (sourceDocument != null) {
            args.putParcelable("SourceDocument", sourceDocument);
        }
    }

    /**
     * An empty FilePath means no local copy is recorded, so the file is downloaded and opened in
     * onFileDownloaded. A recorded path whose file no longer exists shows an error dialog instead
     * of downloading.
     */
    public void shareAttachment(final DocumentAttachment documentAttachment) {
        final String filePath = documentAttachment.getMetaFieldByName(
                "FilePath").getValueAsString("");
        if (TextUtils.isEmpty(filePath)) {
            downloadAttachment(documentAttachment);
        } else {
            final File attachmentFile = new File(filePath);
            if (attachmentFile.exists()) {
                com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context.getContext(), attachmentFile);
            } else {
                final String localizedMessage = LocalizationUtils.getLocalizedString(
                        context.getContext(), StringIds.errorAttachmentLoad);
                DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(),
                                               localizedMessage);
            }
        }
    }

    private void setupAttachmentSettings() {}

    /**
     * Tracks three requests with pairs of flags: a RequestDone flag says the request ended, and
     * the matching Loaded or Obtained flag says it succeeded. It is Parcelable so saveState can
     * carry it across recreation, and its synchronized accessors make a write from one thread
     * visible to reads from another.
     */
    public static class FormState implements Parcelable {

        /**
         * Parcelable creator used when the constructor reads FormState back from the saved bundle.
         */
        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            @Override
            public FormState createFromParcel(final Parcel source) {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(final int size) {
                return new FormState[size];
            }
        };

        // determines main presenter object data flow completion
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        /**
         * Every flag starts false, meaning nothing has been requested or received yet.
         */
        public FormState() {
            isDictionariesLoaded = false;
            isDictionariesRequestDone = false;
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        /**
         * Reads one byte per flag, nonzero meaning true, in exactly the order writeToParcel writes
         * them.
         */
        private FormState(final Parcel source) {
            isDictionariesLoaded = source.readByte() != 0;
            isDictionariesRequestDone = source.readByte() != 0;
            isDocumentNumberObtained = source.readByte() != 0;
            isDocumentNumberRequestDone = source.readByte() != 0;
            isDocumentLoaded = source.readByte() != 0;
            isDocumentRequestDone = source.readByte() != 0;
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

        public synchronized void setDictionariesLoaded(final boolean isDictionariesLoaded) {
            this.isDictionariesLoaded = isDictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(final boolean isDictionariesRequestDone) {
            this.isDictionariesRequestDone = isDictionariesRequestDone;
        }

        public synchronized void setDocumentLoaded(final boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized void setDocumentNumberObtained(final boolean isDocumentNumberObtained) {
            this.isDocumentNumberObtained = isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(final boolean isDocumentNumberRequestDone) {
            this.isDocumentNumberRequestDone = isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(final boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes each flag as one byte, 1 or 0; changing this order requires the same change in
         * the parcel constructor.
         */
        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeByte((byte)(isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte)(isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte)(isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte)(isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte)(isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte)(isDocumentRequestDone ? 1 : 0));
        }
    }

    /**
     * Static entry point that forwards to the private instance method of the given controller.
     */
    public static void adjustKeyboardLayout(IssueCorpCardPetitionEditFormController controller, View activityRootView, RecyclerView recyclerView, Button actionsButton, int buttonDeprecatedBottomMargin) {
        controller.adjustKeyboardLayout(activityRootView, recyclerView, actionsButton, buttonDeprecatedBottomMargin);
    }

    /**
     * Static entry point that forwards a tap to the private handler, so the one-second tap guard
     * still applies.
     */
    public static void onActionsButtonTapped(IssueCorpCardPetitionEditFormController target, View view) {
        target.onActionsButtonTapped(view);
    }
}
