package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Four text views and a LinearLayout inside a scrolling root.
 */
public final class ScrollNoteBinding implements ViewBinding {

    public final NestedScrollView scrollRoot;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final LinearLayout layout1;

    /**
     * The layout is the last argument, after all four texts.
     */
    public ScrollNoteBinding(
        NestedScrollView scrollRoot,
        StyledAppCompatTextView text1,
        StyledAppCompatTextView text2,
        StyledAppCompatTextView text3,
        StyledAppCompatTextView text4,
        LinearLayout layout1
    ) {
        this.scrollRoot = scrollRoot;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.layout1 = layout1;
    }

    /**
     * Returns the NestedScrollView.
     */
    @Override
    public View getRoot() {
        return scrollRoot;
    }
}
