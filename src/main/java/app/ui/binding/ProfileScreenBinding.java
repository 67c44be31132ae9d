/*
 * Holds a ConstraintLayout root and nineteen child references: seventeen StyledAppCompatTextViews,
 * one StyledView and one StyledImageView. The constructor stores each argument in the field of the
 * same name, and getRoot returns the root for the ViewBinding interface. Nothing here looks views
 * up or checks them, so every value is exactly what the caller passed, null included.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

public final class ProfileScreenBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView descriptionText;
    public final StyledView divider;
    public final StyledImageView avatarImage;
    /**
     * label1 to label14 are filled from the constructor parameters of the same number. The
     * caller's argument order alone decides which view each label holds, and since all share one
     * type, a swap still compiles.
     */
    public final StyledAppCompatTextView label1;
    public final StyledAppCompatTextView label2;
    public final StyledAppCompatTextView label3;
    public final StyledAppCompatTextView label4;
    public final StyledAppCompatTextView label5;
    public final StyledAppCompatTextView label6;
    public final StyledAppCompatTextView label7;
    public final StyledAppCompatTextView label8;
    public final StyledAppCompatTextView label9;
    public final StyledAppCompatTextView label10;
    public final StyledAppCompatTextView label11;
    public final StyledAppCompatTextView label12;
    public final StyledAppCompatTextView label13;
    public final StyledAppCompatTextView label14;

    /**
     * Twenty parameters, seventeen of them StyledAppCompatTextView. Only divider and avatarImage
     * have distinct types, so the compiler catches misplacement only for those two and for root.
     */
    public ProfileScreenBinding(ConstraintLayout root, StyledAppCompatTextView titleText,
                                StyledAppCompatTextView subtitleText, StyledAppCompatTextView descriptionText,
                                StyledView divider, StyledImageView avatarImage,
                                StyledAppCompatTextView label1, StyledAppCompatTextView label2,
                                StyledAppCompatTextView label3, StyledAppCompatTextView label4,
                                StyledAppCompatTextView label5, StyledAppCompatTextView label6,
                                StyledAppCompatTextView label7, StyledAppCompatTextView label8,
                                StyledAppCompatTextView label9, StyledAppCompatTextView label10,
                                StyledAppCompatTextView label11, StyledAppCompatTextView label12,
                                StyledAppCompatTextView label13, StyledAppCompatTextView label14) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.divider = divider;
        this.avatarImage = avatarImage;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
        this.label9 = label9;
        this.label10 = label10;
        this.label11 = label11;
        this.label12 = label12;
        this.label13 = label13;
        this.label14 = label14;
    }

    /**
     * Returns root as a plain View. Code that needs ConstraintLayout methods should read the root
     * field instead of casting this result.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
