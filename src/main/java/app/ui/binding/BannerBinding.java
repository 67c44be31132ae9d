/*
 * Keeps the root ConstraintLayout, a title text view and a banner image of one inflated layout as
 * final fields. The constructor sets them once, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import viewbinding.ViewBinding;

public final class BannerBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView titleText;
    public final StyledImageView bannerImage;

    public BannerBinding(
            ConstraintLayout root,
            StyledAppCompatTextView titleText,
            StyledImageView bannerImage
    ) {
        // Arguments are stored exactly as passed, with no null checks.
        this.root = root;
        this.titleText = titleText;
        this.bannerImage = bannerImage;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
