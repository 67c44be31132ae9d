/*
 * Shows AccountItem entries in a RecyclerView whose rows carry a swipe-revealed delete area,
 * building on RemovableItemsListRVAdapter for the data list and the set of rows pending deletion.
 * onCreateViewHolder inflates one account row layout, and AccountViewHolder checks that each
 * needed view exists. onBindViewHolder then fills the account number, formatted balance and
 * currency for rows of view type 0. addItemToDeleteList drops earlier pending rows before handing
 * the new one to the base class.
 */
package com.valritix.mbcphone.widget.fields.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ExpandableSectionBinding;

import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.adapters.SwipeItemLayouts;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.widget.fields.model.AccountItem;

import app.format.AmountFormatter;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import views.ViewFinder;

public class AccountsFieldWidgetRVAdapter extends RemovableItemsListRVAdapter<AccountItem> {

    /**
     * If other rows are already marked for deletion, they are dropped and every row is redrawn
     * before the base class marks the new one. A null or empty pending set skips the redraw.
     */
    @Override
    public void addItemToDeleteList(int itemViewType) {
        if (preparedToDeleteItems != null && !preparedToDeleteItems.isEmpty()) {
            preparedToDeleteItems.clear();
            notifyDataSetChanged();
        }
        super.addItemToDeleteList(itemViewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Base binding runs for every row; the account fields below are written only when the view
        // type is 0.
        super.onBindViewHolder(holder, position);

        int viewType = this.getItemViewType(position);
        if (viewType == 0) {
            AccountViewHolder accountHolder = (AccountViewHolder) holder;
            final AccountItem item = data.get(position);
            accountHolder.binding.titleView.setText(item.number);
            // With a null balance the subtitle is cleared and the body layout is hidden. A
            // non-null balance goes through AmountFormatter with the fixed arguments null, -1, -1.
            accountHolder.binding.subtitleView.setText(
                    item.balance != null
                            ? AmountFormatter.format(item.balance, null, -1, -1)
                            : null);
            accountHolder.binding.hintView.setText(item.currency);
            // Visibility is set in both directions on each bind because a recycled holder keeps
            // the state of the item it showed before.
            accountHolder.binding.hintView.setVisibility(item.currency != null ? View.VISIBLE : View.GONE);
            accountHolder.binding.bodyLayout.setVisibility(item.balance != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every view type gets the same account row layout. attachToRoot is false because
        // RecyclerView adds the row itself.
        View v = inflater.inflate(LayoutIds.list_item_account, parent, false);
        return new AccountViewHolder(v);
    }

    /**
     * Row holder that also reports, through SwipeItemLayouts, which view is the delete area and
     * which is the content.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder implements SwipeItemLayouts {
        private final ExpandableSectionBinding binding;

        // Looks up the item views in order and fails on the first missing one.
        public AccountViewHolder(final View rootView) {
            super(rootView);
            // id is updated before each lookup, so when a lookup returns null the exception names
            // the resource that was missing.
            int id = ResourceIds.account_name;
            StyledAppCompatTextView nameView = (StyledAppCompatTextView) ViewFinder.findView(id, rootView);
            if (nameView != null) {
                id = ResourceIds.account_rest;
                StyledAppCompatTextView restView = (StyledAppCompatTextView) ViewFinder.findView(id, rootView);
                if (restView != null) {
                    id = ResourceIds.account_rest_layout;
                    LinearLayout restLayout = (LinearLayout) ViewFinder.findView(id, rootView);
                    if (restLayout != null) {
                        id = ResourceIds.currency;
                        StyledAppCompatTextView currencyView = (StyledAppCompatTextView) ViewFinder.findView(id, rootView);
                        if (currencyView != null) {
                            id = ResourceIds.delete_btn_container;
                            StyledLinearLayout deleteBtnContainer = (StyledLinearLayout) ViewFinder.findView(id, rootView);
                            if (deleteBtnContainer != null) {
                                id = ResourceIds.icon_delete;
                                // The delete icon is only checked for presence and is not kept.
                                if ((StyledImageView) ViewFinder.findView(id, rootView) != null) {
                                    id = ResourceIds.item_content_layout;
                                    RelativeLayout itemContentLayout = (RelativeLayout) ViewFinder.findView(id, rootView);
                                    if (itemContentLayout != null) {
                                        // The root itself is cast to LinearLayout, so the row
                                        // layout's top element must be one.
                                        binding = new ExpandableSectionBinding((LinearLayout) rootView, nameView,
                                                restView, restLayout, currencyView, deleteBtnContainer,
                                                itemContentLayout);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached only when some lookup returned null; getResourceName turns the last id tried
            // into a readable name for the message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        @Override
        public View getDeleteBtnLayout() {
            return binding.menuLayout;
        }

        @Override
        public View getItemContentLayout() {
            return binding.footerLayout;
        }
    }
}
