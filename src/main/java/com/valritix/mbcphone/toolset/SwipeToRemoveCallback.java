package com.valritix.mbcphone.toolset;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.adapters.SwipeItemLayouts;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import res.ColorRes;

public class SwipeToRemoveCallback extends ItemTouchHelper.SimpleCallback {
    private final RemovableItemsListRVAdapter adapter;
    private final Paint paint;
    private boolean isSwipeEnabled;

    public SwipeToRemoveCallback(RemovableItemsListRVAdapter adapter) {
        // Both directions are registered here, but getMovementFlags narrows this to one direction
        // for each item.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        paint = new Paint();
        isSwipeEnabled = true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isSwipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        isSwipeEnabled = swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        // A row whose delete button is visible can only be swiped right to undo. Other swipeable
        // rows can only be swiped left to mark them for deletion. Rows that cannot be swiped get
        // no flags.
        int swipeFlags = this.adapter.isSwipedItem(viewHolder.getAdapterPosition()) ?
                (((SwipeItemLayouts) viewHolder).getDeleteBtnLayout().getVisibility() == View.VISIBLE) ?
                        ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT
                : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Drag reordering is not supported.
        return false;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return RemovableItemsListRVAdapter.SWIPE_THRESHOLD;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (this.adapter.isSwipedItem(viewHolder.getAdapterPosition())) {
            if (direction == ItemTouchHelper.LEFT) {
                // A left swipe adds the row to the delete list, and a right swipe takes it back
                // out.
                adapter.addItemToDeleteList(viewHolder.getAdapterPosition());
            } else { // RIGHT
                adapter.removeItemFromDeleteList(viewHolder.getAdapterPosition());
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Drawing happens only for swipeable rows in swipe state. For all other rows super is not
        // called, so they are not offset by the helper.
        if (this.adapter.isSwipedItem(viewHolder.getAdapterPosition()) && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {// Swiped
            View cardView = viewHolder.itemView;
            int backgroundColor = ThemeResources.resolveTextColor(recyclerView.getContext(), ColorRes.delete_btn_background_color);

            paint.setColor(backgroundColor);

            // Draw background
            RectF background;
            // The colored strip fills the area the card has left: from the left edge to dX when
            // moving right, or from right + dX to the right edge when moving left.
            if (dX > 0) { // Right
                background = new RectF(cardView.getLeft(), cardView.getTop(), dX, cardView.getBottom());
            } else { // Left
                background = new RectF((float) cardView.getRight() + dX, cardView.getTop(), cardView.getRight(), cardView.getBottom());
            }
            c.drawRect(background, paint);

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
