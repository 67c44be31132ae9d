/*
 * Adapts one click to a DocumentViewHolder handler chosen by kind: kind 0 calls
 * handleActionsButtonClick, and any other kind calls handleDocumentClick. Both receive the stored
 * listener and document plus the clicked view. All fields are final and set once, so an instance
 * stays tied to the document it was built with.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;

import com.valritix.mbcphone.structures.BaseDocument;

public final class DocumentClickHandler implements View.OnClickListener {
  public final int kind;
  public final CreditDocumentsRVAdapter.DocumentViewHolder holder;
  public final DocumentListener listener;
  public final BaseDocument document;

  public DocumentClickHandler(CreditDocumentsRVAdapter.DocumentViewHolder holder,
                              DocumentListener listener,
                              BaseDocument document,
                              int kind) {
    this.kind = kind;
    this.holder = holder;
    this.listener = listener;
    this.document = document;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        holder.handleActionsButtonClick(listener, document, view);
        break;
      default:
        holder.handleDocumentClick(listener, document, view);
        break;
    }
  }
}
