package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.fragments.ContractorRequisitesFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;

/**
 * Payment requisites of a counterparty group given by "CONTRACTORS_GROUP". When the requisites
 * were changed here the screen closes with RESULT_OK, so the caller reloads the counterparties.
 */
public class ContractorRequisitesActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "CONTRACTOR_REQUISITES";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.contractor_requisites_activity);
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.paymentRequisites));

        if (savedInstanceState == null) {
            ContractorRequisitesFragment fragment = new ContractorRequisitesFragment();
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ResourceIds.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof ContractorRequisitesFragment && ((ContractorRequisitesFragment) fragment).isRequisitesChanged()) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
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
