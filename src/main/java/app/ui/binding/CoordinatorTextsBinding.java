/*
 * Holds a CoordinatorLayout root, a MultiRoleHolder and ten styled text views handed in by the
 * caller, then exposes each text view under a second field name as well. Both names point at the
 * same object, so text changed through either name shows through the other; getRoot returns the
 * coordinator root.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.gms.gcm.MultiRoleHolder;

import androidx.viewbinding.ViewBinding;

public final class CoordinatorTextsBinding implements ViewBinding {
    public final CoordinatorLayout root;

    public final MultiRoleHolder header;

    public final StyledAppCompatTextView title;

    public final StyledAppCompatTextView subtitle;

    public final StyledAppCompatTextView label1;

    public final StyledAppCompatTextView label2;

    public final StyledAppCompatTextView label3;

    public final StyledAppCompatTextView label4;

    public final StyledAppCompatTextView label5;

    public final StyledAppCompatTextView label6;

    public final StyledAppCompatTextView label7;

    public final StyledAppCompatTextView label8;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView bankEmail;
    public final StyledAppCompatTextView firstContactPhone;
    public final StyledAppCompatTextView itemCall;
    public final StyledAppCompatTextView itemCallback;
    public final StyledAppCompatTextView itemChat;
    public final StyledAppCompatTextView itemEmail;
    public final StyledAppCompatTextView labelBankEmail;
    public final StyledAppCompatTextView labelFirstContactPhone;
    public final StyledAppCompatTextView labelSecondContactPhone;
    public final StyledAppCompatTextView secondContactPhone;

    /**
     * Twelve views arrive by position; the order title, subtitle, label1 to label8 decides which
     * alias each one gets below, so swapping two arguments also swaps what the alias fields refer
     * to.
     */
    public CoordinatorTextsBinding(CoordinatorLayout root, MultiRoleHolder header,
            StyledAppCompatTextView title, StyledAppCompatTextView subtitle,
            StyledAppCompatTextView label1, StyledAppCompatTextView label2,
            StyledAppCompatTextView label3, StyledAppCompatTextView label4,
            StyledAppCompatTextView label5, StyledAppCompatTextView label6,
            StyledAppCompatTextView label7, StyledAppCompatTextView label8) {
        this.root = root;
        this.header = header;
        this.title = title;
        this.subtitle = subtitle;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
        // Aliases are copied from the fields just set, so they must come after those assignments;
        // moved earlier, this.title and the rest would still read null.
        this.bankEmail = this.title;
        this.firstContactPhone = this.subtitle;
        this.itemCall = this.label1;
        this.itemCallback = this.label2;
        this.itemChat = this.label3;
        this.itemEmail = this.label4;
        this.labelBankEmail = this.label5;
        this.labelFirstContactPhone = this.label6;
        this.labelSecondContactPhone = this.label7;
        // Example: the eighth label passed in becomes both label8 and secondContactPhone.
        this.secondContactPhone = this.label8;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
