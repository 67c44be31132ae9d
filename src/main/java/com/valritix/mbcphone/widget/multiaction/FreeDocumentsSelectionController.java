/*
 * Selection controller for a free-documents list that adds an action button to the base behavior.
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
import com.valritix.mbcphone.widget.multiaction.model.FreeDocumentItemPicker;

public class FreeDocumentsSelectionController extends BaseSelectionController {

    private final SelectionActionHandler actionHandler;
    private final View[] viewsToHide;

    public FreeDocumentsSelectionController(DefaultFragment fragment,
                                            ViewGroup controlsContainer,
                                            ViewGroup actionsButton,
                                            FreeDocumentItemPicker itemPicker,
                                            View... viewsToHide) {
        super(fragment, controlsContainer, actionsButton);
        this.itemPicker = itemPicker;
        itemPicker.setOnSelectionSizeListener(this);
        // SelectionActionHandler registers for an activity result when created, and androidx
        // allows that only before the fragment is started, so this controller must be built early
        // in the fragment's life.
        actionHandler = new SelectionActionHandler(fragment);
        this.viewsToHide = viewsToHide;
    }

    @Override
    public void setupButtons() {
        super.setupButtons();
        actionsButton.findViewById(ResourceIds.button).setOnClickListener(view -> onActionsClick());
    }

    void onActionsClick() {
        // The handler's fields are overwritten on each click, so the dialog always works on the
        // selection as it is at that moment.
        actionHandler.documentType = ((FreeDocumentItemPicker) itemPicker).getDocumentType();
        actionHandler.selectedIds = ((FreeDocumentItemPicker) itemPicker).getSelection();
        actionHandler.actions = ((FreeDocumentItemPicker) itemPicker).getActions();
        actionHandler.showActions();
    }

    @Override
    public void switchEditMode() {
        super.switchEditMode();
        if (viewsToHide != null) {
            DelayedTransitions.begin(null, (ViewGroup) fragment.getView());
            for (View decorUnit : viewsToHide) {
                // Example: the first switch sets isEditMode to true, so each view becomes GONE;
                // the next switch makes them VISIBLE again.
                decorUnit.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            }
        }
    }

    public static void onActionsClick(FreeDocumentsSelectionController controller, View view) {
        controller.onActionsClick();
    }
}
