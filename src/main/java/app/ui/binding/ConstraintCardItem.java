/*
 * Holds typed references to the child views of a card row whose root is a ConstraintLayout, so
 * callers can set text and images without looking views up. The constructor only stores what it is
 * given, and getRoot hands back that root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import viewbinding.ViewBinding;

public final class ConstraintCardItem implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final StyledAppCompatTextView dateText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final StyledImageView statusImage;

  @NonNull
  public final StyledAppCompatTextView subtitleText;

  @NonNull
  public final StyledAppCompatTextView titleText;

  @NonNull
  public final StyledAppCompatTextView amountText;

  /**
   * Parameter order differs from field order: iconImage comes sixth, after titleText. Four
   * parameters share one text type, so swapped arguments still compile and bind the wrong view.
   */
  public ConstraintCardItem(@NonNull ConstraintLayout rootView,
      @NonNull StyledAppCompatTextView dateText, @NonNull StyledImageView statusImage,
      @NonNull StyledAppCompatTextView subtitleText, @NonNull StyledAppCompatTextView titleText,
      @NonNull ImageView iconImage, @NonNull StyledAppCompatTextView amountText) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.iconImage = iconImage;
    this.statusImage = statusImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.amountText = amountText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the same ConstraintLayout passed in as rootView, typed as plain View as the
    // ViewBinding contract requires.
    return rootView;
  }
}
