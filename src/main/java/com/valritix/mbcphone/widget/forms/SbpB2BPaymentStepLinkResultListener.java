/*
 * Passes alert dialog results from the SbpB2BPaymentStepLink form to one of two controller
 * instance methods, chosen by the mode fixed at construction.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class SbpB2BPaymentStepLinkResultListener implements AlertDialogResultListener {
    public final SbpB2BPaymentStepLinkFormController controller;
    public final int mode;

    public SbpB2BPaymentStepLinkResultListener(SbpB2BPaymentStepLinkFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Mode 0 calls reloadMainScreenOnDismiss and any other value calls reloadMainScreen; both
        // dereference controller, so a null controller throws NullPointerException.
        switch (mode) {
            case 0: {
                controller.reloadMainScreenOnDismiss(bundle);
                break;
            }
            default: {
                controller.reloadMainScreen(bundle);
                break;
            }
        }
    }
}
