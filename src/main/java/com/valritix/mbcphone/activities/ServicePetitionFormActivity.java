/*
 * Shows the edit form for an enable-service petition, opened for a new or an edited document
 * depending on the ActionID extra. initContent passes all extras plus the resolved ActionID to a
 * ServicePetitionEditFormFragment. It pairs that fragment with an
 * EnableServicePetitionEditFormController, which also receives picked files from onActivityResult
 * and saves state in onSaveInstanceState. Back and home both show an exit confirmation, and
 * confirmCancel performs the actual exit.
 */
package com.valritix.mbcphone.activities;

import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.LayoutIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valritix.mbcphone.fragments.ServicePetitionEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.EnableServicePetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.callbacks.AttachmentsActivity;
import app.callbacks.CancelConfirmListener;

public class ServicePetitionFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener, AttachmentsActivity {

    private EnableServicePetitionEditFormController formController;
    private ExitConfirmDialog dataWillBeLostDialogPresenter;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A launch without extras is treated as an empty bundle, which leads to a NEW action.
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);
        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }

        // Only EDIT gets a title; NEW and any other action leave the toolbar title empty.
        String title = "";
        if ("EDIT".equals(action)) {
            title = LocalizationUtils.getLocalizedString(this, StringIds.edit);
        }
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(title);

        ServicePetitionEditFormFragment fragment = new ServicePetitionEditFormFragment();
        Bundle args = new Bundle();
        // Extras are copied before ActionID is put, so the fragment receives the resolved action.
        args.putAll(bundle);
        args.putString("ActionID", action);
        fragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ResourceIds.content, fragment);
        fragmentTransaction.commit();

        // The controller keeps the fragment and the saved state; later onFilePicked and saveState
        // calls go to this same instance.
        formController = new EnableServicePetitionEditFormController(fragment, savedInstanceState);
    }

    @Override
    public void confirmCancel() {
        // Bypasses this class's onBackPressed, which would only reopen the confirmation dialog.
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 115: {
                // Only a successful result for request code 115 reaches the controller, with the
                // URI from the result intent; any other result code is dropped.
                if (resultCode == RESULT_OK) {
                    formController.onFilePicked(data.getData());
                }
                break;
            }
            // Every other request code goes to the superclass.
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        dataWillBeLostDialogPresenter.showExitConfirmation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.service_petition_form_activity);
        initContent(savedInstanceState);
        // Created last, after initContent; back presses go through it.
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home uses the same confirmation as the back button.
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
    public IDocumentFormController getFormController() {
        return formController;
    }
}
