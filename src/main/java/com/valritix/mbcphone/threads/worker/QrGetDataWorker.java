/*
 * Sends scanned QR data together with an organisation ID, parses the reply as a payment order, and
 * queues a single-run QrGetUIDrawer under the task ID. On success the drawer gets id 1020 and the
 * PaymentOrder; on failure it gets id 1035 and no order. finishWorker runs in finally whatever the
 * outcome.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.threads.uidrawer.QrGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.PaymentOrderHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class QrGetDataWorker extends BaseDataWorker {

	public QrGetDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle workerParameters) {
		super(app, taskID, bankData, workerParameters);
	}

	@Override
	public void run() {
		try {
			final Document outputXMLDoc = getHeaderDocument("data", "qr", "get");
			final Element info = outputXMLDoc.createElement("p");
			// Both values are read without defaults and set directly as attributes.
			String orgid = workerParameters.getString("orgid");
			String qrdata = workerParameters.getString("qrdata");
			info.setAttribute("orgid", orgid);
			info.setAttribute("qrdata", qrdata);
			outputXMLDoc.getDocumentElement().appendChild(info);
			final BaseDocumentHandler handler = new PaymentOrderHandler();
			final boolean dataLoaded = requestDataFromServer(outputXMLDoc, handler);
			final QrGetUIDrawer currentDrawer;
            if(dataLoaded) {
                // The cast rests on the handler being a PaymentOrderHandler, and the document is
                // read only after a successful request.
                final PaymentOrder document = (PaymentOrder) handler.getDocument();
                currentDrawer = new QrGetUIDrawer(this, 1020, 199);
                currentDrawer.setPaymentOrder(document);
            }
            else
                currentDrawer = new QrGetUIDrawer(this, 1035, 199);
            // An exception before this point is swallowed, so no drawer is queued for this task.
            currentDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, currentDrawer);
		}
		catch(Exception e) {
		}
		finally {
			application.getDataWorkersManager().finishWorker(this);
		}
	}
}
