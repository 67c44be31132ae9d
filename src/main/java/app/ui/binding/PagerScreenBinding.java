/*
 * Keeps the views of a screen under a StyledRelativeLayout root as final fields set once by the
 * constructor. These are a MultiRoleHolder footer, a StyledToggleRadioGroup, a card, a content
 * frame and a ViewPager. getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledToggleRadioGroup;

import viewbinding.ViewBinding;

public final class PagerScreenBinding implements ViewBinding {
    public final StyledRelativeLayout root;
    public final com.google.android.gms.gcm.MultiRoleHolder footer;
    public final StyledToggleRadioGroup toggleGroup;
    public final StyledMaterialCardView cardView;
    public final StyledFrameLayout contentLayout;
    public final ViewPager pager;

    /**
     * Arguments are stored in parameter order with no null checks. Because the fields are final, a
     * null passed here leaves that field null for the life of the binding.
     */
    public PagerScreenBinding(
            StyledRelativeLayout root,
            com.google.android.gms.gcm.MultiRoleHolder footer,
            StyledToggleRadioGroup toggleGroup,
            StyledMaterialCardView cardView,
            StyledFrameLayout contentLayout,
            ViewPager pager
    ) {
        this.root = root;
        this.footer = footer;
        this.toggleGroup = toggleGroup;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.pager = pager;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
