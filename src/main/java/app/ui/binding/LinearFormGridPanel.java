/*
 * Stores the views of a grid form handed to the constructor. These include three nested
 * LabelValueItemBinding objects for the left, middle and right items, which are not Views
 * themselves. rootLayout is a second name for rootView, so it is the same object getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

import viewbinding.ViewBinding;

/**
 * Binding for a grid-style form with a LinearLayout root. It holds four layouts, three label/value
 * item bindings, several text views and one view of type MultiRoleBinding.
 */
public final class LinearFormGridPanel implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout columnRow;

  @NonNull
  public final LinearLayout contentRow;

  @NonNull
  public final StyledAppCompatTextView totalText;

  @NonNull
  public final StyledAppCompatTextView footerText;

  /**
   * Holds a nested LabelValueItemBinding rather than a View, so setting its content goes through
   * that object, not through this panel.
   */
  @NonNull
  public final LabelValueItemBinding leftItem;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LabelValueItemBinding middleItem;

  @NonNull
  public final LabelValueItemBinding rightItem;

  @NonNull
  public final StyledAppCompatTextView firstText;

  @NonNull
  public final StyledAppCompatTextView secondText;

  @NonNull
  public final MultiRoleBinding messagingView;

  @NonNull
  public final StyledAppCompatTextView titleText;

  /*
   * Other names of the same views.
   */
  public final LinearLayout rootLayout;

  /**
   * The fourteen parameters mix types in an order unlike the fields. The three item parameters
   * share LabelValueItemBinding and five share LinearLayout, so position alone tells left, middle
   * and right apart.
   */
  public LinearFormGridPanel(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomLayout,
      @NonNull StyledAppCompatTextView totalText, @NonNull LinearLayout columnRow,
      @NonNull LinearLayout contentRow, @NonNull LabelValueItemBinding leftItem,
      @NonNull StyledAppCompatTextView footerText, @NonNull StyledAppCompatTextView firstText,
      @NonNull MultiRoleBinding messagingView, @NonNull LabelValueItemBinding middleItem,
      @NonNull LabelValueItemBinding rightItem, @NonNull LinearLayout leftLayout,
      @NonNull StyledAppCompatTextView secondText, @NonNull StyledAppCompatTextView titleText) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.columnRow = columnRow;
    this.contentRow = contentRow;
    this.totalText = totalText;
    this.footerText = footerText;
    this.leftItem = leftItem;
    this.leftLayout = leftLayout;
    this.middleItem = middleItem;
    this.rightItem = rightItem;
    this.firstText = firstText;
    this.secondText = secondText;
    this.messagingView = messagingView;
    this.titleText = titleText;
    // Assigned after rootView, so rootLayout, rootView and getRoot all yield the same
    // LinearLayout.
    this.rootLayout = this.rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
