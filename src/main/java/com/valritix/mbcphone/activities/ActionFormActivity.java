package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;


import com.valritix.mbcphone.push.AuthCodeHandler;
import com.valritix.mbcphone.widget.action.ActionFormController;

import java.util.Calendar;

/**
 * Runs the action scenario that ActionManager holds (signing, sending, confirming documents):
 * its dialogs are shown over an empty screen, and the app bar and content appear only while a
 * code is entered. An SMS code received by push is passed on to the code entry.
 */
public class ActionFormActivity extends BaseActivity implements AuthCodeHandler {

    private ActionFormController controller;
    private long pageCreationTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.action_form_activity);
        setupToolbar();
        // The code entry shows the app bar and content when it is drawn.
        getSupportActionBar().hide();
        findViewById(ResourceIds.appbar).setVisibility(View.GONE);
        findViewById(ResourceIds.content).setVisibility(View.GONE);

        pageCreationTime = Calendar.getInstance().getTimeInMillis();
        // The controller follows the activity lifecycle and starts the scenario on resume.
        controller = new ActionFormController(this, savedInstanceState);
        // A recreated screen draws its restored state again (the code entry, a dialog).
        if (savedInstanceState != null) {
            controller.draw();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the code entry ends the scenario as not done.
        controller.onDialogCancel();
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
