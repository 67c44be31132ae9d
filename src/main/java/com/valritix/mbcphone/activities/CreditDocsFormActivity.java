package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.CreditDocsEditFormFragment;
import com.valritix.mbcphone.interfaces.IFieldsListForm;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.CreditDocsEditFormController;
import app.callbacks.AttachmentsActivity;

import app.callbacks.CancelConfirmListener;

/**
 * Collects the documents of one block of a credit application and receives picked files; the
 * documents go back to the application form as the result.
 */
public class CreditDocsFormActivity extends BaseFormActivity implements IFieldsListForm, CancelConfirmListener, AttachmentsActivity {

    private CreditDocsEditFormController formController;

    private void initContent(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();

        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.signingCreditDocumentation));

        CreditDocsEditFormFragment fragment = new CreditDocsEditFormFragment();
        fragment.setArguments(new Bundle(bundle));
        showFragment(fragment);

        // The controller is rebuilt on every creation and restores itself from savedInstanceState.
        formController = new CreditDocsEditFormController(fragment, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 115 passes the picked file to the form controller; a cancelled pick is ignored.
            case 115: {
                if (resultCode == RESULT_OK) {
                    formController.onFilePicked(data.getData());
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
        setContentView(LayoutIds.credit_docs_form_activity);
        initContent(savedInstanceState);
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
