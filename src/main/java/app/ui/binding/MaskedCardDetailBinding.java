/*
 * Holds the views of a constraint-layout detail row: four styled text views, one masked text view,
 * an image view and a button. The caller supplies all of them, and the object stores them and
 * exposes the layout through getRoot.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledImageView;

import viewbinding.ViewBinding;

public final class MaskedCardDetailBinding implements ViewBinding {
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView captionView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView valueView;
    @NonNull public final com.valritix.mbcphone.view.TextViewMasked maskedView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView hintView;
    @NonNull public final StyledImageView iconView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatButton actionButton;

    /**
     * The order here is root, masked view, title, icon, value, button, caption, hint, which
     * differs from the field order. Title, value, caption and hint share one type and are
     * separated by views of other types, so swapping two of them compiles and shows up only at run
     * time.
     */
    public MaskedCardDetailBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                   @NonNull TextViewMasked maskedView,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView,
                                   @NonNull StyledImageView iconView,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView valueView,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatButton actionButton,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView captionView,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView hintView) {
        this.rootLayout = rootLayout;
        this.maskedView = maskedView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.valueView = valueView;
        this.actionButton = actionButton;
        this.captionView = captionView;
        this.hintView = hintView;
    }

    /**
     * Returns the layout given first to the constructor.
     */
    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
