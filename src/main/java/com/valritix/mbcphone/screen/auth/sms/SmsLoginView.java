/*
 * Display operations the presenter drives on the code screen: the keyboard, input enablement and
 * length, the action button, and the timer with its remaining-time value.
 */
package com.valritix.mbcphone.screen.auth.sms;

public interface SmsLoginView {
    void showKeyboard();
    void cancelInputCode();

    void setUpdateCodeExpiredTime(float progress);

    void setCodeEnabled(boolean b);

    void setCodeMaxLength(int max);

    void setCodeActionButtonText(String text);

    void setTimerVisibility(boolean visibility);

    void setCodeTimeToLive(int time);

    void setCodeActionTimeLabelVisibility(boolean visibility);

    void setCodeActionButtonVisibility(boolean visibility);
}
