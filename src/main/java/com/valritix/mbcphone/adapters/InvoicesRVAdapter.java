/*
 * Lists invoices in a paged RecyclerView. Ordinary rows get an invoice holder and view type 1 gets
 * a load-more holder. Filling each invoice row is left to the invoice holder.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

import com.valritix.mbcphone.adapters.viewholders.InvoiceViewHolder;
import com.valritix.mbcphone.structures.Invoice;

public class InvoicesRVAdapter extends PagingListRVAdapter<Invoice>
{
    public InvoicesRVAdapter()
    {
        super();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any type other than 1 gets an invoice row.
        if (viewType != 1)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View rootView = inflater.inflate(LayoutIds.invoice_list_item, parent, false);
            return new InvoiceViewHolder(rootView);
        }
        else
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View rootView = inflater.inflate(LayoutIds.list_item_load_more, parent, false);
            return new LoadMoreViewHolder(rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The load-more row carries no data, so only invoice rows are bound, and their holder
        // fills itself from the Invoice.
        if (getItemViewType(position) != 1)
        {
            Invoice invoice = getItem(position);

            ((InvoiceViewHolder) holder).bind(invoice);
        }
    }
}
