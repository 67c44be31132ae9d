/*
 * Binding for a ConstraintLayout panel with four styled text views and four plain TextViews, each
 * named first through fourth. It has no second names and no lookup: the constructor stores the
 * views and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class ConstraintTextPanel implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final StyledAppCompatTextView thirdText;

  @NonNull
  public final TextView thirdPlainText;

  @NonNull
  public final TextView fourthPlainText;

  @NonNull
  public final StyledAppCompatTextView fourthText;

  @NonNull
  public final StyledAppCompatTextView secondText;

  @NonNull
  public final TextView firstPlainText;

  @NonNull
  public final StyledAppCompatTextView firstText;

  @NonNull
  public final TextView secondPlainText;

  /**
   * All four styled texts come first, then all four plain TextViews, each group in first-to-fourth
   * order. Each group shares one type, so an argument out of order still compiles.
   */
  public ConstraintTextPanel(@NonNull ConstraintLayout rootView,
      @NonNull StyledAppCompatTextView firstText, @NonNull StyledAppCompatTextView secondText,
      @NonNull StyledAppCompatTextView thirdText, @NonNull StyledAppCompatTextView fourthText,
      @NonNull TextView firstPlainText, @NonNull TextView secondPlainText,
      @NonNull TextView thirdPlainText, @NonNull TextView fourthPlainText) {
    this.rootView = rootView;
    this.thirdText = thirdText;
    this.thirdPlainText = thirdPlainText;
    this.fourthPlainText = fourthPlainText;
    this.fourthText = fourthText;
    this.secondText = secondText;
    this.firstPlainText = firstPlainText;
    this.firstText = firstText;
    this.secondPlainText = secondPlainText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
