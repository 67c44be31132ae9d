/*
 * Fetches one credit offer from the server and hands it to the UI. run() builds an
 * offers/credits/get request header, prepareDocument adds the record id and currency code, and
 * CreditOffersHandler parses the reply. The offer, or null when the request reports an error, goes
 * to a single-run GenericUIDrawer queued under taskID. The finally block unregisters the worker on
 * every path.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.CreditOffersHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreditOfferGetDataWorker extends BaseDataWorker {

    public CreditOfferGetDataWorker(
            MBSClient application,
            String taskID,
            BankDataIndex bankData,
            Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    /**
     * Builds the "p" element with the record id. The rest of the work, including the currency code
     * attribute and where the element goes, is left to CommonCalls.setAttributeAndAppend, which gets both the element and the
     * document.
     */
    private void prepareDocument(Document doc) {
        Element parametersElem = doc.createElement("p");
        // Missing parameters default to empty strings, so both attributes are always written.
        String bankRecordID = workerParameters.getString("BankRecordID", "");
        String iso = workerParameters.getString("CURRENCY_CODE", "");
        parametersElem.setAttribute("id", bankRecordID);
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(parametersElem, "currencyIsoCode", iso, doc, parametersElem);
    }

    @Override
    public void run() {
        try {
            Document doc = getHeaderDocument("offers", "credits", "get");
            prepareDocument(doc);
            CreditOffersHandler handler = new CreditOffersHandler();
            boolean hasNoError = requestDataFromServer(doc, handler);
            CreditOffer offer = null;
            // The handler is read only after a successful request. On failure the drawer is given
            // null.
            if (hasNoError) offer = handler.getOffer();
            // 1020 is chosen when the request succeeded and 1035 otherwise. The drawer gets this
            // code together with the data.
            int msgCode = hasNoError ? 1020 : 1035;
            BaseUIDrawer painter = new GenericUIDrawer(this, msgCode, 199);
            painter.setData(offer);
            painter.setSingleRun(true);
            application.getPendingUITaskManager().addPendingTask(taskID, painter);
        } catch (Exception e) {

        } finally {
            // This runs after success, after failure and after an exception, so the worker is
            // removed however run() ends.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
