package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;

import app.callbacks.AppKillStateHolder;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.utils.FragmentAttachListener;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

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
        getSupportFragmentManager().addFragmentOnAttachListener(new FragmentAttachListener());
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

    /**
     * The toolbar of the layout becomes the action bar, with the Up arrow and without the
     * system title (the layout has its own title view).
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);
    }

    /**
     * Puts the screen's fragment into the content frame of the layout.
     */
    protected void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.content, fragment)
                .commit();
    }
}
