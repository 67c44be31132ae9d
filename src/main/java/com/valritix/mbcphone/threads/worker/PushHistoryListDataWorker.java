/*
 * Requests one page of push history for a date range and a set of history types. The grouped reply
 * is flattened into one list and handed to a single-run GenericUIDrawer queued under the task ID.
 * The HasMoreData flag written back into workerParameters tells the paging caller whether to ask
 * for another page. On a failed request the drawer gets a null list and id 1035.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.PushHistoryItemHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.format.DocumentHelper;

public class PushHistoryListDataWorker extends BaseDataWorker {
	
	public PushHistoryListDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle workerParameters) {
		super(app, taskID, bankData, workerParameters);
	}
	
	@Override
	public void run() {
		try {
			Document outputXMLDoc = getHeaderDocument("dictionary", "history", "push");
			// With no PageNumber the first page, 0, is requested.
			final int pageNumber = workerParameters.getInt("PageNumber", 0);
			final Element info = outputXMLDoc.createElement("p");
			info.setAttribute("p", String.valueOf(pageNumber));
			info.setAttribute("s", workerParameters.getString("StartDatePeriod", ""));
			info.setAttribute("e", workerParameters.getString("EndDatePeriod", ""));
			final String historyType = workerParameters.getString("PushHistoryType", "");
			List<String> types = null;
			// An empty type or "all" expands to four explicit types, so the server always receives
			// a concrete list. Any other value is sent alone: for example, "doc" yields a single
			// child a with a="doc".
			if(TextUtils.isEmpty(historyType) || historyType.equals("all")) { 
				types = new ArrayList<String>();
				types.add("income");
				types.add("outgo");
				types.add("doc");
				types.add("info");
                
			}
			else
				types = Collections.singletonList(historyType);
			if(types != null && !types.equals("all")) {
				// Each type becomes its own a child of p, in list order.
				for(String typey : types) {
					Element a = outputXMLDoc.createElement("a");
					a.setAttribute("a", typey);
					info.appendChild(a);
				}
			}
			outputXMLDoc.getDocumentElement().appendChild(info);
			PushHistoryItemHandler handler = new PushHistoryItemHandler();
			boolean isDataLoadingSucces = requestDataFromServer(outputXMLDoc, handler);
			List<?> listOfResponses = null;
			if(isDataLoadingSucces) {
				listOfResponses = DocumentHelper.flattenDocuments(handler.getGroupHeaderList());
				// This is the last page when the server says so or when nothing came back, so an
				// empty page stops paging even if the server flag is unset.
				boolean isLastPage = handler.isLastPage() || listOfResponses == null || listOfResponses.isEmpty();
				workerParameters.putBoolean("HasMoreData", !isLastPage);
			}
			int actionId = isDataLoadingSucces ? 1020 : 1035;
			BaseUIDrawer currentDrawer = new GenericUIDrawer(this, actionId, 199);
			currentDrawer.setData(listOfResponses);
			currentDrawer.setSingleRun(true);
			application.getPendingUITaskManager().addTask(taskID, currentDrawer);
		}
		catch(Exception e) {
		}
		finally {
			// Runs on success, failure or exception, dropping this worker's entry keyed by its
			// task ID from the manager's workers collection.
			application.getDataWorkersManager().workers.remove(getTaskID());
		}
	}
}
