/*
 * Requests one page of one-time service headers for a customer and passes the parsed list to the
 * UI, using every status of the "ALL" category as a filter. run records in workerParameters
 * whether another page exists. It then queues a single-run GenericUIDrawer with the success event
 * and the list, or with the failure event and null, and finally removes the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.OneTimeServiceHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OneTimeServiceListDataWorker extends BaseDataWorker {

    public OneTimeServiceListDataWorker(MBSClient app, String p_TaskID, BankDataIndex p_Index,
                                        Bundle p_WorkerParameters) {
        super(app, p_TaskID, p_Index, p_WorkerParameters);
    }

    /**
     * Builds the "p" element with the page number (default 0) and one "a" per status directly
     * under it. It adds an "f" element whose "c" child carries the customer ID in its own "c"
     * attribute, empty when absent.
     */
    private Document buildXMLDocument() {
        Document d = super.getHeaderDocument("document", "OneTimeService", "headers");
        int page = workerParameters.getInt("PageNumber", 0);
        String customer = workerParameters.getString("CustomerBankRecordId", "");
        Element ep = d.createElement("p");
        ep.setAttribute("p", String.valueOf(page));

        // Every status in the "ALL" category is sent as a filter; a null list from the DB sends
        // none.
        List<Integer> status_ids = application.getDBUtility().loadStatusesForCategory("OneTimeService", "ALL");
        if (status_ids != null) {
            for (int s: status_ids) {
                Element ea = d.createElement("a");
                ea.setAttribute("s", Integer.toString(s));
                ep.appendChild(ea);
            }
        }
        Element ef = d.createElement("f");
        Element ec = d.createElement("c");
        ec.setAttribute("c", customer);
        ef.appendChild(ec);
        ep.appendChild(ef);
        d.getDocumentElement().appendChild(ep);
        return d;
    }

    @Override
    public void run() {
        try {
            Document d = buildXMLDocument();
            // Created without a document, unlike the single-item worker; its parsed entries are
            // read back with getDocumentList.
            OneTimeServiceHandler handler = new OneTimeServiceHandler();
            boolean status = requestDataFromServer(d, handler);
            List<OneTimeService> serviceList = null;
            if (status) {
                serviceList = handler.getDocumentList();
                // Example: a reply with three services and isLastPage false sets HasMoreData true;
                // an empty or null list sets it false regardless of the handler's flag.
                boolean lastPage = (handler.isLastPage() || (serviceList == null) || serviceList.isEmpty());
                workerParameters.putBoolean("HasMoreData", !lastPage);
            }
            int uiEvent = (status) ? 1020 : 1035;
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, uiEvent, 199);
            uiDrawer.setData(serviceList);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
        } finally {
            // Removal happens on every path, including exceptions, which queue no drawer.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
