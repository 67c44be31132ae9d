/*
 * Hosts the form for adding or editing one limit on a corporate card. Building, drawing and saving
 * the fields is delegated to CorpCardLimitFormController, which other code reaches through
 * getFormController. Up and Back both open an exit confirmation dialog. Only confirmCancel, called
 * back through CancelConfirmListener, actually closes the screen.
 */
package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.interfaces.IFieldsListForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.forms.CorpCardLimitFormController;

/**
 * Добавление / изменение лимита по корпоративной карте
 *
 */

public class CorpCardLimitFormActivity extends BaseFormActivity
        implements IFieldsListForm, CancelConfirmListener {
    private CorpCardLimitFormController formController;
    private ExitConfirmDialog dataWillBeLostDialogPresenter;

    /**
     * Callers start this screen with request code 80, and CorpCardLimitsFormActivity and
     * CorpCardPetitionFormActivity match it in onActivityResult to pick up the edited limit.
     */
    public static final int CORP_CARD_LIMIT_REQUEST_CODE = 80;

    @StringRes
    private int getToolBarTitleResId() {
        // Shows the edit title when there are no extras at all or when a "DATA" extra is present;
        // the add title appears only when extras exist without "DATA".
        if (getIntent().getExtras() == null || getIntent().getExtras().containsKey("DATA")) {
            return StringIds.editLimitTitle;
        } else {
            return StringIds.addLimitTitle;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(isAppWasKilled())
            return;

        setContentView(LayoutIds.corp_card_limit_form_activity);

        setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);
        ((TextView)findViewById(ResourceIds.title)).setText(LocalizationUtils.getLocalizedString(this, getToolBarTitleResId()));

        // The controller gets savedInstanceState, which is null on first launch, so it can restore
        // its fields after the activity is recreated.
        formController = new CorpCardLimitFormController(this, savedInstanceState);
        formController.drawForm();

        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up never leaves directly; it always asks, whether or not anything was changed.
            dataWillBeLostDialogPresenter.showExitConfirmation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller writes into the same bundle that onCreate later passes back to its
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

    public IFieldsListController getFormController() {
        return formController;
    }
}
