/*
 * Forwards a global layout callback, with a TextView and a second View, to one of two handlers:
 * kind 0 goes to PayControlFragment, and any other kind goes to FreeDocumentViewFormController.
 */
package com.valritix.mbcphone.fragments;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.valritix.mbcphone.widget.forms.FreeDocumentViewFormController;

public final class TextViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;

    public final Object target;

    public final TextView textView;

    public final View view;

    public TextViewLayoutListener(Object target, TextView textView, View view, int kind) {
        this.kind = kind;
        this.target = target;
        this.textView = textView;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0:
                // Kind 0 casts the stored TextView to Button, so that case must be built with a
                // Button, or ClassCastException is thrown.
                PayControlFragment.adjustButtonOnLayout((PayControlFragment) this.target, (Button) this.textView, this.view);
                return;
            default:
                FreeDocumentViewFormController.updateVisibilityOnLayout((FreeDocumentViewFormController) this.target, this.textView, this.view);
                return;
        }
    }
}
