/*
 * Lists one-time services in pages and inserts one "archive" header row before the first service
 * whose InArchive field equals 1. updateData appends each page and, until the header has been
 * placed, scans the data for that first archived item. clear drops the data and the header
 * position, so the next load scans again. getItemCount, getItemViewType and getItem all allow for
 * the extra row, and getItem shifts positions at or past the header down by one.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.ui.binding.TextViewHolder;

import com.valritix.mbcphone.adapters.viewholders.OneTimeServiceViewHolder;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.util.ArrayList;
import java.util.List;

public class OneTimeServiceRVAdapter extends PagingListRVAdapter<OneTimeService> {

    private static final int ARCHIVE_HEADER_ITEM_TYPE = 2;

    /**
     * Index in data of the first archived service, which is also the adapter position of the
     * header row; null while no archived item has been found. For example, data [a, b, c, d] with
     * only c archived gives 2, and the adapter positions read a, b, header, c, d.
     */
    private Integer archiveHeaderPosition;

    @Override
    public void clear() {
        super.clear();
        archiveHeaderPosition = null;
    }

    @Override
    public int getItemCount() {
        final int baseCount = super.getItemCount();
        // Adds one for the header row on top of whatever the base count includes.
        return archiveHeaderPosition != null ? baseCount + 1 : baseCount;
    }

    @Override
    public int getItemViewType(int position) {

        if(archiveHeaderPosition != null && position == this.archiveHeaderPosition) {
            return ARCHIVE_HEADER_ITEM_TYPE;
        }

        return super.getItemViewType(position);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0: // regular item
                OneTimeServiceViewHolder viewHolder = (OneTimeServiceViewHolder)holder;
                OneTimeService item = getItem(position);
                viewHolder.bind(item);
                break;
            case ARCHIVE_HEADER_ITEM_TYPE:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
                // The header shows only the localized archive string; getItem returns null at this
                // position, so no item is read.
                headerViewHolder.binding.secondView.setText(LocalizationUtils.getLocalizedString(holder.itemView.getContext(),
                        StringIds.archive));
                break;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextViewHolder binding;
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            binding = TextViewHolder.bind(itemView);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default branch comes first in the source but still matches only types without their
        // own case, so regular items of type 0 get a service row.
        switch (viewType) {
            default:
                View oneTimeServiceView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.one_time_service_list_item, parent, false);
                return new OneTimeServiceViewHolder(oneTimeServiceView);
            case ARCHIVE_HEADER_ITEM_TYPE:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_group_header, parent, false);
                return new HeaderViewHolder(headerView);

            case 1: // load-more row
                View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(loadMoreView);
        }
    }

    @Override
    public void updateData(Object data) {
        if (this.data == null)
            this.data = new ArrayList<>();
        if (data != null) {
            // The update must be a List, or this cast throws ClassCastException; a null update
            // skips the append but still re-runs the archive scan and refreshes the list.
            List listUpdate = (List) data;
            this.data.addAll(listUpdate);
        }

        // Searched only while unset, so once placed the header stays put for later pages. Pages
        // without archived items leave it null, and the next page rescans from index 0.
        if(archiveHeaderPosition == null) {
            for (int i = 0; i < this.data.size(); i++) {
                if (this.data.get(i).getIntValueByName("InArchive") == 1) {
                    archiveHeaderPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public OneTimeService getItem(int position) {
        // With the header at 2, position 2 returns null, position 3 reads data index 2 and
        // position 1 reads index 1.
        if(archiveHeaderPosition != null) {
            if(archiveHeaderPosition == position)
                return null;
            if(position>=archiveHeaderPosition)
                position--;
        }
        return super.getItem(position);
    }
}
