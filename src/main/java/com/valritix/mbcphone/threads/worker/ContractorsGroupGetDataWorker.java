/*
 * Fetches the full contractors group that matches the customer, INN, KPP, record ID, account and
 * BIC from the worker parameters, and passes it to a single-run generic drawer. Each parameter
 * defaults to an empty string, so the p element always carries all six attributes. Operation code
 * 1020 marks a successful request and 1035 a failed one. Exceptions are swallowed without a
 * drawer, and finally always unregisters the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.ContractorsGroupHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContractorsGroupGetDataWorker extends BaseDataWorker {

    public ContractorsGroupGetDataWorker(MBSClient application, String taskID,
                                         BankDataIndex bankDataIndex, Bundle bundle) {
        super(application, taskID, bankDataIndex, bundle);
    }

    @Override
    public void run() {
        try {
            String customerId = this.workerParameters.getString("CustomerBankRecordId", "");
            String inn = this.workerParameters.getString("INN", "");
            String kpp = this.workerParameters.getString("KPP", "");
            String bankRecordID = this.workerParameters.getString("BankRecordID", "");
            String account = this.workerParameters.getString("ReceiverAccount", "");
            String bic = this.workerParameters.getString("BIC", "");
            Document document = super.getHeaderDocument("dictionary",
                    "contractors", "getfull");
            Element p = document.createElement("p");
            p.setAttribute("g", customerId);
            p.setAttribute("i", inn);
            p.setAttribute("k", kpp);
            p.setAttribute("idReq", bankRecordID);
            p.setAttribute("acc", account);
            p.setAttribute("b", bic);
            document.getDocumentElement().appendChild(p);
            ContractorsGroupHandler handler = new ContractorsGroupHandler();
            // The code depends only on whether requestDataFromServer reported success. No separate
            // result field is checked, as the question worker does.
            int operationCode = super.requestDataFromServer(document, handler)
                    ? 1020 : 1035;
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, operationCode, 199);
            // The group is set as data on both outcomes. After a failure it is whatever the
            // handler holds after the failed request.
            uiDrawer.setData(handler.getGroup());
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().queueDrawer(this.taskID, uiDrawer);
        } catch (Exception ignore) {
        } finally {
            // Unregistering runs even when an exception skipped the drawer.
            this.application.getDataWorkersManager().unregisterWorker(this);
        }
    }
}
