/*
 * Same shape as a single-text binding: a ConstraintLayout root plus one styled text view, both set
 * once in the constructor and never looked up here.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class ConstraintTextBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final StyledAppCompatTextView text;

    public ConstraintTextBinding(ConstraintLayout root,
            StyledAppCompatTextView text) {
        this.root = root;
        this.text = text;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
