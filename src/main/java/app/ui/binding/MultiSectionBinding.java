/*
 * Groups a LinearLayout root, a title text view, three plain LinearLayout sections, two styled
 * LinearLayout sections and three more text views. The caller passes every view to the
 * constructor, which stores each one in a final field; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import viewbinding.ViewBinding;

public final class MultiSectionBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final StyledAppCompatTextView titleView;
    @NonNull public final LinearLayout firstLayout;
    @NonNull public final LinearLayout secondLayout;
    @NonNull public final LinearLayout thirdLayout;
    @NonNull public final StyledAppCompatTextView labelView;
    @NonNull public final StyledAppCompatTextView valueView;
    @NonNull public final StyledAppCompatTextView hintView;
    @NonNull public final StyledLinearLayout fourthLayout;
    @NonNull public final StyledLinearLayout fifthLayout;

    /**
     * Parameters run root, title, the first to third layouts, the fourth and fifth layouts, then
     * label, value, hint. rootLayout and the first three sections are all LinearLayout, so
     * shifting them by one compiles but makes getRoot return a section.
     */
    public MultiSectionBinding(@NonNull LinearLayout rootLayout,
                               @NonNull StyledAppCompatTextView titleView,
                               @NonNull LinearLayout firstLayout,
                               @NonNull LinearLayout secondLayout,
                               @NonNull LinearLayout thirdLayout,
                               @NonNull StyledLinearLayout fourthLayout,
                               @NonNull StyledLinearLayout fifthLayout,
                               @NonNull StyledAppCompatTextView labelView,
                               @NonNull StyledAppCompatTextView valueView,
                               @NonNull StyledAppCompatTextView hintView) {
        // The fields are assigned in a different order from the parameters, which does no harm
        // here. Because every field is final, the compiler rejects the constructor if one is left
        // unset.
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.fifthLayout = fifthLayout;
        this.labelView = labelView;
        this.valueView = valueView;
        this.hintView = hintView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
