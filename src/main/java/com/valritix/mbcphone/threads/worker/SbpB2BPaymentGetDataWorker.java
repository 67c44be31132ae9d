/*
 * Loads one SBP B2B payment document by its bank record ID and hands it to the UI.
 * loadDocumentFromServer builds a document/SystemFastB2BPay/get request whose "p" element carries
 * the record and customer IDs. It returns the parsed SbpB2BPayment, or null when the server
 * request fails. run turns that into result code 1 for a document or 3 for null, posts a
 * single-run DocumentGetUIDrawer, and unregisters the worker in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.SbpB2BPaymentHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpB2BPaymentGetDataWorker extends BaseDataWorker {

    public SbpB2BPaymentGetDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle parameters)
    {
        super(application, taskID, bankData, parameters);
    }

    private SbpB2BPayment loadDocumentFromServer() throws TransformerException
    {
        String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
        String bankRecordId = workerParameters.getString("BankRecordID", "");
        Document requestDocument = super.getHeaderDocument("document", "SystemFastB2BPay", "get");
        Element element = requestDocument.createElement("p");
        element.setAttribute("i", bankRecordId);
        element.setAttribute("g", customerBankRecordId);
        requestDocument.getDocumentElement().appendChild(element);

        SbpB2BPaymentHandler sbpDocumentXmlHandler = new SbpB2BPaymentHandler();
        // The handler is read only after a successful request, and run maps any null returned here
        // to code 3.
        if (super.requestDataFromServer(requestDocument, sbpDocumentXmlHandler)) {
            return  sbpDocumentXmlHandler.getDocument();
        }
        return null;
    }

    @Override
    public void run()
    {

        try {
            SbpB2BPayment sbpDocument = loadDocumentFromServer();
            int resultCode = sbpDocument != null? 1: 3;
            BaseUIDrawer uiUpdater = new DocumentGetUIDrawer(this, resultCode, 199);
            uiUpdater.setData(sbpDocument);
            uiUpdater.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiUpdater);
        } catch (Exception e) {
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
