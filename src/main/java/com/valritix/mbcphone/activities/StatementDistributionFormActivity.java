package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.StatementDistributionEditFormFragment;
import com.valritix.mbcphone.fragments.StatementDistributionViewFormFragment;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.StatementDistributionEditFormController;
import com.valritix.mbcphone.widget.forms.StatementDistributionViewFormController;

import app.callbacks.FormControllerProvider;

/**
 * A statement distribution: sending the statements of an account to an e-mail address. ActionID
 * "NEW" and "EDIT" open the editor, which asks before leaving; "VIEW" shows the distribution
 * given under "Document".
 */
public class StatementDistributionFormActivity extends BaseFormActivity implements FormControllerProvider, CancelConfirmListener {

    private IFormController formController;
    private boolean isViewMode;

    private void initContent(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();

        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }
        isViewMode = "VIEW".equals(action);

        int titleId = isViewMode ? StringIds.statementsDistribution
                : "EDIT".equals(action) ? StringIds.edit : StringIds.labelAddStatementDistribution;
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, titleId));

        Bundle args = new Bundle();
        args.putAll(bundle);
        args.putString("ActionID", action);

        if (isViewMode) {
            StatementDistributionViewFormFragment fragment = new StatementDistributionViewFormFragment();
            fragment.setArguments(args);
            showFragment(fragment);
            formController = new StatementDistributionViewFormController(fragment, savedInstanceState);
        } else {
            StatementDistributionEditFormFragment fragment = new StatementDistributionEditFormFragment();
            fragment.setArguments(args);
            showFragment(fragment);
            formController = new StatementDistributionEditFormController(fragment, savedInstanceState);
        }
    }

    @Override
    public void onBackPressed() {
        if (isViewMode) {
            confirmCancel();
        } else {
            dataWillBeLostDialogPresenter.showExitConfirmation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.statement_distribution_form_activity);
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
