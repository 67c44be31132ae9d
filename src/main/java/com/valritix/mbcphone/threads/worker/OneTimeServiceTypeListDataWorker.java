/*
 * Requests one page of the one-time service type dictionary for a customer and a service, and
 * passes the parsed list to the UI. buildXMLDocument puts the page number, customer id and service
 * id into a p element under the header root. run sends that document and writes back into the
 * shared worker parameters whether more pages may follow. It then queues a single-run
 * GenericUIDrawer, and the finally block deregisters the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.OneTimeServiceTypeListHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OneTimeServiceTypeListDataWorker extends BaseDataWorker {

    public OneTimeServiceTypeListDataWorker(MBSClient application, String taskId, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(application, taskId, bankDataIndex, workerParameters);
    }

     private Document buildXMLDocument() {
        // Missing keys fall back to page 0 and empty strings, so the attributes are always
        // present.
        int pageNumber = workerParameters.getInt("PageNumber", 0);
        String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
        String serviceId= workerParameters.getString("SERVICE_ID", "");

        Document document = getHeaderDocument("dictionary", "onetimeservicetype", "getdict");
        Element p = document.createElement("p");
        p.setAttribute("g", customerBankRecordId);
        p.setAttribute("id", serviceId);
        p.setAttribute("p", String.valueOf(pageNumber));
        document.getDocumentElement().appendChild(p);
        return document;
    }

    @Override
    public void run() {
        try {
            Document document = buildXMLDocument();
            OneTimeServiceTypeListHandler parser = new OneTimeServiceTypeListHandler();
            boolean success = requestDataFromServer(document, parser);
            int resultCode = success ? 1020 : 1035;
            // Stays null on failure. The drawer then gets no list, and HasMoreData keeps whatever
            // value the bundle already had.
            List<OneTimeServiceType> result = null;
            if (success) {
                result = parser.getOneTimeServiceTypeList();
                // Paging stops when the handler reports the last page or the page is null or
                // empty. For example, a non-last page with 20 items sets HasMoreData to true,
                // while an empty page sets it to false even if it is not marked last.
                boolean noData = parser.isLastPage() || result == null || result.isEmpty();
                workerParameters.putBoolean("HasMoreData", !noData);
            }
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, resultCode, 199);
            uiDrawer.setData(result);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception ex) {
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
