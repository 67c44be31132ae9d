package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.PushManager;

/**
 * Opened from a push notification with the push data as extras. While a screen of the app is
 * shown, the push is handed to the push manager, which shows it there; otherwise the app starts
 * from the auth screen. The activity closes right away.
 */
public class ReceivePushActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.receive_push_activity);

        Bundle pushData = getIntent().getExtras();
        PushManager pushManager = MBSClient.getAppContext().getPushManager();
        if (pushData != null && pushManager.isWaitingForPushIntent()) {
            pushManager.handlePushFromNotification(pushData);
        } else {
            Intent intent = new Intent(this, AuthActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
