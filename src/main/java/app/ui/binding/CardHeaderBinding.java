/*
 * Holds a ConstraintLayout root, four styled text views and one icon as public final fields, and
 * getRoot returns the root layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class CardHeaderBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView labelText;
    public final ImageView iconImage;
    public final StyledAppCompatTextView valueText;

    /**
     * iconImage is taken first, ahead of rootLayout, although it is declared after labelText. The
     * four text parameters share one type, so swapping titleText and subtitleText at a call site
     * still compiles.
     */
    public CardHeaderBinding(
        ImageView iconImage,
        ConstraintLayout rootLayout,
        StyledAppCompatTextView titleText,
        StyledAppCompatTextView subtitleText,
        StyledAppCompatTextView labelText,
        StyledAppCompatTextView valueText
    ) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.iconImage = iconImage;
        this.valueText = valueText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
