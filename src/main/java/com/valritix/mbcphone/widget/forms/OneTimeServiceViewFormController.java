/*
 * Controls a read-only view of a one-time-service document hosted in a fragment. setContext must
 * come first, because init casts that context to Fragment to read the BankRecordID argument and
 * builds the actions handler from it. draw either shows progress and starts a background load, or
 * redraws a document already held. Load results arrive through onLoadDocumentDone or
 * onLoadDocumentFailed; onRequestDone then builds the preview or dismisses the dialog. The
 * document and a parcelable FormState flag are kept across recreation through saveState and init.
 * An attachment download uses a second worker, marks the fragment view with tags while pending and
 * shows a cancellable progress dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.preview.OneTimeServiceViewHolder;

import app.callbacks.LayoutViews;
import app.callbacks.ReceiverRegistry;
import app.listeners.ActionClickListener;
import app.listeners.DocumentDownloadListener;
import app.listeners.DocumentPreviewBinder;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.io.File;

public class OneTimeServiceViewFormController implements IDocumentFormController,
        ScreenComponent, ActionClickListener, DocumentDownloadListener, IExportPresenter {

    private String bankRecordId;
    private OneTimeService document;
    private BankDataIndex bankData;
    /**
     * One object serves as the worker receiver and is also cast to Fragment and DialogFragment, so
     * it must be all three.
     */
    private ReceiverRegistry context;
    /**
     * Created only in onRequestDone; the loaded branch of draw reuses it.
     */
    private DocumentPreviewBinder viewDrawer;
    private FormState formState;
    private OneTimeServiceActionsHandler actionsHandler;
    /**
     * elapsedRealtime of the last accepted action click in milliseconds; 0 before any click.
     */
    private long actionsLastClickTime = 0;
    /**
     * Set when a download starts and cleared when it finishes, fails or is cancelled. A progress
     * cancel resets the view tags only while it is set.
     */
    private boolean isDownloadAttachmentFired;

    @Override
    public void init(final Bundle savedState) {
        // A restored FormState keeps the loaded flag, so draw can skip reloading when the document
        // was also saved.
        formState = savedState != null ? savedState.getParcelable("FormState") : new FormState();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        final Bundle args = ((Fragment) context).requireArguments();
        bankRecordId = args.getString("BankRecordID");
        actionsHandler = new OneTimeServiceActionsHandler(context, bankData);
        if (savedState != null && savedState.containsKey("Document")) {
            document = savedState.getParcelable("Document");
        }
    }

    /**
     * With no loaded document, draw shows progress and starts the load. Otherwise it binds the
     * held document and its actions to the existing preview and registers this controller on the
     * resulting view holder again.
     */
    @Override
    public void draw() {
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            final LayoutViews oneTimeServiceViewHolder = viewDrawer.showDocument(null);
            if (oneTimeServiceViewHolder instanceof OneTimeServiceViewHolder) {
                ((OneTimeServiceViewHolder) oneTimeServiceViewHolder).setListener(this);
            }
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void saveState(final Bundle b) {
        // The document is saved only once it exists, while FormState is always saved.
        if (document != null) {
            b.putParcelable("Document", document);
        }
        b.putParcelable("FormState", formState);
    }

    @Override
    public void close() {
        // Not used
    }

    @Override
    public void setContext(final ReceiverRegistry context) {
        this.context = context;
    }

    @Override
    public void onActionClick(final DocumentAction action) {
        // Ignores clicks within 1000 ms of the last accepted one: clicks at 5000 and 5600 run
        // once, and a third at 6100 runs. The time is updated only for accepted clicks.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.action);
    }

    /*
         onDownloadClick - это вызов со View Holder через интерфейс DocumentDownloadListener
     */
    @Override
    public void onDownloadClick(final String fileId, final String baseName) {
        // Needs the fragment's view, because the worker tag and this controller are stored as tags
        // on it; a detached fragment returns without starting anything.
        final Fragment fragment = (Fragment) context;
        if (fragment.getView() == null) {
            return;
        }
        showProgressWithCancel();

        isDownloadAttachmentFired = true;

        // The request carries the DOWNLOAD action, the document type, the parent document id, the
        // attachment record id and the base name.
        final Bundle args = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD", "DocumentType", "OneTimeService");
        args.putString("DOCUMENT_ID", document.getBankRecordID());
        args.putString("BankRecordID", fileId);
        final BankDataIndex bankData = androidx.mediarouter.media.CommonCalls.putAndGetDataManager(args, "Name", baseName).bankData;
        final String threadTag = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        fragment.getView().setTag(threadTag);
        fragment.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager()
                .startWorker(context, threadTag, bankData, 95, args);
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();

        Context context = ((Fragment) this.context).getContext();
        if (context != null) {
            com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context, file);
        }
    }

    @Override
    public void onLoadDocumentDone(final BaseDocument document) {
        // The loaded flag is set before onRequestDone, which branches on it to build the preview.
        this.document = (OneTimeService) document;
        formState.setDocumentLoaded(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(final Bundle args) {
        formState.setDocumentLoaded(false);
        onRequestDone();
    }

    private void onProgressCancelled(final Bundle args) {
        // Only a pending attachment download is reset here; cancelling during a document load
        // changes no state.
        if (isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
    }

    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        final Fragment fragment = (Fragment) context;
        if (fragment.getView() != null) {
            fragment.getView().setTag(null);
            fragment.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * Skipped when the fragment has no activity; otherwise it shows a cancellable progress dialog
     * whose cancel callback goes to onProgressCancelled.
     */
    private void showProgressWithCancel() {
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.showProgressDialog(activity,
                LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingInProcess),
                true, false,
                progressArgs -> onProgressCancelled(progressArgs));
    }

    private void hideProgress() {
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.hideProgress(activity);
    }

    /**
     * A successful load builds the preview in the view with id ResourceIds.data inside the
     * fragment's view, which must exist at this point.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPreviewBinder(
                    (ViewGroup) ((Fragment) context).getView().findViewById(ResourceIds.data),
                    document
            );
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.clickListener = this;
            final LayoutViews oneTimeServiceViewHolder = viewDrawer.showDocument(null);
            if (oneTimeServiceViewHolder instanceof OneTimeServiceViewHolder) {
                ((OneTimeServiceViewHolder) oneTimeServiceViewHolder).setListener(this);
            }
            hideProgress();
        } else {
            // документ не загружен, закрываем форму
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    /**
     * Starts the load worker with the BankRecordID read in init as its only parameter.
     */
    private void loadDocument() {
        final Bundle params = new Bundle();
        final String threadTag = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.OneTimeServiceGetDataWorker."));
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "BankRecordID", bankRecordId)
                .startWorker(context, threadTag, bankData, 197, params);
    }

    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    @Override
    public void onExportDone() {
        // Not used
    }

    @Override
    public void onExportFailed() {
        // Not used
    }

    /**
     * Holds one flag for whether the document has loaded; it is written to the parcel as a single
     * byte, 1 or 0. The accessors are synchronized.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentLoaded;

        public FormState() {
            isDocumentLoaded = false;
        }

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
        }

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

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
        }
    }

    /**
     * Static entry to the progress-cancel handling; it clears download state only when a download
     * is pending.
     */
    public static void onProgressCancel(OneTimeServiceViewFormController controller, Bundle args) {
        controller.onProgressCancelled(args);
    }
}
