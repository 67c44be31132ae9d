/*
 * Holds a constraint-layout row with a title text view and a checked text view, all supplied by
 * the caller. getRoot returns the layout, and the binding does no lookups or checks of its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatCheckedTextView;

import viewbinding.ViewBinding;

public final class CheckableItemBinding implements ViewBinding {
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView;
    @NonNull public final StyledAppCompatCheckedTextView checkBox;

    /**
     * Arguments follow the field order: layout, title, then the checkable view.
     */
    public CheckableItemBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView,
                                @NonNull StyledAppCompatCheckedTextView checkBox) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.checkBox = checkBox;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
