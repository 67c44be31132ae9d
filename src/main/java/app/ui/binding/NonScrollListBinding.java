/*
 * Keeps the views of an inflated layout under a StyledFrameLayout root as final fields set by the
 * constructor. These are an avatar ImageView, a NonScrollableListView, a StyledLinearLayout
 * container and a title text view. getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import viewbinding.ViewBinding;

public final class NonScrollListBinding implements ViewBinding {
    public final StyledFrameLayout root;
    public final ImageView avatar;
    public final NonScrollableListView itemsList;
    public final StyledLinearLayout container;
    public final StyledAppCompatTextView titleText;

    public NonScrollListBinding(
            StyledFrameLayout root,
            ImageView avatar,
            NonScrollableListView itemsList,
            StyledLinearLayout container,
            StyledAppCompatTextView titleText
    ) {
        // Arguments are stored as given, and nothing is checked for null.
        this.root = root;
        this.avatar = avatar;
        this.itemsList = itemsList;
        this.container = container;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
