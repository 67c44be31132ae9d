/*
 * Holds a ConstraintLayout root, six styled text views and two icons as public final fields, and
 * getRoot returns the root layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ImageGridBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final ImageView iconImage1;
    public final StyledAppCompatTextView text5;
    public final ImageView iconImage2;
    public final StyledAppCompatTextView text6;

    /**
     * The parameters follow the field order exactly: four texts, the first icon, text5, the second
     * icon, then text6. An ImageView and a text view cannot trade places without a compile error,
     * but iconImage1 and iconImage2 can, as can any two text views.
     */
    public ImageGridBinding(
        ConstraintLayout rootLayout,
        StyledAppCompatTextView text1,
        StyledAppCompatTextView text2,
        StyledAppCompatTextView text3,
        StyledAppCompatTextView text4,
        ImageView iconImage1,
        StyledAppCompatTextView text5,
        ImageView iconImage2,
        StyledAppCompatTextView text6
    ) {
        this.rootLayout = rootLayout;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.iconImage1 = iconImage1;
        this.text5 = text5;
        this.iconImage2 = iconImage2;
        this.text6 = text6;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
