/*
 * Downloads one document attachment and stores it as a local file for the UI. run sends a request
 * built from "document", the type and "attachment", with the attachment id and bank record id. It
 * decodes the Base64 payload from DocumentAttachmentHandler, derives a file name from the caller's
 * name and the server's name and extension, and writes the bytes under "attachments". The outcome
 * is an ExportUIDrawer with event 1040 and the file, or with event 1035 and a null file after a
 * localized message is added to errors. The finally block removes the worker however run ends.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.ExportUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.DocumentAttachmentHandler;
import com.google.android.gms.dynamite.FileUtils;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
    Выполняет загрузку  вложения.
 */
public class GetAttachmentDataWorker extends BaseDataWorker {

    public GetAttachmentDataWorker(MBSClient app, String taskID, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(app, taskID, bankDataIndex, workerParameters);
    }

    @Override
    public void run() {
        boolean requestResult;
        File attachmentFile = null;
        BaseUIDrawer uiDrawer;
        int completedEvent;

        try {
            String documentType = workerParameters.getString("DocumentType","");
            // The attachment id comes from the DOCUMENT_ID key. Every key defaults to an empty
            // string, so no request attribute is built from a null value.
            String attachmentId = workerParameters.getString("DOCUMENT_ID","");
            String bankRecordID = workerParameters.getString("BankRecordID","");
            String attachmentName = workerParameters.getString("Name","");

            Document xmlDataDocument = getHeaderDocument("document", documentType,"attachment");

            Element profileNode = xmlDataDocument.createElement("p");
            profileNode.setAttribute("a",attachmentId);
            profileNode.setAttribute("c",bankRecordID);
            xmlDataDocument.getDocumentElement().appendChild(profileNode);

            DocumentAttachmentHandler handler = new DocumentAttachmentHandler();
            requestResult = requestDataFromServer(xmlDataDocument, handler);
            if(requestResult){
                byte[] attachmentBytes = FileUtils.decodeBase64(handler.getAttachmentBase64String());
                // FileUtils.attachmentFileName combines the caller's Name with the handler's file
                // name and extension. Its result replaces attachmentName before the file is
                // written.
                attachmentName = FileUtils.attachmentFileName(attachmentName, handler.getFileName(), handler.getFileExt());
                // attachmentFile stays null if the request failed or writeFile returned null. That
                // null is what the code below treats as failure.
                attachmentFile = FileUtils.writeFile(this.application, attachmentBytes, attachmentName, "attachments");
            }

            if(attachmentFile == null){
                String errorMessage;
                // The message separates the two failures: a successful request that produced no
                // file gets messageFileNotFoundOrInvalid, and a failed request gets
                // errorAttachmentLoad.
                if(requestResult){
                    errorMessage = LocalizationUtils.getString(this.application, StringIds.messageFileNotFoundOrInvalid);
                }else{
                    errorMessage = LocalizationUtils.getString(this.application, StringIds.errorAttachmentLoad);
                }
                errors.add(new Errors(0,"0",errorMessage));
            }

            // Event 1040 is used only when a file was written. Otherwise the event is 1035 and the
            // null file is still passed as data.
            completedEvent = (attachmentFile != null) ? 1040 : 1035;
            uiDrawer = new ExportUIDrawer(this, completedEvent, 199);
            uiDrawer.setData(attachmentFile);
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
        } catch (Exception e) {
            // Exceptions from the request, decoding, naming or writing end here. They are reported
            // as errorAttachmentLoad with event 1035 and null data.
            errors.add(new Errors(0,"0",LocalizationUtils.getString(this.application, StringIds.errorAttachmentLoad)));
            uiDrawer = new ExportUIDrawer(this, 1035, 199);
            uiDrawer.setData((File) null);
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
        }finally {
            //Завершение работы потока
            this.application.getDataWorkersManager().removeWorker(this);
        }
    }
}
