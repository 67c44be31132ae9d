/*
 * Binding for a row whose LinearLayout root holds two nested LinearLayouts, three styled texts and
 * a styled image button. The constructor only stores the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageButton;

import viewbinding.ViewBinding;

public final class LinearButtonRow implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final StyledImageButton actionButton;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final LinearLayout contentRow;

  @NonNull
  public final StyledAppCompatTextView firstText;

  @NonNull
  public final StyledAppCompatTextView labelText;

  @NonNull
  public final StyledAppCompatTextView secondText;

  /**
   * Arguments follow contentRow, firstText and secondText, then buttonRow, labelText and
   * actionButton. The two nested layouts share a type, so swapping them compiles but binds the
   * wrong one.
   */
  public LinearButtonRow(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentRow, @NonNull StyledAppCompatTextView firstText,
      @NonNull StyledAppCompatTextView secondText, @NonNull LinearLayout buttonRow,
      @NonNull StyledAppCompatTextView labelText, @NonNull StyledImageButton actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.buttonRow = buttonRow;
    this.contentRow = contentRow;
    this.firstText = firstText;
    this.labelText = labelText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
