/*
 * Callbacks for a document's actions button and the document itself, with its position.
 */
package com.valritix.mbcphone.adapters;

import com.valritix.mbcphone.structures.BaseDocument;

public interface DocumentListener {
  void onActionsButtonClick(BaseDocument document, int position);

  void onDocumentClick(BaseDocument document, int position);
}
