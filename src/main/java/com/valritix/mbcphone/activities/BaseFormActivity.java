package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.callbacks.FormControllerProvider;

/**
 * Base class for the screens that host one editable form. The form fragments reach their
 * controller through getFormController(), and leaving the form after the exit confirmation goes
 * through confirmCancel().
 */
public abstract class BaseFormActivity extends BaseActivity implements FormControllerProvider, CancelConfirmListener {
}
