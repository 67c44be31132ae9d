/*
 * Fetches one credit petition change request and passes it to the UI. run() builds a
 * bankrequest/credits/get header, prepareDocument adds the record id and the customer id, and
 * CreditPetitionChangeRequestHandler parses the reply. The parsed request, or null if the server
 * call reported an error, goes to a single-run GenericUIDrawer queued under taskID. Code 1020 is
 * used on success and 1035 otherwise. The worker removes itself from the workers manager in
 * finally on every path.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.CreditPetitionChangeRequestHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreditPetitionChangeRequestGetDataWorker extends BaseDataWorker {

    public CreditPetitionChangeRequestGetDataWorker(
            MBSClient application,
            String taskID,
            BankDataIndex bankData,
            Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    /**
     * The value read from "CustomerBankRecordId" is sent as attribute "g", next to the record id
     * sent as "id". CommonCalls.setAttributeAndAppend finishes the element with the document.
     */
    private void prepareDocument(Document doc) {
        Element parametersElem = doc.createElement("p");
        // Both ids default to empty strings when they are absent from the Bundle.
        String bankRecordID = workerParameters.getString("BankRecordID", "");
        String petitionID = workerParameters.getString("CustomerBankRecordId", "");
        parametersElem.setAttribute("id", bankRecordID);
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(parametersElem, "g", petitionID, doc, parametersElem);
    }

    @Override
    public void run() {
        try {
            Document doc = getHeaderDocument("bankrequest", "credits", "get");
            prepareDocument(doc);
            CreditPetitionChangeRequestHandler handler = new CreditPetitionChangeRequestHandler();
            boolean hasNoError = requestDataFromServer(doc, handler);
            CreditPetitionChangeRequest request = null;
            // getRequest is consulted only after a successful call, so a failed call delivers
            // null.
            if (hasNoError) request = handler.getRequest();
            int msgCode = hasNoError ? 1020 : 1035;
            BaseUIDrawer painter = new GenericUIDrawer(this, msgCode, 199);
            painter.setData(request);
            painter.setSingleRun(true);
            application.getPendingUITaskManager().addPendingTask(taskID, painter);
        } catch (Exception e) {

        } finally {
            // This runs however run() ends, including after an exception, so the worker never
            // stays registered.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
