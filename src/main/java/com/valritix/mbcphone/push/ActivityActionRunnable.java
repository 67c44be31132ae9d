/*
 * Dispatches an activity and a text to one of three static handler methods, chosen by an action
 * code: 0 goes to the device-registration toast call, 1 to the push-settings error call, and every
 * other value, negatives included, to the info-push error call.
 */
package com.valritix.mbcphone.push;

import android.app.Activity;

public final class ActivityActionRunnable implements Runnable {
    public final int action;
    public final Activity activity;
    public final String text;

    public ActivityActionRunnable(Activity activity,
                                  String text,
                                  int action) {
        this.action   = action;
        this.activity = activity;
        this.text     = text;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                DeviceRegistrationMessageHandler.callShowToastMessage(activity, text);
                return;
            case 1:
                PushSettingsMessageHandler.callPushSettingsError(activity, text);
                return;
            default:
                PushSettingsMessageHandler.callSetInfoPushError(activity, text);
                return;
        }
    }
}
