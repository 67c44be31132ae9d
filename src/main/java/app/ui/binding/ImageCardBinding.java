/*
 * Keeps references to two styled images, a masked text view and a plain text view inside a
 * ConstraintLayout. Each is stored under a generic name and a descriptive alias, and getRoot
 * returns the layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import androidx.viewbinding.ViewBinding;

public final class ImageCardBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledImageView image1;
    public final StyledImageView image2;
    public final TextViewMasked maskedText;
    public final StyledAppCompatTextView text1;

    /*
     * Other names of the same views.
     */
    public final StyledImageView attachmentIcon;
    public final StyledImageView mustReadIcon;
    public final TextViewMasked newsDate;
    public final StyledAppCompatTextView newsTitle;

    /**
     * Arguments are stored as given with no null checks, so a missing view shows up only when a
     * caller touches its field.
     */
    public ImageCardBinding(ConstraintLayout root, StyledImageView image1, StyledImageView image2, TextViewMasked maskedText, StyledAppCompatTextView text1) {
        this.root = root;
        this.image1 = image1;
        this.image2 = image2;
        this.maskedText = maskedText;
        this.text1 = text1;
        // image1 doubles as attachmentIcon and image2 as mustReadIcon, so swapping the two
        // constructor arguments would swap these roles.
        this.attachmentIcon = this.image1;
        this.mustReadIcon = this.image2;
        this.newsDate = this.maskedText;
        this.newsTitle = this.text1;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
