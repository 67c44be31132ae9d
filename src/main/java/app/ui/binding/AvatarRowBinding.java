/*
 * Keeps the views of one inflated row as final fields set once by the constructor: a
 * ConstraintLayout root, four text views and one ImageView. getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class AvatarRowBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView labelText;
    public final ImageView icon;
    public final StyledAppCompatTextView badgeText;

    /**
     * The ImageView comes before the root in the parameter list. The four text-view parameters
     * share one type, so swapping any two of them still compiles and binds each field to the
     * other's view.
     */
    public AvatarRowBinding(
            ImageView icon,
            ConstraintLayout root,
            StyledAppCompatTextView titleText,
            StyledAppCompatTextView subtitleText,
            StyledAppCompatTextView labelText,
            StyledAppCompatTextView badgeText
    ) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.icon = icon;
        this.badgeText = badgeText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
