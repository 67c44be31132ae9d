/*
 * Routes a view click to one of twelve form-controller handlers, chosen by a fixed integer index
 * given at construction. The stored controller is cast to the concrete type that the chosen index
 * expects, so whoever creates a dispatcher must pair each index with a controller of the matching
 * class.
 */
package com.valritix.mbcphone.widget.forms;

import android.view.View;

public final class FormClickDispatcher implements View.OnClickListener {
    public final IFormController controller;
    /**
     * Selects the handler in onClick. Values 0 through 10 each map to one controller, and every
     * other value, including negatives, falls through to the default branch.
     */
    public final int handlerIndex;

    public FormClickDispatcher(IFormController controller, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        int index = handlerIndex;
        // Each case casts the controller to its own type. A controller paired with the wrong index
        // is only detected here, as a ClassCastException at click time, not when the dispatcher is
        // constructed.
        switch (index) {
            case 0:
                OneTimeServiceEditFormController.handleActionsButtonClick((OneTimeServiceEditFormController) this.controller, view);
                break;
            case 1:
                PaymentEditFormController.onActionsButtonPressed((PaymentEditFormController) this.controller, view);
                break;
            case 2:
                QrPaymentViewFormController.forwardDrawForm((QrPaymentViewFormController) this.controller, view);
                break;
            case 3:
                ReferencePetitionEditFormController.handleActionsButtonClick((ReferencePetitionEditFormController) this.controller, view);
                break;
            case 4:
                ReissuePCKeyPetitionEditFormController.onActionsButtonClicked((ReissuePCKeyPetitionEditFormController) this.controller, view);
                break;
            case 5:
                SbpB2BPaymentEditStepOneFormController.onActionsClicked((SbpB2BPaymentEditStepOneFormController) this.controller, view);
                break;
            case 6:
                SbpB2BPaymentEditStepTwoFormController.onActionsClick((SbpB2BPaymentEditStepTwoFormController) this.controller, view);
                break;
            case 7:
                SbpPaymentEditFormController.handleActionsButtonClick((SbpPaymentEditFormController) this.controller, view);
                break;
            case 8:
                SbpPaymentEditStepTwoFormController.forwardActionsClick((SbpPaymentEditStepTwoFormController) this.controller, view);
                break;
            case 9:
                StatementDistributionEditFormController.runSaveClick((StatementDistributionEditFormController) this.controller, view);
                break;
            case 10:
                TariffViewFormController.invokeActionButtonClick((TariffViewFormController) this.controller, view);
                break;
            // Reached by any index outside 0 to 10, for example 11 or -1, not just by one value.
            default:
                ZHKUPaymentFormController.handleBuildGroundClick((ZHKUPaymentFormController) this.controller, view);
                break;
        }
    }
}
