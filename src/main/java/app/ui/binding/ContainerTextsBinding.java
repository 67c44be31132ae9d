/*
 * Groups a LinearLayout root with a nested styled linear container, an inner LinearLayout and
 * three styled text views; the caller supplies every view to the constructor, and getRoot exposes
 * only the outer root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ContainerTextsBinding implements ViewBinding {
    public final LinearLayout root;

    public final StyledLinearLayout container;

    public final LinearLayout content;

    public final StyledAppCompatTextView caption;

    public final StyledAppCompatTextView label1;

    public final StyledAppCompatTextView label2;

    /**
     * Parameters arrive in the same order as the fields and are not checked, so a null passed here
     * stays null in the field.
     */
    public ContainerTextsBinding(LinearLayout root, StyledLinearLayout container,
            LinearLayout content, StyledAppCompatTextView caption, StyledAppCompatTextView label1,
            StyledAppCompatTextView label2) {
        this.root = root;
        this.container = container;
        this.content = content;
        this.caption = caption;
        this.label1 = label1;
        this.label2 = label2;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
