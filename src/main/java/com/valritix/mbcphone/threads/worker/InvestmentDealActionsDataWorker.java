/*
 * Adds a rename action for deals on top of the inherited document actions. run dispatches on
 * actionId: RENAME goes to reNameDeal, and anything else goes to DocumentActionsDataWorker.run.
 * reNameDeal sends a request built from "deals", "investments" and "rename", carrying the
 * petition's bank record id and the new name. It then reports the outcome straight to the
 * ActionManager instead of queuing a UI drawer.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.xml.parser.DocumentActionHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
     Выполняет действия над инвестиционными и минимальными сделками  на сервере.
*/
public class InvestmentDealActionsDataWorker extends DocumentActionsDataWorker {

    public InvestmentDealActionsDataWorker(MBSClient app, String taskID, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(app, taskID, bankDataIndex, workerParameters);
    }

    private void reNameDeal() throws TransformerException {
        String documentType = "investments";
        String actionId = "rename";

        String refName = workerParameters.getString("Name","");
        // The petition id is read from the inherited document by the name PetitionBankRecordId.
        // The new name comes from the Name key, with an empty default.
        String petitionBankRecordId = document.getStringValueByName("PetitionBankRecordId");

        Document xmlDataDocument = super.getHeaderDocument("deals", documentType, actionId);
        Element actionNode = xmlDataDocument.createElement("p");
        actionNode.setAttribute("i",petitionBankRecordId);
        actionNode.setAttribute("n",refName);
        xmlDataDocument.getDocumentElement().appendChild(actionNode);

        DocumentActionHandler handler = new DocumentActionHandler();

        // Success needs both a completed request and checkOperationResult accepting the handler.
        // The && skips the result check after a failed request, and either failure reports the
        // collected errors.
        if(super.requestDataFromServer(xmlDataDocument, handler) && super.checkOperationResult(handler)) {
            this.application.getActionManager().catchWorkerCompleted(this.taskID,null);
        }else{
            this.application.getActionManager().catchWorkerFailed(this.taskID, errors);
        }
    }

    @Override
    public void run() {
        try {
            if("RENAME".equals(actionId)) {
                this.reNameDeal();
            }else{
                super.run();
            }
        } catch (Exception e) {
            // An exception from either path adds a connection error and reports failure to the
            // ActionManager with the collected errors.
            super.addServerConnectionError();
            this.application.getActionManager().catchWorkerFailed(this.taskID, errors);
        }finally {
            this.application.getDataWorkersManager().removeWorker(this);
        }
    }
}
