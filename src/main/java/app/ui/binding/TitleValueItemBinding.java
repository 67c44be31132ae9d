/*
 * Holds a constraint-layout row with two styled text views, each also reachable under a second
 * field name; getRoot returns the layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import viewbinding.ViewBinding;

public final class TitleValueItemBinding implements ViewBinding {
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView valueView;

    /*
     * Other names of the same views.
     */
    public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView address;
    public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView tspName;

    public TitleValueItemBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                 @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView,
                                 @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView valueView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.valueView = valueView;
        // address is another name for titleView and tspName another name for valueView. Since the
        // fields are final, each pair stays bound to the same view for the life of the object.
        this.address = this.titleView;
        this.tspName = this.valueView;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
