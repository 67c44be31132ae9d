/*
 * Sends alert dialog results from the SbpB2BPaymentEditStepTwo form to one of two static
 * controller helpers, chosen by the mode given in the constructor, with the controller and bundle
 * passed through.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class SbpB2BPaymentEditStepTwoResultListener implements AlertDialogResultListener {
    public final SbpB2BPaymentEditStepTwoFormController controller;
    public final int mode;

    public SbpB2BPaymentEditStepTwoResultListener(SbpB2BPaymentEditStepTwoFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Mode 0 maps to onProgressCancelled, and 1 or any other value maps to onRequestDoneExit.
        switch (mode) {
            case 0: {
                SbpB2BPaymentEditStepTwoFormController.onProgressCancelled(controller, bundle);
                break;
            }
            default: {
                SbpB2BPaymentEditStepTwoFormController.onRequestDoneExit(controller, bundle);
                break;
            }
        }
    }
}
