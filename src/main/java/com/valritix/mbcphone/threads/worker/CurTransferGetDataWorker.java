/*
 * Loads one currency transfer document by id and shows it through a DocumentGetUIDrawer.
 * loadDocumentFromServer sends a document/CurTransfer/get request with the id as attribute "i". It
 * returns the CurTransfer from CurTransferHandler, or null when the request fails. run() chooses
 * code 1 or 3 from that result, queues a single-run drawer under taskID, and unregisters the
 * worker in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.CurTransferHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CurTransferGetDataWorker extends BaseDataWorker {

    public CurTransferGetDataWorker(
            MBSClient application,
            String taskID,
            BankDataIndex bankData,
            Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    private CurTransfer loadDocumentFromServer() throws TransformerException {
        // An absent id is sent as an empty string.
        String docID = workerParameters.getString("BankRecordID", "");

        Document doc = getHeaderDocument("document", "CurTransfer", "get");
        Element parametersElem = doc.createElement("p");
        parametersElem.setAttribute("i", docID);
        doc.getDocumentElement().appendChild(parametersElem);

        CurTransferHandler handler = new CurTransferHandler();

        // The handler returns a typed CurTransfer directly, so no cast is needed here.
        if (requestDataFromServer(doc, handler))
            return handler.getCurTransfer();
        else
            return null;
    }

    @Override
    public void run() {
        try {
            CurTransfer doc = loadDocumentFromServer();
            // Code 1 is used for a loaded transfer and 3 for a null result.
            int msgCode = doc != null ? 1 : 3;
            BaseUIDrawer painter = new DocumentGetUIDrawer(this, msgCode, 199);
            painter.setData(doc);
            painter.setSingleRun(true);
            application.getPendingUITaskManager().addPendingTask(taskID, painter);
        } catch (Exception e) {

        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
