/*
 * Callbacks for an investment offer's action and more buttons, given the offer.
 */
package com.valritix.mbcphone.adapters;

import com.valritix.mbcphone.structures.InvestmentOffer;

public interface InvestmentOfferListener {
  void onActionButtonClick(InvestmentOffer offer);

  void onMoreButtonClick(InvestmentOffer offer);
}
