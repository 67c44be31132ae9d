package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.CurDealViewFormFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.CurDealViewFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

import app.callbacks.FormControllerProvider;

/**
 * Shows a currency deal of a currency transfer; the title comes with the "Title" extra.
 */
public class CurDealFormActivity extends BaseActivity implements FormControllerProvider {

    private CurDealViewFormController formController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.cur_deal_form_activity);

        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(bundle.getString("Title", ""));

        CurDealViewFormFragment fragment = new CurDealViewFormFragment();
        fragment.setArguments(new Bundle(bundle));
        showFragment(fragment);
        formController = new CurDealViewFormController(fragment, savedInstanceState);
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
