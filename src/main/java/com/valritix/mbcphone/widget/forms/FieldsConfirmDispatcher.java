/*
 * Delivers a confirm dialog result to one of four field listener types chosen by mode. Along with
 * the dialog's bundle and answer, it passes a view and two ints captured at construction.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.View;

import app.callbacks.ConfirmDialogListener;

public final class FieldsConfirmDispatcher implements ConfirmDialogListener {

    // Selects which fields listener receives the callback
    public final int mode;

    /**
     * Its runtime type must match mode, because each branch casts it and a mismatch throws
     * ClassCastException.
     */
    public final Object target;

    public final View view;

    /**
     * Both start and end are passed through untouched as the third and fourth arguments, and this
     * class never reads or checks them.
     */
    public final int start;

    public final int end;

    public FieldsConfirmDispatcher(Object target, View view, int start, int end, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = view;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onConfirmDialogResult(Bundle args, boolean positive) {
        // Mode 0 calls an instance method on the cast target, modes 1 and 2 use static helpers,
        // and 3, -1 or any other value falls to OneTimeServiceFieldsListener.
        switch (mode) {
            case 0:
                ((CreditDocsEditFormController.FieldsListener) target).deleteAttachmentEntry(view, start, end, args, positive);
                break;
            case 1:
                EnableServicePetitionFieldsListener.handleConfirmDialogResult((EnableServicePetitionFieldsListener) target, view, start, end, args, positive);
                break;
            case 2:
                IssueCreditPetitionFieldsListener.confirmAttachmentDeletion((IssueCreditPetitionFieldsListener) target, view, start, end, args, positive);
                break;
            default:
                OneTimeServiceFieldsListener.deleteAttachment((OneTimeServiceFieldsListener) target, view, start, end, args, positive);
                break;
        }
    }
}
