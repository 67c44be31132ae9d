/*
 * Holds the views of a dialog layout rooted in a ConstraintLayout: a LinearLayout, twelve
 * StyledAppCompatTextViews and one MultiRoleBinding. The constructor copies each argument, in
 * order, into a public final field, and getRoot exposes the root for ViewBinding. Nothing here
 * looks views up, so whoever calls the constructor decides which view lands in each field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

public final class ConfirmDialogBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final LinearLayout buttonRow;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView messageText;
    public final StyledAppCompatTextView label1;
    public final StyledAppCompatTextView label2;
    public final StyledAppCompatTextView label3;
    public final StyledAppCompatTextView label4;
    /**
     * The one field not typed as a view. The constructor stores the given MultiRoleBinding as is.
     */
    public final MultiRoleBinding pinPad;
    public final StyledAppCompatTextView label5;
    public final StyledAppCompatTextView label6;
    public final StyledAppCompatTextView label7;
    public final StyledAppCompatTextView label8;
    public final StyledAppCompatTextView label9;
    public final StyledAppCompatTextView label10;

    /**
     * Parameters map to fields by position, not by name. dialogLayout becomes buttonRow, pinError
     * becomes label1, dismissButton becomes pinPad, and okButton becomes label10. Eleven of the
     * parameters share StyledAppCompatTextView, so passing them out of order still compiles and
     * silently mislabels views.
     */
    public ConfirmDialogBinding(ConstraintLayout root, LinearLayout dialogLayout, StyledAppCompatTextView dialogTitle,
                                StyledAppCompatTextView dialogMessage, StyledAppCompatTextView pinError,
                                StyledAppCompatTextView pinForgot, StyledAppCompatTextView appVersion,
                                StyledAppCompatTextView appearance, MultiRoleBinding dismissButton,
                                StyledAppCompatTextView cardNumber, StyledAppCompatTextView cardName,
                                StyledAppCompatTextView cardExpirationYear, StyledAppCompatTextView cardExpirationMonth,
                                StyledAppCompatTextView cancelButton, StyledAppCompatTextView okButton) {
        this.root = root;
        this.buttonRow = dialogLayout;
        this.titleText = dialogTitle;
        this.messageText = dialogMessage;
        this.label1 = pinError;
        this.label2 = pinForgot;
        this.label3 = appVersion;
        this.label4 = appearance;
        this.pinPad = dismissButton;
        this.label5 = cardNumber;
        this.label6 = cardName;
        this.label7 = cardExpirationYear;
        this.label8 = cardExpirationMonth;
        this.label9 = cancelButton;
        this.label10 = okButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
