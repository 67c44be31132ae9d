/*
 * Forwards a ViewTreeObserver global layout callback to one of twenty-two static layout handlers,
 * chosen by an int kind fixed at construction. Each handler receives the owning object together
 * with the content view, recycler view, action view and int value captured here, so the listener
 * keeps no state beyond these final fields. Every case casts target and sometimes actionView
 * without a check, so a listener must be built with a kind and objects of matching classes, or
 * ClassCastException is thrown when layout next runs.
 */
package com.valritix.mbcphone.fragments;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.widget.forms.CancellationRequestEditFormController;
import com.valritix.mbcphone.widget.forms.ContractorEditFormController;
import com.valritix.mbcphone.widget.forms.CorpCardPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.CreateQRCodeB2BPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.CreateQRCodePetitionEditFormController;
import com.valritix.mbcphone.widget.forms.CreditTermsEditFormController;
import com.valritix.mbcphone.widget.forms.CurConversionEditFormController;
import com.valritix.mbcphone.widget.forms.DepositCalculatorFormController;
import com.valritix.mbcphone.widget.forms.DocFromBankEditFormController;
import com.valritix.mbcphone.widget.forms.EnableServicePetitionEditFormController;
import com.valritix.mbcphone.widget.forms.FreeDocumentEditFormController;
import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.InvoiceEditFormController;
import com.valritix.mbcphone.widget.forms.IssueAdditionalAccountPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IssueCorpCardPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IssueCreditPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.NsoCalculatorFormController;
import com.valritix.mbcphone.widget.forms.OneTimeServiceEditFormController;
import com.valritix.mbcphone.widget.forms.PaymentEditFormController;
import com.valritix.mbcphone.widget.forms.ReferencePetitionEditFormController;
import com.valritix.mbcphone.widget.forms.ReissuePCKeyPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.StatementDistributionEditFormController;

