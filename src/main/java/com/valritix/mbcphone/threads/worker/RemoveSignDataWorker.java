/*
 * Asks the server to remove one signature, or all signatures, from a document passed in the
 * bundle. Rather than queuing a drawer, it reports the outcome to the action manager. Success
 * passes the document status from the response under Status, while a failed request or an
 * exception passes errors. finishWorker runs in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.xml.parser.DocumentActionHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RemoveSignDataWorker extends BaseDataWorker {
	
	private final String signUID;
	/**
	 * Holds "1" only when ActionID is REMOVE_ALL_SIGNS and "0" otherwise; for example, a missing
	 * ActionID defaults to REMOVE_SIGN and gives "0".
	 */
	private final String allSignsValue;
	private final BaseDocument document;
	
	public RemoveSignDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle workerParameters) {
		super(app, taskID, bankData, workerParameters);
		// Read in the constructor and dereferenced in run for its type and record ID; an exception
		// there lands in the catch branch.
		document = workerParameters.getParcelable("Document");
		signUID = workerParameters.getString("AuthProfileUID", "");
		final String actionID = workerParameters.getString("ActionID", "REMOVE_SIGN");
		allSignsValue = "REMOVE_ALL_SIGNS".equals(actionID) ? "1" : "0";
	}
	
	@Override
	public void run() {
		try {
			// The request type comes from the document itself, so this one worker serves any
			// document kind.
			final Document outputXMLDoc = super.getHeaderDocument("document", document.getDocumentType(), "removesign");
			final Element info = outputXMLDoc.createElement("p");
			info.setAttribute("i", document.getBankRecordID());
			info.setAttribute("u", signUID);
			info.setAttribute("all", allSignsValue);
			outputXMLDoc.getDocumentElement().appendChild(info);
			final DocumentActionHandler handler = new DocumentActionHandler();
			if(super.requestDataFromServer(outputXMLDoc, handler)) {
				final Bundle params = new Bundle();
				params.putInt("Status", handler.getDocStatus());
				application.getActionManager().catchWorkerCompleted(taskID, params);
			}
			else 
				application.getActionManager().catchWorkerFailed(taskID, errors);
		}
		catch(Exception e) {
			// addServerConnectionError runs before errors is handed to catchWorkerFailed.
			addServerConnectionError();
			application.getActionManager().catchWorkerFailed(taskID, errors);
		}
		finally {
			application.getDataWorkersManager().finishWorker(this);
		}
	}
}
