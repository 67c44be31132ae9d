/*
 * Holds the LinearLayout root and its two StyledAppCompatTextView children, a title and a value,
 * as final fields set once by the constructor, with getRoot returning the LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class LinearRowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final StyledAppCompatTextView titleText;

    @NonNull
    public final StyledAppCompatTextView valueText;

    public LinearRowBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView valueText
    ) {
        // Stores both texts by position. They share a type, so swapped arguments still compile.
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
