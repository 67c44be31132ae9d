/*
 * Shows one free-form document read-only inside a DefaultFragment. It loads the document through a
 * background worker, renders it into the data container with FreeDocumentViewHolder, and offers
 * its actions through FreeDocumentActionsHandler behind an actions button that ignores rapid
 * repeat clicks. FormState travels with the document through saveState and the constructor Bundle,
 * and records whether the load request has finished and whether it succeeded; drawForm and
 * onRequestDone branch on those two flags. Lifecycle events drive the rest: ON_START registers two
 * local broadcast receivers, ON_RESUME redraws and ON_STOP unregisters them. Attachment downloads
 * reuse the same cancellable progress dialog, and isDownloadAttachmentFired decides whether
 * cancelling it stops the download or closes the activity.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.ButtonClickListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.listeners.FreeDocumentViewHolder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.fragments.TextViewLayoutListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.fields.AttachmentsFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;

import java.io.File;
import java.util.List;

public class FreeDocumentViewFormController
        implements IDocumentFormController,
        IExportPresenter,
        ButtonClickListener,
        LifecycleEventObserver
{

    /**
     * Null until the saved Bundle holds a "Document" entry or onLoadDocumentDone delivers one;
     * drawForm binds it only after FormState reports it loaded.
     */
    private BaseDocument document;

    private final DefaultFragment context;

    /**
     * Restored from the "FormState" key when a saved Bundle is given; otherwise both flags start
     * false, so the first drawForm starts a load.
     */
    private final FormState formState;
    private final LocalBroadcastManager broadcastManager;

    private final BankDataIndex bankData;

    /**
     * Read from the fragment argument "BankRecordID" and passed unchanged to the load worker in
     * loadDocument.
     */
    private final String bankRecordId;

    private final String documentType;

    /**
     * drawForm builds this only while it is null, but onRequestDone always replaces it, so every
     * completed load rebuilds the view even if one already exists.
     */
    private FreeDocumentViewHolder documentViewHolder;
    private final FreeDocumentActionsHandler actionsHandler;
    /**
     * Elapsed-realtime time of the last accepted actions click, checked by onActionsClick;
     * starting at 0 lets the first click through.
     */
    private long actionsLastClickTime = 0;

    /**
     * Kept so the next drawForm can remove it from the activity root's ViewTreeObserver before
     * adding a new one; without this, each resume would stack another listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener activityRootLayoutListener;

    /**
     * Set when an attachment download starts and cleared by cancelDownloadAttachment;
     * onProgressCancel reads it to decide between stopping the download and closing the activity.
     */
    private boolean isDownloadAttachmentFired;

    /**
     * Registered for "ActionResult" only between ON_START and ON_STOP; hands the "ACTION_SCENARIO"
     * extra to catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario =
                    intent.getExtras().getParcelable("ACTION_SCENARIO");
            forwardActionResult(FreeDocumentViewFormController.this, scenario);
        }
    };

    /**
     * Registered for "DocumentFormClosed"; getBoolean returns false when "IS_OK" is absent, so
     * only an explicit true finishes the activity with the broadcast's extras.
     */
    private final BroadcastReceiver documentFormClosedListener =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getExtras().getBoolean("IS_OK"))
                        forwardDocumentFormSucceeded(FreeDocumentViewFormController.this, intent.getExtras());
                }
            };

    /**
     * Both ids come from getArguments(), so the fragment must have arguments. The observer is
     * registered last, after every field it uses is set; AndroidX's lifecycle replays events the
     * owner has already passed, so a started or resumed fragment triggers receiver registration or
     * drawForm at once.
     */
    public FreeDocumentViewFormController(DefaultFragment context, Bundle savedFormState) {
        this.context = context;

        broadcastManager = MBSClient.getAppContext().getLBM();
        formState = (savedFormState != null? savedFormState.getParcelable("FormState") : new FormState());

        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        bankRecordId = context.getArguments().getString("BankRecordID");
        documentType = context.getArguments().getString("FreeDocType");

        if (savedFormState != null && savedFormState.containsKey("Document"))
            document = savedFormState.getParcelable("Document");

        // The handler does not yet hold a document; it receives one through setDocument before its
        // action list is read.
        this.actionsHandler = new FreeDocumentActionsHandler(this.context, bankData);

        this.context.getLifecycle().addObserver(this);
    }

    /**
     * Progress is hidden and the download state cleared before the file is opened, so a later
     * cancel of the progress dialog closes the activity again instead of targeting a finished
     * download.
     */
    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();
        com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context.getContext(), file);
    }

    /**
     * Does the same cleanup as a successful download but opens nothing, leaving the document view
     * on screen.
     */
    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onExportDone() { }

    @Override
    public void onExportFailed() { }

    /**
     * Sets both flags true, which sends onRequestDone into its render branch.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        this.document = document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    /**
     * Marks the request done but not loaded; onRequestDone then finishes the activity with
     * RESULT_CANCELED and "IS_DATA_LOADING_ERROR".
     */
    @Override
    public void onLoadDocumentFailed(Bundle data) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    /**
     * Runs on every ON_RESUME. Without loaded data it only shows progress and starts the load, and
     * rendering then happens in onRequestDone. With data but no holder, as after restoring a saved
     * document and loaded flag, it renders here. With a holder already present, only the listeners
     * are reattached.
     */
    @Override
    public void drawForm() {
        TextView actionsButton =
                context.get_View().findViewById(ResourceIds.actionsButton);

        if (!isDataReady()) {
            prepareData();
        }
        else {
            if (documentViewHolder == null) {
                // removeAllViews clears whatever the container held before, so it always holds
                // exactly one document view.
                ViewGroup requisites = context.get_View().findViewById(ResourceIds.data);
                requisites.removeAllViews();
                documentViewHolder = new FreeDocumentViewHolder(requisites);
                requisites.addView(documentViewHolder.binding.root);
                documentViewHolder.bind(document, this);

                actionsHandler.setDocument(document);

                setupActionsButton(actionsButton);
            }
        }

        // The click listener is attached on every call, including each ON_RESUME; the layout
        // listener replaces the one added by the previous call.
        actionsButton.setOnClickListener(new ControllerClickListener(this, 20));

        // The listener watches the activity root rather than the fragment view; updateVisibility,
        // reachable through forwardVisibilityUpdate, hides the button while
        // Keyboard.isKeyboardShown reports the keyboard on this root.
        View activityRoot = context.getActivity().findViewById(ResourceIds.activityRoot);
        ViewTreeObserver layoutListener = activityRoot.getViewTreeObserver();
        if (activityRootLayoutListener != null)
            layoutListener.removeOnGlobalLayoutListener(activityRootLayoutListener);
        activityRootLayoutListener =
                new TextViewLayoutListener(
                        this,
                        actionsButton,
                        activityRoot,
                        1);
        layoutListener.addOnGlobalLayoutListener(activityRootLayoutListener);
    }

    /**
     * The document is written only when present; the constructor checks containsKey before reading
     * it, so state saved before the load finishes restores with document null and the loaded flag
     * false.
     */
    @Override
    public void saveState(Bundle outState) {
        if (document != null)
            outState.putParcelable("Document", document);
        outState.putParcelable("FormState", formState);
    }

    /**
     * Clearing both flags makes prepareData start a new load, and onRequestDone then rebuilds the
     * view with the fresh document.
     */
    public void refreshDocument() {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(false);

        prepareData();
    }

    @Override
    public void onActionButtonClick(View actionButton, int attachmentPosition, Bundle params) {
    }

    /**
     * actionButton must be an AttachmentsFieldWidget whose form field is an AttachmentsField, and
     * attachmentPosition must index its attachment list. A missing AttachmentID or FileName value
     * arrives as "" through getValueAsString.
     */
    @Override
    public void onActionButtonClick(View actionButton, int attachmentPosition) {
        // Without a fragment view there is nowhere to store the worker tags, so nothing starts.
        if (context.getView() == null)
            return;

        // The progress dialog and the flag are set before the worker runs, so a cancel arriving at
        // any point takes the download branch of onProgressCancel.
        showProgressWithCancel();
        isDownloadAttachmentFired = true;

        AttachmentsField attachmentsField =
                (AttachmentsField) ((AttachmentsFieldWidget) actionButton).getFormField();

        DocumentAttachment attachment = attachmentsField.getAttachmentsList().get(attachmentPosition);
        String attachmentId = attachment.getMetaFieldByName("AttachmentID").getValueAsString("");
        String attachmentFileName = attachment.getMetaFieldByName("FileName").getValueAsString("");

        // The parent document's type and id go under "DocumentType" and "DOCUMENT_ID", while
        // "BankRecordID" here carries the attachment's own id.
        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD");
        params.putString("DocumentType", document.getDocumentType());
        params.putString("DOCUMENT_ID", document.getBankRecordID());
        params.putString("BankRecordID", attachmentId);
        params.putString("Name", attachmentFileName);

        // The worker tag and this controller are both stored as tags on the fragment view;
        // cancelDownloadAttachment clears both.
        String tag = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        context.getView().setTag(tag);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().runWorker(
                context, tag, bankData, 95, params);
    }

    @Override
    public void onDeleteButtonClick(View actionButton, int attachmentPosition, Bundle params) {
    }

    @Override
    public void onDeleteButtonClick(View actionButton, int itemPosition) {

    }

    /**
     * Receivers are active only between start and stop, so broadcasts sent while the fragment is
     * stopped are not handled; all other events are ignored.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                androidx.mediarouter.media.CommonCalls.registerReceiver("DocumentFormClosed", broadcastManager, documentFormClosedListener);
                break;
            case ON_RESUME:
                drawForm();
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                broadcastManager.unregisterReceiver(documentFormClosedListener);
                break;
        }
    }

    /**
     * Only a scenario that ActionFlow.isScenarioVisible accepts closes the activity, returning it
     * under "ACTION_SCENARIO" with RESULT_OK; any other scenario leaves the screen open.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (ActionFlow.isScenarioVisible(scenario)) {
            Intent intent = new Intent();
            intent.putExtra("ACTION_SCENARIO", scenario);

            context.getActivity().setResult(Activity.RESULT_OK, intent);
            context.getActivity().finish();
        }
    }

    /**
     * Every extra of the closing broadcast is copied into the RESULT_OK intent.
     */
    private void catchDocumentFormSucceeded(Bundle data) {
        Intent intent = new Intent();
        intent.putExtras(data);

        context.getActivity().setResult(Activity.RESULT_OK, intent);
        context.getActivity().finish();
    }

    /**
     * This and the other static forward and handle methods are the only route from outside into
     * the private handlers; each just delegates to the given controller.
     */
    public static void forwardProgressCancel(
            FreeDocumentViewFormController controller,
            Bundle params) {
        controller.onProgressCancel(params);
    }

    public static void forwardVisibilityUpdate(
            FreeDocumentViewFormController controller,
            TextView actionsButton,
            View activityRoot) {
        controller.updateVisibility(actionsButton, activityRoot);
    }

    public static void forwardActionsClick(
            FreeDocumentViewFormController controller,
            View actionsButton) {
        controller.onActionsClick(actionsButton);
    }

    public static void forwardActionResult(
            FreeDocumentViewFormController controller,
            ActionScenario scenario) {
        controller.catchActionResult(scenario);
    }

    public static void forwardDocumentFormSucceeded(
            FreeDocumentViewFormController controller,
            Bundle data) {
        controller.catchDocumentFormSucceeded(data);
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Only one request is ever made here, the document load, so "all done" is just its done flag.
     */
    private boolean isAllRequestsDone() {
        return formState.isDocumentRequestDone();
    }

    private boolean isDataReady() {
        return formState.isDocumentLoaded();
    }

    /**
     * A click within 1000 ms of the last accepted one is dropped. If the last accepted click was
     * at 5000 ms, a click at 5600 gives 600 < 1000 and is ignored, while one at 6100 runs and
     * becomes the new reference.
     */
    private void onActionsClick(View actionsButton) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000)
            return;

        actionsLastClickTime = SystemClock.elapsedRealtime();
        onActionsButtonClick();
    }

    /**
     * The context check skips the update once the fragment is detached, since a layout pass can
     * still arrive afterwards.
     */
    private void updateVisibility(TextView actionsButton, View activityRoot) {
        if (context.getContext() != null)
            actionsButton.setVisibility(
                    Keyboard.isKeyboardShown(activityRoot) ? View.GONE : View.VISIBLE
            );
    }

    /**
     * During a download, cancel only dismisses progress and clears the download state. During the
     * initial load it closes the activity, since there is nothing to show without the document.
     */
    private void onProgressCancel(Bundle params) {
        if (context.getActivity() != null) {
            if (isDownloadAttachmentFired) {
                hideProgress();
                cancelDownloadAttachment();
            } else
                context.getActivity().finish();
        }
    }

    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * Only starts the worker; the flags change later, in onLoadDocumentDone or
     * onLoadDocumentFailed.
     */
    private void loadDocument() {
        Bundle params = new Bundle();
        params.putString("BankRecordID", bankRecordId);
        params.putString("FreeDocType", documentType);
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());

        MBSClient.getAppContext().getMainDataManager().runWorker(
                context, "com.valritix.mbcphone.threads.worker.FreeDocumentsGetDataWorker.", bankData, 93, params);
    }

    /**
     * The handler is given the current document first, since a refresh may have replaced it.
     * Several actions open a chooser; otherwise the first action runs directly.
     */
    private void onActionsButtonClick() {
        actionsHandler.setDocument(document);

        List<DocumentAction> actions = actionsHandler.getActionsList();
        if (actions.size() > 1)
            actionsHandler.showActionsChooseDialog();
        else
            actionsHandler.doAction(actions.get(0).action);
    }

    /**
     * There are three outcomes. Loaded: progress is hidden and the view is rebuilt
     * unconditionally, with the same steps drawForm uses. Finished but not loaded: the activity
     * finishes with an error result. Neither: nothing happens and the progress dialog stays.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            hideProgress();

            ViewGroup requisites = context.get_View().findViewById(ResourceIds.data);
            requisites.removeAllViews();
            documentViewHolder = new FreeDocumentViewHolder(requisites);
            requisites.addView(documentViewHolder.binding.root);
            documentViewHolder.bind(document, this);

            actionsHandler.setDocument(document);

            setupActionsButton(context.get_View().findViewById(ResourceIds.actionsButton));
        }
        else if (isAllRequestsDone()) {
            hideProgress();

            Activity activity = context.getActivity();
            if (activity != null) {
                // Copying the launching intent keeps its original extras in the cancelled result,
                // alongside the error flag.
                Intent intent = new Intent(activity.getIntent());
                intent.putExtra("IS_DATA_LOADING_ERROR", true);
                activity.setResult(Activity.RESULT_CANCELED, intent);
                activity.finish();
            }
        }
    }

    /**
     * Progress is always shown. Every caller reaches this with the loaded flag false, so a load is
     * started each time.
     */
    private void prepareData() {
        showProgressWithCancel();

        if (!formState.isDocumentLoaded())
            loadDocument();
    }

    /**
     * Zero actions disable the button. Exactly one replaces the label with that action's toString.
     * With several, the label is left alone because the click opens a chooser.
     */
    private void setupActionsButton(TextView actionsButton) {
        if (actionsButton == null) return;

        List<DocumentAction> actions = actionsHandler.getActionsList();

        actionsButton.setEnabled(actions.size() > 0);
        if (actions.size() == 1)
            actionsButton.setText(actions.get(0).toString());
    }

    /**
     * Cancelling the dialog is reported through a GenericFormResultDispatcher built around this
     * controller.
     */
    private void showProgressWithCancel() {
        String message =
                LocalizationUtils.getLocalizedString(context.getContext(),
                        StringIds.dataLoadingInProcess);

        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(),
                message, true, false,
                new GenericFormResultDispatcher(this, 11
                ));
    }

    /**
     * Two flags give three reachable states: (done false, loaded false) while waiting, (true,
     * true) after success and (true, false) after failure. The accessors are synchronized, so
     * reads and writes from different threads see a consistent value.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
        }

        //region interface Parcelable

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag is one byte, loaded first; the Parcel constructor must read them in the
            // same order or they swap.
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        /**
         * Parcelable requires this CREATOR so getParcelable can rebuild the state from the saved
         * Bundle.
         */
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

        //endregion

        public synchronized boolean isDocumentLoaded() {
            return this.isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            this.isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            this.isDocumentRequestDone = documentRequestDone;
        }
    }

    /**
     * See {@link #forwardVisibilityUpdate(FreeDocumentViewFormController, TextView, View)}.
     */
    public static void updateVisibilityOnLayout(FreeDocumentViewFormController controller, TextView actionsButton, View activityRoot) {
        forwardVisibilityUpdate(controller, actionsButton, activityRoot);
    }

    /**
     * See {@link #forwardActionsClick(FreeDocumentViewFormController, View)}.
     */
    public static void handleActionsButtonClick(FreeDocumentViewFormController controller, View actionsButton) {
        forwardActionsClick(controller, actionsButton);
    }

    /**
     * See {@link #forwardProgressCancel(FreeDocumentViewFormController, Bundle)}.
     */
    public static void handleProgressCancel(FreeDocumentViewFormController controller, Bundle params) {
        forwardProgressCancel(controller, params);
    }
}
