/*
 * Lets one view form controller act as both an action click listener and an alert dialog result
 * listener, passing each callback's argument unchanged to a single controller instance method.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class CorpCardPetitionViewListener implements AlertDialogResultListener, ActionClickListener {
    /**
     * Both callbacks dereference it, so a null controller fails with NullPointerException on the
     * first event.
     */
    public final CorpCardPetitionViewFormController controller;

    public CorpCardPetitionViewListener(CorpCardPetitionViewFormController controller) {
        this.controller = controller;
    }

    @Override
    public void onActionClick(DocumentAction action) {
        controller.handleRequestDone(action);
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        controller.dismissDialog(bundle);
    }
}
