/*
 * Hosts a two-step SBP payment or refund form: an edit step and a PAM result step share one
 * container, tagged by the current step string. showStep moves forward and places the result
 * fragment on the back stack. Back handling pops it again while resetting step to STEP_EDIT.
 * getFormController finds the fragment by the step tag, and onSaveInstanceState stores both the
 * step and that controller's state.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valritix.mbcphone.fragments.SbpPaymentEditFormFragment;
import com.valritix.mbcphone.fragments.SbpPaymentEditStepTwoFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

import app.callbacks.CancelConfirmListener;

public class SbpPaymentFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener {
    public static final String STEP_EDIT = "STEP_EDIT";
    public static final String STEP_PAM_RESULT = "STEP_PAM_RESULT";

    private String step;
    private ExitConfirmDialog dataWillBeLostDialogPresenter;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Read before saved state is merged, so the title follows the launching intent; a missing
        // DocumentType counts as SystemFastPay.
        String documentType = bundle.getString("DocumentType", "SystemFastPay");
        if (savedInstanceState != null) {
            bundle.putAll(savedInstanceState);
        }
        // Only saved state decides the step: a STEP extra in the intent is ignored, and a fresh
        // launch starts at STEP_EDIT.
        step = savedInstanceState != null && savedInstanceState.containsKey("STEP") ? savedInstanceState.getString("STEP", STEP_EDIT) : STEP_EDIT;

        // Example: SystemFastPay or a missing type shows the transfer title; any other type shows
        // the refund title.
        int titleStringId = "SystemFastPay".equals(documentType)?StringIds.transferViaSbpTitle:StringIds.refundViaSbpTitle;

        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);

        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(titleStringId);

        if (savedInstanceState == null) {
            setupView(bundle);
        }
    }

    private void setupView(Bundle bundle) {
        Fragment fragment;
        if (STEP_PAM_RESULT.equals(step)) {
            fragment = new SbpPaymentEditStepTwoFormFragment();
        } else {
            fragment = new SbpPaymentEditFormFragment();
        }
        Bundle args = new Bundle(bundle);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ResourceIds.content, fragment, step);
        // Only the result step is put on the back stack, so back from it returns to the edit
        // fragment beneath.
        if (STEP_PAM_RESULT.equals(step)) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void confirmCancel() {
        // Resetting the step keeps the tag in line with the edit fragment that the back stack pop
        // brings back.
        if (STEP_PAM_RESULT.equals(step)) {
            step = STEP_EDIT;
        }

        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // On the edit step back asks for confirmation; on the result step it pops straight back to
        // editing without a dialog.
        if (STEP_EDIT.equals(step)) {
            dataWillBeLostDialogPresenter.showExitConfirmation();
        } else {
            step = STEP_EDIT;
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.sbp_payment_form_activity);
        initContent(savedInstanceState);
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STEP", step);
        IFormController formController = getFormController();
        if (formController != null) {
            formController.saveState(outState);
        }
    }

    /**
     * The step is set before setupView so the new fragment is chosen and tagged by it.
     */
    public void showStep(String pageId, Bundle args) {
        step = pageId;
        setupView(args);
    }

    @Override
    public IDocumentFormController getFormController() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(step);
        // Null before any fragment carries the current step tag.
        if (fragment == null) {
            return null;
        }
        // The cast is chosen by step, so the step and the type of the tagged fragment must agree.
        return STEP_PAM_RESULT.equals(step) ? ((SbpPaymentEditStepTwoFormFragment) fragment).getController()
                : ((SbpPaymentEditFormFragment) fragment).getController();
    }

}
