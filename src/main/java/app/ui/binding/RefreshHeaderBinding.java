/*
 * Holds a RelativeLayout root with a MultiRoleBinding header, a RecyclerView, a styled footer
 * text, a styled swipe-refresh layout and a styled emptyText view, all supplied by the caller;
 * getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.google.firebase.messaging.MultiRoleBinding;

import androidx.viewbinding.ViewBinding;

public final class RefreshHeaderBinding implements ViewBinding {
    public final RelativeLayout root;

    public final MultiRoleBinding header;

    public final RecyclerView list;

    public final StyledAppCompatTextView footer;

    public final StyledSwipeRefreshLayout refresh;

    public final StyledAppCompatTextView emptyText;

    /**
     * footer and emptyText share a type, so the compiler cannot catch them being swapped; only
     * their positions, fourth and sixth, tell them apart.
     */
    public RefreshHeaderBinding(RelativeLayout root, MultiRoleBinding header,
            RecyclerView list, StyledAppCompatTextView footer,
            StyledSwipeRefreshLayout refresh, StyledAppCompatTextView emptyText) {
        this.root = root;
        this.header = header;
        this.list = list;
        this.footer = footer;
        this.refresh = refresh;
        this.emptyText = emptyText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
