/*
 * Asks the server to calculate a credit offer and passes the parsed calculation to the UI.
 * prepareDocument copies twelve parameters from workerParameters into attributes of a "p" element,
 * renaming them to the request's attribute names. run sends a ("calc", "credits", "get") request
 * with that element and parses the reply with CreditCalculationResultHandler. It queues a
 * single-run GenericUIDrawer with state 1020 or 1035 and the result, and removes the worker in
 * finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditCalculationResult;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.CreditCalculationResultHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreditCalculationDataWorker extends BaseDataWorker {
    /**
     * @param app        - MBSClient экземпляр сидтемы
     * @param taskID     - идентификатор текущей задачи
     * @param bank       - BankDataIndex банк, со которым работает система
     * @param parameters - дополнительные параметры операции
     */
    public CreditCalculationDataWorker(final MBSClient app,
                                       final String taskID,
                                       final BankDataIndex bank,
                                       final Bundle parameters) {
        super(app, taskID, bank, parameters);
    }


    private void prepareDocument(final Document document) {

        // Every parameter defaults to "", so all twelve attributes are present in each request
        // even when the caller set only some. Bundle keys differ from the attribute names, for
        // example TIME_TERM is sent as "period" and LEGAL_FORM as "opf".
        final String customerBankRecordID = workerParameters.getString("CustomerBankRecordId", "");

        final String creditOffer = workerParameters.getString("CreditOffer", "");
        final String currencyCode = workerParameters.getString("CURRENCY_CODE", "");
        final String amount = workerParameters.getString("DocumentAmount", "");
        final String calculationTerm = workerParameters.getString("TIME_TERM", "");
        final String calculationTermUnit = workerParameters.getString("TIME_UNIT", "");
        final String customerRate = workerParameters.getString("INDIVIDUAL_RATE", "");
        final String creditGoal = workerParameters.getString("CREDIT_GOAL", "");
        final String opf = workerParameters.getString("LEGAL_FORM", "");
        final String proceed = workerParameters.getString("PROCEED", "");
        final String provisionType = workerParameters.getString("PROVISION_TYPE", "");
        final String repayment = workerParameters.getString("REPAYMENT", "");

        final Element msgValues = document.createElement("p");
        msgValues.setAttribute("g", customerBankRecordID);
        msgValues.setAttribute("productId", creditOffer);
        msgValues.setAttribute("currencyIsoCode", currencyCode);
        msgValues.setAttribute("amount", amount);
        msgValues.setAttribute("period", calculationTerm);
        msgValues.setAttribute("periodUnit", calculationTermUnit);
        msgValues.setAttribute("rate", customerRate);
        msgValues.setAttribute("goal", creditGoal);
        msgValues.setAttribute("opf", opf);
        msgValues.setAttribute("proceeds", proceed);
        msgValues.setAttribute("provision", provisionType);
        msgValues.setAttribute("repayment", repayment);
        // The element must be attached to the header document's root before run sends the request.
        document.getDocumentElement().appendChild(msgValues);

    }

    @Override
    public void run() {
        int resultCode;
        boolean result;
        CreditCalculationResultHandler documentHandler;
        // Stays null unless the request succeeds and the handler produced a result.
        CreditCalculationResult documentList = null;
        try {
            final Document requestDoc = getHeaderDocument("calc", "credits", "get");

            prepareDocument(requestDoc);

            documentHandler = new CreditCalculationResultHandler();

            result = super.requestDataFromServer(requestDoc, documentHandler);
            if (result) {
                documentList = documentHandler.getResult();
            }

            // Both a failed request and a successful one without a parsed result lead to 1035. For
            // example, result true with getResult returning null still gives 1035, and only a
            // non-null result gives 1020.
            resultCode = (!result || documentList == null) ? 1035 : 1020;

            final BaseUIDrawer uiDrawer = new GenericUIDrawer(this, resultCode, 199);

            // The drawer receives null data in the 1035 case.
            uiDrawer.setData(documentList);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (final Exception ignored) {
        } finally {
            // Runs in finally, so the worker is removed from the manager whether the request
            // succeeds, fails or throws.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
