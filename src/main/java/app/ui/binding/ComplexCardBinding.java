package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import viewbinding.ViewBinding;

/**
 * Binding for a large card made of two MaterialCardViews, three images or icons and many text
 * views. getRoot returns rootCard, not secondaryCard.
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
     * labelView, infoLabelView and extraLabelView are declared as plain AppCompatTextView, unlike
     * the styled text views around them.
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

    /**
     * There are 24 parameters in an order unrelated to the field order. Many share
     * StyledAppCompatTextView or AppCompatTextView, so a misplaced argument compiles and binds
     * text to the wrong view.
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
    }

    @NonNull@Override
    public View getRoot() {
        return rootCard;
    }
}
