/*
 * Forwards every click to MainPageRVAdapter.openSearch, passing the clicked view.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;

public final class MainPageClickHandler implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    MainPageRVAdapter.openSearch(view);
  }
}
