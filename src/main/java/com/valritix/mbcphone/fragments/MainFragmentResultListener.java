/*
 * Relays an alert dialog's result bundle, unchanged, to one of two MainFragment methods: kind 0
 * goes to runOpenB2BPaymentFormCallback, and any other value goes to runOpenPaymentFormCallback.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class MainFragmentResultListener implements AlertDialogResultListener {

    public final int kind;

    public final MainFragment fragment;

    public MainFragmentResultListener(MainFragment mainFragment, int kind) {
        this.kind = kind;
        this.fragment = mainFragment;
    }

    @Override
    public final void onAlertDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                this.fragment.runOpenB2BPaymentFormCallback(bundle);
                return;
            default:
                this.fragment.runOpenPaymentFormCallback(bundle);
                return;
        }
    }
}
