/*
 * Stores the pieces of a keypad layout with a LinearLayout root: twelve LabelValueItemBinding
 * cells, four more LinearLayouts, five text views and one MultiRoleBinding, all passed in by the
 * caller. The constructor copies arguments to fields by position, and getRoot hands back the root.
 * Nothing here finds views itself, so each value is exactly what the caller supplied.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

/**
 * Holds a keypad-style layout of LabelValueItemBinding cells, rows, labels and a
 * MultiRoleBinding.
 */
public final class DigitKeypadBinding implements ViewBinding {

    public final LinearLayout root;
    /**
     * The cell fields hold LabelValueItemBinding objects, not views. Each cell's views are reached
     * through that binding's own fields.
     */
    public final LabelValueItemBinding cell1;
    public final LinearLayout row1;
    public final LabelValueItemBinding cell2;
    public final LinearLayout row2;
    public final StyledAppCompatTextView label1;
    public final LinearLayout row3;
    public final StyledAppCompatTextView label2;
    public final LabelValueItemBinding cell3;
    public final LabelValueItemBinding cell4;
    public final StyledAppCompatTextView label3;
    public final LabelValueItemBinding cell5;
    public final LabelValueItemBinding cell6;
    public final LabelValueItemBinding cell7;
    public final LabelValueItemBinding cell8;
    public final LabelValueItemBinding cell9;
    public final LabelValueItemBinding cell10;
    public final LabelValueItemBinding cell11;
    public final MultiRoleBinding pinPad;
    public final LabelValueItemBinding cell12;
    public final LinearLayout footerRow;
    public final StyledAppCompatTextView footerLabel1;
    public final StyledAppCompatTextView footerLabel2;

    /**
     * Mapping is by position, not by name. backspaceButton becomes cell1, bottomBar becomes row1,
     * buttonLayout becomes row2, dialogLayout becomes row3, cancelButton becomes label1, and
     * numberButton becomes cell12. Twelve parameters share LabelValueItemBinding, so passing them
     * in a different order still compiles.
     */
    public DigitKeypadBinding(LinearLayout root, LabelValueItemBinding backspaceButton, LinearLayout bottomBar,
                              LabelValueItemBinding cell2, LinearLayout buttonLayout, StyledAppCompatTextView cancelButton,
                              LinearLayout dialogLayout, StyledAppCompatTextView hintText, LabelValueItemBinding cell3,
                              LabelValueItemBinding cell4, StyledAppCompatTextView messageText,
                              LabelValueItemBinding cell5, LabelValueItemBinding cell6, LabelValueItemBinding cell7,
                              LabelValueItemBinding cell8, LabelValueItemBinding cell9, LabelValueItemBinding cell10,
                              LabelValueItemBinding cell11, MultiRoleBinding pinPad,
                              LabelValueItemBinding numberButton, LinearLayout pinLayout,
                              StyledAppCompatTextView pinTitle, StyledAppCompatTextView titleText) {
        this.root = root;
        this.cell1 = backspaceButton;
        this.row1 = bottomBar;
        this.cell2 = cell2;
        this.row2 = buttonLayout;
        this.label1 = cancelButton;
        this.row3 = dialogLayout;
        this.label2 = hintText;
        this.cell3 = cell3;
        this.cell4 = cell4;
        this.label3 = messageText;
        this.cell5 = cell5;
        this.cell6 = cell6;
        this.cell7 = cell7;
        this.cell8 = cell8;
        this.cell9 = cell9;
        this.cell10 = cell10;
        this.cell11 = cell11;
        // pinPad is the only MultiRoleBinding here. Its views are reached through the wrapper,
        // not directly.
        this.pinPad = pinPad;
        this.cell12 = numberButton;
        // The last three parameters fill the footer fields: pinLayout becomes footerRow, pinTitle
        // becomes footerLabel1, and the parameter named titleText becomes footerLabel2. There is
        // no titleText field in this class.
        this.footerRow = pinLayout;
        this.footerLabel1 = pinTitle;
        this.footerLabel2 = titleText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
