package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.TariffViewFormFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.TariffViewFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

import app.callbacks.FormControllerProvider;

/**
 * Shows a tariff of the bank with its groups and the contract it applies to.
 */
public class TariffFormActivity extends BaseActivity implements FormControllerProvider {

    private TariffViewFormController formController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.tariff_form_activity);

        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.tariff));

        TariffViewFormFragment fragment = new TariffViewFormFragment();
        fragment.setArguments(new Bundle(bundle));
        showFragment(fragment);
        formController = new TariffViewFormController(fragment, savedInstanceState);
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
