/*
 * Holds a MaterialCardView and four styled text views passed in by the caller. The card is both
 * the cardView field and the root returned by getRoot.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import viewbinding.ViewBinding;

public final class SummaryCardBinding implements ViewBinding {
    @NonNull public final MaterialCardView cardView;
    @NonNull public final StyledAppCompatTextView titleView;
    @NonNull public final StyledAppCompatTextView subtitleView;
    @NonNull public final StyledAppCompatTextView amountView;
    @NonNull public final StyledAppCompatTextView footerView;

    /**
     * Arguments follow the field order. The four text views share one type, so only their position
     * decides which field each fills, and a swap compiles.
     */
    public SummaryCardBinding(@NonNull MaterialCardView cardView,
                              @NonNull StyledAppCompatTextView titleView,
                              @NonNull StyledAppCompatTextView subtitleView,
                              @NonNull StyledAppCompatTextView amountView,
                              @NonNull StyledAppCompatTextView footerView) {
        this.cardView = cardView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.amountView = amountView;
        this.footerView = footerView;
    }

    @NonNull@Override
    public View getRoot() {
        return cardView;
    }
}
