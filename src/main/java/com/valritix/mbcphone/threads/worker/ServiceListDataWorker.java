/*
 * Loads the service dictionary for one customer record and passes the service and group bindings
 * to a one-shot UI drawer as a pair. buildXMLDocument makes a "dictionary"/"service"/"getdict"
 * request with the customer id, and the handler parses the reply. run queues a GenericUIDrawer
 * with state 1020 or 1035, depending on whether the server reported errors. On an exception the
 * drawer is queued with state 1035 and no data set, and the worker deregisters itself in every
 * case.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import androidx.core.util.Pair;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.OrderedItem;
import com.valritix.mbcphone.structures.ServiceEntry;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.ServiceListHandler;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServiceListDataWorker extends BaseDataWorker {
    private final String customerBankRecordId;

    public ServiceListDataWorker(MBSClient application, String taskId, BankDataIndex srcBankData, Bundle parameters) {
        super(application, taskId, srcBankData, parameters);
        // There is no default, so a missing key leaves null, which is used both as the "g" value
        // and as the handler's argument.
        customerBankRecordId = parameters.getString("CustomerBankRecordId");
    }

    private Document buildXMLDocument() {

        final String documentNode = "dictionary";
        final String documentType = "service";
        final String documentMethod = "getdict";

        Document xmlDocument = getHeaderDocument(documentNode, documentType, documentMethod);


        Element p = xmlDocument.createElement("p");
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(p, "g", customerBankRecordId, xmlDocument, p);
        return xmlDocument;
    }

    @Override
    public void run() {
        try {
            Document document = buildXMLDocument();
            ServiceListHandler handler = new ServiceListHandler(customerBankRecordId);
            boolean errorsIsEmpty = super.requestDataFromServer(document, handler);

            // The pair is built even when the server reported errors, so the drawer gets whatever
            // maps the handler holds in that case.
            int stateEvent = errorsIsEmpty ? 1020 : 1035;
            BaseUIDrawer ui = new GenericUIDrawer(this, stateEvent, 199);
            Map<String, List<ServiceEntry>> serviceBindingMap = handler.getServiceBindingMap();
            Map<String, List<OrderedItem>> groupBindingMap = handler.getGroupBindingMap();
            // The first element is the service binding map and the second is the group binding
            // map; the drawer's data must be read in that order.
            Pair<Map<String, List<ServiceEntry>>, Map<String, List<OrderedItem>>> result = new Pair<>(serviceBindingMap, groupBindingMap);
            ui.setData(result);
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
