/*
 * Requests a link for a contractor by INN, sending an empty attribute when INN is absent. It
 * queues a single-run traffic-light drawer: operation 200 with the handler's link as data on
 * success, 201 without data on failure. An exception is swallowed before any drawer is queued, and
 * finally always unregisters the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.TrafficLightUIDrawer;
import com.valritix.mbcphone.xml.parser.ContractorLinkHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContractorLinkDataWorker extends BaseDataWorker {

    public ContractorLinkDataWorker(MBSClient application, String taskID,
                                    BankDataIndex bankDataIndex, Bundle bundle) {
        super(application, taskID, bankDataIndex, bundle);
    }

    // Публичные методы

    @Override
    public void run() {
        try {
            ContractorLinkHandler handler = new ContractorLinkHandler();
            Document document = super.getHeaderDocument("dictionary", "remotecorresp", "link");
            Element p = document.createElement("p");
            p.setAttribute("i", this.workerParameters.getString("INN", ""));
            document.getDocumentElement().appendChild(p);
            BaseUIDrawer uiDrawer;
            if (super.requestDataFromServer(document, handler)) {
                uiDrawer = new TrafficLightUIDrawer(this, 200, 199);
                // The drawer's data is whatever getLink returns, not a Bundle as in the check
                // worker.
                uiDrawer.setData(handler.getLink());
            } else {
                uiDrawer = new TrafficLightUIDrawer(this, 201, 199);
            }
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().queueDrawer(this.taskID, uiDrawer);
        } catch (Exception ignore) {
        } finally {
            this.application.getDataWorkersManager().unregisterWorker(this);
        }
    }
}
