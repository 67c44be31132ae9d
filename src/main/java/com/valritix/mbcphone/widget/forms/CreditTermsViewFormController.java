/*
 * Shows a read-only credit-terms document inside the Fragment passed to setContext, which must be
 * called before init because init casts that context. draw starts a background load under a
 * cancelable progress dialog until FormState records a loaded document; after that it re-renders
 * the stored document. The worker reports back through onLoadDocumentDone or onLoadDocumentFailed.
 * Both update FormState and call onRequestDone, which either binds the document into the view's
 * data container or dismisses the dialog. Attachment downloads tag the fragment's view with the
 * worker name and this presenter. Those tags are cleared when the file arrives, the download
 * fails, or progress is cancelled during a download.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import app.callbacks.LayoutViews;
import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.listeners.DocumentPreviewBinder;
import app.listeners.DownloadClickListener;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.preview.CreditTermsViewHolder;

import java.io.File;

public class CreditTermsViewFormController implements IDocumentFormController, ScreenComponent, IExportPresenter,
        DownloadClickListener {

    /**
     * Used as a Fragment, as a DialogFragment for dismissal, and as the receiver passed to
     * workers.
     */
    private ReceiverRegistry context;
    private CreditTerms document;
    private FormState formState;
    private DocumentPreviewBinder viewDrawer;
    private DocumentActionsHandler actionsHandler;
    private BankDataIndex bankData;
    private String bankRecordId;
    private String documentType;
    /**
     * True from onDownloadClick until the download finishes, fails or is cancelled.
     */
    private boolean isDownloadAttachmentFired;
    /**
     * Time of the last accepted action click, used to ignore repeats within one second.
     */
    private long actionsLastClickTime = 0L;

    /**
     * A restored FormState keeps a loaded document from being fetched again, and the document
     * itself is restored only if it was saved. requireArguments throws if the fragment has no
     * arguments.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            this.formState = savedInstanceState.getParcelable("FormState");
        } else {
            this.formState = new FormState();
        }

        final MBSClient app = MBSClient.getAppContext();
        this.bankData = app.getMainDataManager().bankData;

        this.bankRecordId = ((Fragment) this.context).requireArguments().getString("BankRecordID");
        this.documentType = ((Fragment) this.context).requireArguments().getString("DocumentType");

        this.actionsHandler = new DocumentActionsHandler(this.context, this.bankData);

        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            this.document = savedInstanceState.getParcelable("Document");
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void saveState(Bundle outState) {
        if (this.document != null) {
            outState.putParcelable("Document", this.document);
        }
        outState.putParcelable("FormState", this.formState);
    }

    /**
     * Before loading completes, this starts the request. Afterwards it re-binds the stored
     * document and current actions to the binder created in onRequestDone.
     */
    @Override
    public void draw() {
        if (!this.formState.isDocumentLoaded()) {
            prepareData();
        } else {
            this.actionsHandler.setDocument(this.document);

            this.viewDrawer.document = this.document;
            this.viewDrawer.setActions(this.actionsHandler.getActionsList());
            final LayoutViews layoutViews = this.viewDrawer.showDocument(null);
            if (layoutViews instanceof CreditTermsViewHolder) {
                final CreditTermsViewHolder viewHolder = (CreditTermsViewHolder) layoutViews;
                viewHolder.setListener(this);
            }
        }
    }

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }

    @Override
    public void close() {

    }

    private void prepareData() {
        showProgressWithCancel();
        if (!this.formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * The Bundle is sized for its three entries; DocumentType is added by putAndGetDataManager,
     * which also returns the manager that starts worker 167.
     */
    private void loadDocument() {
        final String workerName = CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.CreditTermsGetDataWorker."));

        final Bundle extras = new Bundle(3);
        extras.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        extras.putString("BankRecordID", this.bankRecordId);

        CommonCalls.putAndGetDataManager(extras, "DocumentType", this.documentType).startWorker(this.context, workerName, this.bankData, 167, extras);
    }

    /**
     * The dialog is cancelable, and cancelling routes to handleProgressCancel. Nothing is shown
     * while the fragment is detached from an activity.
     */
    private void showProgressWithCancel() {
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment) this.context).getActivity();
        if (activity == null) {
            return;
        }

        final String message = LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog(activity, message, true, false, this::handleProgressCancel);
    }

    private void hideProgress() {
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment) this.context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.hideProgress(activity);
    }

    /**
     * On success, the binder is built on the fragment view's data container, and action clicks go
     * through the debounce in handleRequestDone. On failure, the progress is hidden and the whole
     * dialog is dismissed.
     */
    private void onRequestDone() {
        if (this.formState.isDocumentLoaded()) {
            this.actionsHandler.setDocument(this.document);
            final View context = ((Fragment) this.context).getView();
            this.viewDrawer = new DocumentPreviewBinder((ViewGroup) context.findViewById(ResourceIds.data), this.document);

            this.viewDrawer.setActions(this.actionsHandler.getActionsList());
            this.viewDrawer.clickListener = this::handleRequestDone;

            final LayoutViews layoutViews = this.viewDrawer.showDocument(null);
            if (layoutViews instanceof CreditTermsViewHolder) {
                final CreditTermsViewHolder viewHolder = (CreditTermsViewHolder) layoutViews;
                viewHolder.setListener(this);
            }

            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment) this.context).dismiss();
        }
    }

    /**
     * The download state is reset before the file is handed to another app. The file is not opened
     * if the fragment has lost its context.
     */
    @Override
    public void onFileDownloaded(final File file) {
        hideProgress();
        cancelDownloadAttachment();

        final Fragment contextFragment = (Fragment) this.context;
        final Context context = contextFragment.getContext();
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
    public void onExportDone() {

    }

    @Override
    public void onExportFailed() {

    }

    /**
     * Both flags are set before onRequestDone, which decides between binding and dismissal from
     * isDocumentLoaded.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        this.document = (CreditTerms) document;
        this.formState.setDocumentLoaded(true);
        this.formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle extras) {
        this.formState.setDocumentLoaded(false);
        this.formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Example: a click at 5000 ms is accepted, one at 5600 ms is ignored (600 < 1000), and one at
     * 6100 ms is accepted. elapsedRealtime is monotonic, so clock changes do not affect this.
     */
    void handleRequestDone(DocumentAction documentAction) {
        if (SystemClock.elapsedRealtime() - this.actionsLastClickTime < 1000L) {
            return;
        }

        this.actionsLastClickTime = SystemClock.elapsedRealtime();
        this.actionsHandler.doAction(documentAction.action);
    }

    /**
     * Only a download in progress is reset; cancelling during the initial document load changes no
     * state here.
     */
    void handleProgressCancel(Bundle results) {
        if (isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
    }

    /**
     * Clears the flag and removes the worker-name and presenter tags from the fragment's view, if
     * the view still exists.
     */
    private void cancelDownloadAttachment() {
        this.isDownloadAttachmentFired = false;
        final Fragment contextFragment = (Fragment) this.context;
        if (contextFragment.getView() != null) {
            contextFragment.getView().setTag(null);
            contextFragment.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * Uses the loaded document's BankRecordID as DOCUMENT_ID, so a document must be loaded first.
     * The view is tagged with the worker name and this presenter before worker 95 starts.
     */
    @Override
    public void onDownloadClick(String bankRecordId, String name) {
        final Fragment contextFragment = (Fragment) this.context;
        if (contextFragment.getView() == null) {
            return;
        }

        showProgressWithCancel();

        this.isDownloadAttachmentFired = true;

        final Bundle extras = CommonCalls.bundleOf("ActionID", "DOWNLOAD", "DocumentType", "CreditTerms");
        extras.putString("DOCUMENT_ID", this.document.getStringValueByName("BankRecordID"));
        extras.putString("BankRecordID", bankRecordId);
        extras.putString("Name", name);

        final String workerName = CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        contextFragment.getView().setTag(workerName);
        contextFragment.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(this.context, workerName, this.bankData,
                95, extras);
    }

    /**
     * Two flags are written to the parcel as one byte each, loaded first and then request-done.
     * The reading constructor must keep that order. The accessors are synchronized.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        public FormState() {
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
        }

        private FormState(Parcel in) {
            this.isDocumentLoaded = (in.readByte() != 0);
            this.isDocumentRequestDone = (in.readByte() != 0);
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }

        public synchronized boolean isDocumentLoaded() {
            return this.isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return this.isDocumentRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }
    }

}
