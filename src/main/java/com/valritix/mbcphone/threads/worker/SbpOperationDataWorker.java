/*
 * Fetches a single operation record by customer id and operation id, and hands the parsed result
 * to a one-shot UI drawer. run builds a "document"/"statementdocsbp"/"get" header, adds the
 * parameter element in prepareDocument and sends it through the handler. It queues a
 * GenericUIDrawer under the task id with state 1020 and the data on success, or state 1035 with
 * null data on server errors or an exception. The worker deregisters itself in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.SbpOperationHandler;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpOperationDataWorker extends BaseDataWorker {
    public SbpOperationDataWorker(MBSClient application, String taskId, BankDataIndex srcBankData, Bundle parameters) {
        super(application, taskId, srcBankData, parameters);
    }

    /**
     * Builds a "p" element with the customer record id as attribute "g"; a missing bundle value
     * becomes an empty string, not null.
     */
    private void prepareDocument(Document doc) {

        Element p = doc.createElement("p");
        p.setAttribute("g", workerParameters.getString("CustomerBankRecordId", ""));

        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(p, "idoper", workerParameters.getString("OperationID", ""), doc, p);
    }

    @Override
    public void run() {
        try {
            final String documentNode = "document";
            final String documentType = "statementdocsbp";
            final String documentMethod = "get";

            Document xmlDocument = getHeaderDocument(documentNode, documentType, documentMethod);
            prepareDocument(xmlDocument);

            SbpOperationHandler sbpOperationHandler = new SbpOperationHandler();


            boolean errorsIsEmpty = super.requestDataFromServer(xmlDocument, sbpOperationHandler);
            // Stays null when the server reported errors, so the drawer gets no data in that case.
            ArrayList<?> dataList = null;
            if (errorsIsEmpty) {
                dataList = sbpOperationHandler.getSbpOperationData();
            }


            // A drawer is queued on both outcomes; only the state and the data differ.
            int stateEvent = errorsIsEmpty ? 1020 : 1035;
            BaseUIDrawer ui = new GenericUIDrawer(this, stateEvent, 199);
            ui.setData(dataList);
            ui.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, ui);

        } catch (Exception e) {
            addServerConnectionError();
            BaseUIDrawer errorUi = new GenericUIDrawer(this, 1035, 199);
            errorUi.setData(null);
            errorUi.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, errorUi);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
