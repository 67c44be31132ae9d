/*
 * Holds direct references to the thirteen child views of a card layout: a root card, nine styled
 * text views, a divider view and two buttons. Nothing here looks views up. The code that creates
 * the object supplies every view through the constructor. Callers then read the public final
 * fields, and getRoot gives them the card itself.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

import viewbinding.ViewBinding;

public final class ActionCardBinding implements ViewBinding {
    @NonNull public final StyledMaterialCardView rootCard;
    @NonNull public final StyledAppCompatTextView titleView;
    @NonNull public final StyledAppCompatTextView labelView;
    @NonNull public final View dividerView;
    @NonNull public final StyledAppCompatTextView noteView;
    @NonNull public final StyledAppCompatTextView errorView;
    @NonNull public final StyledAppCompatTextView footerView;
    @NonNull public final StyledAppCompatTextView currencyView;
    @NonNull public final StyledAppCompatTextView valueView;
    @NonNull public final StyledAppCompatTextView amountView;
    @NonNull public final StyledAppCompatTextView hintView;
    @NonNull public final StyledGradientButton submitButton;
    @NonNull public final StyledMaterialButton cancelButton;

    /**
     * Arguments are matched by position, and their order differs from the field order above: root,
     * submit button, title, divider, label, value, hint, amount, currency, cancel button, note,
     * error, footer. Nine parameters share the StyledAppCompatTextView type, so swapping two of
     * them still compiles and quietly puts a view in the wrong field. Keep callers in this exact
     * order.
     */
    public ActionCardBinding(@NonNull StyledMaterialCardView rootCard,
                             @NonNull StyledGradientButton submitButton,
                             @NonNull StyledAppCompatTextView titleView,
                             @NonNull View dividerView,
                             @NonNull StyledAppCompatTextView labelView,
                             @NonNull StyledAppCompatTextView valueView,
                             @NonNull StyledAppCompatTextView hintView,
                             @NonNull StyledAppCompatTextView amountView,
                             @NonNull StyledAppCompatTextView currencyView,
                             @NonNull StyledMaterialButton cancelButton,
                             @NonNull StyledAppCompatTextView noteView,
                             @NonNull StyledAppCompatTextView errorView,
                             @NonNull StyledAppCompatTextView footerView) {
        this.rootCard = rootCard;
        this.submitButton = submitButton;
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.labelView = labelView;
        this.valueView = valueView;
        this.hintView = hintView;
        this.amountView = amountView;
        this.currencyView = currencyView;
        this.cancelButton = cancelButton;
        this.noteView = noteView;
        this.errorView = errorView;
        this.footerView = footerView;
    }

    /**
     * Returns the card passed first to the constructor, so the root a caller attaches is the same
     * object as the rootCard field.
     */
    @NonNull@Override
    public View getRoot() {
        return rootCard;
    }
}
