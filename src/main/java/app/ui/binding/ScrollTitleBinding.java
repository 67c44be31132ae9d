/*
 * Pairs a NestedScrollView root with a single styled text view; the constructor only stores both
 * references, and getRoot returns the scroll view.
 */
package app.ui.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ScrollTitleBinding implements ViewBinding {

    public final NestedScrollView scrollRoot;
    public final StyledAppCompatTextView text1;

    public ScrollTitleBinding(
        NestedScrollView scrollRoot,
        StyledAppCompatTextView text1
    ) {
        this.scrollRoot = scrollRoot;
        this.text1 = text1;
    }

    @Override
    public View getRoot() {
        return scrollRoot;
    }
}
