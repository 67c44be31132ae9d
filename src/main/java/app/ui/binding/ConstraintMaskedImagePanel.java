/*
 * Binding for a ConstraintLayout panel with an icon, one masked text and four styled texts. The
 * constructor stores each view under a generic name and again under a second name. Both fields of
 * a pair hold one object, so a write through either changes the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class ConstraintMaskedImagePanel implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextViewMasked maskedText;

  @NonNull
  public final StyledAppCompatTextView fourthText;

  @NonNull
  public final StyledAppCompatTextView firstText;

  @NonNull
  public final StyledAppCompatTextView secondText;

  @NonNull
  public final StyledAppCompatTextView thirdText;

  /*
   * Other names of the same views.
   */
  public final TextViewMasked amount;
  public final StyledAppCompatTextView creditAccount;
  public final StyledAppCompatTextView debitAccount;
  public final StyledAppCompatTextView exchangeText;
  public final StyledAppCompatTextView status;
  public final ImageView statusIndicator;

  /**
   * Parameter order is icon, root, masked text, then first to fourth text, which differs from
   * field order. The four text parameters share a type, so a swap still compiles and changes which
   * second name each view gets.
   */
  public ConstraintMaskedImagePanel(@NonNull ImageView iconImage,
      @NonNull ConstraintLayout rootView, @NonNull TextViewMasked maskedText,
      @NonNull StyledAppCompatTextView firstText, @NonNull StyledAppCompatTextView secondText,
      @NonNull StyledAppCompatTextView thirdText, @NonNull StyledAppCompatTextView fourthText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.maskedText = maskedText;
    this.fourthText = fourthText;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    // amount is maskedText, creditAccount is firstText, debitAccount is secondText, exchangeText
    // is thirdText, status is fourthText and statusIndicator is iconImage.
    this.amount = this.maskedText;
    this.creditAccount = this.firstText;
    this.debitAccount = this.secondText;
    this.exchangeText = this.thirdText;
    this.status = this.fourthText;
    this.statusIndicator = this.iconImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
