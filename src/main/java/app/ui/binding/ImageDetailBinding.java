/*
 * Keeps a ConstraintLayout root, six numbered styled text views and an icon as public final
 * fields; getRoot returns the root layout and nothing else is computed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ImageDetailBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final StyledAppCompatTextView text5;
    public final StyledAppCompatTextView text6;
    public final ImageView iconImage;

    /**
     * The icon is the first parameter and the root the second, the reverse of the field order.
     * text1 to text6 follow in sequence and, being one type, can be shuffled without a compile
     * error.
     */
    public ImageDetailBinding(
        ImageView iconImage,
        ConstraintLayout rootLayout,
        StyledAppCompatTextView text1,
        StyledAppCompatTextView text2,
        StyledAppCompatTextView text3,
        StyledAppCompatTextView text4,
        StyledAppCompatTextView text5,
        StyledAppCompatTextView text6
    ) {
        this.rootLayout = rootLayout;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.iconImage = iconImage;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
