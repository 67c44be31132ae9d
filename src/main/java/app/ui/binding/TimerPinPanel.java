/*
 * Binding for a RelativeLayout panel with a confirm button, a circular time progress view, a PIN
 * input and a hint text. The constructor stores the views and gives the progress view a second
 * field, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

import viewbinding.ViewBinding;

public final class TimerPinPanel implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final StyledMaterialButton confirmButton;

  @NonNull
  public final StyledAppCompatTextView hintText;

  @NonNull
  public final PinEditText pinInput;

  @NonNull
  public final CircularTimeProgress timerProgress;

  /** The same view under the name the SMS timer's update task sets it by. */
  @NonNull
  public final CircularTimeProgress progressBar;

  /**
   * Order is root, button, progress, PIN input, hint, which differs from the field order. Each
   * parameter has a distinct type, so the compiler rejects a swap.
   */
  public TimerPinPanel(@NonNull RelativeLayout rootView,
      @NonNull StyledMaterialButton confirmButton, @NonNull CircularTimeProgress timerProgress,
      @NonNull PinEditText pinInput, @NonNull StyledAppCompatTextView hintText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.hintText = hintText;
    this.pinInput = pinInput;
    this.timerProgress = timerProgress;
    this.progressBar = timerProgress;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
