/*
 * Lets one PinCodeFragment be registered for both nested-scroll changes and alert dialog results.
 * Each callback passes its arguments unchanged to a static PinCodeFragment method, along with the
 * fragment given at construction.
 */
package com.valritix.mbcphone.screen.auth.pin;

import android.os.Bundle;

import androidx.core.widget.NestedScrollView;

import app.callbacks.AlertDialogResultListener;

public final class PinCodeFragmentListener implements NestedScrollView.OnScrollChangeListener, AlertDialogResultListener {

    public final PinCodeFragment fragment;

    public PinCodeFragmentListener(PinCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAlertDialogResult(Bundle data) {
        PinCodeFragment.onPinLengthResetConfirmed(fragment, data);
    }

    @Override
    public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        PinCodeFragment.onScrollChangedUpdateArrow(fragment, scrollView, x, y, oldX, oldY);
    }
}
