/*
 * Extends the document actions worker with four action ids that are routed by the action stage,
 * and leaves every other action to the parent's run.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;

public class SbpPaymentActionsDataWorker extends DocumentActionsDataWorker {
    public SbpPaymentActionsDataWorker(MBSClient application, String taskId, BankDataIndex srcBankData, Bundle parameters) {
        super(application, taskId, srcBankData, parameters);
    }

    @Override
    public boolean isSignDocumentAction() {
        // Adds SIGN_GET_PAM_SEND to the actions the parent treats as signing.
        return super.isSignDocumentAction() || "SIGN_GET_PAM_SEND".equals(actionId);
    }

    @Override
    public void run() {
        try {
            // For the four listed actions, stage SEND sends the document, FORCE forces the put,
            // and any other stage, including null, does a normal put. A null actionId throws from
            // the switch and is reported as a connection error.
            switch (actionId) {
                case "ACCEPT":
                case "CONFIRM":
                case "SAVE_GET_PAM":
                case "SIGN_GET_PAM_SEND":
                    if ("SEND".equals(actionStage)) {
                        sendDocument();
                    } else if ("FORCE".equals(actionStage)) {
                        forcePutAction();
                    } else {
                        doPutAction();
                    }
                    break;
                default:
                    super.run();
            }
        } catch (Exception e) {
            addServerConnectionError();
            application.getActionManager().catchWorkerFailed(taskID, errors);
        } finally {
            // Deregisters after every branch, including the delegated super.run().
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
