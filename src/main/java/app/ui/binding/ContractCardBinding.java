/*
 * Keeps the views of an inflated card under a StyledRelativeLayout root as final fields of the
 * same names as the constructor parameters. These are a MultiRoleHolder footer, a header
 * LinearLayout, a FrameLayout with a StyledImageView icon, and four text views named titleText,
 * subtitleText, amountText and dateText. getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;

import viewbinding.ViewBinding;

public final class ContractCardBinding implements ViewBinding {
    public final StyledRelativeLayout root;
    public final com.google.android.gms.gcm.MultiRoleHolder footer;
    public final LinearLayout headerLayout;
    public final FrameLayout iconContainer;
    public final StyledImageView icon;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView amountText;
    public final StyledAppCompatTextView dateText;

    /**
     * The four StyledAppCompatTextView parameters are adjacent and of one type. A call that swaps
     * amountText and dateText still compiles, and each field then holds the other's view.
     */
    public ContractCardBinding(
            StyledRelativeLayout root,
            com.google.android.gms.gcm.MultiRoleHolder footer,
            LinearLayout headerLayout,
            FrameLayout iconContainer,
            StyledImageView icon,
            StyledAppCompatTextView titleText,
            StyledAppCompatTextView subtitleText,
            StyledAppCompatTextView amountText,
            StyledAppCompatTextView dateText
    ) {
        this.root = root;
        this.footer = footer;
        this.headerLayout = headerLayout;
        this.iconContainer = iconContainer;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.amountText = amountText;
        this.dateText = dateText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
