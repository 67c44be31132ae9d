/*
 * Shows SBP operations in date groups. Each AmountTotals item becomes a header with credit and
 * debit totals, every other item is bound as an SbpOperation, and the last position is a load-more
 * row while hasMoreData is set. Header amounts use the currency of the account in the
 * HistoryFilter, so setFilter must be called before any header is bound.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.HistoryFilter;
import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.resources.LayoutIds;
import app.ui.binding.ConstraintMaskedAmountPanel;

import com.valritix.mbcphone.adapters.viewholders.SbpOperationViewHolder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.SbpOperation;

public class SbpOperationsListRVAdapter extends DateGroupingPagingListRVAdapter<Object> {
    private static final int ITEM_HEADER_VIEW_TYPE = 2;
    private HistoryFilter filter;

    private void setupDocHeaderItem(RecyclerView.ViewHolder holder, int position) {
        // filter is read without a null check; if the account's currency cannot be found, the
        // amounts are labelled "RUR".
        int genId = filter.accountId;
        String currency = AccountUtils.getAccountCurrency(genId, MBSClient.getAppContext().getMainDataManager().bankData);
        if (currency == null) {
            currency = "RUR";
        }

        DocItemHeaderViewHolder headerViewHolder = (DocItemHeaderViewHolder) holder;
        AmountTotals item = (AmountTotals) getItem(position);
        AmountViewFormatter.setDate(headerViewHolder.getDocItemHeaderBinding(headerViewHolder).dateText, item.key);

        // The totals are passed through Math.abs, so the sign comes only from the prefix: a
        // sumThird of -150 is shown as 150 with "-".
        boolean isVisible = item.isFirstPositive();
        if (isVisible) {
            AmountViewFormatter.setSignedAmount(headerViewHolder.getDocItemHeaderBinding(headerViewHolder).creditMasked,
                    Math.abs(item.sumFirst.doubleValue()), "+", currency);
        }
        // Visibility is set on both branches because holders are recycled; GONE hides a total left
        // over from a previous item.
        headerViewHolder.getDocItemHeaderBinding(headerViewHolder).creditMasked.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        isVisible = item.isThirdPositive();
        if (isVisible) {
            AmountViewFormatter.setSignedAmount(headerViewHolder.getDocItemHeaderBinding(headerViewHolder).debitMasked,
                    Math.abs(item.sumThird.doubleValue()), "-", currency);
        }
        headerViewHolder.getDocItemHeaderBinding(headerViewHolder).debitMasked.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // The national-currency totals are always hidden in this list.
        headerViewHolder.getDocItemHeaderBinding(headerViewHolder).creditNatMasked.setVisibility(View.GONE);
        headerViewHolder.getDocItemHeaderBinding(headerViewHolder).debitNatMasked.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the load-more row; every item that is not an AmountTotals maps to 0 and is
        // cast to SbpOperation when bound.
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
                setupDocHeaderItem(holder, position);
                break;
            case 0:
                SbpOperationViewHolder operationViewHolder = (SbpOperationViewHolder) holder;
                SbpOperation operation = (SbpOperation) getItem(position);
                operationViewHolder.bind(operation);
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
                        .inflate(LayoutIds.statement_doc_header_list_item, parent, false);
                return new DocItemHeaderViewHolder(v1);

            default:
                View nv = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.sbp_operation_list_item, parent, false);
                return new SbpOperationViewHolder(nv);
        }
    }

    public void setFilter(HistoryFilter filter) {
        this.filter = filter;
    }

    /* ViewHolders */

    public static class DocItemHeaderViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintMaskedAmountPanel binding;

        public DocItemHeaderViewHolder(View itemView) {
            super(itemView);
            binding = ConstraintMaskedAmountPanel.bind(itemView);
        }

        public static ConstraintMaskedAmountPanel getDocItemHeaderBinding(DocItemHeaderViewHolder holder) {
            return holder.binding;
        }
    }
}
