package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;


import com.valritix.mbcphone.interfaces.IFieldsListForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.widget.forms.ZHKUPaymentFormController;


/**
 * Builds the payment ground of a utility (housing and communal services) payment; the ground
 * goes back to the payment form as the result.
 */
public class ZHKUPaymentFormActivity extends BaseFormActivity implements IFieldsListForm, CancelConfirmListener {
    private ZHKUPaymentFormController formController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.zhkupayment_form_activity);

        setupToolbar();
        ((TextView) findViewById(ResourceIds.title)).setText(LocalizationUtils.getLocalizedString(this, StringIds.paymentGround));

        // The controller restores the form from the saved state when there is one.
        formController = new ZHKUPaymentFormController(this, savedInstanceState);
        formController.drawForm();

        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.single_action, menu);
        return true;
    }

    /** Done hands the ground built on the form back to the payment form. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.main_action) {
            formController.onFormExit();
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
    public IFieldsListController getFormController() {
        return formController;
    }
}
