/*
 * Supplies rows for a list of invoice goods by reusing the fields-list adapter and changing only
 * how rows are created.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

public class InvoiceGoodsRVAdapter extends FieldsListRVAdapter
{
    public InvoiceGoodsRVAdapter()
    {
        super();
    }

    /**
     * viewType is ignored: every row is inflated from the goods layout and wrapped in the base
     * fields group holder.
     */
    public FieldsGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(LayoutIds.invoice_goods_layout, parent, false);
        return new FieldsListRVAdapter.FieldsGroupViewHolder(rootView);
    }
}
