package com.valritix.mbcphone.screen.auth.login;

import android.view.MotionEvent;
import android.view.View;

/**
 * Kind 0 forwards field touches, 1 password touches, and any other value scroll touches.
 */
public final class SigninTouchListener implements View.OnTouchListener {
    public final int kind;
    public final SigninFragment fragment;

    public SigninTouchListener(SigninFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0:
                return SigninFragment.forwardFieldTouch(this.fragment, view, event);
            case 1:
                return SigninFragment.forwardPasswordTouch(this.fragment, view, event);
            default:
                return SigninFragment.forwardScrollTouch(this.fragment, view, event);
        }
    }
}
