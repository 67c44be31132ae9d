/*
 * Confirm-dialog listener that adds checkConfirmDialogResult, which takes the same dialog
 * arguments Bundle and returns a boolean.
 */
package com.valritix.mbcphone.interfaces;

import android.os.Bundle;

import app.callbacks.ConfirmDialogListener;

public interface ICheckConfirmResultListener extends ConfirmDialogListener {

    @Override
    void onConfirmDialogResult(Bundle arguments, boolean confirm);

    boolean checkConfirmDialogResult(Bundle arguments);
}
