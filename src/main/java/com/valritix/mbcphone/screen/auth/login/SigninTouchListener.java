/*
 * Forwards touch events to one of three SigninFragment handlers chosen by kind, and returns that
 * handler's result as the consumed flag.
 */
package com.valritix.mbcphone.screen.auth.login;

import android.view.MotionEvent;
import android.view.View;

public final class SigninTouchListener implements View.OnTouchListener {
    public final int kind;
    public final SigninFragment fragment;

    public SigninTouchListener(SigninFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Kind 0 goes to the field handler, 1 to the password handler, and any other value to the
        // scroll handler.
        switch (kind) {
            case 0:
                return this.fragment.handleFieldTouch(view, event);
            case 1:
                return this.fragment.handlePasswordTouch(view, event);
            default:
                return this.fragment.handleScrollTouch(view, event);
        }
    }
}
