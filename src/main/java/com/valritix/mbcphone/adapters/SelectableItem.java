/*
 * Pairs a fixed label with a mutable selected flag that starts false.
 */
package com.valritix.mbcphone.adapters;

public final class SelectableItem {
  // region Поля
  public final String label;
  public boolean selected;
  // endregion

  public SelectableItem(String label) {
    this.label = label;
  }
}