public final class ControllerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Selects the handler in onGlobalLayout: each value from 0 to 20 maps to one class, and any
     * other value falls through to the StatementDistributionEditFormController handler.
     */
    public final int kind;

    /**
     * Declared as Object so one listener type can serve every owner; the switch casts it to the
     * class that matches kind.
     */
    public final Object target;

    public final View contentView;

    public final RecyclerView recyclerView;

    /**
     * Kept as a plain View, but cases 2, 3, 4, 5, 14 and the default cast it to Button, and cases
     * 6, 8, 9, 13, 15 and 16 cast it to TextView, so the supplied view must fit the cast for its
     * kind.
     */
    public final View actionView;

    /**
     * Passed unchanged as the last argument to every handler; its meaning is set by the receiving
     * method.
     */
    public final int value;

    /**
     * Takes an IFormController and lists the content view before the recycler view; the stored
     * fields match those set by the other constructor, and only the parameter order and target
     * type differ.
     */
    public ControllerLayoutListener(IFormController controller, View contentView, RecyclerView recyclerView, View actionView, int value, int kind) {
        this.kind = kind;
        this.target = controller;
        this.contentView = contentView;
        this.recyclerView = recyclerView;
        this.actionView = actionView;
        this.value = value;
    }

    /**
     * Accepts any owner object and lists the recycler view first, for targets such as the
     * CheckCounterpartFragment used by kind 0; the resulting fields are the same as with the form
     * controller constructor.
     */
    public ControllerLayoutListener(Object owner, RecyclerView recyclerView, View contentView, View actionView, int value, int kind) {
        this.kind = kind;
        this.target = owner;
        this.recyclerView = recyclerView;
        this.contentView = contentView;
        this.actionView = actionView;
        this.value = value;
    }

    // Routes the layout callback to the owner selected by kind.
    @Override
    public final void onGlobalLayout() {
        // Handlers disagree on argument order: cases 0, 7, 10, 12 and 17 to 20 pass the recycler
        // view before the content view, and all others pass the content view first, so keep each
        // call's order when editing.
        switch (this.kind) {
            case 0:
                // Kind 0 targets CheckCounterpartFragment from this package; every other case
                // targets a class from the forms package.
                CheckCounterpartFragment.updateKeyboardLayout((CheckCounterpartFragment) this.target, this.recyclerView, this.contentView, this.actionView, this.value);
                return;
            case 1:
                CancellationRequestEditFormController.adjustKeyboardOnLayout((CancellationRequestEditFormController) this.target, this.contentView, this.recyclerView, this.actionView, this.value);
                return;
            case 2:
                ContractorEditFormController.updateKeyboardLayout((ContractorEditFormController) this.target, this.contentView, this.recyclerView, (Button) this.actionView, this.value);
                return;
            case 3:
                CorpCardPetitionEditFormController.onLayoutChanged((CorpCardPetitionEditFormController) this.target, this.contentView, this.recyclerView, (Button) this.actionView, this.value);
                return;
            case 4:
                CreateQRCodeB2BPetitionEditFormController.updateKeyboardLayout((CreateQRCodeB2BPetitionEditFormController) this.target, this.contentView, this.recyclerView, (Button) this.actionView, this.value);
                return;
            case 5:
                CreateQRCodePetitionEditFormController.handleLayoutChanged((CreateQRCodePetitionEditFormController) this.target, this.contentView, this.recyclerView, (Button) this.actionView, this.value);
                return;
            case 6:
                CreditTermsEditFormController.runLayoutChanged((CreditTermsEditFormController) this.target, this.contentView, this.recyclerView, (TextView) this.actionView, this.value);
                return;
            case 7:
                CurConversionEditFormController.adjustKeyboardLayout((CurConversionEditFormController) this.target, this.recyclerView, this.contentView, this.actionView, this.value);
                return;
            case 8:
                DepositCalculatorFormController.adjustButtonForKeyboard((DepositCalculatorFormController) this.target, this.contentView, this.recyclerView, (TextView) this.actionView, this.value);
                return;
            case 9:
                DocFromBankEditFormController.invokeDrawFormLayoutListener((DocFromBankEditFormController) this.target, this.contentView, this.recyclerView, (TextView) this.actionView, this.value);
                return;
            case 10:
                EnableServicePetitionEditFormController.handleGlobalLayoutKeyboard((EnableServicePetitionEditFormController) this.target, this.recyclerView, this.contentView, this.actionView, this.value);
                return;
            case 11:
                FreeDocumentEditFormController.onKeyboardLayoutChanged((FreeDocumentEditFormController) this.target, this.contentView, this.recyclerView, this.actionView, this.value);
                return;
            case 12:
                InvoiceEditFormController.handleLayoutChange((InvoiceEditFormController) this.target, this.recyclerView, this.contentView, this.actionView, this.value);
                return;
            case 13:
                IssueAdditionalAccountPetitionEditFormController.adjustKeyboardForView((IssueAdditionalAccountPetitionEditFormController) this.target, this.contentView, this.recyclerView, (TextView) this.actionView, this.value);
                return;
            case 14:
                IssueCorpCardPetitionEditFormController.adjustKeyboardLayout((IssueCorpCardPetitionEditFormController) this.target, this.contentView, this.recyclerView, (Button) this.actionView, this.value);
                return;
            case 15:
                IssueCreditPetitionEditFormController.adjustKeyboardForLayout((IssueCreditPetitionEditFormController) this.target, this.contentView, this.recyclerView, (TextView) this.actionView, this.value);
                return;
            case 16:
                NsoCalculatorFormController.adjustLayoutForKeyboard((NsoCalculatorFormController) this.target, this.contentView, this.recyclerView, (TextView) this.actionView, this.value);
                return;
            case 17:
                OneTimeServiceEditFormController.handleGlobalLayout((OneTimeServiceEditFormController) this.target, this.recyclerView, this.contentView, this.actionView, this.value);
                return;
            case 18:
                PaymentEditFormController.keepFormAboveKeyboard((PaymentEditFormController) this.target, this.recyclerView, this.contentView, this.actionView, this.value);
                return;
            case 19:
                ReferencePetitionEditFormController.keepFormVisibleOnScroll((ReferencePetitionEditFormController) this.target, this.recyclerView, this.contentView, this.actionView, this.value);
                return;
            case 20:
                ReissuePCKeyPetitionEditFormController.adjustKeyboardLayout((ReissuePCKeyPetitionEditFormController) this.target, this.recyclerView, this.contentView, this.actionView, this.value);
                return;
            default:
                // Reached for any kind outside 0 to 20, so an unexpected kind still casts target
                // to StatementDistributionEditFormController.
                StatementDistributionEditFormController.runKeyboardLayout((StatementDistributionEditFormController) this.target, this.contentView, this.recyclerView, (Button) this.actionView, this.value);
                return;
        }
    }
}
