/*
 * Sends a photo-payment request to the server in one of two modes, picked by the PhotoPaymentStart
 * flag, then queues a single-run PhotoPaymentUIDrawer under the task ID. A start request carries
 * the base64 payload and its format, while a check request carries only the document name. A
 * completed check gives the drawer a PaymentOrder filled from the response. A start, or an
 * unfinished check, gives it the file ID and interval from the handler instead. finishWorker runs
 * in finally, so the worker is deregistered even when an exception is swallowed.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.PhotoPaymentUIDrawer;
import com.valritix.mbcphone.xml.parser.PhotoPaymentHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PhotoPaymentDataWorker extends BaseDataWorker {

	public PhotoPaymentDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle workerParameters) {
		super(app, taskID, bankData, workerParameters);
	}

	@Override
	public void run() {
		BaseUIDrawer currentDrawer = null;
		try {
			// A missing flag means check mode, so a bundle without it never sends payment data.
			boolean isStartOperation = workerParameters.getBoolean("PhotoPaymentStart", false);
			String action = isStartOperation ? "start" : "check";
			Document outputXMLDoc = getHeaderDocument("photopay", action, "abbyy");
			Element info = outputXMLDoc.createElement("p");
			if(isStartOperation)
				info.setAttribute("fileInBase64", workerParameters.getString("PaymentData"));
			else 
				info.setAttribute("i", workerParameters.getString("DocumentName"));
			// Format travels only with the start payload, and a missing Format is sent as an empty
			// attribute.
			if(isStartOperation)
                info.setAttribute("f", workerParameters.getString("Format", ""));
			outputXMLDoc.getDocumentElement().appendChild(info);
			PhotoPaymentHandler handler = new PhotoPaymentHandler();
			if(requestDataFromServer(outputXMLDoc, handler)) {
				// Only a completed check gets 1020. For example, a start request gets 1050
				// whatever the handler reports, and so does a check whose handler is not complete.
				int actionId = (!isStartOperation && handler.isComplete()) ? 1020 : 1050;
				currentDrawer = new PhotoPaymentUIDrawer(this, actionId, 199);
				if(!isStartOperation && handler.isComplete()) {
					PaymentOrder paymentOrder = new PaymentOrder();
					handler.fillFromServer(paymentOrder);
					((PhotoPaymentUIDrawer)currentDrawer).setPaymentOrder(paymentOrder);
				}
				else {
					((PhotoPaymentUIDrawer)currentDrawer).setFileId(handler.getFileId());
					((PhotoPaymentUIDrawer)currentDrawer).setInterval(handler.getInterval());
				}
			}
			else {
				// A failed request gets id 1035 and no file ID, interval or order.
				currentDrawer = new PhotoPaymentUIDrawer(this, 1035, 199);
			}
			// The drawer is queued only after it is fully set up, so an exception thrown earlier
			// leaves nothing queued for this task.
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
