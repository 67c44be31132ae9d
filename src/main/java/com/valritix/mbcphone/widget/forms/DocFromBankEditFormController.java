/*
 * Shows one document sent by the bank inside a fragment. On each resume it either requests the
 * document through the main data manager or builds the form from a copy already loaded, then wires
 * the actions button and the keyboard-aware positioning. Load results come back through
 * onLoadDocumentDone or onLoadDocumentFailed, which set the shared FormState flags and lead into
 * onRequestDone, where the progress dialog closes and either the form is built or an error dialog
 * is shown. Attachments open from a local path or are fetched by a second request, marked by tags
 * on the fragment view. saveState writes the document and flags that the constructor reads back
 * after recreation.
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
import android.text.TextUtils;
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

import app.format.AccountUtils;
import app.format.ActionFlow;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import java.io.File;

public class DocFromBankEditFormController
        implements IDocumentEditFormController, IExportPresenter, LifecycleEventObserver {

    /**
     * Holds the SystemClock.elapsedRealtime milliseconds of the last accepted actions click and
     * starts at 0. handleActionsClick uses it to drop clicks less than a second apart.
     */
    private long actionsLastClickTime;

    private FormState formState;
    /**
     * Null until a load succeeds or a saved copy is restored from the bundle. buildForm, the
     * actions button and the attachment download all read it.
     */
    private DocFromBank sourceDocument;

    private final DefaultFragment context;
    private final String actionId;
    private final BankDataIndex bankData;
    private final String bankRecordId;

    private final DocFromBankEditFormBuilder formBuilder;

    private final LocalBroadcastManager broadcastManager;
    /**
     * Set while a download started by downloadAttachment is pending. handleProgressCancelled uses
     * it to tell cancelling a download from cancelling the first document load.
     */
    private boolean isDownloadAttachmentFired;
    private final DocumentActionsHandler actionsHandler;

    /**
     * Both listeners are kept so that drawForm can detach the previous pair before attaching new
     * ones on the next resume. Without this, every resume would add one more pair.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Registered only between ON_START and ON_STOP, so action results arrive only while the
     * fragment is started. The scenario comes from the "ACTION_SCENARIO" extra.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    public DocFromBankEditFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;

        // A restored FormState keeps the loaded and request-done flags across recreation. The
        // document itself is taken back from the bundle as well.
        this.formState = (savedInstanceState != null)
                ? (FormState) savedInstanceState.getParcelable("FormState")
                : new FormState();
        if (savedInstanceState != null) {
            sourceDocument = (DocFromBank) savedInstanceState.getParcelable("Document");
        }
        // Defaults to "NEW" when the argument is absent. A "NEW" action makes a cancel or a load
        // error go back with onBackPressed instead of finishing the activity.
        actionId = context.requireArguments().getString("ActionID", "NEW");
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        bankRecordId = context.requireArguments().getString("BankRecordID");

        formBuilder = new DocFromBankEditFormBuilder();
        broadcastManager = MBSClient.getAppContext().getLBM();
        actionsHandler = new DocumentActionsHandler(context, bankData);

        // Lifecycle events drive receiver registration and drawForm. Without this observer the
        // document would never be requested or drawn.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Undoes what downloadAttachment set: the flag, the key tag and the controller tag. The view
     * tags are skipped when the fragment has no view.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Only the document is requested here, so every request counts as done once the document
     * request is done.
     */
    private boolean isAllRequestsDone() {
        return formState.isDocumentRequestDone();
    }

    private boolean isDataReady() {
        return formState.isDocumentLoaded();
    }

    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(sourceDocument);
        actionsHandler.setDocument(sourceDocument);
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * There are three outcomes. If the document is loaded, the form is built and the progress
     * closes. If the request has finished without a document, the progress closes and a warning
     * appears whose confirmation leaves the screen. If the request is still pending, nothing
     * happens. For example, after onLoadDocumentFailed, loaded is false and done is true, so the
     * second branch runs.
     */
    private void onRequestDone() {

        if (isDataReady()) {
            buildForm();
            hideProgress();
        }

        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();

            String errorCaption =
                    LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), errorCaption,
                    this::handleErrorDialogConfirmed);
        }
    }

    /**
     * The progress dialog can be cancelled, and handleProgressCancelled handles that cancel. The
     * request is skipped when the flag already says the document is loaded.
     */
    private void prepareData() {

        showProgressWithCancel();

        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void showProgressWithCancel() {
        String caption = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), caption, true, false,
                this::handleProgressCancelled);
    }

    /**
     * Holds the two load flags and parcels them across recreation. The accessors are synchronized
     * on the instance, so a flag written by a load callback is read consistently.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
        }

        /**
         * Reads one byte per flag, in the same order writeToParcel writes them; any nonzero byte
         * means true. Changing the order in one place and not the other would swap the flags.
         */
        private FormState(Parcel in) {
            this.isDocumentLoaded = (in.readByte() != 0);
            this.isDocumentRequestDone = (in.readByte() != 0);
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean isLoaded) {
            this.isDocumentLoaded = isLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean isDone) {
            this.isDocumentRequestDone = isDone;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }

            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
    }

    /**
     * Does nothing when the fragment has no view, because the request key and the controller are
     * kept as tags on that view. AttachmentID and FileName fall back to "" when unset. The flag is
     * raised before the request so a cancel is read as a download cancel.
     */
    private void downloadAttachment(DocumentAttachment documentAttachment) {
        if (context.getView() == null) {
            return;
        }

        showProgressWithCancel();
        isDownloadAttachmentFired = true;

        String attachmentId = documentAttachment.getMetaFieldByName("AttachmentID")
                .getValueAsString("");
        String attachmentName = documentAttachment.getMetaFieldByName("FileName")
                .getValueAsString("");

        Bundle bundleData = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD");
        bundleData.putString("DocumentType", sourceDocument.getDocumentType());
        bundleData.putString("DOCUMENT_ID", sourceDocument.getBankRecordID());
        bundleData.putString("BankRecordID", attachmentId);
        bundleData.putString("Name", attachmentName);

        String key = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker" + ".GetAttachmentDataWorker."));

        // Together these tags mark the pending download; cancelDownloadAttachment clears both.
        context.getView().setTag(key);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().loadData(context, key, bankData,
                95, bundleData);
    }

    /**
     * The same document instance goes to the actions handler, so later actions work on what the
     * form shows.
     */
    private void buildForm() {
        formBuilder.setFormView(context.get_View());
        formBuilder.buildForm(sourceDocument, actionId);
        actionsHandler.setDocument(sourceDocument);
    }

    /**
     * Debounce with a one-second window. With a click accepted at 5000 ms, a click at 5600 ms (600
     * < 1000) is ignored and one at 6100 ms is accepted and becomes the new reference. Focus is
     * cleared before the form data is synced into the document.
     */
    private void handleActionsClick(View view) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    private void handleLayoutChanged(View activityRootView, RecyclerView recyclerView, TextView actionsButton,
            int marginPx) {
        // Skips repositioning once the fragment has no context, since the layout listener can fire
        // after it detaches.
        if (context.getContext() != null) {
            Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, marginPx);
        }
    }

    /**
     * Confirming the load-error warning leaves the screen: back for a "NEW" action, finish
     * otherwise. Does nothing when detached.
     */
    private void handleErrorDialogConfirmed(Bundle bundle) {
        if (context.getActivity() == null) {
            return;
        }

        if ("NEW".equals(actionId)) {
            context.getActivity().onBackPressed();
        } else {
            context.getActivity().finish();
        }
    }

    private void handleProgressCancelled(Bundle bundle) {
        // The flag is copied before cancelDownloadAttachment resets it, so the branch below still
        // knows a download was pending.
        boolean wasDownloadFired = isDownloadAttachmentFired;
        if (isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }

        if (context.getActivity() == null) {
            return;
        }

        // Cancelling an attachment download only closes the progress, otherwise the form is left
        if (wasDownloadFired) {
            hideProgress();
        } else if ("NEW".equals(actionId)) {
            context.getActivity().onBackPressed();
        } else {
            context.getActivity().finish();
        }
    }

    /**
     * Asks for the document by customer record, the BankRecordID argument and the type
     * "DocFromBank". The answer arrives through onLoadDocumentDone or onLoadDocumentFailed. The
     * Bundle is sized for these three entries.
     */
    private void loadDocument() {
        String key = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.DocFromBankGetDataWorker."));

        Bundle data = new Bundle(3);
        data.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        data.putString("BankRecordID", bankRecordId);
        data.putString("DocumentType", "DocFromBank");

        MBSClient.getAppContext().getMainDataManager().loadData(context, key, bankData, 170,
                data);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (DocFromBank) document;
        // Both flags are set before onRequestDone so that it takes the build branch.
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle bundle) {
        // Done but not loaded sends onRequestDone to the error-dialog branch.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    @Override
    public void onFileDownloaded(File file) {
        // Progress and download markers are cleared before opening. The file is not opened if the
        // fragment has no context.
        hideProgress();
        cancelDownloadAttachment();

        Context context = this.context.getContext();
        if (context != null) {
            com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context, file);
        }
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onRequestDocumentNumberDone(String result) {
    }

    @Override
    public void onRequestDocumentNumberFailed() {
    }

    @Override
    public void requestDocumentNumber() {
    }

    /**
     * A visible scenario ends the screen, with RESULT_OK only on success. Otherwise, if the
     * scenario ran a PUT, the bundle that the trace stores under PUT's name is merged into the
     * document and the screen stays open.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (ActionFlow.isScenarioVisible(scenario)) {

            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {

            if (scenario.hasAction(ActionType.PUT)) {
                Bundle mixedFormResult = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                ActionFlow.applyBankResult(sourceDocument, mixedFormResult);
            }
        }
    }

    /* Implementation of LifecycleEventObserver */
    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // ON_START and ON_STOP pair registration with unregistration. ON_RESUME redraws, which
        // also retries a load that never completed.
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
            default:
                break;
        }
    }

    /**
     * Runs on every ON_RESUME, so the listeners from the previous run are removed before the new
     * ones are added.
     */
    @Override
    public void drawForm() {
        // When nothing is loaded, loading starts and onRequestDone builds the form later. When a
        // document is loaded, such as one restored from the bundle, but the builder has no view
        // yet, the form is built now. Otherwise the existing form stays.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }

        // Привязка слушателей
        TextView actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        actionsButton.setOnClickListener(this::handleActionsClick);

        View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        // The button's bottom margin from its RelativeLayout params is passed to
        // Keyboard.positionBelowKeyboardInList on every layout and scroll event.
        int marginPx = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams())
                .bottomMargin;

        if (layoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // The new listeners capture this resume's views, which is why the previous ones are
        // removed above instead of reused.
        layoutListener = () -> handleLayoutChanged(activityRootView, recyclerView, actionsButton, marginPx);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, scrolledView, actionsButton, marginPx);
            }
        };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView))
                .addOnScrollListener(scrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    @Override
    public void saveState(Bundle outState) {
        if (sourceDocument != null) {
            formBuilder.syncStructureWithFormData(sourceDocument);
            // дополнительно сохраняем документ, инициализированный данными из формы
            outState.putParcelable("Document", sourceDocument);
        }

        outState.putParcelable("FormState", formState);
    }

    /**
     * An empty FilePath starts a download. An existing file opens directly. A path whose file is
     * missing shows a warning and starts no download.
     */
    public void shareAttachment(DocumentAttachment attachment) {
        String filePathStr = attachment.getMetaFieldByName("FilePath").getValueAsString("");
        if (TextUtils.isEmpty(filePathStr)) {
            downloadAttachment(attachment);
        } else {
            File file = new File(filePathStr);
            if (file.exists()) {
                com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context.getContext(), file);
            } else {
                String errorText =
                        LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorAttachmentLoad);
                DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(), errorText);
            }
        }
    }

    /**
     * These static helpers forward to the private handlers of the given controller.
     */
    public static void invokeDrawFormLayoutListener(DocFromBankEditFormController controller, View view, RecyclerView recyclerView, TextView textView, int position) {
        controller.handleLayoutChanged(view, recyclerView, textView, position);
    }

    public static void invokeActionsButtonClick(DocFromBankEditFormController controller, View view) {
        controller.handleActionsClick(view);
    }

    public static void invokeShowProgressCancelDone(DocFromBankEditFormController controller, Bundle bundle) {
        controller.handleProgressCancelled(bundle);
    }

    /**
     * Forwards to handleErrorDialogConfirmed.
     */
    public static void invokeRequestDoneHandler(DocFromBankEditFormController controller, Bundle bundle) {
        controller.handleErrorDialogConfirmed(bundle);
    }
}
