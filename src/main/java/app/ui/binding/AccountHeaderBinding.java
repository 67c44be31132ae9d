/*
 * Holds direct references to the child views of one inflated header layout so callers can reach
 * them without repeated lookups. The constructor stores the seven views once in final fields and
 * then copies them into a second set of descriptive fields, so both names reach one object, and
 * getRoot hands back the top-level ConstraintLayout as the ViewBinding contract requires.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class AccountHeaderBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView text1;
    public final TextViewMasked maskedText;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final ImageView image;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView accountText;
    public final TextViewMasked amountText;
    public final StyledAppCompatTextView customerText;
    public final StyledAppCompatTextView groundText;
    public final StyledAppCompatTextView status;
    public final ImageView statusIndicator;
    public final StyledAppCompatTextView statusText;
    public final StyledAppCompatTextView subtitle1;

    /**
     * Parameter order puts image before root, unlike the field order, so callers must pass the
     * ImageView first. Nothing is null-checked, so a null argument leaves both its field and any
     * alias null.
     */
    public AccountHeaderBinding(ImageView image, ConstraintLayout root, TextViewMasked maskedText, StyledAppCompatTextView text1, StyledAppCompatTextView text2, StyledAppCompatTextView text3, StyledAppCompatTextView text4) {
        this.root = root;
        this.text1 = text1;
        this.maskedText = maskedText;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.image = image;
        // Aliases are read from the fields just set. As a result text4 ends up under both status
        // and statusText, and text2 under both customerText and subtitle1.
        this.accountText = this.text1;
        this.amountText = this.maskedText;
        this.customerText = this.text2;
        this.groundText = this.text3;
        this.status = this.text4;
        this.statusIndicator = this.image;
        this.statusText = this.text4;
        this.subtitle1 = this.text2;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
