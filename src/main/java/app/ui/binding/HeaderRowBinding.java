/*
 * Exposes the single text view of a header row under both text1 and title, with getRoot returning
 * the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class HeaderRowBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView text1;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView title;

    public HeaderRowBinding(ConstraintLayout root, StyledAppCompatTextView text1) {
        this.root = root;
        this.text1 = text1;
        // title is read from text1 after it is assigned, so the two names never differ.
        this.title = this.text1;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
