/*
 * Lets one object act both as a confirm-dialog callback and as a scroll listener, forwarding each
 * event to the owning SigninFragment.
 */
package com.valritix.mbcphone.screen.auth.login;

import android.os.Bundle;

import androidx.core.widget.NestedScrollView;

import app.callbacks.ConfirmDialogListener;

public final class SigninFragmentListener implements ConfirmDialogListener, NestedScrollView.OnScrollChangeListener {
    public final int kind;
    public final SigninFragment fragment;

    public SigninFragmentListener(SigninFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        // Kind 0 routes the dialog result to the server-hosts handler; every other kind goes to
        // the demo handler.
        switch (kind) {
            case 0:
                this.fragment.handleServerHostsDialogResult(bundle, confirmed);
                return;
            default:
                this.fragment.handleDemoDialogResult(bundle, confirmed);
                return;
        }
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scroll events ignore kind and are forwarded with all five arguments unchanged.
        this.fragment.handleScrollChange(nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
