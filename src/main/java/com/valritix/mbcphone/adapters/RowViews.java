/*
 * Plain holder for the views of one list row; every field is public, mutable and starts null.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Набор view строки списка
 */
public final class RowViews {
  public TextView primaryText;
  public TextView secondaryText;
  public TextView amountText;
  public View rootView;
  public ImageView iconView;
}
