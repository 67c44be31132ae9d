/*
 * Shows a contractor's accounts as tinted cards with the account number and bank name. The colors
 * are derived in onAttachedToRecyclerView from the theme's top-panel label color and applied to
 * every bound card. setContractors only stores the list that getItemCount and binding read.
 * Holders look up four required text views by ID and fail fast with a NullPointerException naming
 * the first missing one.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.SummaryCardBinding;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewLookup;

import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class ContractorRequisitesRVAdapter extends RecyclerView.Adapter {
    /**
     * Derived from the theme label color through withScaledAlpha(0.2f, …) and used as each card's
     * background.
     */
    private int cardBgColor;
    /**
     * Derived from the same base color through adjustColorBrightness(0.15f, …) and applied to the
     * two label views.
     */
    private int labelColor;
    private List<Contractor> contractors;

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return contractors != null ? contractors.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        @ColorInt int labelBaseColor = ThemeResources.getThemeColor(
                recyclerView.getContext(), StringIds.key_topPanelLabelTextColor, ColorRes.actionbar_text_color);
        cardBgColor = ThemeResources.withScaledAlpha(0.2f, labelBaseColor);
        labelColor = ThemeResources.adjustColorBrightness(0.15f, labelBaseColor);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Bridges the raw adapter signature to the typed overload below.
        onBindViewHolder((RequisitesViewHolder) holder, position);
    }

    public void setContractors(List<Contractor> contractors) {
        this.contractors = contractors;
    }

    /**
     * The colors are applied on each bind because they live in the adapter, not in the holder; the
     * title gets the account and the subtitle gets the bank name.
     */
    public void onBindViewHolder(@NonNull RequisitesViewHolder holder, int position) {
        Contractor contractor = contractors.get(position);
        RequisitesViewHolder.getBinding(holder).amountView.setTextColor(labelColor);
        RequisitesViewHolder.getBinding(holder).titleView.setText(contractor.getAccount());
        RequisitesViewHolder.getBinding(holder).footerView.setTextColor(labelColor);
        RequisitesViewHolder.getBinding(holder).subtitleView.setText(contractor.getBankName());
        // The root must be a MaterialCardView, matching the cast in the holder constructor.
        MaterialCardView cardView = (MaterialCardView) holder.itemView;
        cardView.setCardBackgroundColor(cardBgColor);
    }

    @NonNull
    @Override
    public RequisitesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.contractor_requisites_card_item, parent, false);
        return new RequisitesViewHolder(view);
    }

    public static class RequisitesViewHolder extends RecyclerView.ViewHolder {
        private final SummaryCardBinding binding;

        public RequisitesViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every required child view must be present, otherwise the layout is rejected
            int id = ResourceIds.account;
            // id tracks the view being sought, so the exception reports the first one missing; the
            // nesting order decides which view is named when several are absent.
            StyledAppCompatTextView accountView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
            if (accountView != null) {
                id = ResourceIds.bank_name;
                StyledAppCompatTextView bankNameView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                if (bankNameView != null) {
                    id = ResourceIds.label_account;
                    StyledAppCompatTextView accountLabel = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                    if (accountLabel != null) {
                        id = ResourceIds.label_bank_name;
                        StyledAppCompatTextView bankNameLabel = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                        if (bankNameLabel != null) {
                            binding = new SummaryCardBinding((MaterialCardView) itemView, accountView, bankNameView,
                                    accountLabel, bankNameLabel);
                            return;
                        }
                    }
                }
            }
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        public static SummaryCardBinding getBinding(@NonNull RequisitesViewHolder holder){
            return holder.binding;
        }
    }
}
