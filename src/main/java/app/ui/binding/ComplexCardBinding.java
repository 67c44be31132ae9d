/*
 * Builds a holder for a large card by finding twenty-three required children under a root
 * MaterialCardView. bind walks the child ids in one fixed order inside a labeled block and records
 * each id before its lookup. The first lookup that gives null breaks out of the block, and the
 * code after it turns the recorded id into a resource name and throws. If every child is found,
 * the views go by position to the constructor, which stores them in fields whose names differ from
 * the ids and sets one alias field.
 */
package app.ui.binding;

import android.view.View;

import app.resources.ResourceIds;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import viewbinding.ViewBinding;
import views.ViewFinder;

/**
 * Every field is final and set once in the constructor, so a binding always refers to the same
 * views; to read a layout again, call bind again.
 */
public final class ComplexCardBinding implements ViewBinding {
    @NonNull public final MaterialCardView rootCard;
    @NonNull public final StyledAppCompatTextView headerView;
    @NonNull public final ImageView logoView;
    @NonNull public final LinearLayout rowLayout;
    @NonNull public final StyledAppCompatTextView dateView;
    @NonNull public final ImageView badgeView;
    @NonNull public final StyledAppCompatTextView amountView;
    @NonNull public final StyledAppCompatTextView currencyView;
    @NonNull public final StyledAppCompatTextView statusView;
    @NonNull public final StyledAppCompatTextView timeView;
    @NonNull public final MaterialCardView secondaryCard;
    /**
     * labelView, infoLabelView and extraLabelView are plain AppCompatTextView, unlike the styled
     * text views around them; bind casts the productType, productName and status children to that
     * type.
     */
    @NonNull public final AppCompatTextView labelView;
    @NonNull public final StyledAppCompatTextView valueView;
    @NonNull public final StyledAppCompatTextView detailView;
    @NonNull public final StyledAppCompatTextView noteView;
    @NonNull public final StyledAppCompatTextView hintView;
    @NonNull public final AppCompatTextView infoLabelView;
    @NonNull public final StyledAppCompatTextView infoValueView;
    @NonNull public final StyledAppCompatTextView infoHintView;
    @NonNull public final AppCompatTextView extraLabelView;
    @NonNull public final StyledAppCompatTextView extraValueView;
    @NonNull public final StyledAppCompatTextView extraHintView;
    @NonNull public final StyledAppCompatTextView commentView;
    @NonNull public final StyledAppCompatTextView footerView;

    /*
     * Other names of the same views.
     */
    public final AppCompatTextView statusTextView;

    /**
     * Takes twenty-four views in the fixed order that bind relies on. Ids map to fields by
     * position: btn_actions becomes logoView, credit_amount becomes headerView, description
     * becomes amountView and period becomes extraHintView. Most parameters are
     * StyledAppCompatTextView, so reordering them here still compiles but moves views into the
     * wrong fields unless bind is changed to match.
     */
    public ComplexCardBinding(@NonNull MaterialCardView rootCard,
                              @NonNull ImageView logoView,
                              @NonNull StyledAppCompatTextView headerView,
                              @NonNull MaterialCardView secondaryCard,
                              @NonNull AppCompatTextView labelView,
                              @NonNull StyledAppCompatTextView valueView,
                              @NonNull StyledAppCompatTextView hintView,
                              @NonNull LinearLayout rowLayout,
                              @NonNull StyledAppCompatTextView amountView,
                              @NonNull StyledAppCompatTextView currencyView,
                              @NonNull ImageView badgeView,
                              @NonNull StyledAppCompatTextView dateView,
                              @NonNull StyledAppCompatTextView timeView,
                              @NonNull StyledAppCompatTextView statusView,
                              @NonNull StyledAppCompatTextView detailView,
                              @NonNull StyledAppCompatTextView noteView,
                              @NonNull StyledAppCompatTextView commentView,
                              @NonNull StyledAppCompatTextView footerView,
                              @NonNull AppCompatTextView infoLabelView,
                              @NonNull StyledAppCompatTextView infoValueView,
                              @NonNull StyledAppCompatTextView infoHintView,
                              @NonNull AppCompatTextView extraLabelView,
                              @NonNull StyledAppCompatTextView extraValueView,
                              @NonNull StyledAppCompatTextView extraHintView) {
        this.rootCard = rootCard;
        this.logoView = logoView;
        this.headerView = headerView;
        this.secondaryCard = secondaryCard;
        this.labelView = labelView;
        this.valueView = valueView;
        this.hintView = hintView;
        this.rowLayout = rowLayout;
        this.amountView = amountView;
        this.currencyView = currencyView;
        this.badgeView = badgeView;
        this.dateView = dateView;
        this.timeView = timeView;
        this.statusView = statusView;
        this.detailView = detailView;
        this.noteView = noteView;
        this.commentView = commentView;
        this.footerView = footerView;
        this.infoLabelView = infoLabelView;
        this.infoValueView = infoValueView;
        this.infoHintView = infoHintView;
        this.extraLabelView = extraLabelView;
        this.extraValueView = extraValueView;
        this.extraHintView = extraHintView;
        // statusTextView is a second name for extraLabelView; bind fills that slot with the view
        // whose id is status, so both fields reach the same object.
        this.statusTextView = this.extraLabelView;
    }

