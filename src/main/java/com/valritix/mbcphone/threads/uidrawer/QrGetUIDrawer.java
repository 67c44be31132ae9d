/*
 * Reports the load of a payment order to the document form controller of a FormControllerProvider
 * activity. On 1020 the drawer passes the paymentOrder set through setPaymentOrder, not the
 * worker's data. On 1035 the joined errors are stored under Text in the worker parameters, and
 * those parameters go to onLoadDocumentFailed.
 */
package com.valritix.mbcphone.threads.uidrawer;

import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.callbacks.FormControllerProvider;

import app.format.DocumentHelper;

public class QrGetUIDrawer extends BaseUIDrawer {

    /**
     * Stays null until setPaymentOrder is called, and the success branch passes it on even when it
     * is null.
     */
    private PaymentOrder paymentOrder;

    public QrGetUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            FormControllerProvider provider = (FormControllerProvider) this.oParentActivity;
            switch (iUIActionID) {
                case 1020:
                    ((IDocumentFormController)provider.getFormController()).onLoadDocumentDone(paymentOrder);
                    break;
                case 1035:
                    String text = DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    oParentWorker.getWorkerParameters().putString("Text", text);
                    ((IDocumentFormController)provider.getFormController()).onLoadDocumentFailed(oParentWorker.getWorkerParameters());
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }

    public void setPaymentOrder(PaymentOrder aPaymentOrder) {
        this.paymentOrder = aPaymentOrder;
    }
}
