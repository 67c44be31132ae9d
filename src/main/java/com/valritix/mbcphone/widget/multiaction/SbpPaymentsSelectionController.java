/*
 * Selection controller for a list of SBP payments that adds an action button to the base behavior.
 * A click copies the picker's document type, selected IDs and actions into a
 * SelectionActionHandler, which shows the actions dialog. Entering edit mode hides the extra views
 * passed in, and leaving it shows them again.
 */
package com.valritix.mbcphone.widget.multiaction;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.DelayedTransitions;

import app.resources.ResourceIds;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.widget.multiaction.model.SbpPaymentItemPicker;

public class SbpPaymentsSelectionController extends BaseSelectionController {

    private final SelectionActionHandler actionHandler;
    private final View[] viewsToHide;

    public SbpPaymentsSelectionController(DefaultFragment fragment,
                                          ViewGroup controlsContainer,
                                          ViewGroup actionsButton,
                                          SbpPaymentItemPicker itemPicker,
                                          View... viewsToHide) {
        super(fragment, controlsContainer, actionsButton);
        this.itemPicker = itemPicker;
        itemPicker.setOnSelectionSizeListener(this);
        // SelectionActionHandler registers for an activity result when created, so this controller
        // has to be built before the fragment is started.
        actionHandler = new SelectionActionHandler(fragment);
        this.viewsToHide = viewsToHide;
    }

    @Override
    public void setupButtons() {
        super.setupButtons();
        actionsButton.findViewById(ResourceIds.button).setOnClickListener(view -> onActionsClick());
    }

    void onActionsClick() {
        // The local variable shadows the field only so that the cast is written once; both refer
        // to the same picker.
        SbpPaymentItemPicker itemPicker = (SbpPaymentItemPicker) this.itemPicker;
        actionHandler.documentType = itemPicker.getDocumentType();
        actionHandler.selectedIds = itemPicker.getSelection();
        actionHandler.actions = itemPicker.getActions();
        actionHandler.showActions();
    }

    @Override
    public void switchEditMode() {
        super.switchEditMode();
        if (viewsToHide != null) {
            // requireView throws IllegalStateException when the fragment has no view, so edit mode
            // may only be switched once the view exists.
            DelayedTransitions.begin(null, (ViewGroup) fragment.requireView());
            for (View decorUnit : viewsToHide) {
                decorUnit.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            }
        }
    }

    public static void onActionsClick(SbpPaymentsSelectionController controller, View view) {
        controller.onActionsClick();
    }
}
