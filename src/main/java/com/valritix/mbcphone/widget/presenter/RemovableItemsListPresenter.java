/*
 * Base class for paged lists whose rows can be swiped away. After the inherited view is drawn, a
 * SwipeToRemoveCallback bound to the adapter is attached to the recycler through an
 * ItemTouchHelper. Subclasses decide through onItemRemove what removing the row at a position
 * does.
 */
package com.valritix.mbcphone.widget.presenter;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.callbacks.ItemRemoveListener;
import app.callbacks.ReceiverRegistry;

import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.SwipeToRemoveCallback;

public abstract class RemovableItemsListPresenter extends PagingListPresenter implements ItemRemoveListener {

    protected boolean isRemovalAllowed = true;
    protected SwipeToRemoveCallback swipeToRemoveCallback;

    public RemovableItemsListPresenter(ReceiverRegistry requester, BankDataIndex bankDataIndex) {
        super(requester, bankDataIndex);
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Runs after super.drawView() so that recyclerView exists when the touch helper is
        // attached to it.
        initSwipe();
        return view;
    }

    public void initSwipe() {
        // The adapter must be a RemovableItemsListRVAdapter, so each subclass's initAdapter has to
        // create one.
        swipeToRemoveCallback = new SwipeToRemoveCallback((RemovableItemsListRVAdapter) adapter);
        swipeToRemoveCallback.setSwipeEnabled(isRemovalAllowed);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToRemoveCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * This flag is read only in initSwipe, so changing it after drawView does not affect the
     * existing swipeToRemoveCallback.
     */
    public void setRemovalAllowed(boolean removalAllowed) {
        isRemovalAllowed = removalAllowed;
    }

    @Override
    public abstract void onItemRemove(int position);
}
