/*
 * Sets up a given RecyclerView as a horizontal account strip that snaps one card per swipe, and
 * routes currency picks from its adapter to a listener that can be swapped. The constructor does
 * all the wiring, and callers set the listener afterwards.
 */
package com.valritix.mbcphone.widget.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.valritix.mbcphone.adapters.AccountsAppBarAdapter;

import java.util.ArrayList;

public final class AccountsAppBarBinder {

    public final RecyclerView recyclerView;
    public final AccountsAppBarAdapter adapter;

    public ArrayList accounts;
    /**
     * May stay null, because the currency-pick path checks it before calling; picks made while it
     * is null are dropped.
     */
    public AccountSelectionListener listener;

    public AccountsAppBarBinder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        adapter = new AccountsAppBarAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // PagerSnapHelper settles the strip on a single card after each swipe, and the same helper
        // instance is handed to the scroll listener.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new AccountsAppBarScrollListener(this, snapHelper));
        adapter.setIsoCodeSelectListener(new PresenterCallbackDispatcher(this, 0));
    }
}
