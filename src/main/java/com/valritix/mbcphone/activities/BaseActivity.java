package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import app.callbacks.AppKillStateHolder;

import com.valritix.mbcphone.application.MBSClient;

/**
 * Base class for the screens opened after the start. When the process was killed and the system
 * restores one of these screens, the app data it relies on is gone: the screen is marked as
 * killed, the auth screen is started in a new task and this one finishes. Subclasses and their
 * fragments check isAppWasKilled() and stop their setup.
 */
public abstract class BaseActivity extends AppCompatActivity implements AppKillStateHolder {

    private boolean appWasKilled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Decided before super.onCreate, because the fragments restored there already ask for it.
        appWasKilled = savedInstanceState != null && MBSClient.getAppContext().isAppNotInitialized();
        super.onCreate(savedInstanceState);
        if (appWasKilled) {
            restartApp();
            return;
        }
        onSetupSystemBars(false, false, false, false);
    }

    /**
     * Starts the app again from the auth screen, dropping the restored back stack.
     */
    private void restartApp() {
        Intent intent = new Intent(this, AuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Lays the window out against the system bars. By default the content fits between the bars;
     * a screen that draws under them overrides this and passes its own flags.
     */
    public void onSetupSystemBars(boolean isDrawUnderStatusBar, boolean isDrawUnderNavBar, boolean isStatusBarTransparent, boolean isNavBarTransparent) {
        Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, !isDrawUnderStatusBar && !isDrawUnderNavBar);
        if (isStatusBarTransparent) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (isNavBarTransparent) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setAppWasKilled(boolean appWasKilled) {
        this.appWasKilled = appWasKilled;
    }

    @Override
    public boolean isAppWasKilled() {
        return appWasKilled;
    }
}
