/*
 * Fetches one invoice-type document from the server by its record ID and posts it to the UI queue
 * through a DocumentGetUIDrawer. The document type, read once in the constructor from
 * "DocumentType", decides both the request header and the parser handler that getHandler supplies.
 * run reads "IsTemplate", calls loadDocumentFromServer, and picks the answer code from the
 * template flag and whether a document came back. The worker unregisters itself in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.ActOfAcceptanceHandler;
import com.valritix.mbcphone.xml.parser.BillHandler;
import com.valritix.mbcphone.xml.parser.InvoiceHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InvoiceGetDataWorker extends BaseDataWorker
{
    private String documentType;

    public InvoiceGetDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters)
    {
        super(application, taskID, bankData, workerParameters);
        documentType = workerParameters.getString("DocumentType");
    }

    /**
     * Maps "OutgoingInvoice" to BillHandler and "ActWorkComplete" to ActOfAcceptanceHandler; any
     * other type yields null.
     */
    private InvoiceHandler getHandler()
    {
        InvoiceHandler handler = null;
        switch (documentType)
        {
        case "OutgoingInvoice":
            handler = new BillHandler();
            break;
        case "ActWorkComplete":
            handler = new ActOfAcceptanceHandler();
            break;
        }
        return handler;
    }

    private Invoice loadDocumentFromServer(boolean isCreatePaymentByTemplate) throws TransformerException
    {
        Invoice result = null;
        String bankRecordID = workerParameters.getString("BankRecordID", "");
        // Template mode asks the server for "gettemplate" instead of "get" on the same document
        // type.
        String actionName = isCreatePaymentByTemplate ? "gettemplate" : "get";

        Document requestXML = super.getHeaderDocument("document", documentType, actionName);
        Element pNode = requestXML.createElement("p");
        // The record ID goes in attribute i of a p element under the header's root, and a missing
        // ID is sent as an empty string.
        pNode.setAttribute("i", bankRecordID);
        requestXML.getDocumentElement().appendChild(pNode);

        boolean success = false;
        InvoiceHandler handler = getHandler();
        success = super.requestDataFromServer(requestXML, handler);

        // The handler's parsed document is read only after a successful request; otherwise null is
        // returned.
        if (success)
            result = (Invoice) handler.getDocument();
        return result;
    }

    @Override
    public void run()
    {
        BaseUIDrawer uiDrawer;
        try
        {
            boolean isCreatePaymentByTemplate = workerParameters.getBoolean("IsTemplate", false);

            Invoice invoice = loadDocumentFromServer(isCreatePaymentByTemplate);
            if (invoice != null)
            {
                // A plain get uses code 1 and a template get uses code 2; the failure branch uses
                // 3 and 4 in the same order.
                int successAnswer = isCreatePaymentByTemplate ? 2 : 1;
                uiDrawer = new DocumentGetUIDrawer(this, successAnswer, 199);
                uiDrawer.setData(invoice);
            }
            else
            {
                int failedAnswer = isCreatePaymentByTemplate ? 4 : 3;
                // No data is set on the failure drawer.
                uiDrawer = new DocumentGetUIDrawer(this, failedAnswer, 199);
            }

            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        }
        catch (Exception e)
        {
        }
        finally
        {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
