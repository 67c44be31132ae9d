package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.PushSettingsHolder;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.presenter.PushSettingsSwitches;
import com.valritix.mbcphone.widget.presenter.PushSwitchListener;

/**
 * Push notification settings: information pushes are switched by a request at once, pushes with
 * confirmation codes through ManagePushActivity, which confirms the change. The switches show the
 * settings received from the bank.
 */
public class PushSettingsActivity extends BaseActivity {

    /**
     * Request code of ManagePushActivity.
     */
    private static final int MANAGE_PUSH_REQUEST_CODE = 45;

    private PushSettingsSwitches switches;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.push_settings_activity);
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        ((TextView) appbar.findViewById(ResourceIds.title))
                .setText(LocalizationUtils.getLocalizedString(this, StringIds.pushNotifications));

        switches = new PushSettingsSwitches();
        switches.activity = this;
        switches.rootView = findViewById(ResourceIds.activityRoot);
        switches.infoSwitchListener = new PushSwitchListener(switches, 0);
        switches.authCodeSwitchListener = new PushSwitchListener(switches, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings may have changed on the confirmation screen or arrived from the bank.
        drawSwitches();
    }

    private void drawSwitches() {
        PushSettingsHolder settings = MBSClient.getAppContext().getPushManager().getPushSettingsHolder();
        switches.updateSwitch(false, Boolean.TRUE.equals(settings.infoPushOn));
        switches.updateSwitch(true, Boolean.TRUE.equals(settings.authCodePushOn));
    }

    /**
     * The bank refused the information push change, so the switch shows the stored state again.
     */
    public void onSetInfoPushRequestFailed() {
        PushSettingsHolder settings = MBSClient.getAppContext().getPushManager().getPushSettingsHolder();
        switches.updateSwitch(false, Boolean.TRUE.equals(settings.infoPushOn));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MANAGE_PUSH_REQUEST_CODE) {
            // A confirmed change turns the confirmation-code push to the requested state:
            // action type 5 on, 6 off.
            if (resultCode == RESULT_OK && data != null) {
                boolean isOn = data.getIntExtra("BindActionType", 6) == 5;
                MBSClient.getAppContext().getPushManager().getPushSettingsHolder().authCodePushOn = isOn;
                switches.updateSwitch(true, isOn);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
