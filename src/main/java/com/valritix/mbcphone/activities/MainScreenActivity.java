package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valritix.mbcphone.toolset.BottomMenuPresenter;

import java.util.Stack;

/**
 * Main screen after login: the content area shows the section chosen in the bottom menu, the main
 * page first. The menu items come from the menu dictionary and the user's settings; they are
 * rebuilt when the main data is loaded, and the badges follow the unread counters.
 */
public class MainScreenActivity extends BaseActivity {

    private static final String NAVIGATION_STACK_KEY = "NAVIGATION_STACK";
    /**
     * Request code of the settings screen, which returns OK after the app language changed.
     */
    private static final int SETTINGS_REQUEST_CODE = 104;

    private BottomMenuPresenter bottomMenuPresenter;

    private final BroadcastReceiver mainDataLoadedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bottomMenuPresenter.setupMenuItems();
            // the page's action bar items (push history) follow the rights loaded with the data
            invalidateOptionsMenu();
        }
    };

    private final BroadcastReceiver unreadDocsUpdatedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bottomMenuPresenter.updateBadges();
        }
    };

    /**
     * Opens the main screen from scratch: the back stack is dropped and the main page is shown.
     */
    public static Intent getMainScreenReloadIntent(Context context) {
        Intent intent = new Intent(context, MainScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.main_screen_activity);

        BottomNavigationView navigationView = findViewById(ResourceIds.navigation);
        if (navigationView.getMenu().size() == 0) {
            navigationView.inflateMenu(MenuIds.bottom_menu);
        }
        // each section's icon in its own colours (the checked one is told by its word's colour)
        navigationView.setItemIconTintList(null);
        bottomMenuPresenter = new BottomMenuPresenter(this, navigationView);

        Stack<Integer> navigationStack = savedInstanceState != null
                ? (Stack<Integer>) savedInstanceState.getSerializable(NAVIGATION_STACK_KEY)
                : null;
        if (navigationStack != null) {
            // The fragment manager restores the shown section; the menu gets its history back.
            bottomMenuPresenter.setNavigationStack(navigationStack);
        } else {
            bottomMenuPresenter.setupMenuItems();
            bottomMenuPresenter.openMainFragment();
        }

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mainDataLoadedListener, new IntentFilter("MAIN_DATA_LOADED_ACTION"));
        broadcastManager.registerReceiver(unreadDocsUpdatedListener, new IntentFilter("UNREAD_DOCS_UPDATED_ACTION"));
    }

    @Override
    public void onDestroy() {
        if (bottomMenuPresenter != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.unregisterReceiver(mainDataLoadedListener);
            broadcastManager.unregisterReceiver(unreadDocsUpdatedListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the bottom menu history first and leaves only from the main page.
        if (bottomMenuPresenter == null || !bottomMenuPresenter.popBackStack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SETTINGS_REQUEST_CODE) {
            // A changed language needs every screen rebuilt, so the main screen starts again.
            if (resultCode == RESULT_OK) {
                startActivity(getMainScreenReloadIntent(this));
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bottomMenuPresenter != null) {
            outState.putSerializable(NAVIGATION_STACK_KEY, bottomMenuPresenter.getNavigationStack());
        }
    }

    public boolean isMainPage() {
        return bottomMenuPresenter == null || bottomMenuPresenter.isMainPage();
    }
}
