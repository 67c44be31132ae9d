/*
 * Immutable pair of a request type and its display label, compared by value; toString returns only
 * the label, so the item shows as that text.
 */
package com.valritix.mbcphone.paycontrol.keys;

import java.util.Arrays;

/**
 * Элемент для выбора одной из возможностей запроса
 */
public final class ScanRequestItem {
  public final ScanRequestType type;
  public final String label;

  public ScanRequestItem(ScanRequestType type, String label) {
    this.type = type;
    this.label = label;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || ScanRequestItem.class != o.getClass()) return false;
    ScanRequestItem ref = (ScanRequestItem) o;
    return Arrays.equals(new Object[] { type, label }, new Object[] { ref.type, ref.label });
  }

  @Override
  public int hashCode() {
    // The class's identity hash keeps this consistent with equals, but the value differs between
    // process runs.
    return Arrays.hashCode(new Object[] { type, label }) * 31 + ScanRequestItem.class.hashCode();
  }

  @Override
  public String toString() {
    return label;
  }
}
