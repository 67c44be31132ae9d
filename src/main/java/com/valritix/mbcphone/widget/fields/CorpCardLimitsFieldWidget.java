/*
 * Displays a corporate card's limits as a list with dividers, swipe-to-remove, tap on an item, and
 * an "add limit" row. onAfterInflate sets up the adapter, the swipe callback and the touch helper,
 * then calls syncFieldData. Each sync adds the divider decoration once, reloads the limits
 * together with the currency code taken from the field's system value, and enables swiping and the
 * add row only for editable fields. Adding is delegated to fieldListener; item taps and removals
 * are passed to limitItemListener with the item's adapter position.
 */
package com.valritix.mbcphone.widget.fields;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.ItemRemoveListener;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.toolset.SwipeToRemoveCallback;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.adapter.CorpCardLimitsFieldWidgetRVAdapter;
import com.valritix.mbcphone.widget.fields.model.CorpCardLimitsField;

import java.util.List;

public class CorpCardLimitsFieldWidget extends FormFieldWidget implements View.OnClickListener, ItemRemoveListener {
    /**
     * Created lazily on the first sync and kept, so repeated syncs never add a second decoration.
     */
    private DividerDecoration dividerDecoration;
    private RecyclerView recyclerView;
    private View addLimitLayout;
    private SwipeToRemoveCallback swipeToRemoveCallback;
    private ButtonClickListener limitItemListener;

    public CorpCardLimitsFieldWidget(Context context, CorpCardLimitsField formField, IFieldViewListener fieldListener, ButtonClickListener limitItemListener) {
        super(context, formField, fieldListener);
        this.limitItemListener = limitItemListener;
    }

    private void setupDividers() {
        // The null check matters because syncFieldData runs many times; adding a decoration on
        // each call would stack dividers on top of each other.
        if (dividerDecoration == null) {
            // Takes the divider color from the theme key, with the library color as the fallback
            // when the theme does not define one.
            int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(), StringIds.key_dividerColor, ColorRes.lightGreyBlue);
            DividerDecoration.Builder dividerDecorationBuilder = new DividerDecoration.Builder(recyclerView.getContext());
            dividerDecorationBuilder.drawableRes = Drawables.divider;
            dividerDecorationBuilder.tintColor = dividerColor;
            // Draws a divider under the last row as well, not only between rows.
            dividerDecorationBuilder.addToLastItem = true;
            dividerDecoration = dividerDecorationBuilder.build();
            recyclerView.addItemDecoration(dividerDecoration);
        }
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_corp_card_limits;
    }

    @Override
    public void onAfterInflate() {
        addLimitLayout = findViewById(ResourceIds.add_limit_layout);
        recyclerView = (RecyclerView) findViewById(ResourceIds.limitList);
        final CorpCardLimitsFieldWidgetRVAdapter adapter = new CorpCardLimitsFieldWidgetRVAdapter();
        adapter.setOnItemRemoveListener(this);
        // Item views send their clicks to this widget's onClick, which turns the view into a list
        // position.
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        swipeToRemoveCallback = new SwipeToRemoveCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToRemoveCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.add_limit_layout) {
            Keyboard.clearFocusAndHideKeyboard((Activity) v.getContext());
            fieldListener.onClick(this);
        } else {
            if (limitItemListener != null) {
                // Goes up from the clicked view to its row; a click outside any row yields null
                // and is ignored.
                View child = recyclerView.findContainingItemView(v);
                if (child == null) {
                    return;
                }
                int position = recyclerView.getChildAdapterPosition(child);
                // A row that is not bound to an item reports NO_POSITION and the click is dropped
                // rather than sent with an invalid index.
                if (position != RecyclerView.NO_POSITION) {
                    limitItemListener.onActionButtonClick(this, position);
                }
            }
        }
    }

    @Override
    public void onItemRemove(int pos) {
        // Forwards the swiped position only; this class does not change the limit list itself.
        if (limitItemListener != null) {
            limitItemListener.onDeleteButtonClick(this, pos);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();

        swipeToRemoveCallback.setSwipeEnabled(formField.isEditable());
        // Must run after onAfterInflate has bound recyclerView, because the decoration is built
        // from that view's context.
        setupDividers();
        if (recyclerView.getAdapter() != null) {
            final CorpCardLimitsFieldWidgetRVAdapter adapter = (CorpCardLimitsFieldWidgetRVAdapter) recyclerView.getAdapter();
            // Cleared before refilling, so the adapter holds only the current limit list after
            // each sync.
            adapter.clear();
            List<CorpCardLimit> list = ((CorpCardLimitsField) formField).getLimitList();
            // The currency code comes from the field's system value and is given to the adapter
            // before the new list, so it is already in place when the rows are handed over.
            adapter.setCurrencyISOCode(formField.getSystemValue());
            adapter.updateData(list);
        }

        // A read-only field hides the add row and removes its click listener, so no add request
        // can be sent.
        addLimitLayout.setOnClickListener(formField.isEditable() ? this : null);
        addLimitLayout.setVisibility(formField.isEditable() ? View.VISIBLE : View.GONE);
    }
}
