package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valritix.mbcphone.fragments.CreditCalculatorFragment;
import com.valritix.mbcphone.fragments.CreditCalculatorResultFragment;
import com.valritix.mbcphone.fragments.CreditPetitionEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IssueCreditPetitionEditFormController;

import app.callbacks.AttachmentsActivity;
import app.callbacks.CancelConfirmListener;
import app.callbacks.ChangeItemListener;

/**
 * A credit application in steps: the calculator, its result and the application form. The first
 * step comes with the "STEP" extra (the form when none is given); each next step is put on the
 * back stack, so back returns to the previous step and leaves the first one through the exit
 * confirmation.
 */
public class CreditPetitionFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener, AttachmentsActivity {
    public static final String STEP_CALCULATION = "STEP_CALCULATION";
    public static final String STEP_CALCULATION_RESULT = "STEP_CALCULATION_RESULT";
    public static final String STEP_CHECKOUT = "STEP_CHECKOUT";

    /**
     * Request code of the credit documents form started by the application fields.
     */
    private static final int CREDIT_DOCS_REQUEST_CODE = 2;


    private void initContent(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        setupToolbar();

        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.issueCreditPetitionFullTitle));

        // After recreation the fragment manager restores the steps and their back stack.
        if (savedInstanceState == null) {
            Bundle args = new Bundle(bundle);
            if (!args.containsKey("ActionID")) {
                args.putString("ActionID", "NEW");
            }
            setupStep(bundle.getString("STEP", STEP_CHECKOUT), args, false);
        }
    }

    private void setupStep(String step, Bundle args, boolean addToBackStack) {
        Fragment fragment;
        if (STEP_CALCULATION.equals(step)) {
            fragment = new CreditCalculatorFragment();
        } else if (STEP_CALCULATION_RESULT.equals(step)) {
            fragment = new CreditCalculatorResultFragment();
        } else {
            fragment = new CreditPetitionEditFormFragment();
        }
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.content, fragment, step);
        if (addToBackStack) {
            transaction.addToBackStack(step);
        }
        transaction.commit();
    }

    /**
     * Opens the next step with the given arguments; back returns to the current one.
     */
    public void showStep(String pageId, Bundle args) {
        Bundle stepArgs = new Bundle(args);
        if (!stepArgs.containsKey("ActionID")) {
            stepArgs.putString("ActionID", "NEW");
        }
        setupStep(pageId, stepArgs, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IDocumentFormController controller = getFormController();
        if (requestCode == CREDIT_DOCS_REQUEST_CODE) {
            // The documents edited on CreditDocsFormActivity go back to the application fields.
            if (resultCode == RESULT_OK && data != null && controller instanceof IssueCreditPetitionEditFormController) {
                ((ChangeItemListener) ((IssueCreditPetitionEditFormController) controller).getFieldsListener())
                        .onChangeItem(data.getExtras());
            }
            return;
        }
        if (requestCode == 115) {
            // A picked attachment file goes to the application form; a cancelled pick is ignored.
            if (resultCode == RESULT_OK && controller instanceof IssueCreditPetitionEditFormController) {
                ((IssueCreditPetitionEditFormController) controller).onFilePicked(data.getData());
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            dataWillBeLostDialogPresenter.showExitConfirmation();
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
        IDocumentFormController controller = getFormController();
        if (controller != null) {
            controller.saveState(outState);
        }
    }

    @Override
    public IDocumentFormController getFormController() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds.content);
        if (fragment instanceof CreditCalculatorFragment) {
            return ((CreditCalculatorFragment) fragment).getController();
        }
        if (fragment instanceof CreditCalculatorResultFragment) {
            return ((CreditCalculatorResultFragment) fragment).getController();
        }
        if (fragment instanceof CreditPetitionEditFormFragment) {
            return ((CreditPetitionEditFormFragment) fragment).getController();
        }
        return null;
    }
}
