/*
 * Selection controller that offers a fixed two-choice dialog, confirm and decline, and sends the
 * choice to the listener passed in. It keeps its own picker and its own no-argument handlers, and
 * replaces every button listener with a PCDataClickListener so that clicks reach these handlers.
 * Cancel here leaves the screen instead of ending edit mode.
 */
package com.valritix.mbcphone.widget.multiaction;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionAction;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionChoice;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.multiaction.model.PCDataItemPicker;

import java.util.ArrayList;
import java.util.List;

public class PCDataSelectionController extends BaseSelectionController {

    private List<PCTransactionChoice> transactionActions;
    private final DialogActionListener actionListener;
    // Собственный выборщик; поле itemPicker базового класса не заполняется
    private final PCDataItemPicker itemPicker;

    public PCDataSelectionController(Fragment fragment,
                                     ViewGroup controlsContainer,
                                     ViewGroup actionsButton,
                                     PCDataItemPicker itemPicker,
                                     DialogActionListener actionListener) {
        super(fragment, controlsContainer, actionsButton);
        this.actionListener = actionListener;
        this.itemPicker = itemPicker;
        itemPicker.setOnSelectionSizeListener(this);
        // Runs after the base constructor, so the choice list exists before any dialog can open
        // and its labels come from the fragment's context.
        setupTransactionActions();
    }

    @Override
    public void setupButtons() {
        // No super call: the base lambdas would reach the base handlers, which act on the base
        // itemPicker field rather than the picker held here.
        buttonCancel.setOnClickListener(new PCDataClickListener(this, 0));
        buttonSelectAll.setOnClickListener(new PCDataClickListener(this, 1));
        buttonClearSelection.setOnClickListener(new PCDataClickListener(this, 2));
        actionsButton.findViewById(ResourceIds.button).setOnClickListener(new PCDataClickListener(this, 3));
    }

    void onActionsClick() {
        // transactionActions is built once in the constructor, so every dialog shows the same two
        // choices and reports to the same listener.
        ActionsDialog<PCTransactionChoice> dialog = new ActionsDialog<>(fragment.requireContext(), transactionActions);
        dialog.setListener(actionListener);
        dialog.show();
    }

    void onSelectAllClick() {
        if (itemPicker != null) itemPicker.selectAll();
    }

    void onBackClick() {
        // Finishes the whole hosting activity rather than toggling edit mode.
        fragment.getActivity().finish();
    }

    void onClearSelectionClick() {
        if (itemPicker != null) itemPicker.deselectAll();
        // onDeselectAll is called directly so that cancel returns in place of clear-selection
        // right after the picker is cleared.
        onDeselectAll();
    }

    private void setupTransactionActions() {
        String actionConfirm = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.pctransactionConfirm);
        String actionDecline = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.pctransactionDecline);
        transactionActions = new ArrayList<>();
        transactionActions.add(new PCTransactionChoice(actionConfirm, PCTransactionAction.CONFIRM));
        transactionActions.add(new PCTransactionChoice(actionDecline, PCTransactionAction.DECLINE));
    }
}
