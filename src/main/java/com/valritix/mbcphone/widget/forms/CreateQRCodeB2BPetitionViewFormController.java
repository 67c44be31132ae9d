/*
 * Shows a read-only preview of a QR-code petition document inside a dialog fragment and runs the
 * actions offered for it. The host calls setContext first and then init, which restores FormState
 * and any saved document and reads the record id and QR mode from the fragment arguments. draw
 * then either starts a background worker behind a cancellable progress dialog or binds the already
 * loaded document. The worker's result comes back through onLoadDocumentDone or
 * onLoadDocumentFailed, which record the outcome in FormState and call onRequestDone; that method
 * builds the preview binder or dismisses the dialog. FormState and the document survive recreation
 * through saveState.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.listeners.DocumentPreviewBinder;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class CreateQRCodeB2BPetitionViewFormController implements IDocumentFormController, ScreenComponent {

    /**
     * The hosting screen. init and every helper cast it to Fragment, and dismissal casts it to
     * DialogFragment, so it must be a DialogFragment passed to setContext before init runs.
     */
    private ReceiverRegistry context;
    private BankDataIndex bankData;
    private CreateQRCodeB2BPetition document;
    /**
     * Created only in onRequestDone after a successful load; the loaded branch of draw reuses it.
     */
    private DocumentPreviewBinder viewDrawer;
    private boolean isQrCodeMode;
    /**
     * Tracks whether the document arrived and whether the request finished. It is parcelled in
     * saveState, so a recreated form with a loaded document does not fetch it again.
     */
    private FormState formState;

    private DocumentActionsHandler actionsHandler;

    private String bankRecordId;

    @Override
    public void init(final Bundle savedInstanceState) {
        // try to restore state
        if (savedInstanceState != null) {
            // Restored under the same key that saveState writes.
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        // saveState stores the document only when it is non-null, so this key may be missing even
        // when a state bundle exists.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = savedInstanceState.getParcelable("Document");
        }
        // requireArguments throws if the fragment has no arguments, so both values must be
        // supplied when the fragment is created.
        this.bankRecordId = ((Fragment) context).requireArguments().getString("BankRecordID");
        this.isQrCodeMode = ((Fragment) context).requireArguments().getBoolean("IS_QR_CODE_MODE");
        actionsHandler = new CreateQRCodeB2BPetitionActionsHandler(context, bankData, isQrCodeMode);
    }

    @Override
    public void saveState(final Bundle saveState) {
        if (document != null) {
            saveState.putParcelable("Document", document);
        }
        saveState.putParcelable("FormState", formState);
    }

    private void loadDocument() {
        final String workerGUID = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder(
                "com.valritix.mbcphone.threads.worker.CreateQRCodeB2BPetitionGetDataWorker."));
        // Parameters for the worker: the current customer, the record to fetch, a fixed document
        // type and the QR mode flag.
        final Bundle uiParams = new Bundle(3);
        uiParams.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        uiParams.putString("BankRecordID", bankRecordId);
        uiParams.putString("DocumentType", "SystemFastPayB2BQR");
        uiParams.putBoolean("IS_QR_CODE_MODE", isQrCodeMode);
        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerGUID, bankData, 200,
                uiParams);
    }

    /**
     * Runs once per request outcome. On success the binder is built over the data container of the
     * fragment's view, given the handler's action list, wired to onActionClick and shown. On
     * failure the progress is hidden and the whole dialog is dismissed.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            // The handler receives the document before its action list is read.
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPreviewBinder((ViewGroup) ((Fragment) context).getView().findViewById(
                    ResourceIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.clickListener = this::onActionClick;
            viewDrawer.showDocument(isQrCodeMode);
            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    /**
     * Static entry points that forward to the private click and cancel handlers.
     */
    public static void handleActionClick(CreateQRCodeB2BPetitionViewFormController controller, DocumentAction action) {
        controller.onActionClick(action);
    }

    public static void dismissDialog(CreateQRCodeB2BPetitionViewFormController controller, Bundle data) {
        controller.onProgressCancelled(data);
    }

    /**
     * Elapsed-realtime timestamp of the last accepted action click, used to drop repeated clicks.
     */
    private long actionsLastClickTime = 0;

    private void onActionClick(DocumentAction documentAction) {
        long currentClickTime = SystemClock.elapsedRealtime();
        // Clicks that come within a second of the last accepted click are ignored and do not move
        // the timestamp. For example, after a click accepted at 5000 ms, a click at 5600 ms is
        // dropped and one at 6100 ms runs.
        if (currentClickTime - actionsLastClickTime < 1000L) {
            return;
        }
        actionsLastClickTime = currentClickTime;
        actionsHandler.doAction(documentAction.action);
    }

    /**
     * Cancelling the progress dialog closes the whole form instead of only stopping the load.
     */
    private void onProgressCancelled(Bundle data) {
        ((DialogFragment) context).dismiss();
    }

    /**
     * Shows the cancellable progress and starts the worker. The result arrives later through
     * onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        // A fragment that is detached from its activity has nowhere to show the dialog, so nothing
        // is shown.
        if (activity == null) return;
        DialogHelper.showProgressDialog(activity, LocalizationUtils.getLocalizedString(
                activity, StringIds.dataLoadingInProcess), true, false, this::onProgressCancelled);
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;
        DialogHelper.hideProgress(activity);
    }

    @Override
    public void draw() {
        // Before a document is loaded this starts the fetch. Afterwards it binds the current
        // document again and rebuilds the actions on the existing binder.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.showDocument(isQrCodeMode);
        }
    }

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void onLoadDocumentDone(final BaseDocument receivedDocument) {
        // The worker must deliver this petition type, otherwise the cast throws
        // ClassCastException.
        document = (CreateQRCodeB2BPetition) receivedDocument;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(final Bundle resultData) {
        // Marking the request done but not loaded makes onRequestDone dismiss the dialog.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void close() {

    }

    /**
     * Parcelable flags for the load lifecycle. The accessors are synchronized on the instance.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        @Override
        public int describeContents() {
            return 0;
        }

        public FormState() {
            super();
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        /**
         * Reads the two bytes in the same order that writeToParcel writes them; any non-zero byte
         * means true.
         */
        private FormState(Parcel in) {
            isDocumentLoaded = (in.readByte() != 0);
            isDocumentRequestDone = (in.readByte() != 0);
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        /**
         * Each flag is one byte, 1 for true and 0 for false, and the order must match the Parcel
         * constructor.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        @SuppressWarnings("UnusedDeclaration")
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
    }
}
