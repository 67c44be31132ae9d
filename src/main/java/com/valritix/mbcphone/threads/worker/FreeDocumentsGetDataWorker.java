/*
 * Fetches one free-format document from the server and queues the outcome for the UI. run calls
 * loadDocumentFromServer, which builds a header document from "document", the type and "get", adds
 * a "p" node from the worker's Bundle, sends it through requestDataFromServer and takes the parsed
 * result from FreeDocumentGetHandler. A non-null document becomes a DocumentGetUIDrawer with event
 * 1 carrying that document, while a null result or any exception gives event 3 with no data. The
 * finally block always removes the worker from the DataWorkersManager.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.FreeDocumentGetHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FreeDocumentsGetDataWorker extends BaseDataWorker {

    public FreeDocumentsGetDataWorker(MBSClient app, String taskID, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(app, taskID, bankDataIndex, workerParameters);
    }

    /**
     * Returns null when the request fails, and run treats null as the failure case. The three keys
     * are read without defaults, so a missing key gives a null string.
     */
    private BaseDocument loadDocumentFromServer() throws TransformerException{
        String bankRecordID = workerParameters.getString("BankRecordID");
        String documentType = workerParameters.getString("FreeDocType");
        String counterPartId = workerParameters.getString("CustomerBankRecordId");

        Document xmlDataDocument = getHeaderDocument("document", documentType, "get");

        Element parameters = xmlDataDocument.createElement("p");
        parameters.setAttribute("i",bankRecordID);
        // The counterparty id is added as attribute g only for FreeDocFromBank. Every other type
        // sends just the record id as i.
        if("FreeDocFromBank".equals(documentType)){
            parameters.setAttribute("g", counterPartId);
        }
        xmlDataDocument.getDocumentElement().appendChild(parameters);

        BaseDocument resultDocument = null;
        // The handler receives bankData and the type. Its document is read only after
        // requestDataFromServer reports success.
        FreeDocumentGetHandler handler = new FreeDocumentGetHandler(bankData, documentType);
        boolean requestResult = requestDataFromServer(xmlDataDocument, handler);
        if(requestResult) {
            resultDocument = handler.getDocument();
        }

        return resultDocument;
    }

    @Override
    public void run() {
        BaseDocument resultDocument;
        BaseUIDrawer uiDrawer;
        boolean result;

        try {
            resultDocument = loadDocumentFromServer();
            result = (resultDocument != null);

            if(result) {
                uiDrawer = new DocumentGetUIDrawer(this, 1, 199);
                uiDrawer.setData(resultDocument);
            }else{
                uiDrawer = new DocumentGetUIDrawer(this, 3, 199);
            }

            // Both branches mark the drawer single-run and queue it under this worker's taskID.
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
        } catch (Exception e) {
            uiDrawer = new DocumentGetUIDrawer(this, 3, 199);
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
        }finally {
            this.application.getDataWorkersManager().removeWorker(this);
        }
    }
}
