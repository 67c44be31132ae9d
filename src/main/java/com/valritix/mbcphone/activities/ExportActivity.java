package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.ExportFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.ExportFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

import app.callbacks.FormControllerProvider;

/**
 * Exports a statement or the operations of a corporate card to a file or an e-mail address,
 * as the "ExportType" extra says.
 */
public class ExportActivity extends BaseActivity implements FormControllerProvider {

    private ExportFormController formController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.export_activity);

        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.exportTitle));

        ExportFragment fragment = new ExportFragment();
        fragment.setArguments(new Bundle(bundle));
        showFragment(fragment);
        formController = new ExportFormController(fragment, savedInstanceState);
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

    @Override
    public IFormController getFormController() {
        return formController;
    }
}
