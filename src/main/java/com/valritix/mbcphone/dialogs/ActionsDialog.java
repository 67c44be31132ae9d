/*
 * Shows a bottom sheet that lists the given actions as tappable text rows above a separate cancel
 * row, and reports the user's choice to a DialogActionListener. The constructor copies the
 * collection and builds every view at once, so the rows match the list as it was at construction.
 * setListener can be called at any point before a tap. Each row keeps its list index in its tag,
 * and onClick closes the sheet first, then maps that tag back to an element of the copy or calls
 * onDialogCancel for the cancel row.
 */
package com.valritix.mbcphone.dialogs;

import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StyleRes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActionsDialog<T> extends BottomSheetDialog implements View.OnClickListener {

    private View rootView;
    /**
     * Private copy of the constructor's collection, and the only source the row tags index into.
     */
    private List<T> actions;

    /**
     * May stay null, in which case a tap only closes the sheet.
     */
    private DialogActionListener<T> listener;

    public ActionsDialog(Context context, Collection<T> actions) {
        this(context, StyleRes.ActionsDialog, actions);
    }

    public ActionsDialog(Context context, int theme, Collection<T> actions) {
        super(context, theme);
        // создаем копию коллекции
        this.actions = new ArrayList<>(actions);
        // Runs inside the constructor, so the content view and rows exist before the dialog is
        // ever shown.
        init();
    }
//region ActionListener

    @Override
    public void onClick(View v) {
        // Cancel runs before the listener check, so the sheet closes even when no listener is set.
        cancel();

        if (listener == null) return;

        // The cancel row shares this click handler, so it is recognised by its id; every action
        // row carries an Integer tag instead.
        if (v.getId() == ResourceIds.cancel_container) {
            listener.onDialogCancel();
        } else {
            Integer idx = (Integer) v.getTag();
            // Tags run from 0 to size - 1; with 3 actions, tags 0, 1 and 2 pass this bound.
            if (idx != null && idx <= actions.size() - 1) {
                listener.onActionClick(actions.get(idx));
            }
        }
    }
//endregion

//region initialization

    private void init() {

        // Inflated without a parent, so the root's XML layout params are dropped and set in code
        // in setupRootView.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.actions_dialog_layout, null);
        setupRootView();

        final View cancelContainer = rootView.findViewById(ResourceIds.cancel_container);

        // обрезаем содержимое по контуру контейнера
        cancelContainer.setClipToOutline(true);

        cancelContainer.setOnClickListener(this);

        createActionViews();
    }

    private void setupRootView() {

        // задаем боковые и нижний отступы для диалога
        ViewGroup.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One dimension serves as the bottom, left and right margins; no top margin is set.
        int sideMargin = getContext().getResources().getDimensionPixelSize(Dimens.page_side_margin);

        ((FrameLayout.LayoutParams)layoutParams).bottomMargin = sideMargin;
        ((FrameLayout.LayoutParams)layoutParams).leftMargin = sideMargin;
        ((FrameLayout.LayoutParams)layoutParams).rightMargin = sideMargin;

        setContentView(rootView, layoutParams);
        setCancelable(false);

        // сразу показываем диалог полностью раскрытым
        FrameLayout rootBottomSheetLayout = (FrameLayout) findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // The design_bottom_sheet container exists only after setContentView, so this lookup must
        // follow it.
        BottomSheetBehavior<FrameLayout> bottomSheetBehaviour = BottomSheetBehavior.from(rootBottomSheetLayout);

        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void createActionViews() {

        ViewGroup actionsContainer = (ViewGroup) rootView.findViewById(ResourceIds.actions_container);

        // обрезаем содержимое по контуру контейнера
        actionsContainer.setClipToOutline(true);

        // Inserting at index i keeps the rows in list order, ahead of any children the layout
        // already declares.
        for (int i = 0; i < actions.size(); i++) {
            T action = actions.get(i);

            TextView actionTextView = ((TextView) LayoutInflater.from(getContext())
                    .inflate(LayoutIds.actions_dialog_list_item, actionsContainer, false));
            // The row label is the element's toString().
            actionTextView.setText(action.toString());
            // The index is boxed to an Integer tag, which onClick casts back.
            actionTextView.setTag(i);

            actionsContainer.addView(actionTextView, i);
            actionTextView.setOnClickListener(this);
        }
    }

//endregion

//region listeners

    public void setListener(DialogActionListener<T> listener) {
        this.listener = listener;
    }

//endregion
}
