/*
 * Bundles a ConstraintLayout root, five styled text views and an icon, plus a second name for one
 * of the text views; getRoot returns the root layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class CardDetailBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView labelText;
    public final StyledAppCompatTextView valueText;
    public final StyledAppCompatTextView amountText;
    public final ImageView iconImage;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView documentTypeText;

    public CardDetailBinding(
        ConstraintLayout rootLayout,
        StyledAppCompatTextView titleText,
        StyledAppCompatTextView subtitleText,
        StyledAppCompatTextView labelText,
        StyledAppCompatTextView valueText,
        StyledAppCompatTextView amountText,
        ImageView iconImage
    ) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.amountText = amountText;
        this.iconImage = iconImage;
        // documentTypeText is not a constructor parameter. It is set to the same object as
        // subtitleText, so text set through either name shows in one view, and a null subtitleText
        // leaves both fields null.
        this.documentTypeText = this.subtitleText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
