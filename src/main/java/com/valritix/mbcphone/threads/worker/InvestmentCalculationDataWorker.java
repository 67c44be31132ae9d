/*
 * Asks the server for a calculation on the deal terms held in the worker's Bundle and passes the
 * resulting NamedRate to the UI. run picks the header tag from DocumentType. prepareDocument turns
 * the counterparty, product, currency, amount, dates, payment periodicity and capitalization into
 * attributes of a "p" element. InvestmentCalculationResultHandler parses the reply. A
 * GenericUIDrawer is queued with event 1020 and the rate when one was parsed, or with event 1035
 * and null otherwise.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.NamedRate;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.InvestmentCalculationResultHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InvestmentCalculationDataWorker extends BaseDataWorker {

    public InvestmentCalculationDataWorker(MBSClient app, String taskID, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(app, taskID, bankDataIndex, workerParameters);
    }

    /**
     * Every value is read with an empty-string default, so a missing key gives an empty attribute
     * value rather than a missing one. The amount is passed through as text without being parsed.
     */
    private void prepareDocument(Document xmlDataDocument) {
        String counterpartRecordID = workerParameters.getString("CustomerBankRecordId", "");
        String source = workerParameters.getString("InvestmentOffer","");
        String currencyCode = workerParameters.getString("CURRENCY_CODE","");
        String summa = workerParameters.getString("DocumentAmount","");
        String startPeriod = workerParameters.getString("StartDatePeriod","");
        String endPeriod = workerParameters.getString("EndDatePeriod","");
        String paymentPeriodicityId = workerParameters.getString("PAYMENT_PERIODICITY_ID","");
        String capitalization = workerParameters.getString("CAPITALIZATION","");
        Element parameters;

        parameters = xmlDataDocument.createElement("p");
        parameters.setAttribute("g", counterpartRecordID);
        // InvestmentOffer is written as productId, and DocumentAmount below is written as amount.
        parameters.setAttribute("productId", source);
        parameters.setAttribute("iso", currencyCode);
        parameters.setAttribute("amount", summa);
        parameters.setAttribute("startDate", startPeriod);
        parameters.setAttribute("endDate", endPeriod);
        parameters.setAttribute("paymentPeriodicityId",paymentPeriodicityId);
        // capitalization is the only value passed through CommonCalls.setAttributeAndAppend, which
        // also receives the document and the p element itself. The other attributes are set
        // directly on the element.
        CommonCalls.setAttributeAndAppend(parameters, "capitalization", capitalization, xmlDataDocument, parameters);
    }

    @Override
    public void run() {
        BaseUIDrawer uiDrawer;
        boolean result = false;

        try {
            String documentType = workerParameters.getString("DocumentType");
            String minBalanceFileTag;
            // Only MinBalance selects the minBalance tag. Any other type, including a missing one,
            // uses investments.
            if("MinBalance".equals(documentType)){
                minBalanceFileTag = "minBalance";
            }else{
                minBalanceFileTag = "investments";
            }

            Document xmlDataDocument = getHeaderDocument("calc", minBalanceFileTag, "get");
            prepareDocument(xmlDataDocument);

            NamedRate source = null;
            InvestmentCalculationResultHandler handler = new InvestmentCalculationResultHandler();
            result = super.requestDataFromServer(xmlDataDocument, handler);
            if(result){
                source = handler.getResult();
                // A successful request that yields no rate is still treated as failure.
                result = (source != null);
            }

            int completedEvent = result ? 1020 : 1035;
            uiDrawer = new GenericUIDrawer(this, completedEvent, 199);
            // source stays null on failure, so the 1035 drawer carries null data.
            uiDrawer.setData(source);
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
        } catch (Exception e) {
        }finally {
            //Завершение работы потока
            this.application.getDataWorkersManager().removeWorker(this);
        }
    }
}
