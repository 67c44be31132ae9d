/*
 * Holds the ConstraintLayout root of a list row and its four StyledAppCompatTextView children for
 * amount, date and number, organization name, and status. All are final and set once by the
 * constructor, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class RestrictionListItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final StyledAppCompatTextView amountText;

    @NonNull
    public final StyledAppCompatTextView dateNumberText;

    @NonNull
    public final StyledAppCompatTextView organizationNameText;

    @NonNull
    public final StyledAppCompatTextView statusText;

    public RestrictionListItemBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull StyledAppCompatTextView amountText,
            @NonNull StyledAppCompatTextView dateNumberText,
            @NonNull StyledAppCompatTextView organizationNameText,
            @NonNull StyledAppCompatTextView statusText
    ) {
        // All four texts share one type, so only argument position decides which field a view
        // lands in. A swap compiles and shows values in the wrong places.
        this.rootLayout = rootLayout;
        this.amountText = amountText;
        this.dateNumberText = dateNumberText;
        this.organizationNameText = organizationNameText;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
