/*
 * Pairs a RelativeLayout root with two ImageViews, left and right; the views come from the caller
 * and getRoot returns the RelativeLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ImagePairBinding implements ViewBinding {
    public final RelativeLayout root;

    public final ImageView leftIcon;

    public final ImageView rightIcon;

    /**
     * Both icons share one type, so only argument order tells left from right.
     */
    public ImagePairBinding(RelativeLayout root, ImageView leftIcon,
            ImageView rightIcon) {
        this.root = root;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
