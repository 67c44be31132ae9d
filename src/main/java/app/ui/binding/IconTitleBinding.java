/*
 * Holds a constraint-layout root with one image view and one styled title text view. The
 * constructor stores the three in field order and does no lookups or checks.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import viewbinding.ViewBinding;

public final class IconTitleBinding implements ViewBinding {
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final ImageView iconView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView;

    public IconTitleBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                            @NonNull ImageView iconView,
                            @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    /**
     * Hands back the same layout object stored in rootLayout.
     */
    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
