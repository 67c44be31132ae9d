/*
 * Loads one one-time service document by its bank record ID and hands it to the UI.
 * loadDocumentFromServer sends a "get" request and returns the parsed document or null. run queues
 * a single-run DocumentGetUIDrawer with event 1 and the document, or with event 3 when nothing
 * came back, then removes the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.OneTimeServiceHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OneTimeServiceGetDataWorker extends BaseDataWorker {

    public OneTimeServiceGetDataWorker(MBSClient app, String p_TaskID, BankDataIndex p_Index,
                                       Bundle p_WorkerParameters) {
        super(app, p_TaskID, p_Index, p_WorkerParameters);
    }

    /**
     * The handler is given an empty OneTimeService to fill from the reply. The result is that
     * object cast back, or null when the request fails.
     */
    private OneTimeService loadDocumentFromServer() throws TransformerException {
        String docRecID = workerParameters.getString("BankRecordID");

        Document hd = super.getHeaderDocument("document", "OneTimeService", "get");
        Element ep = hd.createElement("p");
        ep.setAttribute("i", docRecID);
        hd.getDocumentElement().appendChild(ep);

        BaseDocumentHandler handler = new OneTimeServiceHandler(new OneTimeService());

            if (super.requestDataFromServer(hd, handler)) {
                return (OneTimeService) handler.getDocument();
        }
        return null;
    }

    @Override
    public void run() {
        try {
            OneTimeService document = loadDocumentFromServer();
            BaseUIDrawer uiDrawer;
            // A null document stands for a failed request and leads to the drawer without data.
            if (document != null) {
                uiDrawer = new DocumentGetUIDrawer(this, 1, 199);
                uiDrawer.setData(document);
            }
            else {
                uiDrawer = new DocumentGetUIDrawer(this, 3, 199);
            }
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
