package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

/**
 * The binding of one_time_service_view_layout, the one-time service petition preview: LabelValueItemBinding
 * rows mixed with plain layouts and text. Four LabelValueItemBinding
 * parameters sit in a row-like order, and a mix-up among them is not caught at compile time.
 */
public final class OneTimeServiceViewLayoutBinding implements ViewBinding {
    public final LinearLayout root;
    public final LabelValueItemBinding firstRow;
    public final LinearLayout secondLayout;
    public final LinearLayout thirdLayout;
    public final StyledAppCompatTextView labelOne;
    public final LabelValueItemBinding rowTwo;
    public final LabelValueItemBinding rowThree;
    public final StyledAppCompatTextView valueOne;
    public final LabelValueItemBinding rowFour;
    public final com.google.firebase.messaging.MultiRoleBinding divider;
    public final LinearLayout footerLayout;
    public final StyledAppCompatTextView footerLabel;
    public final StyledAppCompatTextView footerValue;

    /**
     * The parameter order follows the field declaration order, including labelOne falling between
     * thirdLayout and rowTwo.
     */
    public OneTimeServiceViewLayoutBinding(
            LinearLayout root,
            LabelValueItemBinding firstRow,
            LinearLayout secondLayout,
            LinearLayout thirdLayout,
            StyledAppCompatTextView labelOne,
            LabelValueItemBinding rowTwo,
            LabelValueItemBinding rowThree,
            StyledAppCompatTextView valueOne,
            LabelValueItemBinding rowFour,
            com.google.firebase.messaging.MultiRoleBinding divider,
            LinearLayout footerLayout,
            StyledAppCompatTextView footerLabel,
            StyledAppCompatTextView footerValue
    ) {
        this.root = root;
        this.firstRow = firstRow;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.labelOne = labelOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.valueOne = valueOne;
        this.rowFour = rowFour;
        this.divider = divider;
        this.footerLayout = footerLayout;
        this.footerLabel = footerLabel;
        this.footerValue = footerValue;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
