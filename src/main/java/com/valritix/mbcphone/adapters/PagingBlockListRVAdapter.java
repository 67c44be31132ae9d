/*
 * Adapts a list of keyed blocks into RecyclerView rows. Every pair except the last becomes one row
 * holding its value, while the value of the last pair is a list whose elements are flattened into
 * rows after them. getItemCount and getItem share this mapping, and a loading row is added at the
 * end while hasMoreData is set. updateBlock either swaps a single leading block in place or
 * appends a page to the trailing list, which is how later pages arrive. Subclasses supply the view
 * holders.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBlockListRVAdapter extends RecyclerView.Adapter {

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected List<Pair<String, Object>> data;
    protected final int ITEM_TYPE = 0;
    protected final int LOADING_MORE_TYPE = 1;

    protected boolean hasMoreData;

    public List<Pair<String, Object>> getData() {
        return data;
    }

    /**
     * Positions below data.size() - 1 map one-to-one to leading blocks, and higher ones index into
     * the trailing list. With three pairs whose last holds [x, y, z], position 3 gives
     * listPosition 1, so y. The loading row at position 5 gives listPosition 3 and returns null.
     */
    public Object getItem(int position) {
        Object result = null;
        if(position < data.size() - 1) {
            result = data.get(position).second;
        } else {
            Pair<String, Object> blockWithList = data.get(data.size() - 1);
            @SuppressWarnings("unchecked")
            List<Object> blockList = (List<Object>) blockWithList.second;
            int listPosition = position - (data.size() - 1);
            if(blockList != null && listPosition < blockList.size()) {
                result = blockList.get(listPosition);
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        if (data == null || data.isEmpty()) return 0;
        // The count is the leading blocks plus the trailing list size plus one loading row; for
        // three pairs whose last holds three items, with hasMoreData set, that is 2 + 3 + 1 = 6.
        int itemCount = data.size() - 1;
        Pair<String, Object> blockWithList = data.get(data.size() - 1);
        List<?> blockList = (List<?>) blockWithList.second;
        if (blockList != null && !blockList.isEmpty()) {
            itemCount += blockList.size();
        }
        return hasMoreData ? itemCount + 1 : itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1 && hasMoreData) {
            return LOADING_MORE_TYPE;
        }
        return ITEM_TYPE;
    }

    /**
     * Stores the given list itself and sends no change notification; the raw cast accepts pairs of
     * any type.
     */
    public void setData(List<Pair> data) {
        this.data = (List) data;
    }

    /**
     * Only the flag is stored and no change is notified here, so the loading row appears or
     * disappears on the next notify call.
     */
    public void setHasMoreData(boolean hasMoreData) {
        if(this.hasMoreData != hasMoreData) {
            this.hasMoreData = hasMoreData;
        }
    }

    /**
     * Any blockPosition at or past the last index is treated as the trailing list. The block must
     * then be a List whose items are appended, and a null trailing list is first replaced by a new
     * ArrayList under the same key. The whole set is notified because the row count changes.
     */
    public void updateBlock(int blockPosition, Object block) {
        // block not in last position: replace it in place
        if(blockPosition < data.size() - 1) {
            Pair<String, Object> blockPair = data.get(blockPosition);
            String key = blockPair.first;
            // The pair is replaced rather than changed, keeping its key. Leading blocks sit at the
            // same adapter position as their data index, so only that row is refreshed.
            data.set(blockPosition, new Pair<>(key, block));
            notifyItemChanged(blockPosition);
        } else {
        // block in last position: append
            blockPosition = data.size() - 1;
            Pair<String, Object> blockWithList = data.get(blockPosition);
            @SuppressWarnings("unchecked")
            List<Object> blockList = (List<Object>) blockWithList.second;
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) block;
            if(blockList == null) {
                blockList = new ArrayList<>();
                String key = blockWithList.first;
                data.set(blockPosition, new Pair<>(key, blockList));
            }
            if(list != null) {
                blockList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }
}
