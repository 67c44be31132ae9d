/*
 * Holds two text views inside a StyledRelativeLayout under generic names and descriptive aliases,
 * with getRoot returning the layout.
 */
package app.ui.binding;

import android.view.View;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ToolbarBinding implements ViewBinding {
    public final StyledRelativeLayout root;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView address;
    public final StyledAppCompatTextView name;

    public ToolbarBinding(StyledRelativeLayout root, StyledAppCompatTextView text1, StyledAppCompatTextView text2) {
        this.root = root;
        this.text1 = text1;
        this.text2 = text2;
        // address reads text1 and name reads text2, so the caller must pass the address view
        // before the name view.
        this.address = this.text1;
        this.name = this.text2;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
