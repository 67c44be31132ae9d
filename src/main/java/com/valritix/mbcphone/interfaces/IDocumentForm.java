/*
 * Narrows FormControllerProvider so that getFormController returns an IDocumentFormController
 * instead of the wider type.
 */
package com.valritix.mbcphone.interfaces;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.callbacks.FormControllerProvider;

public interface IDocumentForm extends FormControllerProvider {

    @Override
    IDocumentFormController getFormController();
}
