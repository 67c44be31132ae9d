package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;


import com.valritix.mbcphone.fragments.IssueAdditionalAccountPetitionEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DictionaryContract;
import com.valritix.mbcphone.widget.forms.IssueAdditionalAccountPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import app.callbacks.AttachmentsActivity;

import app.callbacks.CancelConfirmListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.DictionaryLauncher;
import app.callbacks.DictionaryLoadListener;
import app.callbacks.DictionaryLoaderProvider;

/**
 * Hosts the petition for opening an additional account and receives picked attachment files.
 */
public class IssueAdditionalAccountPetitionFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener, AttachmentsActivity, DictionaryLoaderProvider, DictionaryLauncher {

    private IssueAdditionalAccountPetitionEditFormController formController;

    /** The dictionary screen (currencies, account types, branches); the item picked goes to the form's fields. */
    private ActivityResultLauncher<Bundle> dictionaryLauncher;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        setupToolbar();
        // Without ActionID in the extras the form opens as a new document.
        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }

        String title = LocalizationUtils.getLocalizedString(this, StringIds.additionalAccountPetition);
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(title);

        IssueAdditionalAccountPetitionEditFormFragment fragment = new IssueAdditionalAccountPetitionEditFormFragment();
        Bundle args = new Bundle();
        args.putAll(bundle);
        args.putString("ActionID", action);
        fragment.setArguments(args);

        showFragment(fragment);

        // The controller is rebuilt on every creation and restores itself from savedInstanceState.
        formController = new IssueAdditionalAccountPetitionEditFormController(fragment, savedInstanceState);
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
        dictionaryLauncher = registerForActivityResult(new DictionaryContract(), result ->
                androidx.versionedparcelable.MapAndPickerHelpers.deliverDictionaryResult(result, (DictionaryCloseListener) formController.getFieldsListener()));
        setContentView(LayoutIds.issue_additional_account_petition_form_activity);
        initContent(savedInstanceState);
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        formController.saveState(outState);
    }

    @Override
    public void launchDictionaryScreen(Bundle launchData) {
        dictionaryLauncher.launch(launchData);
    }

    @Override
    public DictionaryLoadListener getDictionaryLoader() {
        return formController;
    }

    @Override
    public IDocumentFormController getFormController() {
        return formController;
    }
}
