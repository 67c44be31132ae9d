package com.google.android.material.snackbar;

import android.view.View;

import app.listeners.ActionClickListener;
import app.listeners.DocumentPreviewBinder;
import app.listeners.ExportCapable;

import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.DocumentAction;

/**
 * Click listeners by kind: 1 downloads the rate scales document of a credit offer, 2 passes a
 * document action of the preview to the binder's action listener.
 */
public final class ActionItemClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object item;

    public ActionItemClickListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                ((ExportCapable) owner).onDownloadClick(((CreditOffer) item).getId());
                return;
            default:
                ActionClickListener listener = ((DocumentPreviewBinder) owner).clickListener;
                if (listener != null) {
                    listener.onActionClick((DocumentAction) item);
                }
        }
    }
}
