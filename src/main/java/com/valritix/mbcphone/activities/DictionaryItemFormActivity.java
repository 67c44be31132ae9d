package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.callbacks.DictionaryModifierProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.DictItemEditFormFragment;
import com.valritix.mbcphone.interfaces.IDictionaryModifier;
import com.valritix.mbcphone.interfaces.IFieldsListForm;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.DictionaryItemFormController;


/**
 * Adds or edits an item of a reference list; the item goes back to the list as the result.
 */
public class DictionaryItemFormActivity extends BaseFormActivity implements IFieldsListForm, CancelConfirmListener,
        DictionaryModifierProvider {

    private DictionaryItemFormController formController;

    private void initContent(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();

        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, bundle.containsKey("DictionaryItemData") ? StringIds.edit : StringIds.add));

        DictItemEditFormFragment fragment = new DictItemEditFormFragment();
        fragment.setArguments(new Bundle(bundle));
        showFragment(fragment);

        // The controller is rebuilt on every creation and restores itself from savedInstanceState.
        formController = new DictionaryItemFormController(fragment, savedInstanceState);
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        formController.saveState(outState);
    }

    @Override
    public IFieldsListController getFormController() {
        return formController;
    }

    /** The form's controller takes the result of saving the item. */
    @Override
    public IDictionaryModifier getDictionaryModifier() {
        return formController;
    }
}
