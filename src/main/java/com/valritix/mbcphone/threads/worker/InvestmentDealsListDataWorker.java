/*
 * Loads one page of deals for a counterparty and hands the list to the UI. prepareDocument fills a
 * "p" element with the page number, counterparty id and deal type from the Bundle. run sends the
 * request under a header built from "deals", "investmentsMinBalance" and "headers", and
 * InvestmentDealHandler returns the parsed deals. On success, run writes HasMoreData into the
 * Bundle and queues a GenericUIDrawer with event 1020 and the list; otherwise it queues event 1035
 * with null.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.InvestmentDeal;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.InvestmentDealHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InvestmentDealsListDataWorker extends BaseDataWorker {

    public InvestmentDealsListDataWorker(MBSClient app, String taskID, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(app, taskID, bankDataIndex, workerParameters);
    }

    private void prepareDocument(Document xmlDataDocument) {
        Element parameters = xmlDataDocument.createElement("p");

        // The page defaults to 0 and is written as text. An absent id or type becomes an empty
        // string.
        int pageNumber = workerParameters.getInt("PageNumber", 0);
        String customerRecordId = workerParameters.getString("CustomerBankRecordId", "");
        String type = workerParameters.getString("TYPE", "");

        parameters.setAttribute("p", String.valueOf(pageNumber));
        parameters.setAttribute("g",customerRecordId);
        // type goes through CommonCalls.setAttributeAndAppend together with the document and the p
        // element. The page and counterparty are set directly.
        CommonCalls.setAttributeAndAppend(parameters, "type", type, xmlDataDocument, parameters);
    }

    @Override
    public void run() {
        BaseUIDrawer uiDrawer;
        boolean result = false;
        boolean hasMoreDate = false;
        List<InvestmentDeal> documents = null;

        try {
            Document xmlDataDocument = getHeaderDocument("deals", "investmentsMinBalance", "headers");
            prepareDocument(xmlDataDocument);
            InvestmentDealHandler handler = new InvestmentDealHandler();
            result = super.requestDataFromServer(xmlDataDocument, handler);
            if(result){
                documents = handler.getDocumentsList();
                // More data is reported only when the page is not the last and holds at least one
                // deal. For example, 15 deals on a non-last page give true, while a last page
                // gives false whatever its size.
                hasMoreDate = (handler.isLastPage() || documents == null || documents.isEmpty()) ? false : true;
                workerParameters.putBoolean("HasMoreData", hasMoreDate);
            }

            int completedEvent = result ? 1020 : 1035;
            uiDrawer = new GenericUIDrawer(this, completedEvent, 199);
            uiDrawer.setData(documents);
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
        } catch (Exception e) {
        }finally {
            //Завершение работы потока
            this.application.getDataWorkersManager().removeWorker(this);
        }
    }
}
