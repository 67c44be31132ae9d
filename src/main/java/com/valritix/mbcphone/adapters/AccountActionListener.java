/*
 * Callbacks for an account row: details and seizures taps by position, and collapse-trigger taps.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;

public interface AccountActionListener {
  void onAccountDetailsClick(int position);

  void onAccountSeizuresClick(int position);

  void onCollapsibleTriggerClick(View v);
}
