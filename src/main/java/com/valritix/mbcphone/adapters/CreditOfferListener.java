/*
 * Callbacks for a credit offer's action and more buttons, given the offer.
 */
package com.valritix.mbcphone.adapters;

import com.valritix.mbcphone.structures.CreditOffer;

public interface CreditOfferListener {
  void onActionButtonClick(CreditOffer offer);

  void onMoreButtonClick(CreditOffer offer);
}
