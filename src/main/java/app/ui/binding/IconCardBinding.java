/*
 * Holds a styled card with one image view and one title text view, all given to the constructor in
 * field order; getRoot returns the card.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

import viewbinding.ViewBinding;

public final class IconCardBinding implements ViewBinding {
    @NonNull public final StyledMaterialCardView cardView;
    @NonNull public final ImageView iconView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView;

    public IconCardBinding(@NonNull StyledMaterialCardView cardView,
                           @NonNull ImageView iconView,
                           @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView) {
        this.cardView = cardView;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    /**
     * The card passed as cardView also serves as the root, so there is no separate root field.
     */
    @NonNull@Override
    public View getRoot() {
        return cardView;
    }
}
