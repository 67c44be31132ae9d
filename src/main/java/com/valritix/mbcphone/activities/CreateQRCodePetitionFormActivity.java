package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.callbacks.DictionaryLoadListener;
import app.callbacks.DictionaryLoaderProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.CreateQRCodePetitionEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.CreateQRCodePetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;


/**
 * Hosts the petition for creating an SBP QR code.
 */
public class CreateQRCodePetitionFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener, DictionaryLoaderProvider {

    private CreateQRCodePetitionEditFormController formController;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        setupToolbar();
        // Without ActionID in the extras the form opens as a new document.
        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }

        String title = LocalizationUtils.getLocalizedString(this, StringIds.createQr);
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(title);

        CreateQRCodePetitionEditFormFragment fragment = new CreateQRCodePetitionEditFormFragment();
        Bundle args = new Bundle();
        args.putAll(bundle);
        args.putString("ActionID", action);
        fragment.setArguments(args);

        showFragment(fragment);

        // The controller is rebuilt on every creation and restores itself from savedInstanceState.
        formController = new CreateQRCodePetitionEditFormController(fragment, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.create_qr_code_petition_form_activity);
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

    @Override
    public DictionaryLoadListener getDictionaryLoader() {
        return formController;
    }
}
