/*
 * Loads one service connection petition by bank record id and shows it in a one-shot document
 * drawer. loadDocumentFromServer sends a "document"/"ServiceConnection"/"get" request and returns
 * the parsed petition, or null when the server reported errors. run queues a DocumentGetUIDrawer
 * with state 1 and the document, or state 3 with no data. An exception also gives state 3, and the
 * worker deregisters itself in every case.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.EnableServicePetitionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServicePetitionGetDataWorker extends BaseDataWorker {

    public ServicePetitionGetDataWorker(MBSClient application, String taskId, BankDataIndex srcBankData, Bundle parameters) {
        super(application, taskId, srcBankData, parameters);
    }

    private EnableServicePetition loadDocumentFromServer() throws TransformerException {
        // Read with no default, so a missing key passes null as the "i" attribute.
        String bankRecordId = workerParameters.getString("BankRecordID");

        final String documentNode = "document";
        final String documentType = "ServiceConnection";
        final String documentMethod = "get";

        Document xmlDocument = getHeaderDocument(documentNode, documentType, documentMethod);

        Element p = xmlDocument.createElement("p");
        p.setAttribute("i", bankRecordId);
        xmlDocument.getDocumentElement().appendChild(p);
        EnableServicePetitionHandler handler = new EnableServicePetitionHandler();

        boolean errorsIsEmpty = super.requestDataFromServer(xmlDocument, handler);

        if (errorsIsEmpty) {
            // The handler's result is cast to the petition type; a result of another type throws
            // ClassCastException, which run handles as a failure.
            return (EnableServicePetition) handler.getDocument();
        } else {
            return null;
        }
    }

    @Override
    public void run() {
        try {
            EnableServicePetition document = loadDocumentFromServer();
            BaseUIDrawer ui;
            if(document != null){
                ui = new DocumentGetUIDrawer(this, 1, 199);
                ui.setData(document);
            } else {
                // The failure drawer gets no data set, while the success path sets the document.
                ui = new DocumentGetUIDrawer(this, 3, 199);
            }
            ui.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, ui);
        } catch (Exception e) {
            BaseUIDrawer ui = new DocumentGetUIDrawer(this, 3, 199);
            ui.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, ui);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
