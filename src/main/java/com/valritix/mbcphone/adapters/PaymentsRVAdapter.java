/*
 * Shows payment orders grouped under date header rows. The data mixes AmountTotals headers with
 * PaymentOrder items; getItemViewType tells them apart, and the bind step fills each kind. An
 * optional PaymentItemPicker drives a pick icon on each payment row, and updateData and clear keep
 * its selection state in step with the loaded rows. onAttachedToRecyclerView loads the margin and
 * tinted drawables that the create and bind steps later read. deleteItemFromList removes a row,
 * and also its date header when that header would be left with no items.
 */
package com.valritix.mbcphone.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.viewholders.PaymentViewHolder;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.multiaction.model.PaymentItemPicker;

import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.ui.binding.DocumentsHeaderListItemBinding;

import java.util.List;

public class PaymentsRVAdapter extends DateGroupingPagingListRVAdapter<Object> {

    /**
     * The value 3 keeps header rows apart from ITEM_TYPE 0 and LOADING_MORE_TYPE 1.
     */
    private static final int ITEM_HEADER_VIEW_TYPE = 3;

    private int pageSideMargin;

    private Drawable pickedItemDrawable;
    private Drawable unpickedItemDrawable;
    private PaymentItemPicker itemPicker;

    /**
     * The icon is shown only when a picker exists, allows picking, has picking enabled and allows
     * this order. It shows as picked in select-all mode or when the order is selected. Otherwise
     * it is hidden explicitly, because holders are recycled.
     */
    private void setupPickIcon(ImageView imageView, PaymentOrder paymentOrder) {
        if(itemPicker != null
                && itemPicker.isPickAllowed()
                && itemPicker.isPickEnabled()
                && itemPicker.isPickAllowedForItem(paymentOrder)) {
            final boolean isPicked = itemPicker.isSelectAllMode() || itemPicker.isItemSelected(paymentOrder);
            imageView.setImageDrawable(isPicked ? pickedItemDrawable : unpickedItemDrawable);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void setupSideMargins(View view) {
        // The cast relies on the view having been inflated with the RecyclerView as its parent.
        final ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.leftMargin = pageSideMargin;
        lp.rightMargin = pageSideMargin;
    }

    @Override
    public void clear() {
        // Also deselects everything in the picker, so picks from the cleared rows do not carry
        // over.
        super.clear();
        if(itemPicker != null) {
            itemPicker.deselectAll();
        }
    }

    /**
     * Removes the item at position. If the row above is a header and the row below is another
     * header or nothing, that header would be empty, so it is removed too. With [H1, P1, H2, P2],
     * deleting 1 removes P1, then H1, and notifies the range (0, 2); in [H1, P1, P2], deleting 1
     * removes only P1.
     */
    public void deleteItemFromList(int position) {
        // The upper bound is the size of data, so the loading row and positions past the end are ignored.
        if(!(position >= 0 && position < data.size())){
            return;
        }
        boolean isHeaderBeforeItem = false;
        boolean isHeaderAfterItem = false;

        if(position > 0){
            AmountTotals amountTotals = position > 0 ? (AmountTotals)(data.get(position - 1) instanceof AmountTotals ? data.get(position - 1) : null) : null;
            isHeaderBeforeItem = amountTotals != null && amountTotals instanceof AmountTotals ? true : false;
        }
        if(data.size() > (position + 1)){
            AmountTotals amountTotals = data.size() > (position + 1) ? (AmountTotals)((data.get(position + 1) instanceof AmountTotals )? data.get(position + 1) : null) : null;
            isHeaderAfterItem =  amountTotals != null && amountTotals instanceof AmountTotals ? true : false;
        }

        if (isHeaderBeforeItem && (isHeaderAfterItem || data.size() == position + 1)) {
            // The item is removed first so that position - 1 still points at its header.
            data.remove(position);
            data.remove(position - 1);
            notifyItemRangeRemoved(position - 1, 2);
        } else {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The loading row is checked first because it has no entry in data.
        if(position == getItemCount() - 1 && hasMoreData) {
            return LOADING_MORE_TYPE;
        }
        Object item = getItem(position);
        return item instanceof AmountTotals ? ITEM_HEADER_VIEW_TYPE : ITEM_TYPE;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The margin and both pick drawables are loaded once per attach and shared by all rows.
        // Each drawable is tinted with a color read through the theme.
        pageSideMargin = recyclerView.getResources().getDimensionPixelSize(Dimens.page_side_margin);
        final Context context = recyclerView.getContext();
        pickedItemDrawable = ContextCompat.getDrawable(context, Drawables.ic_item_check);
        unpickedItemDrawable = ContextCompat.getDrawable(context, Drawables.ic_ring);
        int checkedColor = ThemeResources.getThemeColor(context, StringIds.key_controlButtonFirstColor, ColorRes.radio_button_checked_bg_color);
        int uncheckedColor = ThemeResources.getThemeColor(context, StringIds.key_controlButtonColorDisabled, ColorRes.radio_button_unchecked_bg_color);
        pickedItemDrawable.setTint(checkedColor);
        unpickedItemDrawable.setTint(uncheckedColor);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);

        switch (viewType){
            case ITEM_TYPE:
                final PaymentViewHolder paymentHolder = (PaymentViewHolder)holder;
                PaymentOrder paymentOrder = (PaymentOrder) getItem(position);
                // A null order leaves the recycled row unchanged.
                if(paymentOrder != null) {
                    paymentHolder.bind(paymentOrder);
                    setupPickIcon(paymentHolder.binding.pickIcon, paymentOrder);
                }
                break;
            case ITEM_HEADER_VIEW_TYPE:
                AmountTotals amountTotals = (AmountTotals) getItem(position);
                final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // A nonzero sum is shown with a "-" sign and a zero sum without a sign, while a
                // null sum hides the credit text. The debit text is always hidden.
                if (amountTotals.sumFirst != null) {
                    String sign = amountTotals.sumFirst != 0 ? "-" : null;
                    AmountViewFormatter.setCurrencyAmount(HeaderViewHolder.getBinding(headerHolder).creditText, amountTotals.sumFirst, sign, Currency.NATIONAL);
                    HeaderViewHolder.getBinding(headerHolder).creditText.setVisibility(View.VISIBLE);
                } else {
                    HeaderViewHolder.getBinding(headerHolder).creditText.setVisibility(View.GONE);
                }
                HeaderViewHolder.getBinding(headerHolder).dateText.setText(amountTotals.date);
                HeaderViewHolder.getBinding(headerHolder).debitText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType){
                case LOADING_MORE_TYPE:
                    View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                    return new LoadMoreViewHolder(loadMoreView);
                case ITEM_HEADER_VIEW_TYPE:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.documents_header_list_item, parent, false);
                    // Only header rows get the page side margins here.
                    setupSideMargins(headerView);
                    return new HeaderViewHolder(headerView);
                case ITEM_TYPE:
                default:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.payment_list_item, parent, false);
                    return new PaymentViewHolder(itemView);
            }
    }

    public void setItemPicker(PaymentItemPicker paymentItemPicker) {
        itemPicker = paymentItemPicker;
    }

    @Override
    public void updateData(Object newData) {
        // After the new page is appended, a null or empty page resets the picker's data
        // inspection, and the picker is then given the whole loaded list. In select-all mode every
        // loaded row, including the new page, is picked.
        super.updateData(newData);
        if(itemPicker != null) {
            if(newData == null || (newData instanceof List && ((List<?>)newData).size() == 0)) {
                itemPicker.resetDataInspection();
            }
            itemPicker.inspectDataIfNeeded(data);
            if(itemPicker.isSelectAllMode()) {
                itemPicker.pickAll(data);
            }
        }
    }

    /**
     * Wraps the generated binding of the header layout; the adapter reaches it through the static
     * getter.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final DocumentsHeaderListItemBinding binding;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DocumentsHeaderListItemBinding.bind(itemView);
        }

        public static DocumentsHeaderListItemBinding getBinding(HeaderViewHolder holder) {
            return holder.binding;
        }
    }
}