    // Throws with the resource name of the first required child view that is missing.
    public static ComplexCardBinding bind(View rootView) {
        // id must be written before every lookup, because the throw after the block reads it to
        // name the missing view. A lookup added without updating id would report the previous
        // child instead.
        int id;
        // break missingId skips the rest of the block, including the return, and lands on the
        // throw below. Example: if btn_actions, credit_amount and card_view are found but
        // productType gives null, id still holds ResourceIds.productType and the message names
        // that resource.
        missingId: {
            id = ResourceIds.btn_actions;
            // Each lookup is cast to the expected widget class. A child that has the right id but
            // a different class throws ClassCastException here, not the missing-view exception.
            ImageView btnActions = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (btnActions == null) {
                break missingId;
            }
            id = ResourceIds.credit_amount;
            StyledAppCompatTextView creditAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (creditAmount == null) {
                break missingId;
            }
            // card_view ends up in secondaryCard, while the root itself becomes rootCard.
            id = ResourceIds.card_view;
            MaterialCardView cardView = (MaterialCardView) ViewFinder.findChildViewById(id, rootView);
            if (cardView == null) {
                break missingId;
            }
            id = ResourceIds.productType;
            AppCompatTextView productType = (AppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (productType == null) {
                break missingId;
            }
            id = ResourceIds.amount;
            StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (amount == null) {
                break missingId;
            }
            id = ResourceIds.amount_label;
            StyledAppCompatTextView amountLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (amountLabel == null) {
                break missingId;
            }
            // amounts_container is the only LinearLayout child and becomes rowLayout.
            id = ResourceIds.amounts_container;
            LinearLayout amountsContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (amountsContainer == null) {
                break missingId;
            }
            id = ResourceIds.description;
            StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (description == null) {
                break missingId;
            }
            id = ResourceIds.info_text;
            StyledAppCompatTextView infoText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (infoText == null) {
                break missingId;
            }
            // icon_alert is the second ImageView after btn_actions and becomes badgeView.
            id = ResourceIds.icon_alert;
            ImageView iconAlert = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (iconAlert == null) {
                break missingId;
            }
            id = ResourceIds.label_actual_credit_amount;
            StyledAppCompatTextView labelActualCreditAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelActualCreditAmount == null) {
                break missingId;
            }
            id = ResourceIds.label_credit;
            StyledAppCompatTextView labelCredit = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelCredit == null) {
                break missingId;
            }
            id = ResourceIds.label_info;
            StyledAppCompatTextView labelInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelInfo == null) {
                break missingId;
            }
            id = ResourceIds.labelRate;
            StyledAppCompatTextView labelRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelRate == null) {
                break missingId;
            }
            id = ResourceIds.label_comment;
            StyledAppCompatTextView labelComment = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelComment == null) {
                break missingId;
            }
            id = ResourceIds.label_details;
            StyledAppCompatTextView labelDetails = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelDetails == null) {
                break missingId;
            }
            id = ResourceIds.periodLabel;
            StyledAppCompatTextView periodLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (periodLabel == null) {
                break missingId;
            }
            // productName is cast to plain AppCompatTextView and fills infoLabelView.
            id = ResourceIds.productName;
            AppCompatTextView productName = (AppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (productName == null) {
                break missingId;
            }
            id = ResourceIds.rate;
            StyledAppCompatTextView rate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (rate == null) {
                break missingId;
            }
            id = ResourceIds.amountNat;
            StyledAppCompatTextView amountNat = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (amountNat == null) {
                break missingId;
            }
            // status is cast to plain AppCompatTextView to match the extraLabelView parameter it
            // fills.
            id = ResourceIds.status;
            AppCompatTextView status = (AppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (status == null) {
                break missingId;
            }
            id = ResourceIds.amount_in_card_currency;
            StyledAppCompatTextView amountInCardCurrency = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (amountInCardCurrency == null) {
                break missingId;
            }
            id = ResourceIds.period;
            StyledAppCompatTextView period = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (period == null) {
                break missingId;
            }
            // Reached only when all twenty-three lookups succeeded. The root is cast to
            // MaterialCardView, so bind must be given the card itself; a root of any other class
            // makes the cast throw even after every child was found.
            return new ComplexCardBinding((MaterialCardView) rootView, btnActions, creditAmount, cardView, productType, amount, amountLabel, amountsContainer, description, infoText, iconAlert, labelActualCreditAmount, labelCredit, labelInfo, labelRate, labelComment, labelDetails, periodLabel, productName, rate, amountNat, status, amountInCardCurrency, period);
        }
        // Reached only through a break. id holds the one child that failed, the children already
        // found are dropped, and no partial binding is returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the root card passed to the constructor, which bind takes from its rootView
     * argument.
     */
    @NonNull@Override
    public View getRoot() {
        return rootCard;
    }
}
