/*
 * Holds a CoordinatorLayout screen with a MultiRoleHolder, a RecyclerView, a MultiRoleBinding, a
 * LinearLayout, a styled title and a styled swipe-refresh layout, and gives each of these six
 * views a second name. Each alias is the same object as its field; getRoot returns the coordinator
 * root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.google.android.gms.gcm.MultiRoleHolder;
import com.google.firebase.messaging.MultiRoleBinding;

import androidx.viewbinding.ViewBinding;

public final class SwipeListBinding implements ViewBinding {
    public final CoordinatorLayout root;

    public final MultiRoleHolder toolbar;

    public final RecyclerView list;

    public final MultiRoleBinding footer;

    public final LinearLayout emptyView;

    public final StyledAppCompatTextView title;

    public final StyledSwipeRefreshLayout refresh;

    /*
     * Other names of the same views.
     */
    public final MultiRoleHolder appbar;
    public final RecyclerView cardsList;
    public final LinearLayout labelsLayout;
    public final StyledAppCompatTextView noRatesMessage;
    public final StyledSwipeRefreshLayout swipeContainer;
    public final MultiRoleBinding exchangeButton;

    /**
     * footer is the fourth argument but its alias exchangeButton is set last; alias order does not
     * matter as long as every alias follows the assignments above.
     */
    public SwipeListBinding(CoordinatorLayout root, MultiRoleHolder toolbar,
            RecyclerView list, MultiRoleBinding footer,
            LinearLayout emptyView, StyledAppCompatTextView title,
            StyledSwipeRefreshLayout refresh) {
        this.root = root;
        this.toolbar = toolbar;
        this.list = list;
        this.footer = footer;
        this.emptyView = emptyView;
        this.title = title;
        this.refresh = refresh;
        this.appbar = this.toolbar;
        this.cardsList = this.list;
        this.labelsLayout = this.emptyView;
        // Example: the title argument is reachable both as title and as noRatesMessage.
        this.noRatesMessage = this.title;
        this.swipeContainer = this.refresh;
        this.exchangeButton = this.footer;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
