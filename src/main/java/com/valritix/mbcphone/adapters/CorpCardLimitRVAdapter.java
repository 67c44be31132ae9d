/*
 * Every view holder this adapter creates ignores the view type, inflates the corp card limit
 * layout without attaching it to the parent, and is a FieldsGroupViewHolder; all other list
 * behaviour comes from FieldsListRVAdapter.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

public class CorpCardLimitRVAdapter extends FieldsListRVAdapter {

    @Override
    public FieldsGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout = inflater.inflate(LayoutIds.corp_card_limit_layout, parent, false);
        FieldsGroupViewHolder vh = new FieldsGroupViewHolder(layout);
        return vh;
    }
}
