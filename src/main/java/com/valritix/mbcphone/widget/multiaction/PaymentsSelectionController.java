/*
 * Selection controller for a payments list that adds an action button to the base behavior. A
 * click fills a SelectionActionHandler with the fixed PaymentOrder type and the picker's selected
 * IDs and actions, then shows the actions dialog. Edit mode and the button swap come unchanged
 * from the base class.
 */
package com.valritix.mbcphone.widget.multiaction;

import android.view.View;
import android.view.ViewGroup;

import app.resources.ResourceIds;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.widget.multiaction.model.PaymentItemPicker;

public class PaymentsSelectionController extends BaseSelectionController {

    private final SelectionActionHandler actionHandler;

    public PaymentsSelectionController(DefaultFragment fragment,
                                       ViewGroup controlsContainer,
                                       ViewGroup actionsButton,
                                       PaymentItemPicker itemPicker) {
        super(fragment, controlsContainer, actionsButton);
        this.itemPicker = itemPicker;
        itemPicker.setOnSelectionSizeListener(this);
        actionHandler = new SelectionActionHandler(fragment);
    }

    @Override
    public void setupButtons() {
        super.setupButtons();
        actionsButton.findViewById(ResourceIds.button).setOnClickListener(view -> onActionsClick());
    }

    void onActionsClick() {
        // Unlike the other controllers, the type is fixed rather than read from the picker, so
        // every selection here builds PaymentOrder scenarios.
        actionHandler.documentType = "PaymentOrder";
        actionHandler.selectedIds = ((PaymentItemPicker) itemPicker).getSelection();
        actionHandler.actions = ((PaymentItemPicker) itemPicker).getActions();
        actionHandler.showActions();
    }

    public static void onActionsClick(PaymentsSelectionController controller, View view) {
        controller.onActionsClick();
    }
}
