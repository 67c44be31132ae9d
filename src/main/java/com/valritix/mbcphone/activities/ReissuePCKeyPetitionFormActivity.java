/*
 * Shows the edit form for a PC key reissue petition. initContent copies the launching intent's
 * extras into the arguments of a ReissuePCKeyPetitionEditFormFragment, forcing an ActionID. It
 * then places the fragment and pairs it with a ReissuePCKeyPetitionEditFormController, which
 * getFormController returns and onSaveInstanceState saves. Back and the toolbar home button both
 * go through an ExitConfirmDialog; only confirmCancel actually leaves the screen.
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

import com.valritix.mbcphone.fragments.ReissuePCKeyPetitionEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.ReissuePCKeyPetitionEditFormController;

import app.callbacks.CancelConfirmListener;

public class ReissuePCKeyPetitionFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener {

    private ReissuePCKeyPetitionEditFormController formController;
    private ExitConfirmDialog dataWillBeLostDialogPresenter;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);
        // An ActionID already in the extras overrides this NEW default.
        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }

        String title = LocalizationUtils.getLocalizedString(this, StringIds.reissuePCKeyPetitionTitle);

        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(title);

        ReissuePCKeyPetitionEditFormFragment fragment = new ReissuePCKeyPetitionEditFormFragment();
        Bundle args = new Bundle();
        // All extras are copied first, so the ActionID put afterwards wins; with no ActionID in
        // the extras the fragment still receives NEW.
        args.putAll(bundle);
        args.putString("ActionID", action);
        fragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ResourceIds.content, fragment);
        fragmentTransaction.commit();

        // The controller is bound to this fragment instance and to the saved state, from which it
        // can read back what onSaveInstanceState stored.
        formController = new ReissuePCKeyPetitionEditFormController(fragment, savedInstanceState);
    }

    @Override
    public void confirmCancel() {
        // Calls the superclass back handling directly, because this class's own onBackPressed
        // would only show the confirmation dialog again.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen by itself; leaving waits for the user to confirm in the
        // dialog.
        dataWillBeLostDialogPresenter.showExitConfirmation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.reissue_pckey_petition_form_activity);
        initContent(savedInstanceState);
        // The dialog receives this activity, which implements CancelConfirmListener through
        // confirmCancel.
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home follows the same confirmation path as the back button.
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
