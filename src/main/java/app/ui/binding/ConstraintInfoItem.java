/*
 * Binding for an info row with a ConstraintLayout root, one icon and four styled text views; the
 * constructor stores them as public final fields and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class ConstraintInfoItem implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final StyledAppCompatTextView extraText;

  @NonNull
  public final StyledAppCompatTextView subtitleText;

  @NonNull
  public final StyledAppCompatTextView titleText;

  @NonNull
  public final StyledAppCompatTextView valueText;

  /**
   * Unlike most bindings here, iconImage comes before rootView. The four text parameters share one
   * type, so they must be passed in the order extra, subtitle, title, value.
   */
  public ConstraintInfoItem(@NonNull ImageView iconImage, @NonNull ConstraintLayout rootView,
      @NonNull StyledAppCompatTextView extraText, @NonNull StyledAppCompatTextView subtitleText,
      @NonNull StyledAppCompatTextView titleText, @NonNull StyledAppCompatTextView valueText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.extraText = extraText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
