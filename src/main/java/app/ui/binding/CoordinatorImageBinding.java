package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import ui.RootBinding;

/**
 * Holds the views of a CoordinatorLayout screen with an inner container, texts, an image, an
 * amount and a note.
 */
public final class CoordinatorImageBinding implements RootBinding {
    public final CoordinatorLayout root;

    public final LinearLayout container;

    public final StyledAppCompatTextView title;

    public final StyledAppCompatTextView subtitle;

    public final StyledAppCompatTextView label;

    public final ImageView image;

    public final StyledAppCompatTextView amount;

    public final StyledAppCompatTextView note;

    public CoordinatorImageBinding(CoordinatorLayout root, LinearLayout container,
            StyledAppCompatTextView title, StyledAppCompatTextView subtitle,
            StyledAppCompatTextView label, ImageView image,
            StyledAppCompatTextView amount, StyledAppCompatTextView note) {
        this.root = root;
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.image = image;
        this.amount = amount;
        this.note = note;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
