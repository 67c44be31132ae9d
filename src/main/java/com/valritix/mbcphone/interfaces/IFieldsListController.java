/*
 * Form controller that also supplies the IFieldViewListener for its fields.
 */
package com.valritix.mbcphone.interfaces;

import com.valritix.mbcphone.widget.forms.IFormController;

public interface IFieldsListController extends IFormController {

    IFieldViewListener getFieldsListener();
}
