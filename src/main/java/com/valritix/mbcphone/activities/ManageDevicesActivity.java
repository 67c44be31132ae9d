package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.ManageDevicesFragment;
import com.valritix.mbcphone.push.AuthCodeHandler;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.binding.BindOperationHost;
import com.valritix.mbcphone.widget.binding.BindUnbindDeviceController;

import app.callbacks.BindOperationProvider;

import java.util.Calendar;

/**
 * Binds the current device to the bank or unbinds a device ("BindActionType" 0 binds, 1 and 2
 * unbind), confirming the operation with the chosen method; the result goes back to the caller.
 */
public class ManageDevicesActivity extends BaseActivity implements BindOperationProvider, AuthCodeHandler {

    private BindUnbindDeviceController controller;
    private long pageCreationTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.manage_devices_activity);
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, getIntent().getIntExtra("BindActionType", 0) == 0
                ? StringIds.bindDeviceRequest : StringIds.unbindDeviceRequest));

        pageCreationTime = Calendar.getInstance().getTimeInMillis();

        ManageDevicesFragment fragment = new ManageDevicesFragment();
        fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
        showFragment(fragment);
        // The controller restores its step from the saved state; the fragment draws it.
        controller = new BindUnbindDeviceController(fragment, savedInstanceState);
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
