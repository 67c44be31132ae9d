/*
 * Reuses FieldsListRVAdapter's field-group holder with its own check-counterpart layout; every
 * other behavior comes from the parent adapter.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

public class CheckCounterpartRVAdapter extends FieldsListRVAdapter {

    @Override
    public FieldsGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.check_counterpart_fields_list_layout, parent, false);
        return new FieldsListRVAdapter.FieldsGroupViewHolder(view);
    }
}
