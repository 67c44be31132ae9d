/*
 * Lists currency conversions in blocks, with date header rows and a categories row drawn by a
 * DocumentsCategoriesPresenter. The categories row sits at position 0 when data holds more than
 * one entry. Only the section named "Items" has its date headers merged by the date-grouping base
 * class. getItemViewType picks each row's type, onCreateViewHolder inflates the matching layout
 * and onBindViewHolder fills it. Header and categories rows get the page side margin, which is
 * read in onAttachedToRecyclerView.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DocumentsHeaderListItemBinding;

import app.resources.Dimens;
import app.resources.LayoutIds;

import com.valritix.mbcphone.adapters.viewholders.CurConversionViewHolder;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.widget.presenter.CategoryClickListener;
import com.valritix.mbcphone.widget.presenter.DocumentsCategoriesPresenter;

import java.util.HashMap;

public class CurConversionsRVAdapter extends DateGroupingPagingBlockListRVAdapter {

    /**
     * Types 0 and 1 already mean conversion row and load-more row, so headers and categories use 2
     * and 3.
     */
    private static final int ITEM_HEADER_TYPE = 2;
    private static final int ITEM_CATEGORIES_TYPE = 3;

    /**
     * Side margin in pixels; stays 0 until onAttachedToRecyclerView reads it.
     */
    private int pageSideMargin;
    /**
     * Handed to each CategoriesViewHolder when it is created, so set it before the first
     * categories row is made; existing holders keep the listener they got.
     */
    private CategoryClickListener categoryClickListener;

    /**
     * Changes the view's existing layout params in place. The cast needs the
     * RecyclerView.LayoutParams that inflating against the parent supplies.
     */
    private void setupSideMargins(View itemView) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.leftMargin = params.rightMargin = pageSideMargin;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order: categories at position 0 when data has more than one entry,
        // then the load-more row at the last position while hasMoreData holds, then headers by
        // item class. Example: with two entries and hasMoreData set, position 0 is type 3 and the
        // last position is type 1.
        final int dataSize = data.size();
        if ((dataSize > 1) && (position == 0)) {
            return ITEM_CATEGORIES_TYPE;
        } else if ((position == getItemCount() - 1) && hasMoreData) {
            return 1;
        } else {
            Object item = getItem(position);
            if (item instanceof AmountTotals) {
                return ITEM_HEADER_TYPE;
            } else {
                return 0;
            }
        }
    }

    @Override
    public boolean isDateGroupingSection(String sectionName) {
        return "Items".equals(sectionName);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        pageSideMargin = recyclerView.getResources().getDimensionPixelSize(Dimens.page_side_margin);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == ITEM_CATEGORIES_TYPE) {
            CategoriesViewHolder viewHolder = (CategoriesViewHolder) holder;
            Object item = getItem(position);
            // The item at position 0 is cast to a raw HashMap for the presenter; any other class
            // fails the cast at runtime.
            viewHolder.presenter.drawValues((HashMap) item);

        } else if (itemType == ITEM_HEADER_TYPE) {
            Object item = getItem(position);
            AmountTotals amountTotals = (AmountTotals) item;
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.binding.dateText.setText(amountTotals.key);
            // Conversion headers show only the date key; both sum fields are hidden.
            viewHolder.binding.debitText.setVisibility(View.GONE);
            viewHolder.binding.creditText.setVisibility(View.GONE);

        } else if (itemType == 0) {
            CurConversion conversion = (CurConversion) getItem(position);
            CurConversionViewHolder viewHolder = (CurConversionViewHolder) holder;
            viewHolder.bind(conversion);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_CATEGORIES_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.categories_docs_count_layout, parent, false);
            setupSideMargins(view);
            return new CategoriesViewHolder(view, categoryClickListener);

        } else if (viewType == ITEM_HEADER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.documents_header_list_item, parent, false);
            setupSideMargins(view);

            return new HeaderViewHolder(view);

        } else if (viewType != 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_conversion_list_item, parent, false);
            return new CurConversionViewHolder(itemView);

        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
            return new PagingBlockListRVAdapter.LoadingViewHolder(itemView);
        }
    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final DocumentsHeaderListItemBinding binding;

        public HeaderViewHolder(View view) {
            super(view);
            this.binding = DocumentsHeaderListItemBinding.bind(view);
        }
    }

    public static class CategoriesViewHolder extends RecyclerView.ViewHolder {

        NonScrollableListView listView;
        DocumentsCategoriesPresenter presenter;

        /**
         * The view is cast directly, so the root of the inflated layout must itself be a
         * NonScrollableListView.
         */
        public CategoriesViewHolder(View view, CategoryClickListener categoryClickListener) {
            super(view);
            listView = (NonScrollableListView) view;
            presenter = new DocumentsCategoriesPresenter(listView);
            presenter.setCategoryClickListener(categoryClickListener);
        }
    }
}
