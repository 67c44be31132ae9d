/*
 * Binding for a layout whose root is itself a styled text view. bind checks the root for null and
 * casts it, then passes the same object as both root and secondView. So after bind, rootView,
 * secondView and headerText are one view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class TextViewHolder implements ViewBinding {
  @NonNull
  public final StyledAppCompatTextView rootView;

  @NonNull
  public final StyledAppCompatTextView secondView;

  /** The same view under the name the exchange accounts' group header sets it by. */
  @NonNull
  public final StyledAppCompatTextView headerText;

  public TextViewHolder(@NonNull StyledAppCompatTextView rootView,
      @NonNull StyledAppCompatTextView secondView) {
    this.rootView = rootView;
    this.secondView = secondView;
    // Copied from the parameter, so headerText always equals secondView, whatever the caller
    // passed.
    this.headerText = secondView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException with message "rootView" on null despite the annotation. The cast
   * throws ClassCastException if the root is not a StyledAppCompatTextView.
   */
  @NonNull
  public static TextViewHolder bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    StyledAppCompatTextView secondView = (StyledAppCompatTextView) rootView;
    return new TextViewHolder((StyledAppCompatTextView) rootView, secondView);
  }
}
