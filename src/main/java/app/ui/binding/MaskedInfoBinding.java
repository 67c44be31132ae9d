/*
 * Holds a ConstraintLayout root, a TextViewMasked, an ImageView and three styled text views, and
 * gives each of the five child views a second field name. Each alias refers to the same object as
 * its field, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class MaskedInfoBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final TextViewMasked maskedText;

    public final StyledAppCompatTextView label;

    public final ImageView icon;

    public final StyledAppCompatTextView value;

    public final StyledAppCompatTextView subtitle;

    /*
     * Other names of the same views.
     */
    public final TextViewMasked amount;
    public final StyledAppCompatTextView documentType;
    public final ImageView image;
    public final StyledAppCompatTextView pushText;
    public final StyledAppCompatTextView pushType;

    /**
     * Alias assignments come last because they read the fields just set; for example, the icon
     * argument ends up as both icon and image, and maskedText as both maskedText and amount.
     */
    public MaskedInfoBinding(ConstraintLayout root, TextViewMasked maskedText,
            StyledAppCompatTextView label, ImageView icon,
            StyledAppCompatTextView value, StyledAppCompatTextView subtitle) {
        this.root = root;
        this.maskedText = maskedText;
        this.label = label;
        this.icon = icon;
        this.value = value;
        this.subtitle = subtitle;
        this.amount = this.maskedText;
        this.documentType = this.label;
        this.image = this.icon;
        this.pushText = this.value;
        this.pushType = this.subtitle;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
