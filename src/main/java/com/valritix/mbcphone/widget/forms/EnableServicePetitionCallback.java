/*
 * Routes an alert dialog result to one of two controller finish methods, chosen by the mode fixed
 * at construction: mode 0 calls finishAfterRequestDone, and any other value calls
 * finishAfterProgressCancel, each with the result bundle.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class EnableServicePetitionCallback implements AlertDialogResultListener {
    public final int mode;
    public final EnableServicePetitionEditFormController controller;

    public EnableServicePetitionCallback(EnableServicePetitionEditFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onAlertDialogResult(Bundle bundle) {
        switch (this.mode) {
            case 0:
                this.controller.finishAfterRequestDone(bundle);
                return;
            default:
                this.controller.finishAfterProgressCancel(bundle);
        }
    }
}
