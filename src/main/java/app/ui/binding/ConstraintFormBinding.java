/*
 * Holds a ConstraintLayout root, a content LinearLayout, eight styled text views and a
 * MultiRoleBinding, and exposes every member except the root under a second field name as well.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

/**
 * Form binding on a ConstraintLayout with a nested content LinearLayout. It also keeps a MultiRoleBinding
 * between text5 and text6.
 */
public final class ConstraintFormBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final LinearLayout contentLayout;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final StyledAppCompatTextView text5;
    public final MultiRoleBinding progressHelper;
    public final StyledAppCompatTextView text6;
    public final StyledAppCompatTextView text7;
    public final StyledAppCompatTextView text8;

    /*
     * Other names of the same views.
     */
    public final LinearLayout actionsContainer;
    /**
     * The aliases are declared alphabetically and match the numbered fields one to one in that
     * order: cardAccount is text1, embossedName is text5, mainActionBtn is progressHelper,
     * ownerName is text6, and title is text8.
     */
    public final StyledAppCompatTextView cardAccount;
    public final StyledAppCompatTextView cardCurrency;
    public final StyledAppCompatTextView cardType;
    public final StyledAppCompatTextView dateAndNumber;
    public final StyledAppCompatTextView embossedName;
    public final MultiRoleBinding mainActionBtn;
    public final StyledAppCompatTextView ownerName;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView title;

    /**
     * The MultiRoleBinding argument sits eighth, between text5 and text6, so the text view arguments are split
     * around it. Passing them as one run would not compile.
     */
    public ConstraintFormBinding(
        ConstraintLayout rootLayout,
        LinearLayout contentLayout,
        StyledAppCompatTextView text1,
        StyledAppCompatTextView text2,
        StyledAppCompatTextView text3,
        StyledAppCompatTextView text4,
        StyledAppCompatTextView text5,
        MultiRoleBinding progressHelper,
        StyledAppCompatTextView text6,
        StyledAppCompatTextView text7,
        StyledAppCompatTextView text8
    ) {
        // Each argument is stored unchecked. The aliases below are copied from these fields, so
        // they must be assigned after the fields they read.
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.progressHelper = progressHelper;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
        // Moving an alias line above the assignment of its source field would not compile, because
        // a final field read through this must be definitely assigned first.
        this.actionsContainer = this.contentLayout;
        this.cardAccount = this.text1;
        this.cardCurrency = this.text2;
        this.cardType = this.text3;
        this.dateAndNumber = this.text4;
        this.embossedName = this.text5;
        // mainActionBtn and progressHelper are one object, so configuring it through either name
        // affects both.
        this.mainActionBtn = this.progressHelper;
        this.ownerName = this.text6;
        this.status = this.text7;
        this.title = this.text8;
    }

    @Override
    public View getRoot() {
        // Returns rootLayout, the one member with no alias; the content layout is reached as
        // contentLayout or actionsContainer.
        return rootLayout;
    }
}
