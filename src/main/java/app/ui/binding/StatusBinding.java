/*
 * Keeps a ConstraintLayout root, four text views and an ImageView as public final fields set by
 * the constructor. getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class StatusBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView valueText;
    public final StyledAppCompatTextView captionText;
    public final ImageView statusIcon;

    /**
     * statusIcon is the first parameter and root the second, unlike the field order. The two types
     * differ, so passing them the other way round fails to compile, but the four text views can
     * still be swapped silently.
     */
    public StatusBinding(ImageView statusIcon, ConstraintLayout root, StyledAppCompatTextView titleText,
                         StyledAppCompatTextView subtitleText, StyledAppCompatTextView valueText,
                         StyledAppCompatTextView captionText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.captionText = captionText;
        this.statusIcon = statusIcon;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
