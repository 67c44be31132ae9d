/*
 * Ends the user's session. After a confirmation dialog, it starts a background logoff worker,
 * clears cached user data and push state, and reopens the login screen as a fresh task.
 * doLogoffLocallyAndGoAuth can be called on its own to skip the worker and only clear local state.
 */
package com.valritix.mbcphone.toolset;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ConfirmDialogListener;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.PushSettingsHolder;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.resources.StringIds;

import java.util.List;

/**
 * Вспомогательный класс для выхода из приложения.
 */
public class LogoffManager implements ConfirmDialogListener {
    private AppMbsData app;

    public LogoffManager(AppMbsData app) {
        this.app = app;
    }

    /***
     * Показывает диалог подтверждения выхода.
     */
    public void confirmLogoffAndGoAuth(AppCompatActivity activity) {
        // This object is the dialog's listener, so a positive answer reaches onConfirmDialogResult
        // and from there doLogoffAndGoAuth.
        DialogHelper.showConfirmDialog(activity,
                StringResolver.getLocalizedString(this.app.context, StringIds.dialogAreYouSureToExit), null, this);
    }

    public void doLogoffAndGoAuth() {
        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        MBSClient.getAppContext().getMainDataManager().sessionState.reset();
        // The token is copied into the reset session before doLogoffLocallyAndGoAuth sets it to
        // null, and a missing token is stored as an empty string.
        MBSClient.getAppContext().getMainDataManager().sessionState.subtitle = app.token == null ? "" : app.token;

        Bundle data = new Bundle();

        // The worker is only started here, and local cleanup and navigation follow at once without
        // waiting for it.
        MBSClient.getAppContext().getMainDataManager().startWorker(null,
                "com.valritix.mbcphone.threads.worker.SilentLogoffDataWorker.",
                bankDataIndex,
                87,
                data);

        doLogoffLocallyAndGoAuth();
    }

    public void doLogoffLocallyAndGoAuth() {
        if (app.items != null)
            app.items.clear();
        app.serverSettings = null;
        if (app.entries != null)
            app.entries.clear();

        app.token = null; // Очищаем токен

        PushSettingsHolder s = MBSClient.getAppContext().getPushManager().getPushSettingsHolder();
        // The push registration and the user's push settings are reset so they are not reused by
        // the next user.
        s.deviceRegistered = false;
        s.registrationState = false;

        s.registeredPushId = null;
        s.registeredPcPushId = null;
        s.infoPushOn = null;
        s.authCodePushOn = null;

        MBSClient.getAppContext().getPayControlManager().storage.clear();
        MBSClient.getAppContext().getActionManager().clearData();

        Intent intent = new Intent(app.context, AuthActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the
        // existing back stack so Back cannot return to logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.context.startActivity(intent);
    }

    @Override
    public void onConfirmDialogResult(Bundle data, boolean result) {
        if (result)
            doLogoffAndGoAuth();
    }
}
