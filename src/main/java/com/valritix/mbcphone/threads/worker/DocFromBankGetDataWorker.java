/*
 * Fetches one bank document by its "BankRecordID" parameter and posts it to the UI. run calls
 * loadDocumentFromServer and queues a single-run DocumentGetUIDrawer under taskID. The drawer gets
 * status 1 with the document, or status 3 with null when the load returned nothing or threw. The
 * worker unregisters itself on exit.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.DocFromBankHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocFromBankGetDataWorker extends BaseDataWorker {

    public DocFromBankGetDataWorker(MBSClient client, String taskID, BankDataIndex bankData,
                                    Bundle bundle){
        super(client, taskID, bankData, bundle);
    }

    /**
     * Sends a "get" request for DocFromBank with a <p i="..."/> filter and returns the parsed
     * document, or null when requestDataFromServer reports failure.
     */
    private DocFromBank loadDocumentFromServer() throws TransformerException {
        final String bankRecordID = workerParameters
                .getString("BankRecordID");

        Document document = super.getHeaderDocument("document", "DocFromBank", "get");
        Element filter = document.createElement("p");
        filter.setAttribute("i", bankRecordID);
        document.getDocumentElement().appendChild(filter);

        final BaseDocumentHandler handler =  new DocFromBankHandler();

        boolean isDataLoaded = super.requestDataFromServer(document, handler);
        // The cast takes the handler's document as a DocFromBank.
        return (isDataLoaded) ? (DocFromBank) handler.getDocument() : null;
    }

    @Override
    public void run() {
        try {
            DocFromBank document = loadDocumentFromServer();
            // A non-null document gives status 1; null, from a failed request, gives 3.
            int status = (document != null) ? 1 : 3;
            final BaseUIDrawer drawer = new DocumentGetUIDrawer(this, status, 199);
            drawer.setData(document);
            drawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, drawer);
        } catch (Exception e) {
            /* report the failure status with null data */
            final BaseUIDrawer drawer = new DocumentGetUIDrawer(this, 3, 199);
            // The cast gives null the static type DocFromBank, so the call resolves to the same
            // setData overload as the success path.
            drawer.setData((DocFromBank) null);
            drawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, drawer);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
