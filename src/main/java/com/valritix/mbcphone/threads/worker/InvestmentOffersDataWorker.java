/*
 * Fetches the offers that match a filter and prepares them for display. prepareDocument builds a
 * "p" element with the counterparty id and an "f" child holding the filter values from the Bundle.
 * run sends it under an "offers" header and takes the list from InvestmentOffersHandler. Each
 * offer then builds its summary options before a GenericUIDrawer with event 1020 and the list is
 * queued. A failed request queues event 1035 with null data, and an exception also adds a server
 * connection error first.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.InvestmentOffersHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InvestmentOffersDataWorker extends BaseDataWorker {

    public InvestmentOffersDataWorker(MBSClient app, String taskID, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(app, taskID, bankDataIndex, workerParameters);
    }

    /**
     * Calls createSummaryOptions on each offer in list order. A null list throws
     * NullPointerException, which the catch in run turns into the 1035 failure path.
     */
    private void createSummaryOptions(List<InvestmentOffer> documents) {
        for (InvestmentOffer offer : documents){
            offer.createSummaryOptions();
        }
    }

    private void prepareDocument(Document xmlDataDocument) {
        Element parameters;
        Element filter;

        // Every value defaults to an empty string, so each filter attribute is present even when
        // the caller left it unset.
        String counterpartRecordID = workerParameters.getString("CustomerBankRecordId", "");
        String bankRecordID = workerParameters.getString("BankRecordID","");
        String currencyCode = workerParameters.getString("CURRENCY_CODE","");
        // MinAmount from the Bundle is written as the filter's amount attribute.
        String minSumm = workerParameters.getString("MinAmount","");
        String replenishment = workerParameters.getString("REPLENISHMENT","");
        String partialWithdrawal = workerParameters.getString("PARTIAL_WITHDRAWAL","");
        String capitalization = workerParameters.getString("CAPITALIZATION","");
        String earlyTermination = workerParameters.getString("EARLY_TERMINATION","");
        String paymentPeriodicityId = workerParameters.getString("PAYMENT_PERIODICITY_ID","");
        String startDate = workerParameters.getString("StartDatePeriod","");
        String endDate = workerParameters.getString("EndDatePeriod","");

        parameters = xmlDataDocument.createElement("p");
        parameters.setAttribute("g", counterpartRecordID);

        filter = xmlDataDocument.createElement("f");
        filter.setAttribute("id", bankRecordID);
        filter.setAttribute("iso", currencyCode);
        filter.setAttribute("amount", minSumm);
        filter.setAttribute("replenishment", replenishment);
        filter.setAttribute("partialWithdrawal", partialWithdrawal);
        filter.setAttribute("capitalization", capitalization);
        filter.setAttribute("earlyTermination", earlyTermination);
        filter.setAttribute("paymentPeriodicityId", paymentPeriodicityId);
        filter.setAttribute("startDate", startDate);
        filter.setAttribute("endDate", endDate);
        parameters.appendChild(filter);

        // Here the p element, with its filter child, is appended to the root explicitly.
        xmlDataDocument.getDocumentElement().appendChild(parameters);
    }

    @Override
    public void run() {
        BaseUIDrawer uiDrawer;
        boolean result = false;
        List<InvestmentOffer> documents = null;
        String operationFileTag;

        try {
            // DocumentType defaults to NewDepositPetition. Like every value other than MinBalance,
            // it selects the investments tag.
            String documentType = this.workerParameters.getString("DocumentType","NewDepositPetition");
            if("MinBalance".equals(documentType)){
                operationFileTag = "minBalance";
            }else{
                operationFileTag = "investments";
            }

            Document xmlDataDocument = getHeaderDocument("offers", operationFileTag, "headers");
            prepareDocument(xmlDataDocument);
            InvestmentOffersHandler handler = new InvestmentOffersHandler();
            result = super.requestDataFromServer(xmlDataDocument, handler);
            if(result){
                documents = handler.getOffers();
                // Summary options are built inside run, before the list is handed to the drawer.
                createSummaryOptions(documents);
            }

            int completedEvent = result ? 1020 : 1035;
            uiDrawer = new GenericUIDrawer(this, completedEvent, 199);
            uiDrawer.setData(documents);
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
        } catch (Exception e) {
            // Any exception, including one from a null offer list, records a connection error and
            // queues a 1035 drawer without data.
            addServerConnectionError();
            uiDrawer = new GenericUIDrawer(this, 1035, 199);
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
        }finally {
            //Завершение работы потока
            this.application.getDataWorkersManager().removeWorker(this);
        }
    }
}
