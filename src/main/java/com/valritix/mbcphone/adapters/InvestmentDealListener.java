/*
 * Callbacks for a deal's actions button and the deal row itself, with the deal and position.
 */
package com.valritix.mbcphone.adapters;

import com.valritix.mbcphone.structures.InvestmentDeal;

public interface InvestmentDealListener {
  void onActionsButtonClick(InvestmentDeal deal, int position);

  void onDealClick(InvestmentDeal deal, int position);
}
