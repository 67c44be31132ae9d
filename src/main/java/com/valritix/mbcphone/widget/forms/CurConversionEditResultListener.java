/*
 * Forwards alert dialog results of a currency conversion edit form to one of two static controller
 * helpers, chosen by the mode set in the constructor.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class CurConversionEditResultListener implements AlertDialogResultListener {
    public final CurConversionEditFormController controller;
    public final int mode;

    public CurConversionEditResultListener(CurConversionEditFormController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Mode 0 reaches finishActivityIfAttached, and every other value, such as 1, reaches
        // finishActivity, so a caller that needs the first must pass exactly 0.
        switch (mode) {
            case 0: {
                CurConversionEditFormController.finishActivityIfAttached(controller, bundle);
                break;
            }
            default: {
                CurConversionEditFormController.finishActivity(controller, bundle);
                break;
            }
        }
    }
}
