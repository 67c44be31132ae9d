/*
 * Forwards a global layout callback with one view to either EmailBankFragment (kind 0) or
 * BindOperationController (any other kind), casting the Object target to match.
 */
package com.valritix.mbcphone.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

import com.valritix.mbcphone.widget.binding.BindOperationController;

public final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;

    public final Object target;

    public final View view;

    /**
     * Parameters come in the order view, kind, target, unlike sibling listeners that take the
     * target first.
     */
    public ViewLayoutListener(View view, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0:
                EmailBankFragment.updateButtonForKeyboard((EmailBankFragment) this.target, this.view);
                return;
            default:
                BindOperationController.invokeDrawFormVisibilityLambda((BindOperationController) this.target, this.view);
                return;
        }
    }
}
