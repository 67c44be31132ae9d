/*
 * Looks up SBP B2B payment data by QR URL with a search/SystemFastB2BPay/getb2b request whose
 * single "b" element carries qrurl, then posts the handler's data to the UI. Unlike the link
 * worker, it sets no long-polling headers, has no action-manager branch and does not check for an
 * Errors value.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.SbpDataSearchHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpDataSearchDataWorker extends BaseDataWorker {

    public SbpDataSearchDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle parameters)
    {
        super(application, taskID, bankData, parameters);

    }

    @Override
    public void run() {

        try {
            String url = workerParameters.getString("URL", "");

            Document headerDocument = getHeaderDocument("search", "SystemFastB2BPay", "getb2b");
            Element element = headerDocument.createElement("b");
            element.setAttribute("qrurl", url);

            headerDocument.getDocumentElement().appendChild(element);

            SbpDataSearchHandler sbpDataSearchHandler = new SbpDataSearchHandler();
            boolean isResponseSuccess = requestDataFromServer(headerDocument, sbpDataSearchHandler);

            int resultCode = isResponseSuccess ? 1020 : 1035;
            BaseUIDrawer uiUpdater = new GenericUIDrawer(this, resultCode, 199);
            // The handler's data is posted whatever the outcome; only the result code, 1020 or
            // 1035, separates success from failure.
            uiUpdater.setData(sbpDataSearchHandler.getData());
            uiUpdater.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiUpdater);
        } catch (Exception e) {
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
