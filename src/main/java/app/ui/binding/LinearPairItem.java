/*
 * Binding for a LinearLayout row holding one styled text, exposed both as valueText and as
 * actualDateTimeMessage; both names point at the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class LinearPairItem implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final StyledAppCompatTextView valueText;

  /*
   * Other names of the same views.
   */
  public final StyledAppCompatTextView actualDateTimeMessage;

  public LinearPairItem(@NonNull LinearLayout rootView,
      @NonNull StyledAppCompatTextView valueText) {
    this.rootView = rootView;
    this.valueText = valueText;
    this.actualDateTimeMessage = this.valueText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
