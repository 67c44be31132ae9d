/*
 * Sends an email through the server. The worker puts the recipient, subject and text from its
 * parameters into "e", "s" and "t" attributes of an "email"/"send" request. The
 * OperationResultHandler's result must equal "1" for the send to count as successful. The outcome
 * goes to a single-run GenericUIDrawer, and the worker always removes itself from the manager.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.OperationResultHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Отправить сообщение
 */
public class EmailBankDataWorker extends BaseDataWorker
{
	public EmailBankDataWorker(MBSClient application, String id, BankDataIndex dataIndex, Bundle bundle) {
		super(application, id, dataIndex, bundle);
	}
	
	@Override
	public void run() {
		try{
			// The third header argument is an empty string for this request.
			Document document = getHeaderDocument("email","send","");
			
			// Missing Email, Title or Text values are sent as empty attributes.
			String recipient = workerParameters.getString("Email", "");
			String subject = workerParameters.getString("Title", "");
			String text = workerParameters.getString("Text", "");
			
			Element params = document.createElement("p");
            params.setAttribute("e", recipient);
            params.setAttribute("s", subject);
            params.setAttribute("t", text);

            document.getDocumentElement().appendChild(params);

			OperationResultHandler handler = new OperationResultHandler();
			boolean isSuccess = requestDataFromServer(document,handler);
			if(isSuccess) {
				// Any result other than "1" turns a completed request into a failure; unlike the
				// rename worker, no error entry is added here.
				isSuccess = "1".equals(handler.getOperationResult());
			}

			// The code is 1040 when the send is confirmed and 1035 otherwise.
			int resultCode = isSuccess ? 1040 : 1035;
			final int msgId = 199;
			BaseUIDrawer drawer = new GenericUIDrawer(this,resultCode,msgId);
			drawer.setSingleRun(true);

			application.getPendingUITaskManager().addTask(taskID,drawer);
		} catch (Exception ex) {
		} finally {
			// In finally, so the worker is unregistered even after an exception.
			application.getDataWorkersManager().removeWorker(this);
		}
	}
}
