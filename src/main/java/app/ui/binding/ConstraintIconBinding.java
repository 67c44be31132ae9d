/*
 * Holds typed references to the views of a layout rooted in a ConstraintLayout: six
 * StyledAppCompatTextView texts and two ImageView images, all final and set once by the
 * constructor. Callers build it from views they have already found, then read the fields directly.
 * getRoot hands back the ConstraintLayout so it can be attached to a parent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ConstraintIconBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final StyledAppCompatTextView titleText;

    @NonNull
    public final StyledAppCompatTextView subtitleText;

    @NonNull
    public final StyledAppCompatTextView bodyText;

    @NonNull
    public final StyledAppCompatTextView captionText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final StyledAppCompatTextView valueText;

    @NonNull
    public final ImageView chevronImage;

    @NonNull
    public final StyledAppCompatTextView actionText;

    public ConstraintIconBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView bodyText,
            @NonNull StyledAppCompatTextView captionText,
            @NonNull ImageView iconImage,
            @NonNull StyledAppCompatTextView valueText,
            @NonNull ImageView chevronImage,
            @NonNull StyledAppCompatTextView actionText
    ) {
        // Each argument is stored as given. The @NonNull marks are not checked here, so a null
        // passed in shows up only when that field is first used. The six text parameters share one
        // type, so two swapped text arguments still compile.
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bodyText = bodyText;
        this.captionText = captionText;
        this.iconImage = iconImage;
        this.valueText = valueText;
        this.chevronImage = chevronImage;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same ConstraintLayout that was passed in as rootLayout, typed as View as
        // ViewBinding requires.
        return rootLayout;
    }
}
