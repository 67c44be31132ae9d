package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.ManagePushFragment;
import com.valritix.mbcphone.push.AuthCodeHandler;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.binding.BindOperationHost;
import com.valritix.mbcphone.widget.binding.BindUnbindPushController;

import app.callbacks.BindOperationProvider;

import java.util.Calendar;

/**
 * Turns the confirmation-code push on ("BindActionType" 5) or off (6), confirming the change with
 * the chosen method; the result goes back to the push settings.
 */
public class ManagePushActivity extends BaseActivity implements BindOperationProvider, AuthCodeHandler {

    private BindUnbindPushController controller;
    private long pageCreationTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.manage_push_activity);
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.managePushTitle));

        pageCreationTime = Calendar.getInstance().getTimeInMillis();

        ManagePushFragment fragment = new ManagePushFragment();
        fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
        showFragment(fragment);
        // The controller restores its step from the saved state; the fragment draws it.
        controller = new BindUnbindPushController(fragment, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        controller.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            controller.saveState(outState);
        }
    }

    @Override
    public BindOperationHost getBindOperationController() {
        return controller;
    }

    @Override
    public void onReceiveAuthCode(String authCode) {
        controller.enterAuthCode(authCode);
    }

    @Override
    public boolean isReadyForHandlingAuthCode() {
        return controller != null && controller.canHandleAuthCode();
    }

    @Override
    public long getPageCreationTime() {
        return pageCreationTime;
    }
}
