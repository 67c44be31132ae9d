/*
 * Extends the document actions worker with the MAKE_DEAL action for currency conversions. That
 * action runs through the put-action path and also counts as a signing action.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;

public class CurConversionActionsDataWorker extends DocumentActionsDataWorker {

    public CurConversionActionsDataWorker(
            MBSClient application,
            String taskID,
            BankDataIndex bankData,
            Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    @Override
    public boolean isSignDocumentAction() {
        return super.isSignDocumentAction() || "MAKE_DEAL".equals(actionId);
    }

    @Override
    public void run() {
        try {
            // MAKE_DEAL with stage FORCE calls forcePutAction, and any other stage calls
            // doPutAction. All other actions are handed to the parent's run().
            if ("MAKE_DEAL".equals(actionId)) {
                if ("FORCE".equals(actionStage)) {
                    forcePutAction();
                } else {
                    doPutAction();
                }
            } else {
                super.run();
            }
        } catch (Exception ex) {
            // The connection error is added before catchWorkerFailed, so the errors passed to the
            // action manager include it.
            addServerConnectionError();
            application.getActionManager().catchWorkerFailed(taskID, errors);
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
