/*
 * Binding for a ConstraintLayout item with an icon, one masked text and four styled texts. The
 * constructor also assigns each view to a second-name field, so the two names refer to one object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class ConstraintMaskedItem implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextViewMasked maskedText;

  @NonNull
  public final StyledAppCompatTextView firstText;

  @NonNull
  public final StyledAppCompatTextView secondText;

  @NonNull
  public final StyledAppCompatTextView thirdText;

  @NonNull
  public final StyledAppCompatTextView fourthText;

  /*
   * Other names of the same views.
   */
  public final TextViewMasked amount;
  public final StyledAppCompatTextView documentType;
  public final StyledAppCompatTextView productName;
  public final StyledAppCompatTextView status;
  public final ImageView statusIndicator;
  public final StyledAppCompatTextView title;

  /**
   * The icon comes before the root and the four text parameters share a type, so their position
   * alone decides which second name each view receives.
   */
  public ConstraintMaskedItem(@NonNull ImageView iconImage, @NonNull ConstraintLayout rootView,
      @NonNull TextViewMasked maskedText, @NonNull StyledAppCompatTextView firstText,
      @NonNull StyledAppCompatTextView secondText, @NonNull StyledAppCompatTextView thirdText,
      @NonNull StyledAppCompatTextView fourthText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.maskedText = maskedText;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    // amount is maskedText, documentType is firstText, productName is secondText, status is
    // thirdText, statusIndicator is iconImage and title is fourthText. Here status is the third
    // text, while in ConstraintMaskedImagePanel it is the fourth.
    this.amount = this.maskedText;
    this.documentType = this.firstText;
    this.productName = this.secondText;
    this.status = this.thirdText;
    this.statusIndicator = this.iconImage;
    this.title = this.fourthText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
