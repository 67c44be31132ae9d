/*
 * Binding for a RelativeLayout panel with a PinEditText input and a styled hint text. The
 * constructor takes the input before the hint and stores both, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class PinEntryPanel implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final StyledAppCompatTextView hintText;

  @NonNull
  public final PinEditText pinInput;

  public PinEntryPanel(@NonNull RelativeLayout rootView,
      @NonNull PinEditText pinInput, @NonNull StyledAppCompatTextView hintText) {
    this.rootView = rootView;
    this.hintText = hintText;
    this.pinInput = pinInput;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
