package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.FreeDocumentEditFormFragment;
import com.valritix.mbcphone.fragments.FreeDocumentViewFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.FreeDocumentEditFormController;
import com.valritix.mbcphone.widget.forms.FreeDocumentViewFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.callbacks.AttachmentsActivity;
import app.callbacks.CancelConfirmListener;

/**
 * A letter to or from the bank. ActionID "VIEW" shows the letter given by BankRecordID and
 * FreeDocType; any other action opens the editor of a letter to the bank, which receives picked
 * attachment files and asks before leaving.
 */
public class FreeDocumentFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener, AttachmentsActivity {

    private IDocumentFormController formController;
    private boolean isViewMode;

    private void initContent(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();

        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }
        isViewMode = "VIEW".equals(action);

        int titleId;
        if (isViewMode) {
            titleId = "FreeDocFromBank".equals(bundle.getString("FreeDocType"))
                    ? StringIds.freeDocumentFromBankTitle
                    : StringIds.freeDocumentToBankTitle;
        } else {
            titleId = StringIds.freeDocumentWriteTitle;
        }
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, titleId));

        Bundle args = new Bundle();
        args.putAll(bundle);
        args.putString("ActionID", action);

        if (isViewMode) {
            FreeDocumentViewFormFragment fragment = new FreeDocumentViewFormFragment();
            fragment.setArguments(args);
            showFragment(fragment);
            formController = new FreeDocumentViewFormController(fragment, savedInstanceState);
        } else {
            FreeDocumentEditFormFragment fragment = new FreeDocumentEditFormFragment();
            fragment.setArguments(args);
            showFragment(fragment);
            formController = new FreeDocumentEditFormController(fragment, savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 115 passes the picked file to the letter editor; a cancelled pick is ignored.
        if (requestCode == 115) {
            if (resultCode == RESULT_OK && formController instanceof FreeDocumentEditFormController) {
                ((FreeDocumentEditFormController) formController).onFilePicked(data.getData());
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A viewed letter has nothing to lose, so it closes without the confirmation.
        if (isViewMode) {
            confirmCancel();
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
        setContentView(LayoutIds.free_document_form_activity);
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
