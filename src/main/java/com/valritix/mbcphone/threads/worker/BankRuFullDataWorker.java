/*
 * Fetches full bank details for the BIC given in the worker parameters. On success it saves the
 * returned correspondent accounts for that BIC in the local database and queues a single-run
 * drawer carrying the bank details with code 2020. A failed request queues the drawer with code
 * 2035 and null data instead. An exception is swallowed, so in that case no drawer is queued.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BankRu;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.BankRuFullHandler;

public class BankRuFullDataWorker extends BaseDataWorker {

    public BankRuFullDataWorker(MBSClient oApplication, String sTaskID, BankDataIndex oBankData, Bundle oParameters) {
        super(oApplication, sTaskID, oBankData, oParameters);
    }

    /**
     * Запрашивает у сервера полные данные банка по БИК
     */
    @Override
    public void run() {
        try {
            BankRuFullHandler oHandler;
            BankRu oBankRuData;
            boolean bResult;
            int iDrawerAction;
            String sBIC = workerParameters.getString("BIC");
            addRequestParameter("d", sBIC);
            oHandler = new BankRuFullHandler();
            bResult = requestDataFromServer("dictionary", "bankru", "getfull", oHandler);
            if (bResult) {
                iDrawerAction = 2020;
                oBankRuData = oHandler.getBankRu();
                // The database is updated only on success, and before the drawer is queued.
                application.getDBUtility().updateCorrAccountsData(oHandler.getCorrAccounts(), sBIC);
            } else {
                oBankRuData = null;
                iDrawerAction = 2035;
            }
            BaseUIDrawer oDrawer = new GenericUIDrawer(this, iDrawerAction, 199);
            oDrawer.setData(oBankRuData);
            oDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, oDrawer);
        } catch (Exception oError) {
            // Swallowing here means the screen receives no drawer when an exception occurs.
            ;
        } finally {
            // Deregistration happens on every exit, including after a swallowed exception.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
