/*
 * Requests one page of reference-petition headers for a customer and queues a single-run
 * GenericUIDrawer with the list under the task ID. The request is filtered by the statuses the
 * local database holds for the ReferenceRequest category. buildXMLDocument puts the page number,
 * the status filters and the nested customer filter on p. run parses the reply with
 * ReferencePetitionHandler and, on success, records HasMoreData in workerParameters for the paging
 * caller.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.ReferencePetitionHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReferencePetitionsListDataWorker extends BaseDataWorker {

	public ReferencePetitionsListDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle workerParameters) {
		super(app, taskID, bankData, workerParameters);
	}

	private Document buildXMLDocument() {
		final Document outputXMLDoc = super.getHeaderDocument("document", "ReferenceRequest", "headers");
		final int pageNumber = workerParameters.getInt("PageNumber", 0);
		final String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
		final Element info = outputXMLDoc.createElement("p");
		info.setAttribute("p", String.valueOf(pageNumber));
		// Each stored status becomes an a child with attribute s. A null list adds none, so the
		// request then carries no status elements.
		final List<Integer> statuses = application.getDBUtility().loadStatusesForCategory("ReferenceRequest", "ALL");
		if (statuses != null) {
			for (final int status : statuses) {
				final Element a = outputXMLDoc.createElement("a");
				a.setAttribute("s", Integer.toString(status));
				info.appendChild(a);
			}
		}
		// The customer ID is sent inside a nested f/c pair rather than on p itself, and a missing
		// ID is sent as an empty string.
		final Element f = outputXMLDoc.createElement("f");
		final Element c = outputXMLDoc.createElement("c");
		c.setAttribute("c", customerBankRecordId);
		f.appendChild(c);
		info.appendChild(f);
		outputXMLDoc.getDocumentElement().appendChild(info);
		return outputXMLDoc;
	}

	@Override
	public void run() {
		try {
			final Document outputXMLDoc = buildXMLDocument();
			final ReferencePetitionHandler handler = new ReferencePetitionHandler();
			final boolean isDataLoadingSucces = super.requestDataFromServer(outputXMLDoc, handler);
			List<ReferencePetition> listOfResponses = null;
			if (isDataLoadingSucces) {
				listOfResponses = handler.getDocumentList();
				// Paging stops when the server marks the last page or when the page is null or
				// empty.
				final boolean isLastPage = handler.isLastPage() || listOfResponses == null || listOfResponses.isEmpty();
				workerParameters.putBoolean("HasMoreData", !isLastPage);
			}
			final int actionId = isDataLoadingSucces ? 1020 : 1035;
			final BaseUIDrawer currentDrawer = new GenericUIDrawer(this, actionId, 199);
			// After a failure the list stays null and goes out with id 1035.
			currentDrawer.setData(listOfResponses);
			currentDrawer.setSingleRun(true);
			application.getPendingUITaskManager().addTask(taskID, currentDrawer);
		} catch (Exception e) {
		} finally {
			application.getDataWorkersManager().finishWorker(this);
		}
	}
}
