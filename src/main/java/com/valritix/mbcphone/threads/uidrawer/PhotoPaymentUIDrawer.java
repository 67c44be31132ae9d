/*
 * Drives a photo payment form from worker results, using values the caller sets through the
 * setters before the drawer runs. On 1050 the drawer schedules a check request for fileId with
 * interval. On 1020 it delivers paymentOrder as the loaded document. On 1035 it stores the joined
 * errors under Text in the worker parameters and reports the load failure.
 */
package com.valritix.mbcphone.threads.uidrawer;

import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.widget.forms.PhotoPaymentViewFormController;

import app.format.DocumentHelper;

public class PhotoPaymentUIDrawer extends BaseUIDrawer {

    /**
     * Set by setFileId; it stays null if that setter is not called before run.
     */
    private String fileId;
    private PaymentOrder paymentOrder;
    /**
     * Passed as is to scheduleCheckRequest; it stays 0 when setInterval is not called.
     */
    private int interval;

    public PhotoPaymentUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            IDocumentForm documentForm = (IDocumentForm) this.oParentActivity;
            switch (iUIActionID) {
                // Only this branch needs the controller to be a PhotoPaymentViewFormController;
                // the other two use the base form controller calls.
                case 1050:
                    ((PhotoPaymentViewFormController) documentForm.getFormController()).scheduleCheckRequest(fileId, interval);
                    break;
                case 1035:
                    String text = DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    oParentWorker.getWorkerParameters().putString("Text", text);
                    documentForm.getFormController().onLoadDocumentFailed(oParentWorker.getWorkerParameters());
                    break;
                case 1020:
                    documentForm.getFormController().onLoadDocumentDone(paymentOrder);
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setPaymentOrder(PaymentOrder aPaymentOrder) {
        this.paymentOrder = aPaymentOrder;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
