/*
 * Routes an alert dialog's result bundle to one of two static handlers on
 * OneTimeServiceEditFormController, picked by the kind fixed at construction: kind 0 goes to the
 * request-done handler and every other value to the progress-cancelled handler.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class AlertResultListener implements AlertDialogResultListener {
    public final int kind;
    public final OneTimeServiceEditFormController controller;

    public AlertResultListener(OneTimeServiceEditFormController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onAlertDialogResult(Bundle params) {
        switch (this.kind) {
            case 0:
                OneTimeServiceEditFormController.handleRequestDoneFinish(controller, params);
                break;
            // Any kind other than 0, negative values included, ends up here.
            default:
                OneTimeServiceEditFormController.handleProgressCancelled(controller, params);
                break;
        }
    }
}
