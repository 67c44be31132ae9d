/*
 * Binds a ConstraintLayout panel holding four TextViewMasked views and a date text. bind looks up
 * each child by resource id under the given root and casts it. It builds the binding only when all
 * five are found. The first missing view ends the search and becomes an exception naming that id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.resources.ResourceIds;
import views.ViewFinder;
import viewbinding.ViewBinding;

public final class ConstraintMaskedAmountPanel implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextViewMasked creditMasked;

  @NonNull
  public final TextViewMasked creditNatMasked;

  @NonNull
  public final StyledAppCompatTextView dateText;

  @NonNull
  public final TextViewMasked debitMasked;

  @NonNull
  public final TextViewMasked debitNatMasked;

  public ConstraintMaskedAmountPanel(@NonNull ConstraintLayout rootView,
      @NonNull TextViewMasked creditMasked, @NonNull TextViewMasked creditNatMasked,
      @NonNull StyledAppCompatTextView dateText, @NonNull TextViewMasked debitMasked,
      @NonNull TextViewMasked debitNatMasked) {
    this.rootView = rootView;
    this.creditMasked = creditMasked;
    this.creditNatMasked = creditNatMasked;
    this.dateText = dateText;
    this.debitMasked = debitMasked;
    this.debitNatMasked = debitNatMasked;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintMaskedAmountPanel bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break out of the block, id still names the view that
    // was not found.
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the error
    // path below, so only a complete set of lookups reaches the return.
    missingId: {
      id = ResourceIds.credit;
      TextViewMasked creditMasked = (TextViewMasked) ViewFinder.findChildViewById(id, rootView);
      // Lookups run in the order credit, creditNat, date, debit, debitNat. If credit is found but
      // creditNat is not, id holds ResourceIds.creditNat at the break and the message names that
      // resource.
      if (creditMasked == null) {
        break missingId;
      }

      id = ResourceIds.creditNat;
      TextViewMasked creditNatMasked =
          (TextViewMasked) ViewFinder.findChildViewById(id, rootView);
      if (creditNatMasked == null) {
        break missingId;
      }

      id = ResourceIds.date;
      StyledAppCompatTextView dateText =
          (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
      if (dateText == null) {
        break missingId;
      }

      id = ResourceIds.debit;
      TextViewMasked debitMasked = (TextViewMasked) ViewFinder.findChildViewById(id, rootView);
      if (debitMasked == null) {
        break missingId;
      }

      id = ResourceIds.debitNat;
      TextViewMasked debitNatMasked =
          (TextViewMasked) ViewFinder.findChildViewById(id, rootView);
      if (debitNatMasked == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view is not a ConstraintLayout. The child
      // casts above fail the same way on a view of another type.
      return new ConstraintMaskedAmountPanel((ConstraintLayout) rootView, creditMasked,
          creditNatMasked, dateText, debitMasked, debitNatMasked);
    }
    // Turns the numeric id into its resource name for the message. The method throws instead of
    // returning, so a caller never gets a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
