package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import com.valritix.mbcphone.structures.BaseDocument;

/**
 * Form controller of one document: the document loaded by a data worker comes back through one
 * of the two callbacks.
 */
public interface IDocumentFormController extends IFormController {

    void onLoadDocumentDone(BaseDocument document);

    void onLoadDocumentFailed(Bundle data);
}
