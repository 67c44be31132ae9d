/*
 * Routes a touch event to one of two static PinCodeFragment handlers, chosen by the selector fixed
 * at construction, and returns that handler's result as the consumed flag.
 */
package com.valritix.mbcphone.screen.auth.pin;

import android.view.MotionEvent;
import android.view.View;

public final class PinCodeTouchListener implements View.OnTouchListener {

    public final PinCodeFragment fragment;
    public final int selector;

    public PinCodeTouchListener(PinCodeFragment pinCodeFragment, int selector) {
        this.selector = selector;
        this.fragment = pinCodeFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.selector) {
            case 0:
                return PinCodeFragment.onTouchDisallowInterceptOnDown(this.fragment, view, motionEvent);
            // Any selector other than 0 falls here.
            default:
                return PinCodeFragment.onTouchConsumeAndDisallowIntercept(this.fragment, view, motionEvent);
        }
    }
}
