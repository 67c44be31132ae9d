/*
 * Passes the outcome of a document number request to the edit form controller of an IDocumentForm
 * activity. On 1020 the String in data goes to onRequestDocumentNumberDone. On 1035 a toast shows
 * a localized heading above the joined worker errors, and then onRequestDocumentNumberFailed is
 * called.
 */
package com.valritix.mbcphone.threads.uidrawer;

import app.resources.StringIds;

import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.forms.IDocumentEditFormController;

import app.format.DocumentHelper;

public class DocumentNumberUIDrawer extends BaseUIDrawer {

    public DocumentNumberUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            // The activity must implement IDocumentForm and its controller must be an
            // IDocumentEditFormController; otherwise the cast throws, the catch absorbs it and
            // only setRunFinished runs.
            IDocumentForm documentForm = (IDocumentForm) this.oParentActivity;
            switch (iUIActionID) {
                case 1020:
                    ((IDocumentEditFormController) documentForm.getFormController()).onRequestDocumentNumberDone((String) data);
                    break;
                case 1035:
                    DialogHelper.showToast(oParentActivity, String.format("%1$s\n%2$s",
                            LocalizationUtils.getLocalizedString(oParentActivity, StringIds.errorDocumentNumberLoad), DocumentHelper.joinErrorMessages(oParentWorker.getErrors())));
                    ((IDocumentEditFormController) documentForm.getFormController()).onRequestDocumentNumberFailed();
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
