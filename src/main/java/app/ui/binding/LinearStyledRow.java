/*
 * Binding for a row with a LinearLayout root, a StyledLinearLayout, an inner LinearLayout and
 * three styled texts. The constructor stores them and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import viewbinding.ViewBinding;

public final class LinearStyledRow implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout columnLayout;

  @NonNull
  public final StyledLinearLayout styledRow;

  @NonNull
  public final StyledAppCompatTextView firstText;

  @NonNull
  public final StyledAppCompatTextView secondText;

  @NonNull
  public final StyledAppCompatTextView thirdText;

  /**
   * styledRow comes before columnLayout in the parameters, though the fields list them the other
   * way round. The three texts must be passed first, second, third.
   */
  public LinearStyledRow(@NonNull LinearLayout rootView,
      @NonNull StyledLinearLayout styledRow, @NonNull LinearLayout columnLayout,
      @NonNull StyledAppCompatTextView firstText,
      @NonNull StyledAppCompatTextView secondText,
      @NonNull StyledAppCompatTextView thirdText) {
    this.rootView = rootView;
    this.columnLayout = columnLayout;
    this.styledRow = styledRow;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
