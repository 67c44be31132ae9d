/*
 * Stores the six views of a list item rooted at a LinearLayout, including a masked text view and a
 * nested styled layout, for direct access. Unlike the other bindings here, it declares no alias
 * names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import androidx.viewbinding.ViewBinding;

public final class MaskedCardItemBinding implements ViewBinding {
    public final LinearLayout root;
    public final StyledAppCompatTextView text1;
    public final StyledLinearLayout linearLayout;
    public final TextViewMasked maskedText;
    public final LinearLayout layout1;
    public final StyledAppCompatTextView text2;

    /**
     * Fields are assigned straight from the arguments in declaration order, and getRoot returns
     * the outer LinearLayout.
     */
    public MaskedCardItemBinding(LinearLayout root, StyledAppCompatTextView text1, StyledLinearLayout linearLayout, TextViewMasked maskedText, LinearLayout layout1, StyledAppCompatTextView text2) {
        this.root = root;
        this.text1 = text1;
        this.linearLayout = linearLayout;
        this.maskedText = maskedText;
        this.layout1 = layout1;
        this.text2 = text2;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
