/*
 * Asks the server for a document number for the DocumentName type, sending the customer record id
 * and the DateTimeCreate value as a decimal string. The result goes to a single-run
 * DocumentNumberUIDrawer: id 1020 carrying the number on success, or 1035 with no data on failure.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentNumberUIDrawer;
import com.valritix.mbcphone.xml.parser.DocumentNumberHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocumentNumberDataWorker extends BaseDataWorker {

    public DocumentNumberDataWorker(MBSClient application, String workerTaskID, BankDataIndex bankData, Bundle workerParameters) {
        super(application, workerTaskID, bankData, workerParameters);
    }

    @Override
    public void run() {
        try {
            DocumentNumberHandler handler = new DocumentNumberHandler();

            Document requestDocument = getHeaderDocument("document", workerParameters.getString("DocumentName"),
                    "documentnumber");
            Element param = requestDocument.createElement("p");
            param.setAttribute("b", workerParameters.getString("CustomerBankRecordId"));
            // Bundle.getLong returns 0 when DateTimeCreate is absent, so the attribute is then
            // "0".
            param.setAttribute("a", Long.toString(workerParameters.getLong("DateTimeCreate")));
            requestDocument.getDocumentElement().appendChild(param);

            BaseUIDrawer uiDrawer;
            if (super.requestDataFromServer(requestDocument, handler)) {
                uiDrawer = new DocumentNumberUIDrawer(this, 1020, 199);
                uiDrawer.setData(handler.getDocumentNumber());
            } else {
                uiDrawer = new DocumentNumberUIDrawer(this, 1035, 199);
            }
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            // Runs even after an exception, and in that case no drawer is queued.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
