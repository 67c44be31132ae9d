/*
 * Hands the result of a document or template load to the form controller that owns the screen.
 * That controller comes from an IDocumentForm activity or, failing that, from the manager of a
 * PreviewBottomFragment context. Actions 1 and 2 pass the loaded BaseDocument on. Actions 3 and 4
 * show an error toast, unless the worker ran with ActionID REPEAT_PAYMENT, and then report failure
 * with a null bundle.
 */
package com.valritix.mbcphone.threads.uidrawer;

import app.resources.StringIds;

import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.format.DocumentHelper;

public class DocumentGetUIDrawer extends BaseUIDrawer {

    public DocumentGetUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            IDocumentFormController formController = null;
            if (oParentActivity instanceof IDocumentForm) {
                formController = ((IDocumentForm) this.oParentActivity).getFormController();
            } else if (oParentContext instanceof PreviewBottomFragment) {
                formController = (IDocumentFormController) ((PreviewBottomFragment)oParentContext).getManager();
            }
            // If neither source matched, formController is still null here, and the call below
            // ends in the catch; only setRunFinished then runs.
            switch (iUIActionID) {
                case 1:
                case 2:
                    formController.onLoadDocumentDone((BaseDocument) data);
                    break;
                case 3:
                case 4:
                    if (!"REPEAT_PAYMENT".equals(oParentWorker.getWorkerParameters().getString("ActionID"))) {
                        // Action 3 takes the document-load heading and action 4 the template-load
                        // heading; the second line of the toast holds the joined worker errors.
                        DialogHelper.showToast(oParentActivity, String.format("%1$s\n%2$s",
                                LocalizationUtils.getLocalizedString(oParentActivity, iUIActionID == 3 ? StringIds.errorDocumentLoad : StringIds.errorTemplateLoad), DocumentHelper.joinErrorMessages(oParentWorker.getErrors())));
                    }
                    formController.onLoadDocumentFailed(null);
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
