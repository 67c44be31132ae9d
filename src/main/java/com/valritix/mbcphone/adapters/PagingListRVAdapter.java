/*
 * Base adapter for a flat, appendable list: one row per element, plus a trailing loading row while
 * hasMoreData is set and at least one item exists. updateData appends each page, clear drops the
 * list, and subclasses add their own view types and holders on top.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingListRVAdapter<T> extends RecyclerView.Adapter {

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected List<T> data;
    protected final int ITEM_TYPE = 0;
    protected final int LOADING_MORE_TYPE = 1;

    protected boolean hasMoreData;

    /**
     * The list is dropped entirely, so getItemCount returns 0 until updateData creates a new one.
     */
    public void clear() {
        data = null;
        hasMoreData = false;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        int itemCount = data != null ? data.size() : 0;
        // No loading row is shown for an empty list, even with hasMoreData set.
        if(hasMoreData && itemCount > 0) itemCount++;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == getItemCount() - 1 && hasMoreData) {
            return LOADING_MORE_TYPE;
        }
        return ITEM_TYPE;
    }

    public boolean hasItem(int position) {
        return position >= 0 && position < data.size();
    }

    public void setHasMoreData(boolean hasMoreData) {
        if(this.hasMoreData != hasMoreData) {
            this.hasMoreData = hasMoreData;
            notifyDataSetChanged();
        }
    }

    /**
     * The list is created on first use. newData must be a List of T and is appended; a null page
     * adds nothing but still notifies.
     */
    public void updateData(Object newData) {
        if(data == null) {
            data = new ArrayList<>();
        }
        if(newData != null) {
            @SuppressWarnings("unchecked")
            List<T> list = (List<T>) newData;
            data.addAll(list);
        }
        notifyDataSetChanged();
    }
}
