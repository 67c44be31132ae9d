/*
 * Holds a LinearLayout root with a styled header layout, a masked text view, a footer LinearLayout
 * and a footer text view, all given by the caller; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import viewbinding.ViewBinding;

public final class MaskedFooterBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final StyledLinearLayout headerLayout;
    @NonNull public final TextViewMasked maskedView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView footerText;
    @NonNull public final LinearLayout footerLayout;

    /**
     * The footer layout comes before the footer text here, the reverse of the field order.
     * rootLayout and footerLayout share a type, so swapping them compiles and changes what getRoot
     * returns.
     */
    public MaskedFooterBinding(@NonNull LinearLayout rootLayout,
                               @NonNull StyledLinearLayout headerLayout,
                               @NonNull TextViewMasked maskedView,
                               @NonNull LinearLayout footerLayout,
                               @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView footerText) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.maskedView = maskedView;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
