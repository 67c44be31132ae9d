/*
 * Holds a CoordinatorLayout screen made of a MultiRoleHolder, a RecyclerView, a styled title and a
 * styled swipe-refresh layout, all supplied to the constructor; getRoot returns the coordinator.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.google.android.gms.gcm.MultiRoleHolder;

import androidx.viewbinding.ViewBinding;

public final class RecyclerRefreshBinding implements ViewBinding {
    public final CoordinatorLayout root;

    public final MultiRoleHolder toolbar;

    public final RecyclerView list;

    public final StyledAppCompatTextView title;

    public final StyledSwipeRefreshLayout refresh;

    /**
     * Fields are final and set only here, so the binding cannot be pointed at other views later.
     */
    public RecyclerRefreshBinding(CoordinatorLayout root, MultiRoleHolder toolbar,
            RecyclerView list, StyledAppCompatTextView title,
            StyledSwipeRefreshLayout refresh) {
        this.root = root;
        this.toolbar = toolbar;
        this.list = list;
        this.title = title;
        this.refresh = refresh;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
