/*
 * Shows QR-code petitions in date groups: an AmountTotals item becomes a header whose key is set
 * as the date text, every other item is bound as a CreateQRCodePetition, and the last position is
 * a load-more row while hasMoreData is set.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.viewholders.SbpQRCodeViewHolder;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.CreateQRCodePetition;

public class SbpQRCodesRVAdapter extends DateGroupingPagingListRVAdapter<Object> {
    private static final int ITEM_HEADER_VIEW_TYPE = 2;

    @Override
    public int getItemViewType(int position) {
        // The load-more check runs before getItem, so the trailing row never reads an item.
        if (position == getItemCount() - 1 && hasMoreData) {
            return 1;
        }
        Object item = getItem(position);
        if (item instanceof AmountTotals) {
            return ITEM_HEADER_VIEW_TYPE;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_HEADER_VIEW_TYPE:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The header shows item.key as raw text, with no date formatting.
                AmountTotals item = (AmountTotals) getItem(position);
                String date = item.key;
                headerViewHolder.date.setText(date);
                break;
            case 0:
                SbpQRCodeViewHolder qrCodeViewHolder = (SbpQRCodeViewHolder) holder;
                // Every non-header item must be a CreateQRCodePetition, or this cast fails.
                CreateQRCodePetition operation = (CreateQRCodePetition) getItem(position);
                qrCodeViewHolder.bind(operation);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(v);
            case ITEM_HEADER_VIEW_TYPE:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.my_docs_header_list_item, parent, false);
                return new HeaderViewHolder(v1);
            // Type 0 and any other type not handled above get the QR code row.
            default:
                View nv = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.sbp_qr_code_list_item, parent, false);
                return new SbpQRCodeViewHolder(nv);
        }
    }

    /* ViewHolders */

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView date;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The date view is found once per holder, and onBindViewHolder only updates its text.
            date = itemView.findViewById(ResourceIds.date);
        }
    }
}
