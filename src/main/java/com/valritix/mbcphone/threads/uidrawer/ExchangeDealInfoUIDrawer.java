/*
 * Routes exchange deal info results to the CurConversionEditFormController of an IDocumentForm
 * activity. Actions 1020 and 1021 both deliver the ExchangeDealInfo in data, to the plain callback
 * and the long polling callback, along with the test value. Action 1035 shows a toast with a
 * localized heading and the joined worker errors, then hands the worker parameters to
 * onRequestDealInfoFailed.
 */
package com.valritix.mbcphone.threads.uidrawer;

import app.resources.StringIds;

import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.forms.CurConversionEditFormController;

import app.format.DocumentHelper;

public class ExchangeDealInfoUIDrawer extends BaseUIDrawer {

    /**
     * Set once by the constructor and forwarded unchanged with each successful deal info callback;
     * the failure callback does not receive it.
     */
    private long test;

    public ExchangeDealInfoUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID, long test) {
        super(parentWorker, uiActionID, presenterID);

        this.test = test;
    }

    @Override
    public void run() {
        try {
            IDocumentForm documentForm = (IDocumentForm) this.oParentActivity;
            switch (iUIActionID) {
                case 1020:
                    ((CurConversionEditFormController) documentForm.getFormController()).onRequestDealInfoDone((ExchangeDealInfo) data, test);
                    break;
                case 1035:
                    // The toast appears before the controller learns of the failure, and the
                    // controller then gets the worker's own parameter bundle, not a copy.
                    DialogHelper.showToast(oParentActivity, String.format("%1$s\n%2$s",
                            LocalizationUtils.getLocalizedString(oParentActivity, StringIds.errorExchangeRatesNotLoaded), DocumentHelper.joinErrorMessages(oParentWorker.getErrors())));
                    ((CurConversionEditFormController) documentForm.getFormController()).onRequestDealInfoFailed(oParentWorker.getWorkerParameters());
                    break;
                case 1021:
                    ((CurConversionEditFormController) documentForm.getFormController()).onRequestLongPollingDealInfoDone((ExchangeDealInfo) data, test);
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
