/*
 * Hosts the petition form for creating a B2B QR code. The toolbar title is fixed. The intent
 * extras are copied unchanged into a CreateQRCodeB2BPetitionEditFormFragment, which a
 * CreateQRCodeB2BPetitionEditFormController drives together with the saved state. Up and Back
 * always open the exit confirmation dialog, and only confirmCancel closes the screen. The
 * controller is exposed as the form controller and, through a cast, as the dictionary loader.
 */
package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.callbacks.DictionaryLoadListener;
import app.callbacks.DictionaryLoaderProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valritix.mbcphone.fragments.CreateQRCodeB2BPetitionEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.forms.CreateQRCodeB2BPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

/**
 * Активити формы заявки на создание B2B QR-кода
 */
public class CreateQRCodeB2BPetitionFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener, DictionaryLoaderProvider {
    private IDocumentFormController formController;
    private ExitConfirmDialog dataWillBeLostDialogPresenter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Returns before any layout work when the base class reports the process was killed, so
        // the layout, controller and dialog are never created in that case.
        if (isAppWasKilled())
            return;

        setContentView(LayoutIds.create_qr_code_b2b_petition_form_activity);
        initContent(bundle);
        // The dialog is created after initContent and is needed only once the user tries to leave.
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    private void initContent(Bundle bundle) {
        // args is copied into the fragment below, so the activity is expected to be started with
        // extras.
        Bundle args = getIntent().getExtras();

        setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);

        int titleStringResId = StringIds.createQrB2B;
        String toolBarTitle = LocalizationUtils.getLocalizedString(this, titleStringResId);
        ((TextView) findViewById(ResourceIds.appbar).findViewById(ResourceIds.title))
                .setText(toolBarTitle);

        CreateQRCodeB2BPetitionEditFormFragment createQRCodeB2BPetitionEditFormFragment = new CreateQRCodeB2BPetitionEditFormFragment();
        Bundle fragmentArguments = new Bundle();
        // No keys are added or overridden, so the fragment sees exactly the caller's extras.
        fragmentArguments.putAll(args);

        createQRCodeB2BPetitionEditFormFragment.setArguments(fragmentArguments);

        // commit() only schedules the transaction, so the fragment is not yet created when the
        // controller receives it below.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ResourceIds.content, createQRCodeB2BPetitionEditFormFragment)
                .commit();

        // bundle is the saved instance state, null on first launch, and lets the controller
        // restore entered values after recreation.
        formController = new CreateQRCodeB2BPetitionEditFormController(createQRCodeB2BPetitionEditFormFragment, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up always asks for confirmation, whether or not anything was changed.
            dataWillBeLostDialogPresenter.showExitConfirmation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller's state goes into the bundle that initContent later passes back to its
        // constructor.
        formController.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        dataWillBeLostDialogPresenter.showExitConfirmation();
    }

    public void confirmCancel() {
        // Calls the base implementation directly, because the overridden onBackPressed would only
        // show the dialog again.
        super.onBackPressed();
    }

    public DictionaryLoadListener getDictionaryLoader() {
        // The controller must implement DictionaryLoadListener, or this cast throws
        // ClassCastException.
        return (DictionaryLoadListener) formController;
    }

    public IDocumentFormController getFormController() {
        return formController;
    }
}
