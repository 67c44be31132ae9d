/*
 * Holds the views of a receipt-style layout rooted at a ConstraintLayout: one action container,
 * eleven styled text views and one MultiRoleBinding field. The constructor stores them
 * positionally and then copies each into a descriptive alias, so either name reaches one object.
 * getRoot returns the ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

import androidx.viewbinding.ViewBinding;

public final class ReceiptBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final LinearLayout layout1;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final StyledAppCompatTextView text5;
    public final StyledAppCompatTextView text6;
    /**
     * mainButton is declared between text6 and text7, matching its constructor slot, and is the
     * only field typed MultiRoleBinding.
     */
    public final MultiRoleBinding mainButton;
    public final StyledAppCompatTextView text7;
    public final StyledAppCompatTextView text8;
    public final StyledAppCompatTextView text9;
    public final StyledAppCompatTextView text10;
    public final StyledAppCompatTextView text11;

    /*
     * Other names of the same views.
     */
    public final LinearLayout actionsContainer;
    /**
     * Aliases are listed alphabetically. cardAccount through embossedName map to text1 to text6,
     * and period through usingType map to text7 to text11.
     */
    public final StyledAppCompatTextView cardAccount;
    public final StyledAppCompatTextView cardType;
    public final StyledAppCompatTextView country;
    public final StyledAppCompatTextView countryLabel;
    public final StyledAppCompatTextView dateAndNumber;
    public final StyledAppCompatTextView embossedName;
    public final MultiRoleBinding mainActionBinding;
    public final StyledAppCompatTextView period;
    public final StyledAppCompatTextView periodLabel;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView title;
    public final StyledAppCompatTextView usingType;

    /**
     * Parameters come as root, layout1, text1 to text6, mainButton, then text7 to text11. A text
     * view passed one slot early or late shifts every alias after it.
     */
    public ReceiptBinding(ConstraintLayout root, LinearLayout layout1, StyledAppCompatTextView text1, StyledAppCompatTextView text2, StyledAppCompatTextView text3, StyledAppCompatTextView text4, StyledAppCompatTextView text5, StyledAppCompatTextView text6, MultiRoleBinding mainButton, StyledAppCompatTextView text7, StyledAppCompatTextView text8, StyledAppCompatTextView text9, StyledAppCompatTextView text10, StyledAppCompatTextView text11) {
        this.root = root;
        this.layout1 = layout1;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.mainButton = mainButton;
        this.text7 = text7;
        this.text8 = text8;
        this.text9 = text9;
        this.text10 = text10;
        this.text11 = text11;
        // Alias lines read the fields set above, so they must stay below them; actionsContainer is
        // layout1.
        this.actionsContainer = this.layout1;
        this.cardAccount = this.text1;
        this.cardType = this.text2;
        this.country = this.text3;
        this.countryLabel = this.text4;
        this.dateAndNumber = this.text5;
        this.embossedName = this.text6;
        // mainActionBinding refers to the same MultiRoleBinding instance as mainButton.
        this.mainActionBinding = this.mainButton;
        this.period = this.text7;
        this.periodLabel = this.text8;
        this.status = this.text9;
        this.title = this.text10;
        this.usingType = this.text11;
    }

    @Override
    public View getRoot() {
        // Returns the ConstraintLayout received as the first constructor argument.
        return root;
    }
}
