/*
 * Adds two QR-specific actions on top of DocumentActionsDataWorker and passes any other actionId
 * to super.run(). RENAME sends a new QR name for a record. QR_IMAGE_SBP downloads the QR image as
 * a Base64 attachment and writes it to a file under "attachments". Outcomes go to the
 * application's action manager keyed by taskID, through catchWorkerCompleted or catchWorkerFailed
 * with the shared errors list. In run, an exception adds a server connection error and reports
 * failure, and the worker is removed from the manager in finally.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.DocumentAttachmentHandler;
import com.valritix.mbcphone.xml.parser.OperationResultHandler;

import java.io.File;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreateQrCodePetitionActionsDataWorker extends DocumentActionsDataWorker {


    public CreateQrCodePetitionActionsDataWorker(MBSClient app, String taskID, BankDataIndex bank, Bundle params) {
        super(app, taskID, bank, params);
    }

    private void downloadQrImage() throws TransformerException {

        String customerBankRecordID = workerParameters.getString("CustomerBankRecordId", "");
        String docID = workerParameters.getString("BankRecordID", "");
        // Name defaults to "QR" and becomes the file's base name, for example "QR.png".
        String qrType = workerParameters.getString("Name", "QR");
        final String type = workerParameters.getString("TYPE", "");

        Document requestDoc = getHeaderDocument("dictionary", "qr", "attachment");

        Element msgValues = requestDoc.createElement("p");
        msgValues.setAttribute("g", customerBankRecordID);
        msgValues.setAttribute("a", docID);
        requestDoc.getDocumentElement().appendChild(msgValues);

        DocumentAttachmentHandler docHandler = new DocumentAttachmentHandler();
        boolean result = super.requestDataFromServer(requestDoc, docHandler);
        File attach = null;
        if (result) {
            // The file is written only after a successful request, with the extension chosen by
            // getQrImageFileExt.
            final String fileExt = getQrImageFileExt(docHandler.getFileExt(), type);
            String fileName = qrType + "." + fileExt;
            // The attachment arrives as Base64 text and is decoded to raw bytes before writing.
            byte[] attachBytes = Base64.decode(docHandler.getAttachmentBase64String(), Base64.DEFAULT);
            attach = com.google.android.gms.dynamite.FileUtils.writeFile(application, attachBytes, fileName, "attachments");
        }
        // An error entry is added whenever no file exists, which covers both a failed request and
        // a write that returned null.
        if (attach == null) {
            errors.add(new Errors(
                    0,
                    "0",
                    LocalizationUtils.getLocalizedString(application, StringIds.errorAttachmentLoad)));
        }

        // On success the File, or null if writing failed, is handed to the action manager.
        // Otherwise the collected errors are.
        if (result) {
            application.getActionManager().catchWorkerCompleted(taskID, attach);
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }
    }

    /**
     * The server's extension wins when non-empty, and otherwise the TYPE parameter is used; "2"
     * gives "svg" and anything else "png". For example, fileExt "" with type "2" gives svg, while
     * fileExt "1" with type "2" gives png.
     */
    private String getQrImageFileExt(String fileExt, String type) {
        if ("2".equals(TextUtils.isEmpty(fileExt) ? type : fileExt)) {
            return "svg";
        }
        return "png";
    }

    /**
     * Sends customer "g", record "i" and new name "n". Here Name defaults to an empty string, not
     * "QR".
     */
    private void rename() throws TransformerException {

        String customerBankRecordID = workerParameters.getString("CustomerBankRecordId", "");
        String sourceBankRecordID = workerParameters.getString("BankRecordID", "");
        String qrImageName = workerParameters.getString("Name", "");

        Document requestDoc = getHeaderDocument("dictionary", "rename", "qr");

        Element msgValues = requestDoc.createElement("p");
        msgValues.setAttribute("g", customerBankRecordID);
        msgValues.setAttribute("i", sourceBankRecordID);
        msgValues.setAttribute("n", qrImageName);
        requestDoc.getDocumentElement().appendChild(msgValues);

        OperationResultHandler docHandler = new OperationResultHandler();
        boolean result = super.requestDataFromServer(requestDoc, docHandler);
        if (result) {
            // Completion carries no payload, since success of the operation is all that is
            // reported.
            application.getActionManager().catchWorkerCompleted(taskID, null);
        } else {
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }

    }

    @Override
    public void run() {
        try {
            // A null actionId throws NullPointerException in the switch, which the catch below
            // turns into a reported failure.
            switch (actionId) {
                case "RENAME":
                    rename();
                    break;
                case "QR_IMAGE_SBP":
                    downloadQrImage();
                    break;
                default:
                    super.run();
            }
        } catch (Exception e) {
            // The connection error is added before reporting, so the failure callback always
            // receives at least one error from this path.
            addServerConnectionError();
            application.getActionManager().catchWorkerFailed(taskID, errors);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
