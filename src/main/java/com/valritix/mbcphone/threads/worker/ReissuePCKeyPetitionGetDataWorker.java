/*
 * Fetches one PC-key reissue petition by its bank record ID and queues a single-run
 * DocumentGetUIDrawer under the task ID. loadDocumentFromServer builds the get request and returns
 * the parsed petition, or null on failure. run maps that result to drawer id 1 with the document,
 * or id 3 without it. finishWorker runs in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.ReissuePCKeyPetitionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReissuePCKeyPetitionGetDataWorker extends BaseDataWorker {

	public ReissuePCKeyPetitionGetDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle workerParameters) {
		super(app, taskID, bankData, workerParameters);
	}
	
	/**
	 * Returns null when the request fails; a TransformerException propagates to run's catch and
	 * leaves no drawer queued.
	 */
	private ReissuePCKeyPetition loadDocumentFromServer() throws TransformerException {
		final String bankRecordId = workerParameters.getString("BankRecordID");
		final Document outputXMLDoc = super.getHeaderDocument("document", "RegenReqPcKey", "get");
		final Element info = outputXMLDoc.createElement("p");
		info.setAttribute("i", bankRecordId);
		outputXMLDoc.getDocumentElement().appendChild(info);
		// The handler is built with no seed document, and the cast below depends on getDocument
		// returning a ReissuePCKeyPetition.
		final BaseDocumentHandler handler = new ReissuePCKeyPetitionHandler();
		final boolean dataLoaded = super.requestDataFromServer(outputXMLDoc, handler);
		return dataLoaded ? (ReissuePCKeyPetition) handler.getDocument() : null;
	}
	
	@Override
	public void run() {
		try {
			final ReissuePCKeyPetition document = loadDocumentFromServer();
			final BaseUIDrawer currentDrawer;
			// Both a failed request and a null from getDocument lead to the id 3 branch.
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
