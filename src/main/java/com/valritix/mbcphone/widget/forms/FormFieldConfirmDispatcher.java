package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.ConfirmDialogListener;

/**
 * Confirm-dialog relay for a form field's entry: the answer goes to the fields listener that the
 * selector picks, through {@link CallbackWrapper}, which keeps the target, the position and the
 * field captured when the dialog opened.
 */
public final class FormFieldConfirmDispatcher implements ConfirmDialogListener {

    private final CallbackWrapper relay;

    public FormFieldConfirmDispatcher(Object target, int position, int selector, Object field) {
        relay = new CallbackWrapper(target, position, selector, field);
    }

    @Override
    public void onConfirmDialogResult(Bundle args, boolean positiveButton) {
        relay.onConfirmDialogResult(args, positiveButton);
    }
}
