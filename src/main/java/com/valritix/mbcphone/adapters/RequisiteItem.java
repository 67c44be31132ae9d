package com.valritix.mbcphone.adapters;

/**
 * One row of the requisites list: a group header (type 1), a divider (type 2) or a requisite
 * with its title and value (type 3).
 */
public final class RequisiteItem {
  public final int type;
  public final String title;
  public final String value;
  /** The same type under the name the list's adapter reads it by. */
  public final int viewType;

  public RequisiteItem(int type, String title, String value) {
    this.type = type;
    this.viewType = type;
    this.title = title;
    this.value = value;
  }

  /**
   * A requisite row (type 3).
   */
  public static RequisiteItem create(String title, String value) {
    return new RequisiteItem(3, title, value);
  }
}
