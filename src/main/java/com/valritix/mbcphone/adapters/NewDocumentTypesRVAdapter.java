/*
 * Shows one new-document panel per LayoutSetup in the list given to the constructor. Each
 * position's view type is itself a layout resource id, which onCreateViewHolder inflates directly;
 * onBindViewHolder then lets the LayoutSetup at the same index configure that view.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.LayoutSetup;
import app.resources.LayoutIds;

import java.util.List;

public class NewDocumentTypesRVAdapter extends RecyclerView.Adapter<NewDocumentTypesRVAdapter.NewDocumentsViewHolder> {
    private final List<LayoutSetup> buttonPresenters;

    public static class NewDocumentsViewHolder extends RecyclerView.ViewHolder {

        public NewDocumentsViewHolder(View view) {
            super(view);
        }
    }

    public NewDocumentTypesRVAdapter(List<LayoutSetup> buttonPresenters) {
        this.buttonPresenters = buttonPresenters;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 gets the SBP and invoices layout and every other position gets the payment
        // types layout, so three presenters would show the payment layout twice.
        switch (position) {
            case 1:
                return LayoutIds.new_sbp_and_invoices_types_layout;
            default:
                return LayoutIds.new_payment_types_layout;
        }
    }

    @NonNull
    @Override
    public NewDocumentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final int layout = viewType;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new NewDocumentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewDocumentsViewHolder holder, int position) {
        buttonPresenters.get(position).setupLayout(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return buttonPresenters.size();
    }
}
