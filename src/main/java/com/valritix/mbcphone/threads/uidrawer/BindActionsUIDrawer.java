/*
 * Delivers the result of a bind step to the activity's bind step presenter. Action 1 reports
 * success, and action 2 reports failure with the worker's joined error messages added to the
 * bundle.
 */
package com.valritix.mbcphone.threads.uidrawer;

import android.os.Bundle;

import com.valritix.mbcphone.threads.worker.BaseDataWorker;

import app.callbacks.BindOperationProvider;
import app.format.DocumentHelper;

public class BindActionsUIDrawer extends BaseUIDrawer {

    public BindActionsUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            // Working on a copy of the worker parameters keeps the Errors entry added below out of
            // the worker's own bundle.
            Bundle bundle = new Bundle(oParentWorker.getWorkerParameters());
            BindOperationProvider provider = (BindOperationProvider) oParentActivity;
            switch (iUIActionID) {
                case 1:
                    provider.getBindOperationController().getBindStepPresenter().onStepDone(bundle);
                    break;
                case 2:
                    bundle.putString("Errors", DocumentHelper.joinErrorMessages(oParentWorker.getErrors()));
                    provider.getBindOperationController().getBindStepPresenter().onStepFailed(bundle);
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
