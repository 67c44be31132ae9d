/*
 * Fetches the option lists for the credit search filter for one customer. run() sends a
 * filter/credits/get request whose only parameter is the customer id, and
 * CreditsFilterOptionsHandler parses the reply. The options, or null on failure, go to a
 * single-run GenericUIDrawer queued under taskID. Code 1020 goes with a successful request and
 * 1035 with a failed one. The worker unregisters itself in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditsFilterOptions;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.CreditsFilterOptionsHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreditsFilterOptionsDataWorker extends BaseDataWorker {

    public CreditsFilterOptionsDataWorker(
            MBSClient application,
            String taskID,
            BankDataIndex bankData,
            Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    /**
     * Only the customer id is sent, as attribute "g". Finishing the element and attaching it is
     * left to CommonCalls.setAttributeAndAppend.
     */
    private void prepareDocument(Document doc) {
        // An absent customer id is sent as an empty string.
        String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
        Element parametersElem = doc.createElement("p");
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(parametersElem, "g", customerBankRecordId, doc, parametersElem);
    }

    @Override
    public void run() {
        try {
            Document doc = getHeaderDocument("filter", "credits", "get");
            prepareDocument(doc);
            CreditsFilterOptionsHandler handler = new CreditsFilterOptionsHandler();
            boolean hasNoError = requestDataFromServer(doc, handler);

            CreditsFilterOptions options = null;
            // The options are taken from the handler only after a successful request. Otherwise
            // null is delivered.
            if (hasNoError) options = handler.getOptions();

            int msgCode = hasNoError ? 1020 : 1035;
            BaseUIDrawer painter = new GenericUIDrawer(this, msgCode, 199);
            painter.setData(options);
            painter.setSingleRun(true);
            application.getPendingUITaskManager().addPendingTask(taskID, painter);
        } catch (Exception e) {

        } finally {
            // This runs on success, on failure and on an exception alike.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
