/*
 * Holds a StyledRelativeLayout root with a MultiRoleBinding toolbar, four styled text views, a
 * styled switch and a RecyclerView, all passed to the constructor; getRoot returns the styled
 * root.
 */
package app.ui.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;
import com.google.firebase.messaging.MultiRoleBinding;

import androidx.viewbinding.ViewBinding;

public final class SwitchListBinding implements ViewBinding {
    public final StyledRelativeLayout root;

    public final MultiRoleBinding toolbar;

    public final StyledAppCompatTextView title;

    public final StyledAppCompatTextView subtitle;

    public final StyledAppCompatTextView description;

    public final StyledSwitchCompat toggle;

    public final StyledAppCompatTextView label;

    public final RecyclerView list;

    /**
     * Four of the eight arguments are styled text views (title, subtitle, description, label), so
     * their relative order is the only guard against mixing them up; the switch sits between
     * description and label.
     */
    public SwitchListBinding(StyledRelativeLayout root, MultiRoleBinding toolbar,
            StyledAppCompatTextView title, StyledAppCompatTextView subtitle,
            StyledAppCompatTextView description, StyledSwitchCompat toggle,
            StyledAppCompatTextView label, RecyclerView list) {
        this.root = root;
        this.toolbar = toolbar;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.toggle = toggle;
        this.label = label;
        this.list = list;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
