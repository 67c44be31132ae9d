/*
 * Immutable pair of a key action and its display label, compared by value; toString gives the bare
 * label, so widgets that render items by toString show only the label.
 */
package com.valritix.mbcphone.paycontrol.keys;

import java.util.Arrays;

/**
 * Элемент для выбора действий соответствующих состоянию ИУ
 */
public final class PCKeyActionItem {
  public final PCKeyAction action;
  public final String label;

  public PCKeyActionItem(PCKeyAction action, String label) {
    this.action = action;
    this.label = label;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || PCKeyActionItem.class != o.getClass()) return false;
    PCKeyActionItem ref = (PCKeyActionItem) o;
    return Arrays.equals(new Object[] { action, label }, new Object[] { ref.action, ref.label });
  }

  @Override
  public int hashCode() {
    // Mixing in the class's identity hash keeps hashCode consistent with equals, but the value
    // changes from one process run to the next.
    return Arrays.hashCode(new Object[] { action, label }) * 31 + PCKeyActionItem.class.hashCode();
  }

  @Override
  public String toString() {
    return label;
  }
}
