/*
 * Loads the full parameter set for one reference type and queues a single-run GenericUIDrawer
 * carrying it under the task ID. The type ID comes from REFERENCE_TYPE_ID and is used twice: as
 * attribute s in the request and as the argument to the handler. Success and failure differ only
 * in the action id, 1020 or 1035.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.ReferenceParamsHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReferenceParamsDataWorker extends BaseDataWorker {
	
	/**
	 * Read once in the constructor and fixed for the worker's life.
	 */
	private final String referenceTypeId;
	
	public ReferenceParamsDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle workerParameters) {
		super(app, taskID, bankData, workerParameters);
		referenceTypeId = workerParameters.getString("REFERENCE_TYPE_ID");
	}
	
	private Document buildXMLDocument() {
		final Document outputXMLDoc = super.getHeaderDocument("dictionary", "referencetype", "getfull");
		final Element info = outputXMLDoc.createElement("p");
		info.setAttribute("s", referenceTypeId);
		outputXMLDoc.getDocumentElement().appendChild(info);
		return outputXMLDoc;
	}
	
	@Override
	public void run() {
		try {
			final Document outputXMLDoc = buildXMLDocument();
			final ReferenceParamsHandler handler = new ReferenceParamsHandler(referenceTypeId);
			final boolean isDataLoadingSucces = super.requestDataFromServer(outputXMLDoc, handler);
			final int actionId = isDataLoadingSucces ? 1020 : 1035;
			final BaseUIDrawer currentDrawer = new GenericUIDrawer(this, actionId, 199);
			// Unlike the list workers, this passes the handler's params even when the request
			// failed, so the drawer gets whatever the handler holds alongside id 1035.
			currentDrawer.setData(handler.getReferenceParams());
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
