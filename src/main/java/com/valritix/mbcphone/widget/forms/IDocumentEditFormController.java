/*
 * Extends the document form contract for editable forms with a field listener and a
 * document-number request, whose outcome comes back as a done callback with the number or a failed
 * callback.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.interfaces.IFieldViewListener;

public interface IDocumentEditFormController extends IDocumentFormController {

    IFieldViewListener getFieldsListener();

    void onRequestDocumentNumberDone(String docNumber);
    void onRequestDocumentNumberFailed();

    void requestDocumentNumber();
}
