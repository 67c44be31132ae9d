package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.OneTimeServiceEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.OneTimeServiceEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import app.callbacks.AttachmentsActivity;

import app.callbacks.CancelConfirmListener;

/**
 * Hosts the one-time service petition form and receives picked attachment files.
 */
public class OneTimeServiceFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener, AttachmentsActivity {

    private OneTimeServiceEditFormController formController;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        setupToolbar();
        // Without ActionID in the extras the form opens as a new document.
        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }

        String title = bundle.containsKey("ONE_TIME_SERVICE_TYPE_NAME") ? bundle.getString("ONE_TIME_SERVICE_TYPE_NAME")
                : LocalizationUtils.getLocalizedString(this, StringIds.oneTimeServiceTitle);
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(title);

        OneTimeServiceEditFormFragment fragment = new OneTimeServiceEditFormFragment();
        Bundle args = new Bundle();
        args.putAll(bundle);
        args.putString("ActionID", action);
        fragment.setArguments(args);

        showFragment(fragment);

        // The controller is rebuilt on every creation and restores itself from savedInstanceState.
        formController = new OneTimeServiceEditFormController(fragment, savedInstanceState);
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
        setContentView(LayoutIds.one_time_service_form_activity);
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
