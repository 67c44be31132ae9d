package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.CreditTermsEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.CreditTermsEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import app.callbacks.DictionaryCloseListener;


/**
 * Hosts the credit terms form; an address edited on AddressFormActivity comes back to its fields.
 */
public class CreditTermsFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener {

    private CreditTermsEditFormController formController;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        setupToolbar();
        // Without ActionID in the extras the form opens as a new document.
        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }

        String title = LocalizationUtils.getLocalizedString(this, StringIds.termsOfCredit);
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(title);

        CreditTermsEditFormFragment fragment = new CreditTermsEditFormFragment();
        Bundle args = new Bundle();
        args.putAll(bundle);
        args.putString("ActionID", action);
        fragment.setArguments(args);

        showFragment(fragment);

        // The controller is rebuilt on every creation and restores itself from savedInstanceState.
        formController = new CreditTermsEditFormController(fragment, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 11 returns the address edited on AddressFormActivity.
            case 11: {
                if (resultCode == RESULT_OK && data != null) {
                    ((DictionaryCloseListener) formController.getFieldsListener()).onDictionaryClosed(data.getExtras());
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.credit_petition_form_activity);
        initContent(savedInstanceState);
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        formController.saveState(outState);
    }

    @Override
    public IDocumentFormController getFormController() {
        return formController;
    }
}
