/*
 * Holds a constraint-layout row with an image view and six styled text views, all passed in by the
 * caller. The object stores them in final fields and returns the layout from getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import viewbinding.ViewBinding;

public final class ImageTextRowBinding implements ViewBinding {
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView subtitleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView captionView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView valueView;
    @NonNull public final ImageView iconView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView statusView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView dateView;

    /**
     * The image view is the first parameter and the root the second. The six text views that
     * follow share one type and are matched only by position: title, subtitle, caption, value,
     * status, date. Passing them in any other order compiles and puts the views in the wrong
     * fields.
     */
    public ImageTextRowBinding(@NonNull ImageView iconView,
                               @NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                               @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView,
                               @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView subtitleView,
                               @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView captionView,
                               @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView valueView,
                               @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView statusView,
                               @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView dateView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.captionView = captionView;
        this.iconView = iconView;
        this.valueView = valueView;
        this.statusView = statusView;
        this.dateView = dateView;
    }

    /**
     * Returns rootLayout, the second constructor argument, not the first.
     */
    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
