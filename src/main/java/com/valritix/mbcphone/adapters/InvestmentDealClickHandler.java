/*
 * Adapts one click to a static PetitionViewHolder handler chosen by kind: kind 0 calls
 * handleActionsButtonClick, and any other kind calls handleDealClick. Each call is given the
 * stored holder, listener and deal plus the clicked view. All fields are final and set once, so an
 * instance stays tied to the deal it was built with.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;

import com.valritix.mbcphone.structures.InvestmentDeal;

public final class InvestmentDealClickHandler implements View.OnClickListener {
  public final int kind;
  public final InvestmentDealsRVAdapter.PetitionViewHolder holder;
  public final InvestmentDealListener listener;
  public final InvestmentDeal deal;

  public InvestmentDealClickHandler(InvestmentDealsRVAdapter.PetitionViewHolder holder,
                                    InvestmentDealListener listener,
                                    InvestmentDeal deal,
                                    int kind) {
    this.kind = kind;
    this.holder = holder;
    this.listener = listener;
    this.deal = deal;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        InvestmentDealsRVAdapter.PetitionViewHolder.handleActionsButtonClick(holder, listener, deal, view);
        break;
      default:
        InvestmentDealsRVAdapter.PetitionViewHolder.handleDealClick(holder, listener, deal, view);
        break;
    }
  }
}
