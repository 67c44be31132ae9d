/*
 * Binding for a panel whose LinearLayout root contains a content row and ten styled texts named by
 * ordinal. The constructor gives each text and the row a second name. The mapping does not follow
 * ordinal order, so a second name's position in the field list tells nothing about which view it
 * holds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class LinearTextGridPanel implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentRow;

  @NonNull
  public final StyledAppCompatTextView eighthText;

  @NonNull
  public final StyledAppCompatTextView fifthText;

  @NonNull
  public final StyledAppCompatTextView firstText;

  @NonNull
  public final StyledAppCompatTextView fourthText;

  @NonNull
  public final StyledAppCompatTextView ninthText;

  @NonNull
  public final StyledAppCompatTextView secondText;

  @NonNull
  public final StyledAppCompatTextView seventhText;

  @NonNull
  public final StyledAppCompatTextView sixthText;

  @NonNull
  public final StyledAppCompatTextView tenthText;

  @NonNull
  public final StyledAppCompatTextView thirdText;

  /*
   * Other names of the same views.
   */
  public final StyledAppCompatTextView amountView;
  public final LinearLayout commissionsLayout;
  public final StyledAppCompatTextView paymentLabelView;
  public final StyledAppCompatTextView paymentView;
  public final StyledAppCompatTextView periodUnitView;
  public final StyledAppCompatTextView periodView;
  public final StyledAppCompatTextView productDescView;
  public final StyledAppCompatTextView productNameView;
  public final StyledAppCompatTextView rateView;
  public final StyledAppCompatTextView totalPaymentLabelView;
  public final StyledAppCompatTextView totalPaymentView;

  /**
   * After the two layouts, the ten text parameters come in ordinal order. All share one type, so
   * shifting any argument moves every later second name onto a different view without a compile
   * error.
   */
  public LinearTextGridPanel(@NonNull LinearLayout rootView, @NonNull LinearLayout contentRow,
      @NonNull StyledAppCompatTextView firstText, @NonNull StyledAppCompatTextView secondText,
      @NonNull StyledAppCompatTextView thirdText, @NonNull StyledAppCompatTextView fourthText,
      @NonNull StyledAppCompatTextView fifthText, @NonNull StyledAppCompatTextView sixthText,
      @NonNull StyledAppCompatTextView seventhText, @NonNull StyledAppCompatTextView eighthText,
      @NonNull StyledAppCompatTextView ninthText, @NonNull StyledAppCompatTextView tenthText) {
    this.rootView = rootView;
    this.contentRow = contentRow;
    this.eighthText = eighthText;
    this.fifthText = fifthText;
    this.firstText = firstText;
    this.fourthText = fourthText;
    this.ninthText = ninthText;
    this.secondText = secondText;
    this.seventhText = seventhText;
    this.sixthText = sixthText;
    this.tenthText = tenthText;
    this.thirdText = thirdText;
    // amountView is ninthText and commissionsLayout is contentRow.
    this.amountView = this.ninthText;
    this.commissionsLayout = this.contentRow;
    // paymentLabelView is sixthText and paymentView is fourthText.
    this.paymentLabelView = this.sixthText;
    this.paymentView = this.fourthText;
    // periodUnitView is seventhText and periodView is tenthText.
    this.periodUnitView = this.seventhText;
    this.periodView = this.tenthText;
    // productDescView is firstText, productNameView is eighthText and rateView is thirdText.
    this.productDescView = this.firstText;
    this.productNameView = this.eighthText;
    this.rateView = this.thirdText;
    // totalPaymentLabelView is fifthText and totalPaymentView is secondText.
    this.totalPaymentLabelView = this.fifthText;
    this.totalPaymentView = this.secondText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
