/*
 * Requests one page of credit offer headers that match the user's search conditions.
 * prepareDocument turns the worker's Bundle into a "p" element holding the customer id, an "f"
 * filter element and an optional "tags" list. run() sends it as offers/credits/headers and parses
 * the reply with CreditOffersHandler. It writes whether more pages exist back into the same Bundle
 * as "HasMoreData". The list, or null on failure, reaches the UI through a single-run
 * GenericUIDrawer queued under taskID, and the worker unregisters itself in finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.CreditOffersHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreditOffersDataWorker extends BaseDataWorker {

    public CreditOffersDataWorker(
            MBSClient application,
            String taskID,
            BankDataIndex bankData,
            Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    private void prepareDocument(Document doc) {
        Element parametersElem = doc.createElement("p");

        String customerBankRecordID = workerParameters.getString("CustomerBankRecordId", "");
        parametersElem.setAttribute("g", customerBankRecordID);

        // Заполним условия поиска предложений
        String currencyCode = workerParameters.getString("CURRENCY_CODE", "");
        String minAmount = workerParameters.getString("MinAmount", "");
        // -1 means no term was supplied. It then becomes an empty string below rather than the
        // text "-1".
        int timeTerm = workerParameters.getInt("TIME_TERM", -1);
        String timeUnit = workerParameters.getString("TIME_UNIT", "");
        String civilPurpose = workerParameters.getString("CREDIT_GOAL", "");
        String legalStatus = workerParameters.getString("LEGAL_FORM", "");
        String payDeal = workerParameters.getString("PROCEED", "");
        String provType = workerParameters.getString("PROVISION_TYPE", "");
        String prefIndivRate = workerParameters.getString("INDIVIDUAL_RATE", "");


        String strTimeTerm = "";
        if (timeTerm > -1) {
            strTimeTerm = String.valueOf(timeTerm);
        }

        String arrayTags[] = workerParameters.getStringArray("TAGS");

        Element filterElem = doc.createElement("f");
        filterElem.setAttribute("iso", currencyCode);
        filterElem.setAttribute("amount", minAmount);
        filterElem.setAttribute("indRate", prefIndivRate);
        // Only the attribute that matches TIME_UNIT carries the term, and the other two stay
        // empty. For example, TIME_TERM 6 with TIME_UNIT "2" gives valDays "", valMounts "6" and
        // valYears "". A unit outside "1" to "3" leaves all three empty.
        filterElem.setAttribute("valDays", "1".equals(timeUnit) ? strTimeTerm : "");
        filterElem.setAttribute("valMounts", "2".equals(timeUnit) ? strTimeTerm : "");
        filterElem.setAttribute("valYears", "3".equals(timeUnit) ? strTimeTerm : "");
        filterElem.setAttribute("g", civilPurpose);
        filterElem.setAttribute("o", legalStatus);
        filterElem.setAttribute("p", payDeal);
        filterElem.setAttribute("s", provType);
        parametersElem.appendChild(filterElem);

        // Without a TAGS array no "tags" element is sent. An empty array still sends an empty
        // "tags" element.
        if (arrayTags != null) {
            Element tagsElem = doc.createElement("tags");
            for (String elem : arrayTags) {
                Element tagElem = doc.createElement("t");
                tagElem.setAttribute("id", elem);
                tagsElem.appendChild(tagElem);
            }
            parametersElem.appendChild(tagsElem);
        }

        // The parameters element is attached to the document only after all its children are
        // built.
        doc.getDocumentElement().appendChild(parametersElem);
    }


    @Override
    public void run() {
        try {
            Document doc = getHeaderDocument("offers", "credits", "headers");
            prepareDocument(doc);
            CreditOffersHandler handler = new CreditOffersHandler();
            boolean hasNoError = requestDataFromServer(doc, handler);

            List<CreditOffer> offers = null;

            if (hasNoError) {
                offers = handler.getOffers();
                // A page counts as the last one if the handler flags it or if it held no offers.
                // An empty page therefore stops further paging even when the server does not mark
                // it as last.
                boolean lastPage = handler.isLastPage() || offers == null || offers.isEmpty();
                // The flag is stored in workerParameters before the drawer is queued, so it is
                // already in the Bundle when the result is delivered.
                workerParameters.putBoolean("HasMoreData", !lastPage);
            }

            int msgCode = hasNoError ? 1020 : 1035;
            BaseUIDrawer painter = new GenericUIDrawer(this, msgCode, 199);
            painter.setData(offers);
            painter.setSingleRun(true);
            application.getPendingUITaskManager().addPendingTask(taskID, painter);

        } catch (Exception e) {

        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
