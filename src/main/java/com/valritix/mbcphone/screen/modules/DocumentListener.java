/*
 * Callbacks for a task: parse turns the response body into a document, and a null result sends the
 * task to onFailed instead of onSuccess.
 */
package com.valritix.mbcphone.screen.modules;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;

public interface DocumentListener {
     BaseDocument parse(String body);
     void onSuccess(BaseDocument document);
     void onFailed(DocumentError error);
}
