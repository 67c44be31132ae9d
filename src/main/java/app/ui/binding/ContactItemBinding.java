/*
 * Holds the views of a list-item layout rooted at a LinearLayout: a styled container, a nested
 * LinearLayout and two text views, each also reachable under a descriptive alias. getRoot returns
 * the outer LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ContactItemBinding implements ViewBinding {
    public final LinearLayout root;
    public final StyledLinearLayout linearLayout;
    public final StyledAppCompatTextView text1;
    public final LinearLayout layout1;
    public final StyledAppCompatTextView text2;

    /*
     * Other names of the same views.
     */
    public final StyledLinearLayout deleteBtnContainer;
    public final StyledAppCompatTextView goodsDescription;
    public final LinearLayout goodsLayout;
    public final StyledAppCompatTextView goodsName;

    /**
     * No lookup or null check happens here; the caller supplies views it has already found.
     */
    public ContactItemBinding(LinearLayout root, StyledLinearLayout linearLayout, StyledAppCompatTextView text1, LinearLayout layout1, StyledAppCompatTextView text2) {
        this.root = root;
        this.linearLayout = linearLayout;
        this.text1 = text1;
        this.layout1 = layout1;
        this.text2 = text2;
        // Aliases copy the stored fields, so deleteBtnContainer and linearLayout are one object,
        // and so are goodsName and text2.
        this.deleteBtnContainer = this.linearLayout;
        this.goodsDescription = this.text1;
        this.goodsLayout = this.layout1;
        this.goodsName = this.text2;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
