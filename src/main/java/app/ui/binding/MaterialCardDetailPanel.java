/*
 * Binding for a card whose MaterialCardView root holds an inner card, a LinearLayout, two icons,
 * four AppCompatTextView labels and twelve styled texts named by ordinal. It has no second names
 * and no lookup. The constructor stores all 21 references and getRoot returns the outer card.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import viewbinding.ViewBinding;

public final class MaterialCardDetailPanel implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Has the same type as rootView, so passing the outer card here, or this card as the root, would
   * compile.
   */
  @NonNull
  public final MaterialCardView rightCard;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final AppCompatTextView firstLabel;

  @NonNull
  public final StyledAppCompatTextView firstText;

  @NonNull
  public final StyledAppCompatTextView fourthText;

  @NonNull
  public final StyledAppCompatTextView tenthText;

  @NonNull
  public final AppCompatTextView secondLabel;

  @NonNull
  public final StyledAppCompatTextView secondText;

  @NonNull
  public final StyledAppCompatTextView fifthText;

  @NonNull
  public final StyledAppCompatTextView eleventhText;

  @NonNull
  public final AppCompatTextView thirdLabel;

  @NonNull
  public final StyledAppCompatTextView thirdText;

  @NonNull
  public final StyledAppCompatTextView sixthText;

  @NonNull
  public final StyledAppCompatTextView twelfthText;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final StyledAppCompatTextView ninthText;

  @NonNull
  public final AppCompatTextView titleLabel;

  @NonNull
  public final StyledAppCompatTextView seventhText;

  @NonNull
  public final StyledAppCompatTextView eighthText;

  /**
   * Texts one to three follow titleLabel and texts four to nine follow rightIcon. Then come
   * firstLabel, secondLabel, tenthText, eleventhText, thirdLabel and twelfthText. Twelve
   * parameters share the styled text type and four share AppCompatTextView, so position is the
   * only check on which view lands in which field.
   */
  public MaterialCardDetailPanel(@NonNull MaterialCardView rootView,
      @NonNull ImageView leftIcon, @NonNull MaterialCardView rightCard,
      @NonNull AppCompatTextView titleLabel, @NonNull StyledAppCompatTextView firstText,
      @NonNull StyledAppCompatTextView secondText, @NonNull StyledAppCompatTextView thirdText,
      @NonNull LinearLayout contentLayout, @NonNull ImageView rightIcon,
      @NonNull StyledAppCompatTextView fourthText, @NonNull StyledAppCompatTextView fifthText,
      @NonNull StyledAppCompatTextView sixthText, @NonNull StyledAppCompatTextView seventhText,
      @NonNull StyledAppCompatTextView eighthText, @NonNull StyledAppCompatTextView ninthText,
      @NonNull AppCompatTextView firstLabel, @NonNull AppCompatTextView secondLabel,
      @NonNull StyledAppCompatTextView tenthText, @NonNull StyledAppCompatTextView eleventhText,
      @NonNull AppCompatTextView thirdLabel, @NonNull StyledAppCompatTextView twelfthText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.rightCard = rightCard;
    this.leftIcon = leftIcon;
    this.firstLabel = firstLabel;
    this.firstText = firstText;
    this.fourthText = fourthText;
    this.tenthText = tenthText;
    this.secondLabel = secondLabel;
    this.secondText = secondText;
    this.fifthText = fifthText;
    this.eleventhText = eleventhText;
    this.thirdLabel = thirdLabel;
    this.thirdText = thirdText;
    this.sixthText = sixthText;
    this.twelfthText = twelfthText;
    this.rightIcon = rightIcon;
    this.ninthText = ninthText;
    this.titleLabel = titleLabel;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the outer MaterialCardView, never rightCard.
    return rootView;
  }
}
