package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.screen.settings.localization.AppLanguageFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;

/**
 * Choice of the app language; a confirmed change closes the screen with RESULT_OK, so the caller
 * reloads its texts.
 */
public class AppLanguageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.languages_activity);
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.appLanguagesTitle));

        // After recreation the fragment manager restores the screen itself.
        if (savedInstanceState == null) {
            Fragment fragment = AppLanguageFragment.newInstance();
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            if (getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }
            fragment.setArguments(args);
            showFragment(fragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
