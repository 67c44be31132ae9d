/*
 * Holds a NestedScrollView root and eleven StyledAppCompatTextView children as final fields set
 * once by the constructor. The root is stored under two names, scrollRoot and root, which refer to
 * the same object, and getRoot returns it. No other view has a second name.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ScrollSummaryBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView scrollRoot;

    @NonNull
    public final StyledAppCompatTextView itemText1;

    @NonNull
    public final StyledAppCompatTextView itemText2;

    @NonNull
    public final StyledAppCompatTextView itemText3;

    @NonNull
    public final StyledAppCompatTextView itemText4;

    @NonNull
    public final StyledAppCompatTextView itemText5;

    @NonNull
    public final StyledAppCompatTextView itemText6;

    @NonNull
    public final StyledAppCompatTextView itemText7;

    @NonNull
    public final StyledAppCompatTextView itemText8;

    @NonNull
    public final StyledAppCompatTextView itemText9;

    @NonNull
    public final StyledAppCompatTextView itemText10;

    @NonNull
    public final StyledAppCompatTextView itemText11;

    /*
     * Other names of the same views.
     */
    public final NestedScrollView root;

    public ScrollSummaryBinding(
            @NonNull NestedScrollView scrollRoot,
            @NonNull StyledAppCompatTextView itemText1,
            @NonNull StyledAppCompatTextView itemText2,
            @NonNull StyledAppCompatTextView itemText3,
            @NonNull StyledAppCompatTextView itemText4,
            @NonNull StyledAppCompatTextView itemText5,
            @NonNull StyledAppCompatTextView itemText6,
            @NonNull StyledAppCompatTextView itemText7,
            @NonNull StyledAppCompatTextView itemText8,
            @NonNull StyledAppCompatTextView itemText9,
            @NonNull StyledAppCompatTextView itemText10,
            @NonNull StyledAppCompatTextView itemText11
    ) {
        // The eleven text parameters share a type, so only their position maps a view to itemText1
        // through itemText11. No null checks run.
        this.scrollRoot = scrollRoot;
        this.itemText1 = itemText1;
        this.itemText2 = itemText2;
        this.itemText3 = itemText3;
        this.itemText4 = itemText4;
        this.itemText5 = itemText5;
        this.itemText6 = itemText6;
        this.itemText7 = itemText7;
        this.itemText8 = itemText8;
        this.itemText9 = itemText9;
        this.itemText10 = itemText10;
        this.itemText11 = itemText11;
        // Reads scrollRoot after it has been assigned above, so this line must stay after that
        // store. root has no @NonNull mark, though it holds the same reference.
        this.root = this.scrollRoot;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns scrollRoot, which is the same object as root.
        return scrollRoot;
    }
}
