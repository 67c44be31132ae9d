/*
 * Loads one payment order, or its template, from the server and queues a DocumentGetUIDrawer with
 * the outcome. run reads IsTemplate and calls loadDocumentFromServer. That method builds a get or
 * gettemplate request and parses the reply with PaymentOrderHandler, returning null when the
 * request fails. The drawer code combines both facts: 1 for a loaded document, 2 for a loaded
 * template, 3 and 4 for the failed cases.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.PaymentOrderHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PaymentGetDataWorker extends BaseDataWorker {

    public PaymentGetDataWorker(MBSClient application, String taskId, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(application, taskId, bankDataIndex, workerParameters);
    }

    private PaymentOrder loadDocumentFromServer(boolean isTemplate) throws TransformerException {
        // Defaults to an empty string, which is also the signal for searching by SearchParams
        // below.
        String bankRecordId = workerParameters.getString("BankRecordID", "");

        Document document = getHeaderDocument("document", "PaymentOrder", isTemplate ?
                "gettemplate" : "get");
        Element p = document.createElement("p");
        p.setAttribute("i", bankRecordId);
        // Search attributes are added only when there is no record id and SearchParams exists. The
        // i attribute is still sent, as an empty string. A search key missing from the bundle
        // reaches setAttribute as null.
        if (workerParameters.containsKey("SearchParams") && "".equals(bankRecordId)) {
            Bundle parameters = workerParameters.getBundle("SearchParams");
            p.setAttribute("d", parameters.getString("Date"));
            p.setAttribute("n", parameters.getString("DocumentNumber"));
            p.setAttribute("g", parameters.getString("CustomerBankRecordId"));
            p.setAttribute("a", parameters.getString("PayerAccount"));
            p.setAttribute("b", parameters.getString("ReceiverAccount"));
            p.setAttribute("e", parameters.getString("DocumentAmount"));
        }
        document.getDocumentElement().appendChild(p);

        BaseDocumentHandler parser = new PaymentOrderHandler();
        boolean success = requestDataFromServer(document, parser);
        // Null marks a failed request, and run then chooses code 3 or 4 and attaches no data.
        return success ? (PaymentOrder) parser.getDocument() : null;
    }

    @Override
    public void run() {
        try {
            boolean isTemplate = workerParameters.getBoolean("IsTemplate", false);
            PaymentOrder documentData = loadDocumentFromServer(isTemplate);

            BaseUIDrawer uiDrawer;
            if (documentData != null) {
                // For example, a template loaded successfully gives code 2; the same request
                // failing gives code 4.
                int resultCode = isTemplate ? 2 : 1;
                uiDrawer = new DocumentGetUIDrawer(this, resultCode, 199);
                uiDrawer.setData(documentData);
            } else {
                int resultCode = isTemplate ? 4 : 3;
                uiDrawer = new DocumentGetUIDrawer(this, resultCode, 199);
            }
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception ex) {
        } finally {
            // Deregisters the worker even when loading threw and no drawer was queued.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
