/*
 * Wraps a constraint-layout row that holds three text views and an image view. The constructor
 * stores them and also exposes each one under a second field name, and getRoot returns the layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledImageView;

import viewbinding.ViewBinding;

public final class BadgeIconCardBinding implements ViewBinding {
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView subtitleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView badgeView;
    @NonNull public final StyledImageView iconView;

    /*
     * Other names of the same views.
     */
    public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView amount;
    public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView description;
    public final StyledImageView image;
    public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView title;

    public BadgeIconCardBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView,
                                @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView subtitleView,
                                @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView badgeView,
                                @NonNull StyledImageView iconView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.badgeView = badgeView;
        // Each alias field refers to the same object as its counterpart for the life of the
        // binding, since both are final. The pairing does not follow the names: title points at
        // badgeView, not titleView, and amount points at titleView. Setting text through title
        // therefore changes the view held in badgeView.
        this.amount = this.titleView;
        this.description = this.subtitleView;
        this.image = this.iconView;
        this.title = this.badgeView;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
