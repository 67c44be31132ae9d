/*
 * Lists SBP documents stored as blocks of pairs in data. When there is more than one block,
 * position 0 is a categories summary; the last position is a load-more row while hasMoreData is
 * set; AmountTotals items become date headers; every other item gets a row type chosen by its
 * document type string. An optional SbpPaymentItemPicker decides the pick state of SBP payment
 * rows: its selection is cleared on setData and it is updated with new items whenever the last
 * block is refreshed. The side margin is read on attach and applied only to the categories row.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.viewholders.SbpB2BPaymentViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpCreateQRCodeB2BPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpCreateQRCodePetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpPaymentViewHolder;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.widget.multiaction.model.SbpPaymentItemPicker;
import com.valritix.mbcphone.widget.presenter.CategoryClickListener;
import com.valritix.mbcphone.widget.presenter.DocumentsCategoriesPresenter;

import java.util.HashMap;
import java.util.List;

public class SbpDocsRVAdapter extends DateGroupingPagingBlockListRVAdapter {
    private static final int ITEM_HEADER_VIEW_TYPE = 2;
    private static final int CATEGORIES_VIEW_TYPE = 3;
    private static final int SBP_PAYMENT_ITEM_VIEW_TYPE = 4;
    private static final int SBP_B2B_PAYMENT_ITEM_VIEW_TYPE = 5;
    private static final int SBP_CREATE_QR_B2B_ITEM_VIEW_TYPE = 6;
    private CategoryClickListener categoryClickListener;
    private int pageSideMargin;
    private SbpPaymentItemPicker itemPicker;

    /**
     * The row is inflated with the RecyclerView as parent, so its layout params are
     * RecyclerView.LayoutParams. pageSideMargin is 0 until onAttachedToRecyclerView has run.
     */
    private void setupSideMargins(View v) {
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
        params.leftMargin = pageSideMargin;
        params.rightMargin = pageSideMargin;
    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public boolean isDateGroupingSection(String section) {
        return "Items".equals(section);
    }

    /* RecyclerView.Adapter Overrides*/

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        pageSideMargin = recyclerView.getResources().getDimensionPixelSize(Dimens.page_side_margin);
    }

    @Override
    public int getItemViewType(int position) {
        // This check comes first, so with two or more blocks position 0 is always the categories
        // row, even if it is also the last position.
        if (data.size() > 1 && position == 0) {
            return CATEGORIES_VIEW_TYPE;
        }
        // Type 1 is the load-more row that onCreateViewHolder inflates.
        if (position == getItemCount() - 1 && hasMoreData) {
            return 1;
        }
        Object item = getItem(position);
        if (item instanceof AmountTotals) {
            return ITEM_HEADER_VIEW_TYPE;
        } else {
            BaseStructure str = (BaseStructure) item;
            String documentType = str.getDocumentType();
            // Switching on a String throws NullPointerException when it is null, so every
            // non-header item needs a non-null document type.
            switch (documentType) {
                case "SystemFastPay":
                case "SystemFastPayBack":
                    return SBP_PAYMENT_ITEM_VIEW_TYPE;
                case "SystemFastB2BPay":
                    return SBP_B2B_PAYMENT_ITEM_VIEW_TYPE;
                case "SystemFastPayB2BQR":
                    return SBP_CREATE_QR_B2B_ITEM_VIEW_TYPE;
            }
        }
        // Every other document type maps to 0, which onBindViewHolder casts to
        // CreateQRCodePetition and onCreateViewHolder's default case serves with the plain QR
        // petition holder.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_HEADER_VIEW_TYPE:
                DocItemHeaderViewHolder headerViewHolder = (DocItemHeaderViewHolder) holder;
                AmountTotals item = (AmountTotals) getItem(position);
                String date = item.key;
                headerViewHolder.date.setText(date);
                break;
            case CATEGORIES_VIEW_TYPE:
                CategoriesViewHolder categoriesViewHolder = (CategoriesViewHolder) holder;
                // The categories entry at position 0 is a raw HashMap handed to the presenter as
                // is.
                HashMap values = (HashMap) getItem(position);
                categoriesViewHolder.presenter.drawValues(values);
                break;
            case SBP_PAYMENT_ITEM_VIEW_TYPE:
                SbpPaymentViewHolder paymentViewHolder = (SbpPaymentViewHolder) holder;
                SbpPayment payment = (SbpPayment) getItem(position);
                // A row is unpickable when there is no picker, picking is disallowed or disabled,
                // or this payment is not allowed. For example, in select-all mode a payment
                // refused by isPickAllowedForItem gets pickDisabled true and checked false.
                boolean pickDisabled = itemPicker == null
                        || !itemPicker.isPickAllowed()
                        || !itemPicker.isPickEnabled()
                        || !itemPicker.isPickAllowedForItem(payment);
                boolean checked = !pickDisabled
                        && (itemPicker.isSelectAllMode() || itemPicker.isItemSelected(payment));
                paymentViewHolder.bind(payment, pickDisabled, checked);
                break;
            case SBP_B2B_PAYMENT_ITEM_VIEW_TYPE:
                SbpB2BPaymentViewHolder b2bPaymentViewHolder = (SbpB2BPaymentViewHolder) holder;
                SbpB2BPayment b2BPayment = (SbpB2BPayment) getItem(position);
                // B2B rows always pass true and false where SBP payment rows pass pickDisabled and
                // checked, so these rows never take part in picking.
                b2bPaymentViewHolder.bind(b2BPayment, true, false);
                break;
            case SBP_CREATE_QR_B2B_ITEM_VIEW_TYPE:
                SbpCreateQRCodeB2BPetitionViewHolder b2bViewHolder = (SbpCreateQRCodeB2BPetitionViewHolder) holder;
                CreateQRCodeB2BPetition qrB2BPetition = (CreateQRCodeB2BPetition) getItem(position);
                b2bViewHolder.bind(qrB2BPetition);
                break;
            case 0:
                SbpCreateQRCodePetitionViewHolder qrCodePetitionViewHolder = (SbpCreateQRCodePetitionViewHolder) holder;
                CreateQRCodePetition qrCodePetition = (CreateQRCodePetition) getItem(position);
                qrCodePetitionViewHolder.bind(qrCodePetition);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.list_item_load_more, parent, false));

            case ITEM_HEADER_VIEW_TYPE:
                return new DocItemHeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.my_docs_header_list_item, parent, false));

            case CATEGORIES_VIEW_TYPE:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.categories_docs_count_layout, parent, false);
                // Only the categories row gets the page side margins.
                setupSideMargins(v);
                // The listener is captured when the holder is created, so setCategoryClickListener
                // must be called before this row is first inflated to take effect.
                return new CategoriesViewHolder(v, categoryClickListener);

            case SBP_PAYMENT_ITEM_VIEW_TYPE:
                return new SbpPaymentViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.sbp_payment_list_item, parent, false), false);

            case SBP_B2B_PAYMENT_ITEM_VIEW_TYPE:
                return new SbpB2BPaymentViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.sbp_b2b_payment_list_item, parent, false), false);
            case SBP_CREATE_QR_B2B_ITEM_VIEW_TYPE:
                return new SbpCreateQRCodeB2BPetitionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.sbp_create_qr_code_b2b_petition_list_item, parent, false));

            default:
                return new SbpCreateQRCodePetitionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.sbp_create_qr_code_petition_list_item, parent, false));

        }
    }

    @Override
    public void setData(List<Pair> data) {
        // Replacing all data clears the picker's selection, so no picks carry over to the new
        // list.
        super.setData(data);
        if (itemPicker != null) {
            itemPicker.deselectAll();
        }
    }

    @Override
    public void updateBlock(int index, Object data) {
        super.updateBlock(index, data);
        // The parameter named data shadows the field, so this.data here is the block list. Only a
        // refresh of the last block, with a picker set, goes on to update the picker.
        if (index != this.data.size() - 1 || itemPicker == null) {
            return;
        }
        // A null or empty last block resets the picker's data inspection before the block is
        // inspected.
        if (data == null || (data instanceof List && ((List<?>) data).size() == 0)) {
            itemPicker.resetDataInspection();
        }
        itemPicker.inspectDataIfNeeded((List) this.data.get(index).second);
        // In select-all mode the items just added to the last block are picked too, so newly paged
        // rows show as checked.
        if (itemPicker.isSelectAllMode()) {
            itemPicker.pickAll((List) this.data.get(index).second);
        }
    }

    public void setItemPicker(SbpPaymentItemPicker itemPicker) {
        this.itemPicker = itemPicker;
    }

    /* ViewHolders */

    public static class DocItemHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView date;

        public DocItemHeaderViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(ResourceIds.date);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class CategoriesViewHolder extends RecyclerView.ViewHolder {
        DocumentsCategoriesPresenter presenter;
        NonScrollableListView listView;

        public CategoriesViewHolder(View itemView, CategoryClickListener listener) {
            super(itemView);
            // The inflated root itself is the NonScrollableListView that the presenter draws into.
            listView = (NonScrollableListView) itemView;
            presenter = new DocumentsCategoriesPresenter(listView);
            presenter.setCategoryClickListener(listener);
        }
    }
}
