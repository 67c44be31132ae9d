/*
 * Keeps a ConstraintLayout root and two text views, titleText and valueText, of one inflated
 * layout as final fields. getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class SimpleLabelBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView valueText;

    /**
     * The two text parameters share one type, so passing them swapped compiles.
     */
    public SimpleLabelBinding(
            ConstraintLayout root,
            StyledAppCompatTextView titleText,
            StyledAppCompatTextView valueText
    ) {
        this.root = root;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
