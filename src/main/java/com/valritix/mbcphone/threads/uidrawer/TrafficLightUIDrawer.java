/*
 * Passes the results of contractor link and check requests to a traffic-light manager. The manager
 * is found on the bound layout or, failing that, through the parent activity. The worker supplies
 * the action code and, through setData, a String for a finished link or a Bundle for a finished
 * check. Failures show the worker's joined errors and then report null to the manager.
 */
package com.valritix.mbcphone.threads.uidrawer;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.TrafficLightProvider;
import app.format.DocumentHelper;
import app.resources.ResourceIds;

import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.ITrafficLightManager;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class TrafficLightUIDrawer extends BaseUIDrawer {
    /**
     * Extends UIActions, so the shared codes stay reachable through Action alongside the four
     * codes from 200 to 203; the private constructor prevents instances.
     */
    public static final class Action extends UIActions {
        public static final int REQUEST_LINK_DONE            = 200;
        public static final int REQUEST_LINK_FAILED          = 201;
        public static final int REQUEST_CHECK_DONE           = 202;
        public static final int REQUEST_CHECK_FAILED         = 203;

        private Action() {}
    }


    public TrafficLightUIDrawer(BaseDataWorker oParentWorker, int iUIActionID, int iTaskClass) {
        super(oParentWorker, iUIActionID, iTaskClass);
    }

    @Override
    public void run() {
        try {
            ITrafficLightManager oPresenter = null;
            // The layout tag takes priority; the activity is consulted only when no layout was
            // resolved.
            if (oParentLayout != null) {
                // По тегу PresenterObjectTag в разметке хранится ITrafficLightManager
                oPresenter = (ITrafficLightManager) oParentLayout.getTag(ResourceIds.PresenterObjectTag);
            } else if (oParentActivity instanceof TrafficLightProvider) {
                oPresenter = ((TrafficLightProvider) oParentActivity).getTrafficLightManager();
            }

            if (oPresenter == null) {
                // Returning here still reaches the finally block, so the task is marked finished
                // even though nothing was shown.
                return;
            }

            switch (iUIActionID) {
                case Action.REQUEST_LINK_FAILED:
                    String sMessage = DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    DialogHelper.showWarningDialog(oParentActivity, sMessage);
                    // After the warning, the failure is reported to the manager as a null link
                    // result.
                    oPresenter.onLinkContractorRequestDone(null);
                    break;

                case Action.REQUEST_LINK_DONE:
                    // data must hold a String for this action; any other type throws
                    // ClassCastException, which the catch below swallows.
                    oPresenter.onLinkContractorRequestDone((String) data);
                    break;

                case Action.REQUEST_CHECK_DONE:
                    // data must hold a Bundle here; like the other branches, a wrong type ends in
                    // the swallowed exception path.
                    oPresenter.onCheckContractorRequestDone((Bundle) data);
                    break;

                case Action.REQUEST_CHECK_FAILED:
                    sMessage = DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    // На экране документа сообщение выводится тостом, иначе диалогом
                    if (oParentActivity instanceof IDocumentForm) {
                        DialogHelper.showToast(oParentActivity, sMessage);
                    } else {
                        DialogHelper.showWarningDialog(oParentActivity, sMessage);
                    }
                    oPresenter.onCheckContractorRequestDone(null);
                    break;

                default:
                    break;
            }
        } catch (Exception oError) {
            // Exceptions are dropped without a message, but setRunFinished still runs.
            ;
        } finally {
            setRunFinished();
        }
    }
}
