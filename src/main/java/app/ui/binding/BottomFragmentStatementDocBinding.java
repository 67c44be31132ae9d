/*
 * Groups a NestedScrollView and a fixed set of styled text views into one object whose public
 * final fields expose them directly. The constructor only stores the references it is given.
 * getRoot hands back the scroll view, so nothing in the object changes after construction.
 */
package app.ui.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class BottomFragmentStatementDocBinding implements ViewBinding {

    public final NestedScrollView root;
    /**
     * After root, the fields run in alphabetical order, and the constructor takes and assigns them
     * in that same order, which is why itemActionThree comes before itemActionTwo. Putting a new
     * field at its alphabetical place in the declarations, the parameters and the assignments
     * keeps all three lists matched.
     */
    public final StyledAppCompatTextView amount;
    public final StyledAppCompatTextView bankBic;
    public final StyledAppCompatTextView bankCorrAccount;
    public final StyledAppCompatTextView bankName;
    public final StyledAppCompatTextView contractor;
    public final StyledAppCompatTextView date;
    public final StyledAppCompatTextView docNumber;
    public final StyledAppCompatTextView ground;
    public final StyledAppCompatTextView innContractor;
    public final StyledAppCompatTextView itemActionCreateActOfAcceptance;
    public final StyledAppCompatTextView itemActionCreateBill;
    public final StyledAppCompatTextView itemActionOne;
    public final StyledAppCompatTextView itemActionThree;
    public final StyledAppCompatTextView itemActionTwo;
    public final StyledAppCompatTextView labelBankBic;
    public final StyledAppCompatTextView labelBankCorrAccount;
    public final StyledAppCompatTextView labelNatEquivalent;
    public final StyledAppCompatTextView labelTargetAccount;
    public final StyledAppCompatTextView natEquivalent;
    public final StyledAppCompatTextView paymentAccount;
    public final StyledAppCompatTextView targetAccount;

    /**
     * All twenty-one text parameters share one type, so the compiler cannot catch a shifted or
     * swapped argument. Keep the call site aligned with the field order exactly, since one
     * slip moves every later field by one.
     */
    public BottomFragmentStatementDocBinding(
        NestedScrollView root,
        StyledAppCompatTextView amount,
        StyledAppCompatTextView bankBic,
        StyledAppCompatTextView bankCorrAccount,
        StyledAppCompatTextView bankName,
        StyledAppCompatTextView contractor,
        StyledAppCompatTextView date,
        StyledAppCompatTextView docNumber,
        StyledAppCompatTextView ground,
        StyledAppCompatTextView innContractor,
        StyledAppCompatTextView itemActionCreateActOfAcceptance,
        StyledAppCompatTextView itemActionCreateBill,
        StyledAppCompatTextView itemActionOne,
        StyledAppCompatTextView itemActionThree,
        StyledAppCompatTextView itemActionTwo,
        StyledAppCompatTextView labelBankBic,
        StyledAppCompatTextView labelBankCorrAccount,
        StyledAppCompatTextView labelNatEquivalent,
        StyledAppCompatTextView labelTargetAccount,
        StyledAppCompatTextView natEquivalent,
        StyledAppCompatTextView paymentAccount,
        StyledAppCompatTextView targetAccount
    ) {
        // Each argument is stored as given, with no null check. A null view passed here stays null
        // in its field and fails only when a caller uses it.
        this.root = root;
        this.amount = amount;
        this.bankBic = bankBic;
        this.bankCorrAccount = bankCorrAccount;
        this.bankName = bankName;
        this.contractor = contractor;
        this.date = date;
        this.docNumber = docNumber;
        this.ground = ground;
        this.innContractor = innContractor;
        this.itemActionCreateActOfAcceptance = itemActionCreateActOfAcceptance;
        this.itemActionCreateBill = itemActionCreateBill;
        this.itemActionOne = itemActionOne;
        this.itemActionThree = itemActionThree;
        this.itemActionTwo = itemActionTwo;
        this.labelBankBic = labelBankBic;
        this.labelBankCorrAccount = labelBankCorrAccount;
        this.labelNatEquivalent = labelNatEquivalent;
        this.labelTargetAccount = labelTargetAccount;
        this.natEquivalent = natEquivalent;
        this.paymentAccount = paymentAccount;
        this.targetAccount = targetAccount;
    }

    @Override
    public View getRoot() {
        // Returns the same object as the public root field, so callers can use either one.
        return root;
    }
}
