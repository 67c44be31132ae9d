/*
 * Binding for a ConstraintLayout panel with two masked texts, two styled texts and a title. header
 * is a second name for titleText, set from it in the constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class ConstraintMaskedPairPanel implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextViewMasked firstMasked;

  @NonNull
  public final TextViewMasked secondMasked;

  @NonNull
  public final StyledAppCompatTextView firstText;

  @NonNull
  public final StyledAppCompatTextView secondText;

  @NonNull
  public final StyledAppCompatTextView titleText;

  /*
   * Other names of the same views.
   */
  public final StyledAppCompatTextView header;

  /**
   * Parameters interleave types: firstText, then the two masked views, then secondText and
   * titleText. Three parameters share the styled text type, so their order decides which view
   * header points at.
   */
  public ConstraintMaskedPairPanel(@NonNull ConstraintLayout rootView,
      @NonNull StyledAppCompatTextView firstText, @NonNull TextViewMasked firstMasked,
      @NonNull TextViewMasked secondMasked, @NonNull StyledAppCompatTextView secondText,
      @NonNull StyledAppCompatTextView titleText) {
    this.rootView = rootView;
    this.firstMasked = firstMasked;
    this.secondMasked = secondMasked;
    this.firstText = firstText;
    this.secondText = secondText;
    this.titleText = titleText;
    this.header = this.titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
