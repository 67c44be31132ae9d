/*
 * Keeps a detail panel's views, each stored twice: once under a generic name and once under a
 * second name assigned from it in the constructor. Both names hold one object, so code may update
 * a view through either. getRoot returns the LinearLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import viewbinding.ViewBinding;

/**
 * Binding for a detail panel with a LinearLayout root. It holds three row layouts, an icon,
 * several text views, a StyledView and one view of type MultiRoleBinding.
 */
public final class LinearDetailPanel implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout bottomRow;

  @NonNull
  public final StyledAppCompatTextView captionText;

  @NonNull
  public final LinearLayout middleRow;

  @NonNull
  public final StyledAppCompatTextView titleText;

  /**
   * Stored and given a second name, mainActionBtn, but never called into by this class.
   */
  @NonNull
  public final MultiRoleBinding messagingView;

  @NonNull
  public final StyledView styledView;

  @NonNull
  public final StyledAppCompatTextView footnoteText;

  @NonNull
  public final LinearLayout topRow;

  @NonNull
  public final StyledAppCompatTextView valueText;

  @NonNull
  public final StyledAppCompatTextView detailText;

  /*
   * Other names of the same views.
   */
  public final LinearLayout actionsContainer;
  public final StyledAppCompatTextView description;
  public final LinearLayout detailsContainer;
  public final StyledView divider2;
  public final StyledAppCompatTextView labelDetails;
  public final MultiRoleBinding mainActionBtn;
  public final LinearLayout paymentDetailsContainer;
  public final ImageView qrCode;
  public final StyledAppCompatTextView qrName;
  public final StyledAppCompatTextView qrState;
  public final StyledAppCompatTextView status;

  /**
   * The twelve parameters follow neither field list's order. Several share the LinearLayout or
   * styled text types, so a misplaced argument still compiles and binds the wrong view.
   */
  public LinearDetailPanel(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomRow,
      @NonNull StyledAppCompatTextView captionText, @NonNull LinearLayout middleRow,
      @NonNull StyledView styledView, @NonNull StyledAppCompatTextView titleText,
      @NonNull MultiRoleBinding messagingView, @NonNull LinearLayout topRow, @NonNull ImageView iconImage,
      @NonNull StyledAppCompatTextView footnoteText, @NonNull StyledAppCompatTextView valueText,
      @NonNull StyledAppCompatTextView detailText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.bottomRow = bottomRow;
    this.captionText = captionText;
    this.middleRow = middleRow;
    this.titleText = titleText;
    this.messagingView = messagingView;
    this.styledView = styledView;
    this.footnoteText = footnoteText;
    this.topRow = topRow;
    this.valueText = valueText;
    this.detailText = detailText;
    // actionsContainer is bottomRow, detailsContainer is middleRow and paymentDetailsContainer is
    // topRow.
    this.actionsContainer = this.bottomRow;
    // description is captionText, labelDetails is titleText, qrName is footnoteText, qrState is
    // valueText and status is detailText.
    this.description = this.captionText;
    this.detailsContainer = this.middleRow;
    // divider2 is styledView and mainActionBtn is messagingView.
    this.divider2 = this.styledView;
    this.labelDetails = this.titleText;
    this.mainActionBtn = this.messagingView;
    this.paymentDetailsContainer = this.topRow;
    // qrCode is iconImage, the only ImageView in the panel.
    this.qrCode = this.iconImage;
    this.qrName = this.footnoteText;
    this.qrState = this.valueText;
    this.status = this.detailText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
