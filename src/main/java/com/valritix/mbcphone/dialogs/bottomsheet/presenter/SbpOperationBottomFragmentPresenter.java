/*
 * Backs the actions of a fast-payment operation bottom sheet with two flows. A refund opens the
 * form activity that ActionFlow maps to "SystemFastPayBack" and passes the operation along.
 * Sending a receipt first shows a format chooser, then starts an export request for the operation
 * id with a progress dialog. The file callbacks from IExportPresenter and the request callbacks
 * hide that progress, and a downloaded file is opened in another application.
 */
package com.valritix.mbcphone.dialogs.bottomsheet.presenter;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ConfirmDialogListener;
import app.callbacks.RequestListener;
import app.format.ActionFlow;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.bottomsheet.SbpOperationActionsListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.forms.IExportPresenter;
import com.google.android.gms.dynamite.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class SbpOperationBottomFragmentPresenter implements
        SbpOperationActionsListener,
        IExportPresenter,
        ConfirmDialogListener, RequestListener {

    private final DefaultFragment fragment;
    private final BankDataIndex bankData;

    public SbpOperationBottomFragmentPresenter(final DefaultFragment fragment) {
        this.fragment = fragment;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
    }

    private void createBackPayment(final SbpOperation operation) {
        // Without a context neither the intent nor startActivity can be used, so the click is
        // dropped.
        if (fragment.getContext() == null) return;
        Intent intent = new Intent(fragment.getContext(),
                ActionFlow.getFormActivityClass("SystemFastPayBack"));
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("DocumentType", "SystemFastPayBack");
        // The whole operation object is passed under the "StatementDoc" key for the form to read.
        intent.putExtra("StatementDoc",operation);
        fragment.getContext().startActivity(intent);
    }

    private void downloadOperation(final SbpOperation operation, final String format) {
        // Only the operation id is sent to the export request.
        downloadSbpOpertation(operation.getOperationId(),format);
    }

    private void downloadSbpOpertation(final String id, final String exportFormat) {
        if (fragment.getContext() == null) return;
        // Progress shown here is hidden by whichever of onFileDownloaded, onFileDownloadFailed,
        // onRequestDone or onRequestFailed runs.
        DialogHelper.showProgress((AppCompatActivity) fragment.getActivity());

        Bundle params = new Bundle();
        params.putString("OperationID", id);
        // Merges the format-specific keys built from the chosen format into the request params.
        params.putAll(ActionFlow.buildFormatBundle(exportFormat));
        params.putString("ActionID", "DOWNLOAD");
        params.putString("ExportType", "SbpOperation");

        // The request id is fixed, with no operation id appended, so all receipt exports share one
        // id.
        fragment.get_View().setTag("com.valritix.mbcphone.threads.worker.ExportDataWorker.SbpOperation");
        fragment.get_View().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().executeRequest(fragment,
                "com.valritix.mbcphone.threads.worker.ExportDataWorker.SbpOperation",
                bankData,
                80,
                params);
    }

    private void showFormatChooseDialog(final SbpOperation operation) {
        if (fragment.getContext() == null) return;
        ArrayList items = ActionFlow.getExportFormats(false);
        ActionsDialog<String> formatsDialog = new ActionsDialog<>(fragment.getContext(), items);
        // The lambda captures the operation, so the format picked in the dialog is applied to that
        // same operation.
        formatsDialog.setListener(format -> downloadOperation(operation,format));
        formatsDialog.show();
    }

    @Override
    public void onConfirmDialogResult(Bundle params, boolean positive) {

    }

    @Override
    public void onCreateRefundClick(SbpOperation operation) {
        createBackPayment(operation);
    }

    @Override
    public void onExportDone() {

    }

    @Override
    public void onExportFailed() {

    }

    @Override
    public void onFileDownloadFailed() {
        if (fragment.getActivity() != null) DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
    }

    @Override
    public void onFileDownloaded(File file) {
        if (fragment.getActivity() != null) {
            DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
            // Hands the downloaded file to another application for viewing, after the progress has
            // been closed.
            FileUtils.openWithAnotherApplication(fragment.getActivity(),file);
        }
    }

    @Override
    public void onRequestDone(Bundle params, Object result) {
        // Hides progress whatever the action id; no result dialog is shown.
        DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
    }

    @Override
    public void onRequestFailed(Bundle params, String message, String errorCode) {
        DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
    }

    @Override
    public void onSendReceiptClick(SbpOperation operation) {
        showFormatChooseDialog(operation);
    }
}
