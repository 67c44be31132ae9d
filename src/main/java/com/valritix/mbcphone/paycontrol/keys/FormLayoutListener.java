/*
 * Forwards each global layout pass to the keyboard-layout handler of one of six form controllers,
 * chosen by type. Each handler receives the root view, the target view and the offset stored at
 * construction. Type 0 passes the target as a plain View to RegisterPCKeyController, while types 1
 * to 5 cast it to RecyclerView, which throws if it is not one. The listener runs on every layout
 * pass for as long as it stays registered with a ViewTreeObserver, so each handler may run many
 * times.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.widget.forms.CreditCalculatorFormController;
import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.IssueDepositPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IssueNsoPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.SbpB2BPaymentEditStepTwoFormController;
import com.valritix.mbcphone.widget.forms.SbpPaymentEditFormController;

public final class FormLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final IFormController controller;
    public final View rootView;
    public final View targetView;
    public final int offset;

    /**
     * Type comes last among the arguments; controller must be the class that the type maps to in
     * onGlobalLayout.
     */
    public FormLayoutListener(IFormController controller, View rootView, View targetView, int offset, int type) {
        this.type = type;
        this.controller = controller;
        this.rootView = rootView;
        this.targetView = targetView;
        this.offset = offset;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Type 5 and any value not listed, including negatives, go to
        // SbpPaymentEditFormController.
        switch (this.type) {
            case 0:
                RegisterPCKeyController.onKeyboardLayoutChanged((RegisterPCKeyController) this.controller, this.rootView, this.targetView, this.offset);
                return;
            case 1:
                CreditCalculatorFormController.updateKeyboardOffset((CreditCalculatorFormController) this.controller, this.rootView, (RecyclerView) this.targetView, this.offset);
                return;
            case 2:
                IssueDepositPetitionEditFormController.handleKeyboardLayoutChange((IssueDepositPetitionEditFormController) this.controller, this.rootView, (RecyclerView) this.targetView, this.offset);
                return;
            case 3:
                IssueNsoPetitionEditFormController.dispatchKeyboardLayout((IssueNsoPetitionEditFormController) this.controller, this.rootView, (RecyclerView) this.targetView, this.offset);
                return;
            case 4:
                SbpB2BPaymentEditStepTwoFormController.updateKeyboardOffset((SbpB2BPaymentEditStepTwoFormController) this.controller, this.rootView, (RecyclerView) this.targetView, this.offset);
                return;
            default:
                SbpPaymentEditFormController.handleLayoutChange((SbpPaymentEditFormController) this.controller, this.rootView, (RecyclerView) this.targetView, this.offset);
                return;
        }
    }
}
