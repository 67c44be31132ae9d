/*
 * Fetches a single one-time service type from the server by its id and passes the parsed result to
 * the UI. The constructor reads the id from the worker parameters. run builds the request document
 * and sends it through requestDataFromServer with a handler that holds the same id. It then queues
 * a single-run GenericUIDrawer with whatever the handler parsed, and the finally block always
 * deregisters the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.OneTimeServiceTypeHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OneTimeServiceTypeDataWorker extends BaseDataWorker {

    /**
     * Read once in the constructor and used twice: in the request and in the handler. It is null
     * when the parameters have no ONE_TIME_SERVICE_TYPE_ID.
     */
    private final String oneTimeServiceTypeId;

    public OneTimeServiceTypeDataWorker(MBSClient application, String taskId, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(application, taskId, bankDataIndex, workerParameters);
        oneTimeServiceTypeId = workerParameters.getString("ONE_TIME_SERVICE_TYPE_ID");
    }

    private Document buildXMLDocument() {
        Document document = getHeaderDocument("dictionary", "onetimeservice", "getfull");
        Element p = document.createElement("p");
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(p, "s", oneTimeServiceTypeId, document, p);
        return document;
    }

    @Override
    public void run() {
        try {
            Document document = buildXMLDocument();
            OneTimeServiceTypeHandler parser = new OneTimeServiceTypeHandler(oneTimeServiceTypeId);
            boolean success = requestDataFromServer(document, parser);
            // The code is 1020 when the request succeeded and 1035 otherwise. The drawer is queued
            // either way, with the handler's current result as its data.
            int resultCode = success ? 1020 : 1035;
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, resultCode, 199);
            uiDrawer.setData(parser.getOneTimeServiceType());
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception ex) {
        } finally {
            // Runs even after an exception, so a worker whose request threw is still removed from
            // the manager.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
