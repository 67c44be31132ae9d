/*
 * Binding for a card with a StyledMaterialCardView root, a LinearLayout, two icons and three
 * styled texts. The constructor stores each view and then assigns it to a second-name field, so
 * every second name refers to a view already held under a generic name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

import viewbinding.ViewBinding;

public final class MaterialCardItem implements ViewBinding {
  @NonNull
  public final StyledMaterialCardView rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final StyledAppCompatTextView subtitleText;

  @NonNull
  public final StyledAppCompatTextView extraText;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final StyledAppCompatTextView titleText;

  /*
   * Other names of the same views.
   */
  public final LinearLayout currencyRateContainer;
  public final StyledAppCompatTextView currencyCode;
  public final StyledAppCompatTextView currencyBuy;
  public final ImageView arrowBuy;
  public final StyledAppCompatTextView currencySell;
  public final ImageView arrowSell;

  /**
   * Order is root, left icon, right icon, subtitle, extra, layout, title. The icons share a type,
   * as do the three texts, so swapping either pair compiles and crosses the second names.
   */
  public MaterialCardItem(@NonNull StyledMaterialCardView rootView,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull StyledAppCompatTextView subtitleText, @NonNull StyledAppCompatTextView extraText,
      @NonNull LinearLayout contentLayout, @NonNull StyledAppCompatTextView titleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.leftIcon = leftIcon;
    this.subtitleText = subtitleText;
    this.extraText = extraText;
    this.rightIcon = rightIcon;
    this.titleText = titleText;
    // currencyRateContainer is contentLayout, currencyCode is extraText, currencyBuy is
    // subtitleText, arrowBuy is leftIcon, currencySell is titleText and arrowSell is rightIcon.
    this.currencyRateContainer = this.contentLayout;
    this.currencyCode = this.extraText;
    this.currencyBuy = this.subtitleText;
    this.arrowBuy = this.leftIcon;
    this.currencySell = this.titleText;
    this.arrowSell = this.rightIcon;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
