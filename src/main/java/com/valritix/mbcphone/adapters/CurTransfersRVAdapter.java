/*
 * Lists currency transfers in one flat paged list, where DateGroupingPagingListRVAdapter merges
 * date headers that share a key. While hasMoreData holds, the last row is a load-more row. Every
 * other row is either an AmountTotals header or a CurTransfer row bound by CurTransferViewHolder.
 * Header rows show the date and, when it is present, the sumThird total with the account currency.
 */
package com.valritix.mbcphone.adapters;

import app.format.AmountViewFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DocumentsHeaderListItemBinding;

import app.format.AccountUtils;

import app.resources.Dimens;
import app.resources.LayoutIds;

import com.valritix.mbcphone.adapters.viewholders.CurTransferViewHolder;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.CurTransfer;

public class CurTransfersRVAdapter extends DateGroupingPagingListRVAdapter<Object> {

    /**
     * Kept clear of 0 and 1, which mean transfer row and load-more row.
     */
    private static final int ITEM_HEADER_TYPE = 3;

    /**
     * Pixels; set in onAttachedToRecyclerView and applied to header rows only.
     */
    private int pageSideMargin;

    private void setupSideMargins(View itemView) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.leftMargin = params.rightMargin = pageSideMargin;
    }

    @Override
    public int getItemViewType(int position) {
        // The load-more check comes first, so while more data is pending the last position is
        // never drawn as a header or a transfer.
        if ((position == getItemCount() - 1) && hasMoreData) {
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
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        pageSideMargin = recyclerView.getResources().getDimensionPixelSize(Dimens.page_side_margin);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == ITEM_HEADER_TYPE) {
            Object item = getItem(position);
            AmountTotals amountTotals = (AmountTotals) item;
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            // The currency comes from AccountUtils rather than from the totals, so every header
            // uses the same code.
            String accountCurrency = AccountUtils.getAccountCurrency();

            int visibility = View.GONE;
            // Only sumThird is shown, in the debit field. A zero sum gets no sign while any other
            // value gets "-", so 0 shows bare and 150 shows with "-". A null sum keeps the field
            // hidden.
            if (amountTotals.sumThird != null) {
                String sign = (amountTotals.sumThird.doubleValue() == 0) ? null : "-";
                AmountViewFormatter.setAmountWithCode(viewHolder.binding.debitText, amountTotals.sumThird, sign, accountCurrency);
                visibility = View.VISIBLE;
            }
            viewHolder.binding.dateText.setText(amountTotals.key);
            viewHolder.binding.debitText.setVisibility(visibility);
            viewHolder.binding.creditText.setVisibility(View.GONE);

        } else if (itemType == 0) {
            CurTransfer curTransfer = (CurTransfer) getItem(position);
            CurTransferViewHolder viewHolder = (CurTransferViewHolder) holder;
            viewHolder.bind(curTransfer);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEADER_TYPE) {

            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.documents_header_list_item, parent, false);
            setupSideMargins(view);

            return new HeaderViewHolder(view);

        } else if (viewType != 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_transfer_list_item, parent, false);
            return new CurTransferViewHolder(itemView);

        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
            return new PagingListRVAdapter.LoadMoreViewHolder(itemView);
        }
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final DocumentsHeaderListItemBinding binding;

        public HeaderViewHolder(View view) {
            super(view);
            this.binding = DocumentsHeaderListItemBinding.bind(view);
        }
    }
}
