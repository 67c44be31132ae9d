/*
 * Hosts the PC key registration screen. onCreate sets up the toolbar and title, puts a
 * RegisterPCKeyFragment into the content container, and builds a RegisterPCKeyController from the
 * activity and any saved state. The controller is the shared piece: getFormController hands it to
 * callers through FormControllerProvider. onSaveInstanceState writes its state into the bundle
 * that a later onCreate passes back to it.
 */
package com.valritix.mbcphone.activities;

import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.LayoutIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valritix.mbcphone.fragments.RegisterPCKeyFragment;
import com.valritix.mbcphone.paycontrol.keys.RegisterPCKeyController;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.forms.IFormController;

import app.callbacks.FormControllerProvider;

public class RegisterPCKeyActivity extends BaseActivity implements FormControllerProvider {
    @Override
    public IFormController getFormController() {
        // Returns null until onCreate has built the controller, and stays null when onCreate
        // returned early.
        return controller;
    }

    private RegisterPCKeyController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isAppWasKilled reports true, no layout, fragment or controller is created.
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.register_pckey_activity);
        setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.registerPckeyTitle));

        RegisterPCKeyFragment fragment = new RegisterPCKeyFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ResourceIds.content, fragment);
        fragmentTransaction.commit();
        // The controller gets the saved state so it can restore what saveState wrote. It is
        // created after the fragment transaction is committed, and runQrScannerIfNeeded is then
        // called once per onCreate.
        controller = new RegisterPCKeyController(this, savedInstanceState);
        controller.runQrScannerIfNeeded();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The base back handling runs first, then the soft keyboard is hidden for this
            // activity, and the item is reported as consumed.
            super.onBackPressed();
            Keyboard.hideKeyboardFromActivity(RegisterPCKeyActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.saveState(outState);
    }
}
