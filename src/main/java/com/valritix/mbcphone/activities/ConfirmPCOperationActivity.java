package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.ConfirmPCOperationFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.paycontrol.transactions.ConfirmPCOperationController;

/**
 * Confirms or declines a PayControl operation: the transactions given by "PC_OPERATION_ID" are
 * signed with the key "PC_KEY_ID".
 */
public class ConfirmPCOperationActivity extends BaseActivity {

    private ConfirmPCOperationController formController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.confirm_pcoperation_activity);

        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.payControlTitle));

        ConfirmPCOperationFragment fragment = new ConfirmPCOperationFragment();
        fragment.setArguments(new Bundle(bundle));
        showFragment(fragment);
        formController = new ConfirmPCOperationController(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is drawn on every resume, once the fragment view exists.
        if (formController != null) {
            formController.draw();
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (formController != null) {
            formController.saveState(outState);
        }
    }
}
