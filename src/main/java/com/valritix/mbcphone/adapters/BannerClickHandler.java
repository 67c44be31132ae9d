/*
 * Routes one view click to a static handler on BlockBannersRVAdapter, chosen by kind: kind 0 goes
 * to handleBannerClick, and any other value goes to handleBannerCloseClick. Each call gets the
 * stored adapter and holder plus the clicked view.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;

public final class BannerClickHandler implements View.OnClickListener {
  public final int kind;
  public final BlockBannersRVAdapter.BannersHolder holder;
  public final BlockBannersRVAdapter adapter;

  public BannerClickHandler(BlockBannersRVAdapter adapter, BlockBannersRVAdapter.BannersHolder holder, int kind) {
    this.kind = kind;
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        BlockBannersRVAdapter.handleBannerClick(adapter, holder, view);
        break;
      default:
        BlockBannersRVAdapter.handleBannerCloseClick(adapter, holder, view);
        break;
    }
  }
}
