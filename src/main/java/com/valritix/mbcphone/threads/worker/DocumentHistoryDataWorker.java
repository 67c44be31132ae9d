/*
 * Fetches a document's history in the background. run() sends a history request for the
 * DocumentType and BankRecordID parameters, each empty when absent, and passes the parsed list to
 * a single-run UI drawer under this task id. On success the drawer gets id 1020 with the list, and
 * on failure it gets 1035 with null.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.DocumentHistoryHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocumentHistoryDataWorker extends BaseDataWorker {
    
    private String documentType;
    private String documentBankRecordId;    

    public DocumentHistoryDataWorker(MBSClient application, String workerTaskID, BankDataIndex bankData, Bundle workerParameters) {
        super(application, workerTaskID, bankData, workerParameters);
        documentType = workerParameters.getString("DocumentType", "");
        documentBankRecordId = workerParameters.getString("BankRecordID", "");
    }

    @Override
    public void run() {
        try {
            Document requestDocument = getHeaderDocument("document", 
                                                         documentType,
                                                         "history");
            Element bankRecord = requestDocument.createElement("p");
            bankRecord.setAttribute("i", documentBankRecordId);
            requestDocument.getDocumentElement().appendChild(bankRecord);            
            
            DocumentHistoryHandler handler = new DocumentHistoryHandler();
            boolean status = super.requestDataFromServer(requestDocument, handler);
            // The list is read only after a successful request, so a failed request never hands
            // the drawer a handler's partial data.
            List data = status ? handler.getData() : null;
            
            int igID = status ? 1020 : 1035;
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, igID, 199);
            uiDrawer.setData(data);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            // Runs even after an exception, and in that case no drawer is queued at all.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
