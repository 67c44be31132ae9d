/*
 * Asks the server to check a contractor by the INN in the worker parameters and queues a
 * single-run traffic-light drawer with the result. On success the drawer gets operation code 202
 * and a bundle of OGRN, traffic-light color and description. On failure it gets 203 and no data.
 * An exception is swallowed, so no drawer is queued, and the worker is unregistered in finally on
 * every path.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.TrafficLightUIDrawer;
import com.valritix.mbcphone.xml.parser.ContractorCheckHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContractorCheckDataWorker extends BaseDataWorker {

    public ContractorCheckDataWorker(MBSClient application, String taskID,
                                     BankDataIndex bankDataIndex, Bundle bundle) {
        super(application, taskID, bankDataIndex, bundle);
    }

    @Override
    public void run() {
        try {
            ContractorCheckHandler handler = new ContractorCheckHandler();
            Document document = super.getHeaderDocument("dictionary", "remotecorresp", "check");
            Element p = document.createElement("p");
            // INN is read without a default here, unlike the link worker, which falls back to an
            // empty string.
            p.setAttribute("i", this.workerParameters.getString("INN"));
            document.getDocumentElement().appendChild(p);
            BaseUIDrawer uiDrawer;
            if (super.requestDataFromServer(document, handler)) {
                Bundle bundle = new Bundle();
                bundle.putString("OGRN", handler.getOgrn());
                bundle.putString("TRAFFIC_LIGHT_COLOR", handler.getColor());
                bundle.putString("TRAFFIC_LIGHT_DESCRIPTION", handler.getDescription());
                uiDrawer = new TrafficLightUIDrawer(this, 202, 199);
                // The drawer receives the parsed fields only in this bundle, and only on the
                // success branch.
                uiDrawer.setData(bundle);
            } else {
                uiDrawer = new TrafficLightUIDrawer(this, 203, 199);
            }
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().queueDrawer(this.taskID, uiDrawer);
        } catch (Exception ignore) {
        } finally {
            // Unregistering happens even when an exception skipped the drawer.
            this.application.getDataWorkersManager().unregisterWorker(this);
        }
    }
}
