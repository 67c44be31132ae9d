/*
 * Holds a form panel's views as passed to the constructor. These include five nested
 * LabelValueItemBinding objects (four numbered items plus headerRow), plain layouts and styled
 * texts. rootLayout is set from rootView, so both fields and getRoot give one object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

import viewbinding.ViewBinding;

/**
 * Binding for a form panel with a LinearLayout root. It holds nested label/value item bindings,
 * plain text views and one view of type MultiRoleBinding.
 */
public final class LinearFormPanel implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutRow;

  @NonNull
  public final LinearLayout leftColumn;

  @NonNull
  public final LinearLayout rightColumn;

  @NonNull
  public final StyledAppCompatTextView labelText;

  @NonNull
  public final LabelValueItemBinding firstItem;

  @NonNull
  public final LabelValueItemBinding secondItem;

  @NonNull
  public final StyledAppCompatTextView valueText;

  @NonNull
  public final StyledAppCompatTextView noteText;

  @NonNull
  public final MultiRoleBinding messagingView;

  @NonNull
  public final LabelValueItemBinding thirdItem;

  @NonNull
  public final LabelValueItemBinding fourthItem;

  /**
   * Despite its name, headerRow has the same LabelValueItemBinding type as the numbered items, not
   * LinearLayout.
   */
  @NonNull
  public final LabelValueItemBinding headerRow;

  @NonNull
  public final StyledAppCompatTextView footerText;

  @NonNull
  public final StyledAppCompatTextView totalText;

  /*
   * Other names of the same views.
   */
  public final LinearLayout rootLayout;

  /**
   * firstItem comes right after rootView and headerRow comes near the end. The five
   * LabelValueItemBinding parameters share a type, so only their position decides which field each
   * one fills, and a swap still compiles.
   */
  public LinearFormPanel(@NonNull LinearLayout rootView, @NonNull LabelValueItemBinding firstItem,
      @NonNull LinearLayout layoutRow, @NonNull LinearLayout leftColumn,
      @NonNull LinearLayout rightColumn, @NonNull StyledAppCompatTextView labelText,
      @NonNull LabelValueItemBinding secondItem, @NonNull LabelValueItemBinding thirdItem,
      @NonNull StyledAppCompatTextView valueText, @NonNull StyledAppCompatTextView noteText,
      @NonNull MultiRoleBinding messagingView, @NonNull LabelValueItemBinding fourthItem,
      @NonNull StyledAppCompatTextView footerText, @NonNull LabelValueItemBinding headerRow,
      @NonNull StyledAppCompatTextView totalText) {
    this.rootView = rootView;
    this.layoutRow = layoutRow;
    this.leftColumn = leftColumn;
    this.rightColumn = rightColumn;
    this.labelText = labelText;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
    this.valueText = valueText;
    this.noteText = noteText;
    this.messagingView = messagingView;
    this.thirdItem = thirdItem;
    this.fourthItem = fourthItem;
    this.headerRow = headerRow;
    this.footerText = footerText;
    this.totalText = totalText;
    // Assigned after rootView has been stored, so rootLayout holds the root rather than null.
    this.rootLayout = this.rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
