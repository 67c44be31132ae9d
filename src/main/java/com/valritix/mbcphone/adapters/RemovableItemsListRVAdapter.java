/*
 * Adds a swipe-to-delete state to a paging list adapter. Items marked through addItemToDeleteList
 * are kept in preparedToDeleteItems. When such a row is bound, its content narrows and a delete
 * button appears. Tapping the button reads the row position from the button's tag and hands it to
 * the registered ItemRemoveListener. Holders for type 0 rows must implement SwipeItemLayouts.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ItemRemoveListener;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public abstract class RemovableItemsListRVAdapter<T> extends PagingListRVAdapter<T>{

    /**
     * This is created on the first mark, and null means nothing is marked. Membership goes through
     * indexOf, so the equals method of T decides which items count as marked.
     */
    protected List<T> preparedToDeleteItems;
    protected ItemRemoveListener onItemRemoveListener;

    public static float SWIPE_THRESHOLD = 0.25f;
    protected View.OnClickListener onDeleteItemBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the position the row had when it was last bound.
            int idx = (int) v.getTag(ResourceIds.ITEM_INDEX);
            onItemRemoveListener.onItemRemove(idx);
        }
    };

    public void addItemToDeleteList(int idx) {
        if(preparedToDeleteItems == null) {
            preparedToDeleteItems = new ArrayList<>();
        }

        // This guard keeps each item in the list at most once, so a single remove(i) later unmarks
        // it fully.
        if(preparedToDeleteItems.indexOf(getItem(idx)) < 0) {
            preparedToDeleteItems.add(getItem(idx));
        }

        // Rebinding the row applies the narrowed layout and shows the delete button.
        notifyItemChanged(idx);
    }

    @Override
    public void clear() {
        // Pending marks are dropped together with the data, so no marks outlive their items.
        if(preparedToDeleteItems != null) {
            preparedToDeleteItems.clear();
        }
        super.clear();
    }

    public void deleteItemFromList(T item) {
        if(preparedToDeleteItems != null) {
            preparedToDeleteItems.remove(item);
        }

        // The match is by equality. If the item is absent, nothing is removed or notified,
        // although it is still unmarked.
        int idx = data.indexOf(item);
        if(idx >= 0) {
            data.remove(idx);
            notifyItemRemoved(idx);
        }
    }

    public boolean isSwipedItem(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 0) {
            T item = getItem(position);

            View deleteBtnLayout = ((SwipeItemLayouts)holder).getDeleteBtnLayout();
            View itemContentLayout = ((SwipeItemLayouts)holder).getItemContentLayout();

            // A marked item gets content weight 0.7 and a visible button, and any other item gets
            // weight 1 and a GONE button. Both branches must set both values because holders are
            // recycled.
            if(preparedToDeleteItems != null && preparedToDeleteItems.indexOf(item) >= 0) {
                ((LinearLayout.LayoutParams)itemContentLayout.getLayoutParams()).weight = 0.7f;
                deleteBtnLayout.setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout.LayoutParams)itemContentLayout.getLayoutParams()).weight = 1f;
                deleteBtnLayout.setVisibility(View.GONE);
            }

            // The tag and click handler are attached only if a remove listener exists at bind
            // time.
            if(onItemRemoveListener != null) {
                deleteBtnLayout.setTag(ResourceIds.ITEM_INDEX, position);
                deleteBtnLayout.setOnClickListener(onDeleteItemBtnClickListener);
            }
        }
    }

    public void removeItemFromDeleteList(int idx) {
        if(preparedToDeleteItems != null) {
            int i = preparedToDeleteItems.indexOf(getItem(idx));
            if(i >= 0) {
                preparedToDeleteItems.remove(i);
            }
        }
        notifyItemChanged(idx);
    }

    public void setOnItemRemoveListener(ItemRemoveListener listener) {
        this.onItemRemoveListener = listener;
    }
}
