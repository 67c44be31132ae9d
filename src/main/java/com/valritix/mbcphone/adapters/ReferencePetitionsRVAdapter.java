/*
 * Shows reference petitions as a flat paged list, with one extra archive header row before the
 * first archived petition. archiveHeaderPosition is the data index of that petition and also
 * serves as the header's adapter position. So getItemCount adds one row, and getItem shifts the
 * positions after the header back by one. updateData appends a page and searches for the header
 * position while none is known; clear resets both.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.viewholders.ReferencePetitionViewHolder;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.ui.binding.TextViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReferencePetitionsRVAdapter extends PagingListRVAdapter<ReferencePetition> {

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextViewHolder binding;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.binding = TextViewHolder.bind(itemView);
        }

    }


    private static final int ARCHIVE_HEADER_ITEM_TYPE = 2;
    /**
     * Null while no archived petition has been found. Once set, later pages do not move it; only
     * clear resets it.
     */
    private Integer archiveHeaderPosition;

    @Override
    public void clear() {
        super.clear();
        archiveHeaderPosition = null;
    }

    @Override
    public int getItemCount() {
        final int superItemCount = super.getItemCount();
        // With four petitions where index 2 is the first archived one, and hasMoreData set, the
        // count is 4 + 1 loading row + 1 header = 6. The inherited type logic then places the
        // loading row at position 5.
        return archiveHeaderPosition != null ? superItemCount + 1 : superItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked before the parent, so its position is not treated as an item.
        if(archiveHeaderPosition != null && position == archiveHeaderPosition) {
            return ARCHIVE_HEADER_ITEM_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Loading rows need no binding.
        if(viewType == ITEM_TYPE) {
            ReferencePetition item = getItem(position);
            ((ReferencePetitionViewHolder)holder).bind(item);
        } else if(viewType == ARCHIVE_HEADER_ITEM_TYPE) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // The header shows only the localized archive label.
            viewHolder.binding.secondView.setText(LocalizationUtils.getLocalizedString(viewHolder.itemView.getContext(), StringIds.archive));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType){
                case LOADING_MORE_TYPE:
                    View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                    return new LoadMoreViewHolder(loadMoreView);
                case ARCHIVE_HEADER_ITEM_TYPE:
                    View archiveHeaderView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_group_header, parent, false);
                    return new HeaderViewHolder(archiveHeaderView);
                case ITEM_TYPE:
                default:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.reference_petition_list_item, parent, false);
                    return new ReferencePetitionViewHolder(itemView, false);
            }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateData(Object newData) {
        if(data == null) {
            data = new ArrayList<>();
        }
        if(newData != null) {
            List<ReferencePetition> list = (List<ReferencePetition>) newData;
            data.addAll(list);
        }
        // The archive header is shown before the first archived item
        if(archiveHeaderPosition == null) {
            for(int i = 0; i < data.size(); i++) {
                ReferencePetition petition = data.get(i);
                // A petition counts as archived when its InArchive value is 1. The scan covers the
                // whole loaded list, so a first archived petition that arrives in a later page is
                // found then.
                if(petition.getIntValueByName("InArchive") == 1) {
                    archiveHeaderPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ReferencePetition getItem(int position) {
        // Adjust position because header item inserted
        if(archiveHeaderPosition != null && position >= archiveHeaderPosition) {
            // Positions after the header map to data index position - 1: with the header at 2,
            // positions 3 and 4 give data items 2 and 3.
            position--;
        }
        return super.getItem(position);
    }
}
