/*
 * Holds a RelativeLayout root, a RecyclerView, a MultiRoleBinding and a styled swipe-refresh
 * layout passed in by the caller; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.google.firebase.messaging.MultiRoleBinding;

import androidx.viewbinding.ViewBinding;

public final class RefreshListBinding implements ViewBinding {
    public final RelativeLayout root;

    public final RecyclerView list;

    public final MultiRoleBinding header;

    public final StyledSwipeRefreshLayout refresh;

    /**
     * Here the list comes before the header, unlike the header-first order of the similar refresh
     * bindings.
     */
    public RefreshListBinding(RelativeLayout root, RecyclerView list,
            MultiRoleBinding header, StyledSwipeRefreshLayout refresh) {
        this.root = root;
        this.list = list;
        this.header = header;
        this.refresh = refresh;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
