/*
 * Carries the views of a details layout: a LinearLayout root and body, styled titles and labels, a
 * FrameLayout, a row layout, four styled value views and two TextViewMasked values. All fourteen
 * references are passed in and kept final; getRoot returns the outer LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class DetailsBinding implements ViewBinding {
    public final LinearLayout root;

    public final LinearLayout body;

    public final StyledAppCompatTextView title;

    public final StyledAppCompatTextView subtitle;

    public final StyledAppCompatTextView label1;

    public final FrameLayout frame;

    public final StyledAppCompatTextView label2;

    public final LinearLayout row;

    public final TextViewMasked maskedValue1;

    public final StyledAppCompatTextView value1;

    public final StyledAppCompatTextView value2;

    public final StyledAppCompatTextView value3;

    public final StyledAppCompatTextView value4;

    /**
     * Taken from the last constructor argument, after the four plain value views.
     */
    public final TextViewMasked maskedValue2;

    /**
     * Argument order interleaves the types (frame after label1, row after label2, maskedValue1
     * before value1), so positional calls must follow this list exactly; the compiler catches only
     * type mismatches, not swapped text views.
     */
    public DetailsBinding(LinearLayout root, LinearLayout body,
            StyledAppCompatTextView title, StyledAppCompatTextView subtitle,
            StyledAppCompatTextView label1, FrameLayout frame,
            StyledAppCompatTextView label2, LinearLayout row,
            TextViewMasked maskedValue1, StyledAppCompatTextView value1,
            StyledAppCompatTextView value2, StyledAppCompatTextView value3,
            StyledAppCompatTextView value4, TextViewMasked maskedValue2) {
        this.root = root;
        this.body = body;
        this.title = title;
        this.subtitle = subtitle;
        this.label1 = label1;
        this.frame = frame;
        this.label2 = label2;
        this.row = row;
        this.maskedValue1 = maskedValue1;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.maskedValue2 = maskedValue2;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
