package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.DocFromBankEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.DocFromBankEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;


/**
 * Hosts the form of a document from the bank.
 */
public class DocFromBankFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener {

    private DocFromBankEditFormController formController;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        setupToolbar();
        // Without ActionID in the extras the form opens as a new document.
        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }

        String title = LocalizationUtils.getLocalizedString(this, StringIds.docFromBankFullTitle);
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(title);

        DocFromBankEditFormFragment fragment = new DocFromBankEditFormFragment();
        Bundle args = new Bundle();
        args.putAll(bundle);
        args.putString("ActionID", action);
        fragment.setArguments(args);

        showFragment(fragment);

        // The controller is rebuilt on every creation and restores itself from savedInstanceState.
        formController = new DocFromBankEditFormController(fragment, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.doc_from_bank_form_activity);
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
