package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.widget.TextView;


import com.valritix.mbcphone.interfaces.IFieldsListForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.widget.forms.InvoiceGoodsFormController;


/**
 * Edits one goods item of an invoice; the item goes back to the invoice form as the result.
 */
public class InvoiceGoodsFormActivity extends BaseFormActivity implements IFieldsListForm, CancelConfirmListener {
    private InvoiceGoodsFormController formController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.invoice_goods_form_activity);

        setupToolbar();
        ((TextView) findViewById(ResourceIds.title)).setText(LocalizationUtils.getLocalizedString(this, StringIds.groupGoods));

        // The controller restores the form from the saved state when there is one.
        formController = new InvoiceGoodsFormController(this, savedInstanceState);
        formController.drawForm();

        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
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
