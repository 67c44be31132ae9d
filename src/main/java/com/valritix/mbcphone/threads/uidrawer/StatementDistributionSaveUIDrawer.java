/*
 * Delivers the outcome of saving a statement distribution to the edit form controller held by the
 * parent activity. On SHOW_ERROR the worker's errors are joined into a warning dialog and the
 * controller is told the save failed; on SHOW_INFO it is told the save succeeded.
 */
package com.valritix.mbcphone.threads.uidrawer;

import app.callbacks.FormControllerProvider;
import app.format.DocumentHelper;

import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.forms.StatementDistributionEditFormController;

public class StatementDistributionSaveUIDrawer extends BaseUIDrawer {

    public StatementDistributionSaveUIDrawer(BaseDataWorker oParentWorker, int iUIActionID, int iTaskClass) {
        super(oParentWorker, iUIActionID, iTaskClass);
    }

    @Override
    public void run() {
        try {
            StatementDistributionEditFormController oFormController =
                    (StatementDistributionEditFormController) ((FormControllerProvider) oParentActivity).getFormController();
            switch (iUIActionID) {
                case UIActions.SHOW_ERROR:
                    String sMessage = DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    DialogHelper.showWarningDialog(oParentActivity, sMessage);
                    oFormController.onSaveDistributionFailed();
                    break;

                case UIActions.SHOW_INFO:
                    oFormController.onSaveDistributionDone();
                    break;

                default:
                    break;
            }
        } catch (Exception oError) {
            // Any failure is swallowed, including a parent activity that is not a form controller
            // provider. The finally block still marks the task finished, so a single-run drawer
            // leaves the queue.
            ;
        } finally {
            setRunFinished();
        }
    }
}
