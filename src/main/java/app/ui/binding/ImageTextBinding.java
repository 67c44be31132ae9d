/*
 * Holds a ConstraintLayout root, a styled image view and three styled text views supplied by the
 * caller, with getRoot returning the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import androidx.viewbinding.ViewBinding;

public final class ImageTextBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final StyledImageView icon;

    public final StyledAppCompatTextView title;

    public final StyledAppCompatTextView subtitle;

    public final StyledAppCompatTextView value;

    /**
     * The icon is the last argument although it is the first field after root; title, subtitle and
     * value keep their field order.
     */
    public ImageTextBinding(ConstraintLayout root, StyledAppCompatTextView title,
            StyledAppCompatTextView subtitle, StyledAppCompatTextView value,
            StyledImageView icon) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
