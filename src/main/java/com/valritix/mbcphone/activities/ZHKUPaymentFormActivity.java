package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valritix.mbcphone.interfaces.IFieldsListForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.widget.forms.ZHKUPaymentFormController;

import app.callbacks.CancelConfirmListener;

/**
 * Builds the payment ground of a utility (housing and communal services) payment; the ground
 * goes back to the payment form as the result.
 */
public class ZHKUPaymentFormActivity extends BaseFormActivity implements IFieldsListForm, CancelConfirmListener {
    private ZHKUPaymentFormController formController;
    private ExitConfirmDialog dataWillBeLostDialogPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.zhkupayment_form_activity);

        setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);
        ((TextView) findViewById(ResourceIds.title)).setText(LocalizationUtils.getLocalizedString(this, StringIds.paymentGround));

        // The controller restores the form from the saved state when there is one.
        formController = new ZHKUPaymentFormController(this, savedInstanceState);
        formController.drawForm();

        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            dataWillBeLostDialogPresenter.showExitConfirmation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        formController.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        dataWillBeLostDialogPresenter.showExitConfirmation();
    }

    @Override
    public void confirmCancel() {
        super.onBackPressed();
    }

    @Override
    public IFieldsListController getFormController() {
        return formController;
    }
}
