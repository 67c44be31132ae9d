/*
 * Holds the two push switches of the settings screen and reacts when they are toggled. activity,
 * rootView and both listeners are public fields that must be set before any method runs. An
 * info-push toggle sends the new value straight to the push manager, while an auth-code toggle is
 * reverted at once and ManagePushActivity is started for result with code 45. When system
 * notifications are off, a warning dialog is shown instead.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.camera2.internal.HistoryPageOrWarningCallback;
import androidx.core.app.NotificationManagerCompat;

import app.resources.ResourceIds;
import app.resources.StringIds;
import com.valritix.mbcphone.activities.ManagePushActivity;
import com.valritix.mbcphone.activities.PushSettingsActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

/** Переключатели информационных push и push с кодами подтверждения. */
public final class PushSettingsSwitches {

    public PushSettingsActivity activity;
    public PushSwitchListener infoSwitchListener, authCodeSwitchListener;
    public View rootView;

    /** Меняет состояние переключателя, не вызывая его слушателя. */
    public void updateSwitch(boolean isAuthCode, boolean isOn) {
        int switchId = isAuthCode ?
            ResourceIds.auth_code_push_switch :
            ResourceIds.info_push_switch;

        PushSwitchListener typePushSwitchListener = isAuthCode ?
            authCodeSwitchListener :
            infoSwitchListener;

        SwitchCompat switchView = rootView.findViewById(switchId);

        // Detaching the listener first stops setChecked from firing onCheckedChanged, which would
        // otherwise run handlePushToggle again.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(isOn);
        switchView.setOnCheckedChangeListener(typePushSwitchListener);
    }

    public void handlePushToggle(boolean isChecked, boolean isAuthCode) {
        final Context context = activity;

        // Проверяем включены ли нотификации в настройках
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();

        if (areNotificationsEnabled) {
            if (isAuthCode) {
                // Возвращаем переключатель в прежнее состояние
                updateSwitch(true, !isChecked);

                // 5 when turning on and 6 when turning off, passed as BindActionType along with
                // all extras of the settings activity's intent.
                int actionType = isChecked ? 5 : 6;

                Intent managePushIntent = new Intent(context, ManagePushActivity.class);
                managePushIntent.putExtras(activity.getIntent().getExtras());
                managePushIntent.putExtra("BindActionType", actionType);
                activity.startActivityForResult(managePushIntent, 45);
            }
            else {
                // The info-push setting is sent as the string 1 or 0.
                String value = isChecked ? "1" : "0";
                MBSClient.getAppContext().getPushManager().sendSetInfoPushRequest(value);
            }
        }
        else {
            // With notifications disabled the switch is not reverted here; the callback receives
            // this object and the switch kind.
            DialogHelper.showWarningWithListener(activity,
                LocalizationUtils.getLocalizedString(context, StringIds.pushSettingsNotificationsDisabledError),
                new HistoryPageOrWarningCallback(this, isAuthCode)
            );
        }
    }
}
