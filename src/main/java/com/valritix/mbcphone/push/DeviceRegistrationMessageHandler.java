/*
 * Handles callbacks from the device registration service for one PushManager, reading and writing
 * the shared PushSettingsHolder through the manager's static accessors. A successful registration
 * resets request flags and cached ids and stores the token. An AuthView not yet in the push state
 * is notified. The settings request is sent again when notification permission changed.
 * onServiceConnected recomputes the permission flags, so completion reads whatever the last
 * connection left there. Failures go either to the AuthView or to the UI thread through
 * ActivityActionRunnable.
 */
package com.valritix.mbcphone.push;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.valritix.mbcphone.screen.auth.activity.AuthView;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.PushHelper;

class DeviceRegistrationMessageHandler implements DeviceRegistrationListener {
    final PushManager pushManager;

    public DeviceRegistrationMessageHandler(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    /**
     * The cast means callers must pass an AppCompatActivity; any other Activity fails here.
     */
    private static void refreshPushSettings(Activity activity) {
        PushHelper.handlePushSettings((AppCompatActivity) activity);
    }

    private static void showToastMessage(Activity activity, String message) {
        DialogHelper.showToast(activity, message);
    }

    @Override
    public void onDeviceRegistrationDone(Activity activity, String message, String registrationId) {
        PushSettingsHolder settingsHolder = PushManager.getSettingsHolder(pushManager);
        // Only the exact reply "1" counts as success; null or any other text leaves
        // deviceRegistered false and keeps earlier flags and ids.
        settingsHolder.deviceRegistered = "1".equals(message);
        if (settingsHolder.deviceRegistered) {
            // On success, both sent flags and both cached ids are cleared, so nothing from an
            // earlier registration carries over.
            settingsHolder.settingsRequestSent = false;
            settingsHolder.pushIdRequestSent = false;
            settingsHolder.registeredPushId = null;
            settingsHolder.registeredPcPushId = null;
        }
        // The token is stored even when the reply was not a success.
        PushManager.getSettingsHolder(pushManager).deviceToken = registrationId;
        PushManager.getSettingsHolder(pushManager).registrationInProgress = true;

        if (activity instanceof AuthView) {
            AuthView authView = (AuthView)activity;
            // An AuthView whose state already matches push gets no callback here and is handled
            // only by the screen checks below.
            if (!authView.isStateMatchPush()) {
                authView.onPushRegistrationComplete();
            }
        }
        // Settings are resent only on the main screen, or on a push-capable screen while logged
        // in, and only if the settings service is bound and the last connection saw the permission
        // change.
        if (DialogHelper.isMainScreenPage(PushManager.getContext(pushManager)) ||
                (PushManager.getApplication(pushManager).isLoggedInMode() && PushHelper.isPushCapableActivity(activity))) {
            if (PushManager.getPushSettingsConnection(pushManager) != null) {
                if (PushManager.getSettingsHolder(pushManager).notificationsChanged) {
                    PushManager.getPushSettingsConnection(pushManager).sendDataToService(1, null);
                }
            }
        }
        if (PushHelper.isPushCapableActivity(activity)) {
            if (!DialogHelper.isMainScreenPage(activity)) {
                // The main screen is skipped; other push-capable screens get a state update queued
                // on the UI thread.
                activity.runOnUiThread(new ActivityStateRunnable (activity, 0));
            }
        }

    }

    @Override
    public void onDeviceRegistrationFailed(Activity activity, String message) {
        // An AuthView not yet in the push state takes the failure itself and returns early; every
        // other activity gets the message on the UI thread.
        if (activity instanceof AuthView) {
            AuthView authView = (AuthView)activity;
            if (!authView.isStateMatchPush()) {
                authView.onPushRegistrationFailed(message);
                return;
            }
        }
        activity.runOnUiThread(new ActivityActionRunnable (activity, message, 0));
    }

    @Override
    public void onServiceConnected(Activity activity) {
        PushSettingsHolder settingsHolder = PushManager.getSettingsHolder(pushManager);
        boolean notificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        final Boolean lastNotificationsEnabled = settingsHolder.lastNotificationsEnabled;
        // On the first call, with no stored value, this is true only if notifications are off now.
        // Later, Boolean.compare(last, now) is 1 only for last true and now false, meaning they
        // were switched off.
        settingsHolder.notificationsDisabled = ( lastNotificationsEnabled == null && !notificationsEnabled) || (lastNotificationsEnabled != null && Boolean.compare(lastNotificationsEnabled, notificationsEnabled) == 1);
        // This needs a stored earlier reading, so the first call always gives false. For example,
        // last false and now true gives compare -1, so changed is true while disabled stays false.
        settingsHolder.notificationsChanged = lastNotificationsEnabled != null && Boolean.compare(lastNotificationsEnabled, notificationsEnabled) != 0;
        settingsHolder.settingsSynced = false;
        // Stored only after both comparisons, so the next connection compares against this
        // reading.
        settingsHolder.lastNotificationsEnabled = notificationsEnabled;
        PushManager.getSettingsHolder(pushManager).registrationInProgress = false;
        // Registration data is resent only from non-auth screens or an AuthView already in the
        // push state, and only when permission changed.
        if (((!(activity instanceof AuthView) || ((activity instanceof AuthView) && ((AuthView) activity).isStateMatchPush())) && PushManager.getSettingsHolder(pushManager).notificationsChanged &&
                !PushManager.getSettingsHolder(pushManager).registrationInProgress)) {
            PushManager.getDeviceRegistrationConnection(pushManager).sendDataToService();
        }
    }

    /**
     * Static wrappers that expose the private helpers to other code.
     */
    public static void callRefreshPushSettings(Activity activity) {
        refreshPushSettings(activity);
    }

    public static void callShowToastMessage(Activity activity, String string) {
        showToastMessage(activity, string);
    }
}
