/*
 * Keeps the views of an inflated header under a ConstraintLayout root: four text views and one
 * ImageView. Two of them get second names: status for tertiaryText and statusIndicator for icon.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class ProfileHeaderBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView primaryText;
    public final StyledAppCompatTextView secondaryText;
    public final StyledAppCompatTextView tertiaryText;
    public final ImageView icon;
    public final StyledAppCompatTextView valueText;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView status;
    public final ImageView statusIndicator;

    /**
     * icon is taken before root. The four text-view parameters share a type, so swapping two of
     * them compiles. When tertiaryText is one of the pair, the swap also moves status onto the
     * wrong view.
     */
    public ProfileHeaderBinding(
            ImageView icon,
            ConstraintLayout root,
            StyledAppCompatTextView primaryText,
            StyledAppCompatTextView secondaryText,
            StyledAppCompatTextView tertiaryText,
            StyledAppCompatTextView valueText
    ) {
        this.root = root;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.icon = icon;
        this.valueText = valueText;
        this.status = this.tertiaryText;
        this.statusIndicator = this.icon;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
