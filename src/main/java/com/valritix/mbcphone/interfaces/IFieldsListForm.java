/*
 * Narrows FormControllerProvider so it returns an IFieldsListController.
 */
package com.valritix.mbcphone.interfaces;

import app.callbacks.FormControllerProvider;

public interface IFieldsListForm extends FormControllerProvider {

    @Override
    IFieldsListController getFormController();
}
