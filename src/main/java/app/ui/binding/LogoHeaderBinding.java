/*
 * Holds an image and a text view inside a StyledLinearLayout, exposing them as image and text1 and
 * again as arrow and title; getRoot returns the layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LogoHeaderBinding implements ViewBinding {
    public final StyledLinearLayout root;
    public final ImageView image;
    public final StyledAppCompatTextView text1;

    /*
     * Other names of the same views.
     */
    public final ImageView arrow;
    public final StyledAppCompatTextView title;

    public LogoHeaderBinding(StyledLinearLayout root, ImageView image, StyledAppCompatTextView text1) {
        this.root = root;
        this.image = image;
        this.text1 = text1;
        // Aliases are copied after the primary fields, so each pair shares one view.
        this.arrow = this.image;
        this.title = this.text1;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
