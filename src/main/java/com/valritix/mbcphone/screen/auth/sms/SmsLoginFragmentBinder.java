/*
 * Assigns a given presenter straight into a fragment's presenter field, from outside the fragment.
 */
package com.valritix.mbcphone.screen.auth.sms;

public abstract class SmsLoginFragmentBinder {

    public static void injectPresenter(SmsLoginFragment fragment,
                                       SmsLoginContract.Presenter presenter) {
        fragment.presenter = presenter;
    }
}
