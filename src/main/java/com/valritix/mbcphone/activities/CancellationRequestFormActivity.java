package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.CancellationRequestEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.CancellationRequestEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.structures.BaseDocument;


/**
 * Hosts the cancellation request form. The document to revoke is picked on a list screen that
 * returns it under "CancelDocument".
 */
public class CancellationRequestFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener {

    private CancellationRequestEditFormController formController;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        setupToolbar();
        // Without ActionID in the extras the form opens as a new document.
        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }

        String title = LocalizationUtils.getLocalizedString(this, StringIds.cancelDocument);
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(title);

        CancellationRequestEditFormFragment fragment = new CancellationRequestEditFormFragment();
        Bundle args = new Bundle();
        args.putAll(bundle);
        args.putString("ActionID", action);
        fragment.setArguments(args);

        showFragment(fragment);

        // The controller is rebuilt on every creation and restores itself from savedInstanceState.
        formController = new CancellationRequestEditFormController(fragment, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 1 returns the document picked for revocation.
            case 1: {
                if (resultCode == RESULT_OK && data != null) {
                    formController.onDocumentForRevokeSelected((BaseDocument) data.getParcelableExtra("CancelDocument"));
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
        setContentView(LayoutIds.cancellation_request_form_activity);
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
