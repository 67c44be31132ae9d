package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valritix.mbcphone.fragments.DictItemEditFormFragment;
import com.valritix.mbcphone.interfaces.IFieldsListForm;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.forms.DictionaryItemFormController;

import app.callbacks.CancelConfirmListener;

/**
 * Adds or edits an item of a reference list; the item goes back to the list as the result.
 */
public class DictionaryItemFormActivity extends BaseFormActivity implements IFieldsListForm, CancelConfirmListener {

    private DictionaryItemFormController formController;
    private ExitConfirmDialog dataWillBeLostDialogPresenter;

    private void initContent(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);

        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, bundle.containsKey("DictionaryItemData") ? StringIds.edit : StringIds.add));

        DictItemEditFormFragment fragment = new DictItemEditFormFragment();
        fragment.setArguments(new Bundle(bundle));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ResourceIds.content, fragment)
                .commit();

        // The controller is rebuilt on every creation and restores itself from savedInstanceState.
        formController = new DictionaryItemFormController(fragment, savedInstanceState);
    }

    @Override
    public void confirmCancel() {
        super.onBackPressed();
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
        setContentView(LayoutIds.dictionary_item_form_activity);
        initContent(savedInstanceState);
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
    public IFieldsListController getFormController() {
        return formController;
    }
}
