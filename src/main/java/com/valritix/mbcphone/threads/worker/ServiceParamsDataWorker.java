/*
 * Fetches the full parameter set of one service and passes it to a one-shot UI drawer.
 * buildXMLDocument creates a "dictionary"/"service"/"getfull" request carrying the service id, and
 * run sends it through a handler built with the same id. The drawer gets state 1020 when the
 * server reported no errors, or 1035 otherwise. An exception records a connection error and queues
 * state 1035 without data, and the worker deregisters in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.ServiceParamsHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServiceParamsDataWorker extends BaseDataWorker {
    private final String serviceId;

    public ServiceParamsDataWorker(MBSClient application, String taskId, BankDataIndex srcBankData, Bundle parameters) {
        super(application, taskId, srcBankData, parameters);
        // Read with no default, so a missing key gives null for both the request and the handler.
        serviceId = parameters.getString("SERVICE_ID");
    }

    private Document buildXMLDocument() {
        final String documentNode = "dictionary";
        final String documentType = "service";
        final String documentMethod = "getfull";

        Document xmlDocument = getHeaderDocument(documentNode, documentType, documentMethod);

        Element p = xmlDocument.createElement("p");
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(p, "s", serviceId, xmlDocument, p);
        return xmlDocument;
    }

    @Override
    public void run() {
        try {
            Document document = buildXMLDocument();
            ServiceParamsHandler handler = new ServiceParamsHandler(serviceId);
            boolean errorsIsEmpty = super.requestDataFromServer(document, handler);

            int stateEvent = errorsIsEmpty ? 1020 : 1035;
            BaseUIDrawer ui = new GenericUIDrawer(this, stateEvent, 199);

            // The handler's params are passed on both outcomes, so on server errors the drawer
            // still gets whatever the handler collected.
            ui.setData(handler.getServiceParams());
            ui.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, ui);
        } catch (Exception e) {
            addServerConnectionError();
            BaseUIDrawer ui = new GenericUIDrawer(this, 1035, 199);
            ui.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, ui);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
