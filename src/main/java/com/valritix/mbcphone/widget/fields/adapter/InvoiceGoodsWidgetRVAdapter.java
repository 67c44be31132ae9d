/*
 * Shows InvoiceGoods items in a removable list. Each row shows the goods' "Name" meta field and
 * its description, and the row layout receives one click listener supplied from outside. At most
 * one item is kept prepared for deletion at a time. The holder checks its required child views up
 * front and exposes the delete and content layouts for swiping.
 */
package com.valritix.mbcphone.widget.fields.adapter;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.adapters.SwipeItemLayouts;
import com.valritix.mbcphone.structures.InvoiceGoods;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import app.ui.binding.ContactItemBinding;

public class InvoiceGoodsWidgetRVAdapter extends RemovableItemsListRVAdapter<InvoiceGoods> {

    /**
     * The same listener goes to every row. No position tag is set here, so the callee receives
     * only the clicked view.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Any pending delete selection is cleared and the list rebound before the base class records
     * the new index, so only one item is marked at a time.
     */
    @Override
    public void addItemToDeleteList(int index) {
        if (preparedToDeleteItems != null && !preparedToDeleteItems.isEmpty()) {
            preparedToDeleteItems.clear();
            notifyDataSetChanged();
        }
        super.addItemToDeleteList(index);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int vt = getItemViewType(position);
        // Only type 0 rows are filled.
        if (vt == 0) {
            InvoiceGoodsViewHolder vh = (InvoiceGoodsViewHolder) holder;
            InvoiceGoods data = this.data.get(position);
            // "" is passed as the default value when reading the "Name" meta field.
            InvoiceGoodsViewHolder.getBinding(vh).goodsName.setText(
                    data.getMetaFieldByName("Name").getValueAsString("")
            );
            InvoiceGoodsViewHolder.getBinding(vh).goodsDescription.setText(
                    data.getDescription()
            );
            // The listener is reapplied on every bind, so a listener set after rows were bound
            // reaches them on their next bind.
            InvoiceGoodsViewHolder.getBinding(vh).goodsLayout.setOnClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout and holder type is used whatever the view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_invoice_goods, parent, false);
        return new InvoiceGoodsViewHolder(view);
    }

    /**
     * Sets an {@link View.OnClickListener} that receives a click event
     *
     * @param itemClickListener a listener implementation
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class InvoiceGoodsViewHolder extends RecyclerView.ViewHolder implements SwipeItemLayouts {

        private final ContactItemBinding binding;

        public static ContactItemBinding getBinding(InvoiceGoodsViewHolder holder) {
            return holder.binding;
        }

        /**
         * Throws a NullPointerException naming the first missing resource, and keeps the found
         * views in a ContactItemBinding.
         */
        public InvoiceGoodsViewHolder(@NonNull View view) {
            super(view);
            int id;
            StyledLinearLayout deleteBtnContainer;
            if ((deleteBtnContainer = (StyledLinearLayout) ViewFinder.findChildViewById(id = ResourceIds.delete_btn_container, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            // The delete icon is only checked for presence and is not stored.
            if ((StyledImageView) ViewFinder.findChildViewById(id = ResourceIds.icon_delete, view) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledAppCompatTextView goodsDescription;
            if ((goodsDescription = (StyledAppCompatTextView) ViewFinder.findChildViewById(id = ResourceIds.invoice_goods_description, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            LinearLayout goodsLayout;
            if ((goodsLayout = (LinearLayout) ViewFinder.findChildViewById(id = ResourceIds.invoice_goods_layout, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledAppCompatTextView goodsName;
            if ((goodsName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id = ResourceIds.invoice_goods_name, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            this.binding = new ContactItemBinding(
                    (LinearLayout) view, deleteBtnContainer, goodsDescription, goodsLayout, goodsName
            );
        }

        @Override
        public View getDeleteBtnLayout() {
            return binding.deleteBtnContainer;
        }

        @Override
        public View getItemContentLayout() {
            return binding.goodsLayout;
        }

    }

}
