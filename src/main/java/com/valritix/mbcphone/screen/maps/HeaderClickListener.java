/*
 * Forwards a header click to PointAdapter's static handlers together with the adapter and view
 * holder it was built with. Type 0 toggles the offices section and any other value toggles the ATM
 * section. PointAdapter passes its header type codes, 0 for offices and 1 for ATMs.
 */
package com.valritix.mbcphone.screen.maps;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderClickListener implements View.OnClickListener {
    public final int type;
    public final PointAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public HeaderClickListener(PointAdapter adapter, RecyclerView.ViewHolder holder, int type) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public final void onClick(View i) {
        switch (type) {
            case 0:
                PointAdapter.onOfficesHeaderClick(adapter, holder, i);
                return;
            default:
                PointAdapter.onAtmsHeaderClick(adapter, holder, i);
        }
    }
}
