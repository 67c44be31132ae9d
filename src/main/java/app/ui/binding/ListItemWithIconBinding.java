/*
 * Holds a constraint-layout list row with one image view and six styled text views for title,
 * subtitle, amount, status, date and detail. All views come from the caller, and the binding only
 * stores them and returns the layout as root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import viewbinding.ViewBinding;

public final class ListItemWithIconBinding implements ViewBinding {
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView subtitleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView amountView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView statusView;
    @NonNull public final ImageView iconView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView dateView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView detailView;

    /**
     * The image view comes first, the root second, then the six text views in the order title,
     * subtitle, amount, status, date, detail. The text views share one type, so only their
     * position decides which field each fills, and a swap compiles without complaint.
     */
    public ListItemWithIconBinding(@NonNull ImageView iconView,
                                   @NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView subtitleView,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView amountView,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView statusView,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView dateView,
                                   @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView detailView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.amountView = amountView;
        this.statusView = statusView;
        this.iconView = iconView;
        this.dateView = dateView;
        this.detailView = detailView;
    }

    /**
     * Returns rootLayout, which is passed second.
     */
    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
