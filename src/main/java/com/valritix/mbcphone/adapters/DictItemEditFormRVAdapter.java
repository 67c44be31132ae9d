/*
 * Builds every row, whatever its view type, from the dict item edit form layout wrapped in a
 * FieldsGroupViewHolder; the rest of the behaviour comes from FieldsListRVAdapter.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

public class DictItemEditFormRVAdapter extends FieldsListRVAdapter {

    @Override
    public FieldsGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dict_item_edit_form_layout, parent, false);
        return new FieldsListRVAdapter.FieldsGroupViewHolder(header);
    }
}
