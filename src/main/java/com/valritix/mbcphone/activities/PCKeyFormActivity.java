package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.PCKeyFormFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.paycontrol.keys.PCKeyFormController;

/**
 * Details of a PayControl key given by "PC_KEY_INFO": its data and the actions on it (password,
 * fingerprint, update, reissue, deletion).
 */
public class PCKeyFormActivity extends BaseActivity {

    private PCKeyFormController formController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.pckey_form_activity);

        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.pckeyFormTitle));

        PCKeyFormFragment fragment = new PCKeyFormFragment();
        fragment.setArguments(new Bundle(bundle));
        showFragment(fragment);
        formController = new PCKeyFormController(this, savedInstanceState);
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
