/*
 * Bundles the views of a layout rooted in a LinearLayout: seven StyledAppCompatTextView texts, one
 * StyledImageView and a nested LinearLayout. After the main fields, the constructor puts ten more
 * names onto those same objects. For example, titleText and expectedIncomeValue are one widget,
 * and text set through either shows on both. getRoot returns rootLayout, which is also reachable
 * as root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class LinearDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final StyledAppCompatTextView titleText;

    /**
     * The view of titleText, under the name the investment calculator's result shows the expected
     * income's amount in.
     */
    @NonNull
    public final StyledAppCompatTextView expectedIncomeValue;

    @NonNull
    public final StyledImageView logoImage;

    @NonNull
    public final StyledAppCompatTextView subtitleText;

    @NonNull
    public final StyledAppCompatTextView bodyText;

    @NonNull
    public final StyledAppCompatTextView amountText;

    @NonNull
    public final StyledAppCompatTextView dateText;

    @NonNull
    public final LinearLayout detailsLayout;

    @NonNull
    public final StyledAppCompatTextView noteText;

    @NonNull
    public final StyledAppCompatTextView footerText;

    /*
     * Other names of the same views.
     */
    public final StyledImageView expectedIncomeInfo;
    public final StyledAppCompatTextView expectedIncomeLabel;
    public final LinearLayout optionsContainer;
    public final StyledAppCompatTextView productDescription;
    public final StyledAppCompatTextView productName;
    public final StyledAppCompatTextView rateLabel;
    public final StyledAppCompatTextView rateValue;
    public final StyledAppCompatTextView interestPayment;
    public final LinearLayout root;

    public LinearDetailBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledImageView logoImage,
            @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView bodyText,
            @NonNull StyledAppCompatTextView amountText,
            @NonNull StyledAppCompatTextView dateText,
            @NonNull LinearLayout detailsLayout,
            @NonNull StyledAppCompatTextView noteText,
            @NonNull StyledAppCompatTextView footerText
    ) {
        // Stores by position with no null checks. Of the seven same-typed text parameters, any two
        // can be swapped and still compile.
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        // Takes the parameter rather than this.titleText. Both hold the same reference, so either
        // source gives the same object. Unlike the names in the block below, this one is marked
        // @NonNull.
        this.expectedIncomeValue = titleText;
        this.logoImage = logoImage;
        this.subtitleText = subtitleText;
        this.bodyText = bodyText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.detailsLayout = detailsLayout;
        this.noteText = noteText;
        this.footerText = footerText;
        // Each second name reads a field assigned above, so these lines must follow the stores.
        // The pairing does not follow declaration order: subtitleText becomes productDescription,
        // bodyText becomes productName, amountText becomes expectedIncomeLabel, dateText becomes
        // rateLabel, noteText becomes interestPayment, and footerText becomes rateValue.
        this.expectedIncomeInfo = this.logoImage;
        this.expectedIncomeLabel = this.amountText;
        // The one container among the second names, so children added through optionsContainer
        // land in detailsLayout.
        this.optionsContainer = this.detailsLayout;
        this.productDescription = this.subtitleText;
        this.productName = this.bodyText;
        this.rateLabel = this.dateText;
        this.rateValue = this.footerText;
        this.interestPayment = this.noteText;
        this.root = this.rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns rootLayout, the same object as root.
        return rootLayout;
    }
}
