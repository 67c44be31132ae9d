/*
 * Keeps the views of an inflated card row as final fields filled by the constructor: a
 * ConstraintLayout root, a TextViewMasked, four text views and three ImageViews. Two further
 * fields give second names to views already held, so either name reaches the same object, and a
 * change made through one is seen through the other.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class CardItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView titleText;
    public final TextViewMasked maskedText;
    public final StyledAppCompatTextView labelText;
    public final StyledAppCompatTextView valueText;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final StyledAppCompatTextView labelTwo;
    public final ImageView iconThree;

    /*
     * Other names of the same views.
     */
    public final ImageView pickIcon;
    public final StyledAppCompatTextView subtitle1;

    /**
     * Seven of the nine parameters are ImageView or StyledAppCompatTextView in a fixed order. A
     * swapped pair of one type compiles and binds the wrong view.
     */
    public CardItemBinding(
            ConstraintLayout root,
            StyledAppCompatTextView titleText,
            TextViewMasked maskedText,
            StyledAppCompatTextView labelText,
            StyledAppCompatTextView valueText,
            ImageView iconOne,
            ImageView iconTwo,
            StyledAppCompatTextView labelTwo,
            ImageView iconThree
    ) {
        this.root = root;
        this.titleText = titleText;
        this.maskedText = maskedText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.labelTwo = labelTwo;
        this.iconThree = iconThree;
        // pickIcon is the second ImageView and subtitle1 is the labelText view. These lines read
        // fields assigned above, so they must stay after those assignments.
        this.pickIcon = this.iconTwo;
        this.subtitle1 = this.labelText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
