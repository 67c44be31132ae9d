/*
 * Holds the views of a details layout rooted at a ConstraintLayout: an action container, nine
 * styled text views and one MultiRoleBinding field. The constructor stores them positionally and
 * copies each into a descriptive alias, and getRoot returns the ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

import androidx.viewbinding.ViewBinding;

public final class TransferDetailsBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final LinearLayout layout1;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    /**
     * mainButton sits between text4 and text5 in both the fields and the constructor, and is
     * aliased as mainActionBtnBinding.
     */
    public final MultiRoleBinding mainButton;
    public final StyledAppCompatTextView text5;
    public final StyledAppCompatTextView text6;
    public final StyledAppCompatTextView text7;
    public final StyledAppCompatTextView text8;
    public final StyledAppCompatTextView text9;

    /*
     * Other names of the same views.
     */
    public final LinearLayout actionsContainer;
    public final StyledAppCompatTextView cardAccount;
    public final StyledAppCompatTextView cardType;
    public final StyledAppCompatTextView dateAndNumber;
    public final StyledAppCompatTextView embossedName;
    public final MultiRoleBinding mainActionBtnBinding;
    public final StyledAppCompatTextView reasonDescription;
    public final StyledAppCompatTextView reasonDescriptionLabel;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView title;
    public final StyledAppCompatTextView unblockingReason;

    /**
     * Arguments run root, layout1, text1 to text4, mainButton, text5 to text9. None are
     * null-checked, so a null view leaves its field and alias null.
     */
    public TransferDetailsBinding(ConstraintLayout root, LinearLayout layout1, StyledAppCompatTextView text1, StyledAppCompatTextView text2, StyledAppCompatTextView text3, StyledAppCompatTextView text4, MultiRoleBinding mainButton, StyledAppCompatTextView text5, StyledAppCompatTextView text6, StyledAppCompatTextView text7, StyledAppCompatTextView text8, StyledAppCompatTextView text9) {
        this.root = root;
        this.layout1 = layout1;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.mainButton = mainButton;
        this.text5 = text5;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
        this.text9 = text9;
        // Aliases follow alphabetical order and read fields already stored above, so they must
        // stay after the primary assignments.
        this.actionsContainer = this.layout1;
        this.cardAccount = this.text1;
        this.cardType = this.text2;
        this.dateAndNumber = this.text3;
        this.embossedName = this.text4;
        this.mainActionBtnBinding = this.mainButton;
        // reasonDescription and reasonDescriptionLabel read text5 and text6, and status, title and
        // unblockingReason take text7 to text9.
        this.reasonDescription = this.text5;
        this.reasonDescriptionLabel = this.text6;
        this.status = this.text7;
        this.title = this.text8;
        this.unblockingReason = this.text9;
    }

    @Override
    public View getRoot() {
        // Returns the ConstraintLayout passed as the first argument.
        return root;
    }
}
