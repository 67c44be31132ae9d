/*
 * Holds a CardView root and eight child references: two StyledMaterialButtons, a FrameLayout, four
 * TextViews and one plain View. The constructor only copies its arguments into fields of the same
 * names, so callers build it directly and decide every value. getRoot returns the CardView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledMaterialButton;

public final class CardActionBinding implements ViewBinding {

    public final CardView root;
    /**
     * Typed as plain View, so a caller needs a cast before using any subclass method on it.
     */
    public final View contentView;
    public final StyledMaterialButton primaryButton;
    public final FrameLayout container;
    public final StyledMaterialButton secondaryButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView valueText;
    public final TextView captionText;

    public CardActionBinding(CardView root, View contentView, StyledMaterialButton primaryButton,
                             FrameLayout container, StyledMaterialButton secondaryButton,
                             TextView titleText, TextView subtitleText, TextView valueText, TextView captionText) {
        this.root = root;
        this.contentView = contentView;
        this.primaryButton = primaryButton;
        this.container = container;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.captionText = captionText;
    }

    /**
     * Returns the CardView root. contentView is a separate field and is not what this method
     * returns.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
