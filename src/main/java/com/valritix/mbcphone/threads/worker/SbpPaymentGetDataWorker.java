/*
 * Loads one SBP payment document by bank record id and shows it through a one-shot document
 * drawer. loadDocumentFromServer builds a "document"/"get" header whose type comes from the
 * parameters, sends it, and returns the parsed payment or null when the server reported errors.
 * run then queues a DocumentGetUIDrawer with state 1 when there is a document, or state 3 when it
 * is null. An exception also gives state 3 with null data, and the worker deregisters in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.SbpPaymentHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpPaymentGetDataWorker extends BaseDataWorker {
    public SbpPaymentGetDataWorker(MBSClient application, String taskId, BankDataIndex srcBankData, Bundle parameters) {
        super(application, taskId, srcBankData, parameters);
    }

    private SbpPayment loadDocumentFromServer() throws TransformerException {
        String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
        String bankRecordId = workerParameters.getString("BankRecordID", "");
        // Defaults to empty; the same value is used for the header type and passed to the handler.
        String documentType = workerParameters.getString("DocumentType", "");

        final String documentNode = "document";
        final String documentMethod = "get";

        Document xmlDocument = getHeaderDocument(documentNode, documentType, documentMethod);

        Element p = xmlDocument.createElement("p");
        p.setAttribute("i", bankRecordId);
        p.setAttribute("g", customerBankRecordId);
        xmlDocument.getDocumentElement().appendChild(p);
        // An anonymous subclass with an empty body, so it behaves as the plain handler built with
        // the document type.
        SbpPaymentHandler handler = new SbpPaymentHandler(documentType) {
        };

        boolean errorsIsEmpty = super.requestDataFromServer(xmlDocument, handler);

        if (errorsIsEmpty) {
            // If getDocument itself returns null, run treats it the same as a server error.
            return handler.getDocument();
        } else {
            return null;
        }
    }

    @Override
    public void run() {
        try {
            SbpPayment document = loadDocumentFromServer();
            BaseUIDrawer ui = new DocumentGetUIDrawer(this, document != null ? 1 : 3, 199);
            ui.setData(document);
            ui.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, ui);
        } catch (Exception e) {
            BaseUIDrawer ui = new DocumentGetUIDrawer(this, 3, 199);
            ui.setData((SbpPayment) null);
            ui.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, ui);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
