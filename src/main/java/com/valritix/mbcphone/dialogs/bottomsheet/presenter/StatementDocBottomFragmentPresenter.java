/*
 * Backs the actions of a statement document bottom sheet. Bill and acceptance-act clicks open
 * InvoiceFormActivity with the document's contractor details prefilled, and repeat and
 * back-payment clicks open PaymentFormActivity with the document. Creating a template goes from a
 * text input dialog to onConfirmDialogResult, then a request, then onRequestDone or
 * onRequestFailed; "ActionID" in the bundle selects the handling at each step. Sending a receipt
 * shows a format chooser and starts an export request, and its file callbacks hide progress and
 * open the downloaded file.
 */
package com.valritix.mbcphone.dialogs.bottomsheet.presenter;

import app.resources.StringIds;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ConfirmDialogListener;
import app.callbacks.RequestListener;
import app.format.ActionFlow;
import app.resources.ResourceIds;

import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.bottomsheet.StatementDocActionsListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.forms.IExportPresenter;
import com.google.android.gms.dynamite.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * This class provides actions implementation for statement doc bottom sheet
 */
public class StatementDocBottomFragmentPresenter implements IExportPresenter,
        StatementDocActionsListener,
        ConfirmDialogListener, RequestListener {

    private DefaultFragment fragment;
    private BankDataIndex bankData;

    public StatementDocBottomFragmentPresenter(final DefaultFragment fragment) {
        this.fragment = fragment;
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
    }

    private void downloadDocument(final StatementDoc statementDoc, final String format) {
        // Downloads use getBankRecordId, while the payment form and template flows use
        // getDocumentBankRecordId.
        downloadStatementDoc(statementDoc.getBankRecordId(), format);
    }

    private void downloadStatementDoc(final String id, final String exportFormat) {
        if (fragment.getContext() == null) return;
        // Progress shown here is hidden by the file callbacks or the request callbacks.
        DialogHelper.showProgress((AppCompatActivity) fragment.getActivity());

        Bundle params = new Bundle();
        params.putString("OperationID", id);
        params.putAll(ActionFlow.buildFormatBundle(exportFormat));
        params.putString("ActionID", "DOWNLOAD");
        params.putString("ExportType", "StatementDocument");

        // A fixed request id, so all statement document exports share it.
        fragment.get_View().setTag("com.valritix.mbcphone.threads.worker.ExportDataWorker.StatementDocument");
        fragment.get_View().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().executeRequest(fragment,
                "com.valritix.mbcphone.threads.worker.ExportDataWorker.StatementDocument",
                bankData,
                80,
                params);
    }

    private void openInvoiceFormActivity(final String documentType, final StatementDoc statementDoc) {
        if (fragment.getContext() != null) {
            // The capacity matches the three contractor fields put below.
            ContentValues contractorDictionaryItem = new ContentValues(3);
            // Copies the contractor's INN, KPP and short name from the statement document under
            // the keys the dictionary item uses.
            contractorDictionaryItem.put("INN", statementDoc.getContractorINN());
            contractorDictionaryItem.put("FiscalReasonCode", statementDoc.getContractorKPP());
            contractorDictionaryItem.put("NameShort", statementDoc.getContractor());
            // An explicit intent, with the target class set by setClass.
            Intent intent = new Intent();
            intent.setClass(fragment.getContext(), InvoiceFormActivity.class);
            intent.putExtra("ActionID", "NEW");
            intent.putExtra("DocumentType", documentType);
            // Passes the contractor data as a ContentValues extra so the invoice form starts with
            // the counterparty filled in.
            intent.putExtra("REMOTE_CORRESP_DICTIONARY_ITEM_DATA", contractorDictionaryItem);
            fragment.getContext().startActivity(intent);
        }
    }

    private void openPaymentFormActivity(final String payementIntent, final StatementDoc statementDoc) {
        if (fragment.getContext() != null) {
            Intent intent = new Intent();
            intent.setClass(fragment.getContext(), PaymentFormActivity.class);
            // The action id is "BACK_PAYMENT" or "REPEAT_PAYMENT", depending on which click called
            // this.
            intent.putExtra("ActionID", payementIntent);
            intent.putExtra("StatementDoc", statementDoc);
            intent.putExtra("BankRecordID", statementDoc.getDocumentBankRecordId());
            // PaymentType 3 is added only when the document has a non-empty Stat1256 value;
            // otherwise the extra is left out.
            if (!TextUtils.isEmpty(statementDoc.getDocumentStat1256()))
                intent.putExtra("PaymentType", 3);
            fragment.getContext().startActivity(intent);
        }
    }

    private void showFormatChooseDialog(final StatementDoc statementDoc) {
        if (fragment.getContext() == null) return;
        ArrayList items = ActionFlow.getExportFormats(false);
        ActionsDialog<String> formatsDialog = new ActionsDialog<>(fragment.getContext(), items);
        formatsDialog.setListener(format -> downloadDocument(statementDoc,format));
        formatsDialog.show();
    }

    @Override
    public void onBackPaymentClick(final StatementDoc statementDoc) {
        openPaymentFormActivity("BACK_PAYMENT", statementDoc);
    }

    @Override
    public void onConfirmDialogResult(Bundle params, boolean positive) {
        // A cancelled dialog starts nothing and shows no progress.
        if (!positive) return;

        String actionId = params.getString("ActionID");

        if ("CREATE_TEMPLATE".equals(actionId)) {
            DialogHelper.showProgress((AppCompatActivity) fragment.getActivity());
            Bundle reqParams = new Bundle();
            reqParams.putString("ActionID", actionId);
            // "Text" is the name the user typed, and "BankRecordID" was put into the dialog bundle
            // by onCreateTemplateClick and comes back here unchanged.
            reqParams.putString("TemplateName", params.getString("Text"));
            reqParams.putString("BankRecordID", params.getString("BankRecordID"));
            // The template is always requested as a "PaymentOrder" document, whatever the
            // statement document's own type.
            reqParams.putString("DocumentType", "PaymentOrder");
            // The request id ends in a bare dot with nothing appended, so it is the same for every
            // template request.
            fragment.get_View().setTag("com.valritix.mbcphone.threads.worker.DocumentActionsDataWorker.");
            fragment.get_View().setTag(ResourceIds.PresenterObjectTag, this);
            MBSClient.getAppContext().getMainDataManager().executeRequest(fragment,
                    "com.valritix.mbcphone.threads.worker.DocumentActionsDataWorker.",
                    bankData,
                    94,
                    reqParams);
        }
    }

    @Override
    public void onCreateActOfAcceptanceClick(final StatementDoc statementDoc) {
        openInvoiceFormActivity("ActWorkComplete", statementDoc);
    }

    @Override
    public void onCreateBillClick(final StatementDoc statementDoc) {
        openInvoiceFormActivity("OutgoingInvoice", statementDoc);
    }

    @Override
    public void onCreateTemplateClick(final StatementDoc statementDoc) {
        Bundle params = new Bundle();
        params.putString("ActionID", "CREATE_TEMPLATE");
        // The same localized prompt serves as both title and hint.
        params.putString("Title", LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.dialogEnterTemplateName));
        params.putString("Hint", LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.dialogEnterTemplateName));
        params.putString("BankRecordID", statementDoc.getDocumentBankRecordId());
        // Passes null where the account rename flow passes a length limit.
        DialogHelper.showTextInputDialog(fragment.getActivity(), params, this, null);
    }

    @Override
    public void onFileDownloadFailed() {
        if (fragment.getActivity() != null) DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
    }

    @Override
    public void onFileDownloaded(File file) {
        if (fragment.getActivity() != null) {
            DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
            FileUtils.openWithAnotherApplication(fragment.getActivity(),file);
        }
    }

    @Override
    public void onExportDone() {

    }

    @Override
    public void onExportFailed() {

    }

    @Override
    public void onRepeatPaymentClick(final StatementDoc statementDoc) {
        openPaymentFormActivity("REPEAT_PAYMENT", statementDoc);
    }

    @Override
    public void onRequestDone(Bundle params, Object result) {
        DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
        // The "" default keeps the switch from receiving null, since a switch on a null String
        // throws NullPointerException.
        final String actionId = params.getString("ActionID", "");
        switch (actionId) {
            case "CREATE_TEMPLATE":
                // Only a template creation gets a success message; other actions, such as
                // "DOWNLOAD", just hide the progress.
                DialogHelper.showWarningDialog((AppCompatActivity) fragment.getActivity(),
                        LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.saveTemplateResultOk));
                break;
            default:
        }
    }

    @Override
    public void onRequestFailed(Bundle params, String message, String errorCode) {
        DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
        final String actionId = params.getString("ActionID", "");
        switch (actionId) {
            case "CREATE_TEMPLATE":
                // A failed template creation shows the server's message as a toast rather than as
                // a dialog.
                DialogHelper.showToast(fragment.getActivity(), message);
            break;
            default:

        }
    }

    @Override
    public void onSendReceiptClick(final StatementDoc statementDoc) {
        showFormatChooseDialog(statementDoc);
    }
}
