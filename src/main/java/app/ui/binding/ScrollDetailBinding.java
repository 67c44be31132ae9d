/*
 * Wraps a NestedScrollView root, three LinearLayouts, a StyledView and five styled text views in
 * public final fields, with root as a second name for scrollRoot and getRoot returning that same
 * object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

public final class ScrollDetailBinding implements ViewBinding {

    public final NestedScrollView scrollRoot;
    public final LinearLayout topLayout;
    public final LinearLayout bodyLayout;
    public final StyledView noteView;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final StyledAppCompatTextView text5;
    public final LinearLayout footerLayout;

    /*
     * Other names of the same views.
     */
    public final NestedScrollView root;

    /**
     * noteView is a StyledView, so its type differs from both of its neighbours. The five text
     * parameters after it share one type and can be swapped unnoticed.
     */
    public ScrollDetailBinding(
        NestedScrollView scrollRoot,
        LinearLayout topLayout,
        LinearLayout bodyLayout,
        StyledView noteView,
        StyledAppCompatTextView text1,
        StyledAppCompatTextView text2,
        StyledAppCompatTextView text3,
        StyledAppCompatTextView text4,
        StyledAppCompatTextView text5,
        LinearLayout footerLayout
    ) {
        this.scrollRoot = scrollRoot;
        this.topLayout = topLayout;
        this.bodyLayout = bodyLayout;
        this.noteView = noteView;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.footerLayout = footerLayout;
        // Set after scrollRoot, so it copies the reference just stored. A null scrollRoot makes
        // root and getRoot both null.
        this.root = this.scrollRoot;
    }

    @Override
    public View getRoot() {
        return scrollRoot;
    }
}
