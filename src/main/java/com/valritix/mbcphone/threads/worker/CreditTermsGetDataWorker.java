/*
 * Loads a credit terms document by its id and shows it through a DocumentGetUIDrawer.
 * loadDocumentFromServer builds a "document" request whose type comes from the DocumentType
 * parameter. It adds the document id as "i" and the customer id as "g", and returns the parsed
 * CreditTerms, or null when the request fails. run() turns that result into code 1 or 3, queues a
 * single-run drawer under taskID, and then unregisters the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.CreditTermsHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreditTermsGetDataWorker extends BaseDataWorker {

    public CreditTermsGetDataWorker(
            MBSClient application,
            String taskID,
            BankDataIndex bankData,
            Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    private CreditTerms loadDocumentFromServer() throws TransformerException {
        String clientID = workerParameters.getString("CustomerBankRecordId", "");
        String docID = workerParameters.getString("BankRecordID", "");
        String docType = workerParameters.getString("DocumentType", "");

        // The document type is the second header part, so this one request carries whatever type
        // the caller puts in DocumentType.
        Document doc = getHeaderDocument("document", docType, "get");
        Element parametersElem = doc.createElement("p");
        parametersElem.setAttribute("i", docID);
        parametersElem.setAttribute("g", clientID);
        doc.getDocumentElement().appendChild(parametersElem);

        BaseDocumentHandler handler = new CreditTermsHandler() {

        };

        // getDocument is called through BaseDocumentHandler, so its result is cast back to
        // CreditTerms.
        if (requestDataFromServer(doc, handler))
            return (CreditTerms) handler.getDocument();
        else
            return null;
    }

    @Override
    public void run() {
        try {
            CreditTerms terms = loadDocumentFromServer();
            // A null result gives code 3, whatever its cause, and a loaded document gives code 1.
            int msgCode = terms != null ? 1 : 3;
            BaseUIDrawer painter = new DocumentGetUIDrawer(this, msgCode, 199);
            painter.setData(terms);
            painter.setSingleRun(true);
            application.getPendingUITaskManager().addPendingTask(taskID, painter);
        } catch (Exception e) {

        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
