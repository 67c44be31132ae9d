package com.valritix.mbcphone.widget.binding;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

/**
 * Result of an alert shown by BindOperationController, routed by kind: 0 is the "no PayControl
 * licence" alert, 1 the "PayControl key already used" alert. Both end the operation.
 */
public final class BindOperationDialogListener implements AlertDialogResultListener {
    public final BindOperationController controller;
    public final int kind;

    public BindOperationDialogListener(BindOperationController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        switch (kind) {
            case 0:
                BindOperationController.invokeNoPcLicenseAlertLambda(controller, bundle);
                break;
            default:
                BindOperationController.invokePcKeyUsedAlertLambda(controller, bundle);
                break;
        }
    }
}
