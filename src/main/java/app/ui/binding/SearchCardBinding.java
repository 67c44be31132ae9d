/*
 * Pairs a StyledMaterialCardView root with a StyledSearchView. The constructor stores both with no
 * alias names, and getRoot returns the card.
 */
package app.ui.binding;

import android.view.View;

import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.view.styled.StyledSearchView;

import androidx.viewbinding.ViewBinding;

public final class SearchCardBinding implements ViewBinding {
    public final StyledMaterialCardView root;
    public final StyledSearchView searchView;

    public SearchCardBinding(StyledMaterialCardView root, StyledSearchView searchView) {
        this.root = root;
        this.searchView = searchView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
