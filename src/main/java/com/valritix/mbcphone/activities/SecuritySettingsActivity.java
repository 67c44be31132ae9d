/*
 * Shows the security settings screen with a SecurityFragment and swaps in the change-password
 * screen when a new intent asks for it. The title view is looked up once in onCreate and kept in a
 * field, so onNewIntent can retitle the toolbar for the change-password screen.
 */
package com.valritix.mbcphone.activities;

import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.LayoutIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valritix.mbcphone.screen.settings.changepassword.ChangePasswordFragment;
import com.valritix.mbcphone.screen.settings.security.SecurityFragment;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class SecuritySettingsActivity extends BaseActivity {
    /**
     * Found in onCreate and used by onNewIntent to change the title.
     */
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.security_settings_activity);
        View appbar = findViewById(ResourceIds.appbar);
        title = appbar.findViewById(ResourceIds.title);
        Toolbar toolbar = appbar.findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThemeResources.applyDefaultActionBarTint(this);
        // onCreate sets no title text, so the title view keeps what the layout provides until
        // onNewIntent changes it.
        SecurityFragment fragment = new SecurityFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ResourceIds.content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The superclass back handling runs directly and pops the change-password screen if it
            // was added.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without extras are ignored, and so are those where CHANGE_PASSWORD is missing or
        // false.
        if (intent.getExtras() == null) return;
        boolean changePassword = intent.getExtras().getBoolean("CHANGE_PASSWORD", false);
        if (changePassword) {
            title.setText(LocalizationUtils.getLocalizedString(this, StringIds.changePasswordTitle));
            // The fragment is created with true. It replaces the security fragment and is added to
            // the back stack, so back returns to the security screen.
            ChangePasswordFragment fragment = ChangePasswordFragment.newInstance(true);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ResourceIds.content, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
