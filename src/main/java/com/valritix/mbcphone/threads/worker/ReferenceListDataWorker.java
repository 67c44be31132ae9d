/*
 * Fetches one page of reference types for a customer and queues a single-run GenericUIDrawer with
 * the list under the task ID. buildXMLDocument puts the customer record ID and page number on the
 * p element. run sends the request, parses it with ReferenceListHandler and, on success, writes
 * HasMoreData back into workerParameters for the paging caller. A failed request yields a null
 * list and id 1035.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.ReferenceListHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReferenceListDataWorker extends BaseDataWorker {
	
	public ReferenceListDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle workerParameters) {
		super(app, taskID, bankData, workerParameters);
	}
	
	/**
	 * A missing PageNumber falls back to page 0 and a missing customer ID to an empty string, so
	 * neither attribute is set from a null.
	 */
	private Document buildXMLDocument() {
		final int pageNumber = workerParameters.getInt("PageNumber", 0);
		final String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
		final Document outputXMLDoc = super.getHeaderDocument("dictionary", "referencetype", "getdict");
		final Element info = outputXMLDoc.createElement("p");
		info.setAttribute("g", customerBankRecordId);
		info.setAttribute("p", String.valueOf(pageNumber));
		outputXMLDoc.getDocumentElement().appendChild(info);
		return outputXMLDoc;
	}
	
	@Override
	public void run() {
		try {
			final Document outputXMLDoc = buildXMLDocument();
			final ReferenceListHandler handler = new ReferenceListHandler();
			final boolean isDataLoadingSucces = super.requestDataFromServer(outputXMLDoc, handler);
			List<ReferenceParams> listOfResponses = null;
			if(isDataLoadingSucces) {
				listOfResponses = handler.getReferenceList();
				// For example, a successful page with zero items sets HasMoreData to false even
				// when the server's last-page flag is false.
				boolean isLastPage = handler.isLastPage() || listOfResponses == null || listOfResponses.isEmpty();
				workerParameters.putBoolean("HasMoreData", !isLastPage);
			}
			int actionId = isDataLoadingSucces ? 1020 : 1035;
			final BaseUIDrawer currentDrawer = new GenericUIDrawer(this, actionId, 199);
			// After a failure listOfResponses is still null, so the drawer receives null rather
			// than an empty list.
			currentDrawer.setData(listOfResponses);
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
