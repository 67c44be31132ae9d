package com.valritix.mbcphone.activities;

import android.view.MenuItem;

import com.valritix.mbcphone.toolset.ExitConfirmDialog;

import app.callbacks.CancelConfirmListener;
import app.callbacks.FormControllerProvider;

/**
 * Base class for the screens that host one editable form. The form fragments reach their
 * controller through getFormController(), and leaving the form after the exit confirmation goes
 * through confirmCancel().
 */
public abstract class BaseFormActivity extends BaseActivity implements FormControllerProvider, CancelConfirmListener {

    /**
     * Asks before the form is left, since the entered data would be lost; created in onCreate by
     * the forms that leave the asking to this class. A form that keeps its own copy asks in its own
     * onBackPressed and leaves through this one's.
     */
    protected ExitConfirmDialog dataWillBeLostDialogPresenter;

    @Override
    public void confirmCancel() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (dataWillBeLostDialogPresenter == null) {
            super.onBackPressed();
        } else {
            dataWillBeLostDialogPresenter.showExitConfirmation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes the same way as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
