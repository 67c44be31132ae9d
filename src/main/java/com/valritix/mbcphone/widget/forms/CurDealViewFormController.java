/*
 * Shows a currency deal document and downloads its attachments inside a DefaultFragment. The
 * constructor takes the document and DOCUMENT_ID from saved state first and from fragment
 * arguments second. When there is no document, it shows a toast and finishes the activity.
 * drawForm binds the view holder once, with this controller as its click listener. onItemClick
 * shows a cancellable progress dialog, tags the fragment view with the worker key and this
 * presenter, and starts the download worker. Download success, failure or cancel clear those tags
 * and the download flag, and cancelling when no download is running closes the screen.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ItemClickListener;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CurDeal;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.preview.CurDealViewHolder;

import java.io.File;

public class CurDealViewFormController implements IFormController, IExportPresenter, ItemClickListener {

    private CurDeal document;
    private BankDataIndex bankData;
    private String curTransferBankRecordId;
    private CurDealViewHolder documentViewHolder;
    /**
     * Set when an attachment download starts and cleared when it finishes, fails or is cancelled.
     * It decides what a progress cancel does.
     */
    private boolean isDownloadAttachmentFired;

    private DefaultFragment context;

    public CurDealViewFormController(DefaultFragment context, Bundle savedState) {

        this.context = context;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        // Saved state comes first, so after recreation the restored document wins over the
        // original arguments.
        if (savedState != null && savedState.containsKey("Document")) {
            document = savedState.getParcelable("Document");
        } else if (context.getArguments() != null && context.getArguments().containsKey("Document")) {
            document = context.getArguments().getParcelable("Document");
        }

        if (savedState != null && savedState.containsKey("DOCUMENT_ID")) {
            curTransferBankRecordId = savedState.getString("DOCUMENT_ID");
        } else if (context.getArguments() != null && context.getArguments().containsKey("DOCUMENT_ID")) {
            curTransferBankRecordId = context.getArguments().getString("DOCUMENT_ID");
        }

        // No document was passed in saved state or arguments
        if (document == null && context.getActivity() != null) {
            DialogHelper.showToast(context.getActivity(),
                    LocalizationUtils.getLocalizedString(context.getActivity(), StringIds.errorDocumentLoad));
            context.getActivity().finish();
        }
    }

    /**
     * Static entry point to the private cancel handler.
     * onProgressCancel(CurDealViewFormController, Bundle) at the end of the class does the same
     * thing.
     */
    public static void handleProgressCancel(CurDealViewFormController controller, Bundle args) {
        controller.onProgressCancel(args);
    }

    @Override
    public void saveState(Bundle state) {

        if (document != null) {
            state.putParcelable("Document", document);
        }

        // The id is saved only when known.
        if (curTransferBankRecordId != null) {
            state.putString("DOCUMENT_ID", curTransferBankRecordId);
        }

    }

    @Override
    public void drawForm() {

        // The view is built only on the first call, and later calls keep the existing holder.
        if (documentViewHolder == null) {

            ViewGroup pane = context.get_View().findViewById(ResourceIds.data);
            // The container is emptied so that only the holder's root layout stays in it.
            pane.removeAllViews();

            documentViewHolder = new CurDealViewHolder(pane);
            pane.addView(documentViewHolder.binding.rootLayout);

            // Passing this as the listener routes attachment taps to onItemClick.
            documentViewHolder.bind(document, this);
        }
    }

    private void showProgressWithCancel() {
        String progressMsg = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), progressMsg, true, false,
                new GenericFormResultDispatcher(this, 7));
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            // Clears both the plain tag and the PresenterObjectTag entry set by onItemClick.
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    @Override
    public void onExportDone() {
        // do nothing
    }

    @Override
    public void onExportFailed() {
        // do nothing
    }

    private void onProgressCancel(Bundle args) {
        if (context.getActivity() != null) {
            // During a download, cancel only stops the progress and drops the tags, and the screen
            // stays open. Otherwise the activity finishes. Without an activity nothing happens.
            if (isDownloadAttachmentFired) {
                hideProgress();
                cancelDownloadAttachment();
            } else {
                context.getActivity().finish();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Taps with no view or an out-of-range position are ignored. For example, with two
        // attachments only positions 0 and 1 proceed.
        if (context.getView() == null || position < 0 || (position >= document.getAttachments().size())) {
            return;
        }

        showProgressWithCancel();

        isDownloadAttachmentFired = true;
        CurDeal.Attachment attachment = document.getAttachments().get(position);

        // The worker arguments are the DOWNLOAD action, the CurTransfer type, the document id, and
        // the attachment's record id and file name.
        Bundle threadArgs = androidx.mediarouter.media.CommonCalls.bundleOf(
                "ActionID", "DOWNLOAD",
                "DocumentType", "CurTransfer"
        );
        threadArgs.putString("DOCUMENT_ID", curTransferBankRecordId);
        threadArgs.putString("BankRecordID", attachment.getBankRecordId());
        threadArgs.putString("Name", attachment.getFileName());
        String threadKey = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        // The view carries the worker key and this presenter until cancelDownloadAttachment clears
        // them.
        context.getView().setTag(threadKey);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(context, threadKey, bankData, 95, threadArgs);
    }

    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();
        // State is cleared before the file is handed to another application.
        com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context.getContext(), file);
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Public static forwarder, identical to handleProgressCancel.
     */
    public static void onProgressCancel(CurDealViewFormController target, Bundle args) {
        target.onProgressCancel(args);
    }
}
