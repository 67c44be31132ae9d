/*
 * Fetches one reference petition by its bank record ID and queues a single-run DocumentGetUIDrawer
 * under the task ID. loadDocumentFromServer builds the get request and returns either the parsed
 * petition or null. run turns that result into drawer id 1 with the document, or id 3 without it.
 * finishWorker runs in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.ReferencePetitionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReferencePetitionGetDataWorker extends BaseDataWorker {

	public ReferencePetitionGetDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle workerParameters) {
		super(app, taskID, bankData, workerParameters);
	}
	
	/**
	 * Returns null when the request fails. A TransformerException propagates to run's catch, so no
	 * drawer is queued in that case.
	 */
	private ReferencePetition loadDocumentFromServer() throws TransformerException {
		final String bankRecordId = workerParameters.getString("BankRecordID");
		final Document outputXMLDoc = super.getHeaderDocument("document", "ReferenceRequest", "get");
		final Element info = outputXMLDoc.createElement("p");
		info.setAttribute("i", bankRecordId);
		outputXMLDoc.getDocumentElement().appendChild(info);
		// The handler is built around a fresh petition, and getDocument is read only after a
		// successful request.
		final ReferencePetition defaultPetition = new ReferencePetition();
		final BaseDocumentHandler handler = new ReferencePetitionHandler(defaultPetition);
		final boolean dataLoaded = super.requestDataFromServer(outputXMLDoc, handler);
		return dataLoaded ? (ReferencePetition) handler.getDocument() : null;
	}
	
	@Override
	public void run() {
		try {
			final ReferencePetition document = loadDocumentFromServer();
			final BaseUIDrawer currentDrawer;
			// A null here means either the request failed or the handler returned null; both lead
			// to id 3.
			if(document != null) {
				currentDrawer = new DocumentGetUIDrawer(this, 1, 199);
				currentDrawer.setData(document);
			}
			else
				currentDrawer = new DocumentGetUIDrawer(this, 3, 199);
			currentDrawer.setSingleRun(true);
			application.getPendingUITaskManager().addTask(taskID, currentDrawer);
		}
		catch(Exception ignored) {
		}
		finally {
			application.getDataWorkersManager().finishWorker(this);
		}
	}
}
