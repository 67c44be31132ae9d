/*
 * User actions for code entry: check a code, resend it, cancel input.
 */
package com.valritix.mbcphone.screen.auth.sms;

public interface SmsLoginActions {
    void checkCode(String code);

    void sendCodeAgain();
    /**
     * Cancel input code
     */
    void cancelInputCode();
}
