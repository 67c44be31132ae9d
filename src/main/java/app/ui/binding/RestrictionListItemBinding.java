package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Binding for a ConstraintLayout root with four text views.
 */
public final class RestrictionListItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final StyledAppCompatTextView titleText;

    @NonNull
    public final StyledAppCompatTextView primaryText;

    @NonNull
    public final StyledAppCompatTextView secondaryText;

    @NonNull
    public final StyledAppCompatTextView footerText;

    /**
     * All four text parameters share a type; argument order alone decides which view each field
     * refers to.
     */
    public RestrictionListItemBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView primaryText,
            @NonNull StyledAppCompatTextView secondaryText,
            @NonNull StyledAppCompatTextView footerText
    ) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
