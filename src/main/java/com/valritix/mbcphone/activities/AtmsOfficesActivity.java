package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.screen.maps.OfficesFragment;

/**
 * Offices and ATMs of the bank. Opened as the branch picker ("BranchesMapViewMode"), it returns
 * the chosen office as the result; the extras become the arguments of the offices screen.
 */
public class AtmsOfficesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.atms_offices_activity);
        // After recreation the fragment manager restores the offices screen.
        if (savedInstanceState == null) {
            Fragment fragment = new OfficesFragment();
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            // The offices screen shows its back arrow.
            args.putBoolean("SHOW_BACK_ICON", true);
            fragment.setArguments(args);
            showFragment(fragment);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
