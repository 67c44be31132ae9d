/*
 * Shows CorpCardLimit entries as swipe-to-delete rows, each with a limit name and an amount, and
 * formats the amount with a currency code when one has been set. onCreateViewHolder inflates one
 * limit row, and CorpCardLimitViewHolder checks its views by id. onBindViewHolder then fills rows
 * of view type 0 from the Name and Amount values. The currency code is adapter-wide state, set by
 * setCurrencyISOCode and reset by clear, so it applies to every row bound in between.
 */
package com.valritix.mbcphone.widget.fields.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.MaskedFooterBinding;

import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.adapters.SwipeItemLayouts;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import format.CurrencyAmountFormatter;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import views.ViewFinder;

public class CorpCardLimitsFieldWidgetRVAdapter extends RemovableItemsListRVAdapter<CorpCardLimit> {

    /**
     * Shared by every row and copied onto each row's footer layout at bind time, so set it before
     * rows are bound.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Read on each bind. After it changes, rows already on screen keep their old format until they
     * are bound again.
     */
    private String currencyISOCode;

    public void setItemClickListener(final View.OnClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public void setCurrencyISOCode(String currencyISOCode) {
        this.currencyISOCode = currencyISOCode;
    }

    @Override
    public void addItemToDeleteList(int itemViewType) {
        // Earlier pending rows are cleared and all rows redrawn before the base class marks the
        // new one; a null or empty set skips the redraw.
        if (preparedToDeleteItems != null && !preparedToDeleteItems.isEmpty()) {
            preparedToDeleteItems.clear();
            notifyDataSetChanged();
        }
        super.addItemToDeleteList(itemViewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = this.getItemViewType(position);
        // Only view type 0 is filled here; the base binding above runs for every row.
        if (viewType == 0) {
            CorpCardLimitViewHolder corpCardLimitViewHolder = (CorpCardLimitViewHolder) holder;
            final CorpCardLimit cardLimit = data.get(position);
            corpCardLimitViewHolder.binding.footerText.setText(cardLimit.getStringValueByName("Name"));
            double balance = cardLimit.getDoubleValueByName("Amount");
            // TextUtils.isEmpty treats both null and "" as no code. With the code set to USD, for
            // example, CurrencyAmountFormatter fills the masked view; otherwise setTextMasked gets
            // the raw double.
            if (!TextUtils.isEmpty(currencyISOCode)) {
                CurrencyAmountFormatter.formatTo(corpCardLimitViewHolder.binding.maskedView, balance, null, currencyISOCode);
            } else {
                corpCardLimitViewHolder.binding.maskedView.setTextMasked(balance);
            }
            // footerLayout is also what getItemContentLayout reports to the swipe handling, so
            // taps on the row content reach itemClickListener.
            corpCardLimitViewHolder.binding.footerLayout.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public void clear() {
        // The code is reset before the base class clears the data, so a reused adapter does not
        // format new limits with the previous currency.
        currencyISOCode = null;
        super.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every view type gets the same limit row layout; attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = inflater.inflate(LayoutIds.list_item_corp_card_limit, parent, false);
        return new CorpCardLimitViewHolder(view);
    }

    public static class CorpCardLimitViewHolder extends RecyclerView.ViewHolder implements SwipeItemLayouts {

        private final MaskedFooterBinding binding;

        // Looks up the item views in order and fails on the first missing one.
        public CorpCardLimitViewHolder(View view) {
            super(view);

            // id is updated before each lookup, so when a lookup returns null the exception names
            // the missing resource.
            int id = ResourceIds.delete_btn_container;
            StyledLinearLayout deleteBtnContainer = (StyledLinearLayout) ViewFinder.findView(id, view);
            if (deleteBtnContainer != null) {
                id = ResourceIds.icon_delete;
                // The delete icon is only checked for presence and is not kept.
                if ((StyledImageView) ViewFinder.findView(id, view) != null) {
                    id = ResourceIds.limit_amount;
                    TextViewMasked limitAmount = (TextViewMasked) ViewFinder.findView(id, view);
                    if (limitAmount != null) {
                        id = ResourceIds.limit_layout;
                        LinearLayout limitLayout = (LinearLayout) ViewFinder.findView(id, view);
                        if (limitLayout != null) {
                            id = ResourceIds.limit_name;
                            StyledAppCompatTextView limitName = (StyledAppCompatTextView) ViewFinder.findView(id, view);
                            if (limitName != null) {
                                // The root view is cast to LinearLayout, so the row layout's top
                                // element must be one.
                                binding = new MaskedFooterBinding((LinearLayout) view, deleteBtnContainer,
                                        limitAmount, limitLayout, limitName);
                                return;
                            }
                        }
                    }
                }
            }

            // Reached only when a lookup returned null; getResourceName turns the last id tried
            // into a readable name for the message.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        @Override
        public View getDeleteBtnLayout() {
            return binding.headerLayout;
        }

        @Override
        public View getItemContentLayout() {
            return binding.footerLayout;
        }
    }
}
