package com.valritix.mbcphone.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.widget.presenter.PresenterMarker2;

/**
 * Pairs a main page adapter with one of its view holders.
 */
public final class MainPageItemPresenter implements PresenterMarker2 {
  public final MainPageRVAdapter adapter;
  public final RecyclerView.ViewHolder holder;

  public MainPageItemPresenter(MainPageRVAdapter adapter, RecyclerView.ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }
}
