package com.valritix.mbcphone.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.widget.presenter.LastBannerCloseListener;

/**
 * Pairs a main page adapter with one of its view holders; when the last banner of the holder's
 * block is closed, the block is removed from the adapter.
 */
public final class MainPageItemPresenter implements LastBannerCloseListener {
  public final MainPageRVAdapter adapter;
  public final RecyclerView.ViewHolder holder;

  public MainPageItemPresenter(MainPageRVAdapter adapter, RecyclerView.ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void closePresenter() {
    MainPageRVAdapter.closeBlockAt(adapter, holder);
  }
}
