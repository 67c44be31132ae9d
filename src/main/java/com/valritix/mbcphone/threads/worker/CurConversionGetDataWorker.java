/*
 * Loads one online currency conversion document by id and hands it to the UI.
 * loadDocumentFromServer sends a document/OnlineCurConv/get request with the id as attribute "i"
 * and parses the reply with CurConversionHandler. It returns the CurConversion, or null if the
 * request fails. run() maps that result to code 1 or 3, queues a single-run DocumentGetUIDrawer
 * under taskID, and unregisters the worker in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.CurConversionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CurConversionGetDataWorker extends BaseDataWorker {

    public CurConversionGetDataWorker(
            MBSClient application,
            String taskID,
            BankDataIndex bankData,
            Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    private CurConversion loadDocumentFromServer() throws TransformerException {
        // An absent id is sent as an empty string.
        String docID = workerParameters.getString("BankRecordID", "");

        Document doc = getHeaderDocument("document", "OnlineCurConv", "get");
        Element parametersElem = doc.createElement("p");
        parametersElem.setAttribute("i", docID);

        doc.getDocumentElement().appendChild(parametersElem);

        BaseDocumentHandler handler = new CurConversionHandler();

        if (requestDataFromServer(doc, handler)) {
            // getDocument is called through BaseDocumentHandler, hence the cast back to
            // CurConversion.
            return (CurConversion) handler.getDocument();
        } else {
            return null;
        }
    }

    @Override
    public void run() {
        try {
            CurConversion doc = loadDocumentFromServer();
            // Code 1 is used when a document came back and 3 when the result is null.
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
