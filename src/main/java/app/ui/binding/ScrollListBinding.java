/*
 * Holds a NestedScrollView root, a RecyclerView and two styled text views, and gives the root and
 * both texts a second field name.
 */
package app.ui.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ScrollListBinding implements ViewBinding {

    public final NestedScrollView scrollRoot;
    public final RecyclerView recyclerView;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;

    /*
     * Other names of the same views.
     */
    public final NestedScrollView root;
    public final StyledAppCompatTextView subtitle;
    public final StyledAppCompatTextView title;

    public ScrollListBinding(
        NestedScrollView scrollRoot,
        RecyclerView recyclerView,
        StyledAppCompatTextView text1,
        StyledAppCompatTextView text2
    ) {
        this.scrollRoot = scrollRoot;
        this.recyclerView = recyclerView;
        this.text1 = text1;
        this.text2 = text2;
        // The aliases follow parameter order: subtitle is text1 and title is text2, so the first
        // text argument ends up as subtitle, not title.
        this.root = this.scrollRoot;
        this.subtitle = this.text1;
        this.title = this.text2;
    }

    @Override
    public View getRoot() {
        return scrollRoot;
    }
}
