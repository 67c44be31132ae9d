/*
 * Reuses the fields-list adapter's binding but ignores viewType, so every group is inflated from
 * the statement distribution card layout into a plain FieldsGroupViewHolder.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

public class StatementDistributionRVAdapter extends FieldsListRVAdapter {

    @Override
    public FieldsGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.statement_distribution_fields_group_card, parent, false);
        FieldsGroupViewHolder viewHolder = new FieldsGroupViewHolder(view);
        return viewHolder;
    }
}
