package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.ContractorsGroupEditFormFragment;
import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.ContractorEditFormController;

import app.callbacks.FormControllerProvider;

/**
 * Adds or edits a counterparty: the whole counterparty, its common fields or one set of its
 * requisites, as the TYPE extra says.
 */
public class ContractorFormActivity extends BaseFormActivity implements FormControllerProvider, CancelConfirmListener {

    private ContractorEditFormController formController;

    private void initContent(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();

        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, "NEW".equals(bundle.getString("ActionID", "NEW"))
                ? ("TYPE_REQUISITES".equals(bundle.getString("TYPE")) ? StringIds.addRequisites : StringIds.addContractor)
                : StringIds.edit));

        ContractorsGroupEditFormFragment fragment = new ContractorsGroupEditFormFragment();
        fragment.setArguments(new Bundle(bundle));
        showFragment(fragment);

        // The controller is rebuilt on every creation and restores itself from savedInstanceState.
        formController = new ContractorEditFormController(fragment, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.contractor_form_activity);
        initContent(savedInstanceState);
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        formController.saveState(outState);
    }

    @Override
    public IFormController getFormController() {
        return formController;
    }
}
