/*
 * Bottom sheet dialog that lists document actions, one inflated row each, and on a tap dismisses
 * itself and passes the tapped action to an investment deal handler. The constructor copies the
 * given collection into its own list and builds the rows right away, so later changes to the
 * caller's collection do not change what is shown. Each row's tag is its index in that list. The
 * listener must be a GenericFormResultDispatcher whose target is an InvestmentDealActionsHandler,
 * because onClick casts to both.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.forms.GenericFormResultDispatcher;
import com.valritix.mbcphone.widget.forms.InvestmentDealActionsHandler;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dialog for choosing actions over the investment deal
 */
public class ActionsBottomDialog extends BottomSheetDialog implements View.OnClickListener {


    /**
     * The list of the actions
     */
    private final List<DocumentAction> actions;

    /**
     * Callback for reporting clicks
     */
    private BottomSheetMarker listener;

    /**
     * Root view
     */
    private View rootView;


    public ActionsBottomDialog(Context context, Collection<DocumentAction> actions) {
        super(context);
        this.actions = new ArrayList<>(actions);
        init();
    }

    /**
     * Creates a view for every action inside the actions container
     */
    private void createActionViews() {

        LinearLayout actionsContainer = (LinearLayout) rootView.findViewById(ResourceIds.actions_container);
        LayoutInflater inflater = LayoutInflater.from(actionsContainer.getContext());

        // Tags rows 0, 1, 2 and so on in iteration order, matching the positions in the copied
        // list that onClick reads back.
        int ix = 0;
        for (DocumentAction action : this.actions) {
            Drawable icon = FormUiUtils.getActionIcon(actionsContainer.getContext(), action.action);
            TextView actionView = (TextView) inflater.inflate(LayoutIds.document_action_list_item, actionsContainer, false);
            actionView.setText(action.toString());
            actionView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            // Adds padding only when the action has an icon, so rows without an icon keep their
            // text flush.
            actionView.setCompoundDrawablePadding(icon != null ? actionsContainer.getContext().getResources().getDimensionPixelSize(Dimens.medium_vertical_padding) : 0);
            actionView.setTag(ix++);
            actionView.setOnClickListener(this);
            actionsContainer.addView(actionView);
        }
    }

    /**
     * Initialize view
     */
    private void init() {
        // Inflated without a parent, so the dialog's content view becomes the root view.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.bottom_actions_dialog, null);
        setContentView(rootView);

        setCancelable(true);

        createActionViews();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on any tap, even when no listener has been set.
        this.dismiss();
        Integer ix = (Integer) v.getTag();
        // Only action rows carry an Integer tag. A view without a tag gives null and is ignored.
        if (this.listener != null && ix != null) {
            DocumentAction action = this.actions.get(ix);
            InvestmentDealActionsHandler.handleAction((InvestmentDealActionsHandler) ((GenericFormResultDispatcher) this.listener).target, action);
        }
    }

    public void setListener(BottomSheetMarker listener) {
        this.listener = listener;
    }
}
