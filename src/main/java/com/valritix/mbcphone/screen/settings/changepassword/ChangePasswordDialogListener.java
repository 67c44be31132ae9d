/*
 * Receives the result of an alert dialog shown by the change-password fragment and routes it, by
 * selector, to one of the fragment's static result handlers. The fragment passes 0 for the
 * close-screen dialog and 1 for the error-and-logout dialog.
 */
package com.valritix.mbcphone.screen.settings.changepassword;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class ChangePasswordDialogListener implements AlertDialogResultListener {
    public final int selector;
    public final ChangePasswordFragment fragment;

    public ChangePasswordDialogListener(final ChangePasswordFragment fragment,
                                        final int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onAlertDialogResult(Bundle result) {
        // Any selector other than 0 takes the error-logout path.
        switch (this.selector) {
            case 0: {
                ChangePasswordFragment.onCloseScreenResult(this.fragment, result);
                break;
            }
            default: {
                ChangePasswordFragment.onErrorLogoutResult(this.fragment, result);
            }
        }
    }
}
