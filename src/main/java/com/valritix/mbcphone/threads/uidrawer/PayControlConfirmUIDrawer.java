/*
 * Sends the outcome of a PC action to the PCActionListener tagged on the parent layout. Action 1
 * calls onPCActionDone. Action 2 adds the joined errors under Errors and calls onPCActionFailed.
 */
package com.valritix.mbcphone.threads.uidrawer;

import app.resources.ResourceIds;

import android.os.Bundle;

import com.valritix.mbcphone.paycontrol.PCActionListener;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;

import app.format.DocumentHelper;

public class PayControlConfirmUIDrawer extends BaseUIDrawer {

    public PayControlConfirmUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            if (oParentLayout == null) return;
            PCActionListener presenter = (PCActionListener) oParentLayout.getTag(ResourceIds.PresenterObjectTag);
            // Both callbacks receive a copy of the worker parameters, so the Errors entry stays
            // out of the worker's bundle.
            Bundle bookmark = new Bundle(oParentWorker.getWorkerParameters());
            switch (iUIActionID) {
                case 1:
                    presenter.onPCActionDone(bookmark);
                    break;
                case 2:
                    bookmark.putString("Errors", DocumentHelper.joinErrorMessages(oParentWorker.getErrors()));
                    presenter.onPCActionFailed(bookmark);
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
