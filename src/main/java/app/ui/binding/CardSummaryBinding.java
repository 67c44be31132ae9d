/*
 * Has the same fields, parameter order and root as CardHeaderBinding: a ConstraintLayout root,
 * four styled text views and an icon, set once and never changed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class CardSummaryBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView labelText;
    public final ImageView iconImage;
    public final StyledAppCompatTextView valueText;

    /**
     * The icon is the first parameter even though rootLayout is the first field. An ImageView
     * cannot stand in for a text view, but the four text arguments can be shuffled silently.
     */
    public CardSummaryBinding(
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
