/*
 * Requests one page of document headers, filtered by customer, document types, statuses, branches
 * and a date period. MY_DOCS_LIST_TYPE decides whether the incoming-from-bank list or the list of
 * all documents is asked for. run sets the list type first because prepareDocument reads it while
 * building the "p" element. The reply's group headers are flattened with DocumentHelper, and a
 * HasMoreData flag is written back into workerParameters for the next page. A single-run
 * GenericUIDrawer carries the list to the UI.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.MyDocsHandler;

import app.format.DocumentHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MyDocsListDataWorker extends BaseDataWorker {

    /**
     * Set only at the start of run; prepareDocument relies on it for DocFromBank lists, so run has
     * to assign it before building the request.
     */
    private String myDocsListType; // "MY_DOCS_LIST_TYPE"

    public MyDocsListDataWorker(MBSClient app, String p_TaskID, BankDataIndex p_Index,
                                Bundle p_WorkerParameters) {
        super(app, p_TaskID, p_Index, p_WorkerParameters);
    }

    /**
     * Builds the "p" element: page number (default 0), customer ID (default empty), and one "t"
     * element per requested type when DocumentTypes is present. It ends with an "f" element
     * holding the start and end dates, which are empty when not given.
     */
    private void prepareDocument(Document d) {
        Element ep = d.createElement("p");
        int page = workerParameters.getInt("PageNumber", 0);
        String customer = workerParameters.getString("CustomerBankRecordId", "");

        ep.setAttribute("p", String.valueOf(page));
        ep.setAttribute("g", customer);
        String[] types = workerParameters.getStringArray("DocumentTypes");
        String[] branchesList;
        if (types != null) {
            String categoryName = workerParameters.getString("CategoryName", "");
            Set<Integer> status_ids = new HashSet<>();
            // -1 means no explicit status; otherwise that single status is sent for every type and
            // category statuses are not loaded.
            int status = workerParameters.getInt("Status", -1);

            if (status != -1) {
                status_ids.add(status);
            }
            branchesList = workerParameters.getStringArray("BRANCHES_IDS");
            for (String type: types) {

                // tariff connections are requested as service connections marked by the "st" attribute
                String addType = null;
                // TariffConnection gets st="1" and ServiceConnection gets st="0"; every other type
                // carries no st attribute.
                if ("TariffConnection".equals(type)) {
                    addType = "1";
                } else
                if ("ServiceConnection".equals(type)) {
                    addType = "0";
                }
                // The rename happens after st is chosen, so both the "n" attribute and the
                // category status lookup use "ServiceConnection" for a tariff connection.
                if ("TariffConnection".equals(type))
                    type = "ServiceConnection";
                Element et = d.createElement("t");
                et.setAttribute("n", type);
                if (!TextUtils.isEmpty(addType))
                    et.setAttribute("st", addType);
                ep.appendChild(et);
                // Example: with Status absent, CategoryName "X" and a type T, every status the
                // database lists for T in category X is sent. A null list adds nothing, so that
                // "t" element then has no "a" children.
                if (status == -1 && !TextUtils.isEmpty(categoryName)) {
                    List<Integer> listStatusByCategory = application.getDBUtility().loadStatusesForCategory(type, categoryName);
                    // Incoming DocFromBank lists also include status 64 when a list was found.
                    if (listStatusByCategory != null && type.equals("DocFromBank") && myDocsListType.equals("MyDocsFromBank")) {
                        listStatusByCategory.add(64);
                    }
                    if (listStatusByCategory != null)
                        status_ids.addAll(listStatusByCategory);
                }
                // Statuses come out in HashSet order, so duplicates collapse and their order is
                // not fixed.
                for (int s: status_ids) {
                    Element ea = d.createElement("a");
                    ea.setAttribute("s", Integer.toString(s));
                    et.appendChild(ea);
                }
                // Statuses are cleared after each type; the explicit status is restored so every
                // type carries it.
                status_ids.clear();
                if (status != -1) {
                    status_ids.add(status);
                }

                // Every type receives the same branch list as "br" children.
                if (branchesList != null) {
                    for (String branchId: branchesList) {
                        Element eb = d.createElement("br");
                        eb.setAttribute("id", branchId);
                        et.appendChild(eb);
                    }
                }
            }

        }
        Element ef = d.createElement("f");
        String bdate = workerParameters.getString("StartDatePeriod", "");
        String edate = workerParameters.getString("EndDatePeriod", "");
        ef.setAttribute("b", bdate);
        ef.setAttribute("e", edate);
        ep.appendChild(ef);
        d.getDocumentElement().appendChild(ep);
    }

    @Override
    public void run() {
        try {
            // Throws NullPointerException if MY_DOCS_LIST_TYPE is absent, which is caught and
            // reported to the UI as a failure.
            myDocsListType = workerParameters.getString("MY_DOCS_LIST_TYPE");
            // MyDocsFromBank selects the incoming-documents list; any other value asks for all
            // documents.
            Document d = getHeaderDocument("document",
                    (myDocsListType.equals("MyDocsFromBank"))
                            ? "alldocsincoming" : "alldocs", "headers");
            prepareDocument(d);
            MyDocsHandler handler = new MyDocsHandler();
            boolean status = requestDataFromServer(d, handler);
            ArrayList groupHeaders = null;
            if (status) {
                groupHeaders = DocumentHelper.flattenDocuments(handler.getGroupHeaderList());
                // No further page is reported when the handler marks the last page or the
                // flattened list is null or empty. An empty page with isLastPage false still sets
                // HasMoreData to false.
                boolean lastPage = (handler.isLastPage() || (groupHeaders == null) || groupHeaders.isEmpty());
                workerParameters.putBoolean("HasMoreData", !lastPage);
            }
            // A failed request still queues a drawer, with null data and the failure event.
            int uiEvent = (status) ? 1020 : 1035;
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, uiEvent, 199);
            uiDrawer.setData(groupHeaders);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
            // Exceptions add a connection error and queue the failure drawer without data.
            addServerConnectionError();
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, 1035, 199);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } finally {
            // Runs on every path; this worker unregisters by removing its task ID from the workers
            // collection.
            application.getDataWorkersManager().workers.remove(getTaskID());
        }
    }

}
