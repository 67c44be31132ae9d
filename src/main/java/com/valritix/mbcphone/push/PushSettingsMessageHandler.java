/*
 * Handles push settings service callbacks for one PushManager. Most outcomes are posted to the
 * activity's UI thread as ActivityStateRunnable or ActivityActionRunnable objects, each carrying
 * an integer code per request kind. When the service connects on the main screen, it requests
 * settings while the shared holder has no infoPushOn value. The static call methods expose the
 * private toast and settings helpers to other code.
 */
package com.valritix.mbcphone.push;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.PushSettingsActivity;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.PushHelper;

import app.resources.StringIds;

class PushSettingsMessageHandler implements PushSettingsListener {
    final PushManager pushManager;

    public PushSettingsMessageHandler(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    private static void runPushSettingsDone(Activity activity) {
        // The cast means the activity must be an AppCompatActivity.
        PushHelper.handlePushSettings((AppCompatActivity) activity);
    }

    private static void showPushSettingsError(Activity activity, String message) {
        DialogHelper.showToast(activity, message);
    }

    private static void showSetInfoPushError(Activity activity, String message) {
        DialogHelper.showToast(activity, message);
        // Besides the toast, a PushSettingsActivity is told the change failed.
        if (activity instanceof PushSettingsActivity) {
            ((PushSettingsActivity) activity).onSetInfoPushRequestFailed();
        }
    }

    private static void showSetInfoPushDone(Activity activity) {
        DialogHelper.showToast(activity, LocalizationUtils.getLocalizedString(activity, StringIds.pushSettingsSuccessfullyChanged));
    }

    @Override
    public void onPushSettingsRequestDone(Activity activity) {

        // Completion updates only push-capable screens other than the main screen.
        if (PushHelper.isPushCapableActivity(activity)) {
            if (!DialogHelper.isMainScreenPage(activity)) {
                activity.runOnUiThread(new ActivityStateRunnable (activity, 1));
            }
        }
    }

    @Override
    public void onPushSettingsRequestFailed(Activity activity, String message) {
        // Failures are shown only while logged in; otherwise they are dropped.
        if(PushManager.getApplication(pushManager).isLoggedInMode()) {
            activity.runOnUiThread(new ActivityActionRunnable(activity, message, 1));
        }
    }

    @Override
    public void onServiceConnected(Activity activity) {

        if(DialogHelper.isMainScreenPage(activity)) {
            // A null infoPushOn means no settings value is stored yet, so a request is sent each
            // time the service connects until one arrives.
            if (PushManager.getSettingsHolder(pushManager).infoPushOn == null) {
                PushManager.getPushSettingsConnection(pushManager).sendDataToService(1, null);
            }
        }
    }

    @Override
    public void onSetInfoPushRequestDone(Activity activity) {
        // Both info-push outcomes always reach the UI thread, whatever the login state.
        activity.runOnUiThread(new ActivityStateRunnable(activity, 2));
    }

    @Override
    public void onSetInfoPushRequestFailed(Activity activity, String message) {
        activity.runOnUiThread(new ActivityActionRunnable(activity, message, 2));
    }

    public static void callPushSettingsDone(Activity activity) {
        runPushSettingsDone(activity);
    }

    public static void callPushSettingsError(Activity activity, String string) {
        showPushSettingsError(activity, string);
    }

    public static void callSetInfoPushError(Activity activity, String string) {
        showSetInfoPushError(activity, string);
    }

    public static void callSetInfoPushDone(Activity activity) {
        showSetInfoPushDone(activity);
    }
}
