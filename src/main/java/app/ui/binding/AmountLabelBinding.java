/*
 * Wraps a layout whose root is a styled text view and keeps a second text view reachable as both
 * text1 and label; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class AmountLabelBinding implements ViewBinding {
    public final StyledAppCompatTextView root;
    public final StyledAppCompatTextView text1;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView label;

    public AmountLabelBinding(StyledAppCompatTextView root, StyledAppCompatTextView text1) {
        this.root = root;
        this.text1 = text1;
        // label is copied after text1 is set, so both names point at the same view.
        this.label = this.text1;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
