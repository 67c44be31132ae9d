/*
 * FormSetup listener in which setupForm and updateDocumentNumber default to doing nothing, so
 * implementers must write checkControls.
 */
package com.valritix.mbcphone.interfaces;

import app.callbacks.FormSetup;

public interface IDocumentFormFieldsListener extends FormSetup {

    @Override
    default void setupForm() {
    }

    @Override
    boolean checkControls();

    default void updateDocumentNumber(String number) {
    }
}
