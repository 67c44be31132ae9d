/*
 * An ItemTouchHelper callback for a RecyclerView that allows only horizontal drags and no swipes.
 * It forwards moves, and the start and end of a drag, to an optional ItemMoveListener. Long-press
 * dragging is off, so a drag starts only when code calls the helper's startDrag.
 */
package com.valritix.mbcphone.screen.settings.bottommenu;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;

    public ItemMoveCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 48 is ItemTouchHelper.START (16) plus END (32), and the swipe flags are 0.
        int DRAG_DIRS = 48;
        return makeMovementFlags(DRAG_DIRS, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener != null) {
            listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true accepts every move, even when there is no listener.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.onItemUnSelected(viewHolder);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Zero is the idle state, so the listener hears only when a drag begins; the end of the
        // drag reaches it through clearView.
        if (actionState != 0) {
            if (listener != null) {
                listener.onItemSelected(viewHolder);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
