/*
 * Dispatches an activity to one of three static handler methods, chosen by an action code: 0 goes
 * to the device-registration refresh call, 1 to the push-settings done call, and every other value
 * to the info-push done call.
 */
package com.valritix.mbcphone.push;

import android.app.Activity;

public final class ActivityStateRunnable implements Runnable {
    public final int action;
    public final Activity activity;

    public ActivityStateRunnable(Activity activity, int action) {
        this.action   = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                DeviceRegistrationMessageHandler.callRefreshPushSettings(activity);
                return;
            case 1:
                PushSettingsMessageHandler.callPushSettingsDone(activity);
                return;
            default:
                PushSettingsMessageHandler.callSetInfoPushDone(activity);
                return;
        }
    }
}
