/*
 * Binding for a StyledRelativeLayout row with one styled text, reachable as titleText or as empty,
 * which the constructor sets to the same object. getRoot returns the styled root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;

import viewbinding.ViewBinding;

public final class RelativeStyledRow implements ViewBinding {
  @NonNull
  public final StyledRelativeLayout rootView;

  @NonNull
  public final StyledAppCompatTextView titleText;

  /*
   * Other names of the same views.
   */
  public final StyledAppCompatTextView empty;

  public RelativeStyledRow(@NonNull StyledRelativeLayout rootView,
      @NonNull StyledAppCompatTextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.empty = this.titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
