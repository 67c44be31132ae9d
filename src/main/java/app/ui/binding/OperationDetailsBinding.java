/*
 * Keeps the views of an inflated details layout under a LinearLayout root. These are two further
 * LinearLayouts, ten text views and a MultiRoleBinding divider. The constructor stores fourteen
 * arguments in same-named final fields. It then makes valueText a second name for the titleText
 * view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class OperationDetailsBinding implements ViewBinding {
    public final LinearLayout root;
    public final StyledAppCompatTextView titleText;
    public final LinearLayout rowLayout;
    public final StyledAppCompatTextView labelText;
    public final LinearLayout actionLayout;
    public final StyledAppCompatTextView actionText;
    public final StyledAppCompatTextView labelOne;
    public final StyledAppCompatTextView valueOne;
    public final StyledAppCompatTextView labelTwo;
    public final StyledAppCompatTextView valueTwo;
    public final StyledAppCompatTextView valueThree;
    public final com.google.firebase.messaging.MultiRoleBinding divider;
    public final StyledAppCompatTextView footerText;
    public final StyledAppCompatTextView footerValue;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView valueText;

    /**
     * Ten parameters share the StyledAppCompatTextView type, so their order is the only thing
     * tying each argument to its field.
     */
    public OperationDetailsBinding(
            LinearLayout root,
            StyledAppCompatTextView titleText,
            LinearLayout rowLayout,
            StyledAppCompatTextView labelText,
            LinearLayout actionLayout,
            StyledAppCompatTextView actionText,
            StyledAppCompatTextView labelOne,
            StyledAppCompatTextView valueOne,
            StyledAppCompatTextView labelTwo,
            StyledAppCompatTextView valueTwo,
            StyledAppCompatTextView valueThree,
            com.google.firebase.messaging.MultiRoleBinding divider,
            StyledAppCompatTextView footerText,
            StyledAppCompatTextView footerValue
    ) {
        this.root = root;
        this.titleText = titleText;
        this.rowLayout = rowLayout;
        this.labelText = labelText;
        this.actionLayout = actionLayout;
        this.actionText = actionText;
        this.labelOne = labelOne;
        this.valueOne = valueOne;
        this.labelTwo = labelTwo;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.divider = divider;
        this.footerText = footerText;
        this.footerValue = footerValue;
        // valueText is assigned last because it reads titleText, which must already be set. It is
        // not the labelText or valueOne view, and writing through valueText changes the title
        // view.
        this.valueText = this.titleText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
