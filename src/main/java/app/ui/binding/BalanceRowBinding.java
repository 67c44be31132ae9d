/*
 * Keeps the two text views of a row layout under generic and descriptive names, with getRoot
 * returning the ConstraintLayout that contains them.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class BalanceRowBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView account;
    public final StyledAppCompatTextView balance;

    public BalanceRowBinding(ConstraintLayout root, StyledAppCompatTextView text1, StyledAppCompatTextView text2) {
        this.root = root;
        this.text1 = text1;
        this.text2 = text2;
        // account mirrors text1 and balance mirrors text2. These copies must follow the primary
        // assignments above so they read the stored views.
        this.account = this.text1;
        this.balance = this.text2;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
