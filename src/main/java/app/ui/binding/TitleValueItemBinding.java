package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for a title/value row under a ConstraintLayout root. getRoot returns that root.
 */
public final class TitleValueItemBinding implements ViewBinding {
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView valueView;

    public TitleValueItemBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                 @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView,
                                 @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView valueView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.valueView = valueView;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
