/*
 * Sets the fragment's package-visible presenter field directly, with no null or state checks.
 */
package com.valritix.mbcphone.screen.auth.pin;

public abstract class PinCodeFragmentBinder {
    public static void bindPresenter(PinCodeFragment fragment, PinCodeFragmentContract.Presenter presenter) {
        fragment.presenter = presenter;
    }
}
