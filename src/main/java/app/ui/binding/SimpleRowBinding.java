/*
 * Holds a styled constraint-layout row with two text views and gives each of them a second field
 * name.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;

import viewbinding.ViewBinding;

public final class SimpleRowBinding implements ViewBinding {
    @NonNull public final StyledConstraintLayout rootLayout;
    @NonNull public final StyledAppCompatTextView titleView;
    @NonNull public final StyledAppCompatTextView valueView;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView showAllBtn;
    public final StyledAppCompatTextView title;

    public SimpleRowBinding(@NonNull StyledConstraintLayout rootLayout,
                            @NonNull StyledAppCompatTextView titleView,
                            @NonNull StyledAppCompatTextView valueView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.valueView = valueView;
        // The alias names cross over: showAllBtn is titleView, and title is valueView rather than
        // titleView. Both names in a pair always reach the same object because the fields are
        // final.
        this.showAllBtn = this.titleView;
        this.title = this.valueView;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
