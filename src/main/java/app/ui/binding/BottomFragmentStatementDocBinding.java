package app.ui.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Twenty-one text views under one scrolling root. Each field is final and fixed at construction.
 */
public final class BottomFragmentStatementDocBinding implements ViewBinding {

    public final NestedScrollView scrollRoot;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final StyledAppCompatTextView text5;
    public final StyledAppCompatTextView text6;
    public final StyledAppCompatTextView text7;
    public final StyledAppCompatTextView text8;
    public final StyledAppCompatTextView text9;
    public final StyledAppCompatTextView text10;
    public final StyledAppCompatTextView text11;
    public final StyledAppCompatTextView text12;
    public final StyledAppCompatTextView text13;
    public final StyledAppCompatTextView text14;
    public final StyledAppCompatTextView text15;
    public final StyledAppCompatTextView text16;
    public final StyledAppCompatTextView text17;
    public final StyledAppCompatTextView text18;
    public final StyledAppCompatTextView text19;
    public final StyledAppCompatTextView text20;
    public final StyledAppCompatTextView text21;

    /*
     * Other names of the same views.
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
    public final NestedScrollView root;
    public final StyledAppCompatTextView targetAccount;

    /**
     * All twenty-one text parameters share one type, so the compiler cannot catch a shifted or
     * swapped argument. Keep the call site aligned with text1 through text21 exactly, since one
     * slip moves every later field by one.
     */
    public BottomFragmentStatementDocBinding(
        NestedScrollView scrollRoot,
        StyledAppCompatTextView text1,
        StyledAppCompatTextView text2,
        StyledAppCompatTextView text3,
        StyledAppCompatTextView text4,
        StyledAppCompatTextView text5,
        StyledAppCompatTextView text6,
        StyledAppCompatTextView text7,
        StyledAppCompatTextView text8,
        StyledAppCompatTextView text9,
        StyledAppCompatTextView text10,
        StyledAppCompatTextView text11,
        StyledAppCompatTextView text12,
        StyledAppCompatTextView text13,
        StyledAppCompatTextView text14,
        StyledAppCompatTextView text15,
        StyledAppCompatTextView text16,
        StyledAppCompatTextView text17,
        StyledAppCompatTextView text18,
        StyledAppCompatTextView text19,
        StyledAppCompatTextView text20,
        StyledAppCompatTextView text21
    ) {
        this.scrollRoot = scrollRoot;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
        this.text9 = text9;
        this.text10 = text10;
        this.text11 = text11;
        this.text12 = text12;
        this.text13 = text13;
        this.text14 = text14;
        this.text15 = text15;
        this.text16 = text16;
        this.text17 = text17;
        this.text18 = text18;
        this.text19 = text19;
        this.text20 = text20;
        this.text21 = text21;
        this.amount = this.text1;
        this.bankBic = this.text2;
        this.bankCorrAccount = this.text3;
        this.bankName = this.text4;
        this.contractor = this.text5;
        this.date = this.text6;
        this.docNumber = this.text7;
        this.ground = this.text8;
        this.innContractor = this.text9;
        this.itemActionCreateActOfAcceptance = this.text10;
        this.itemActionCreateBill = this.text11;
        this.itemActionOne = this.text12;
        this.itemActionThree = this.text13;
        this.itemActionTwo = this.text14;
        this.labelBankBic = this.text15;
        this.labelBankCorrAccount = this.text16;
        this.labelNatEquivalent = this.text17;
        this.labelTargetAccount = this.text18;
        this.natEquivalent = this.text19;
        this.paymentAccount = this.text20;
        this.root = this.scrollRoot;
        this.targetAccount = this.text21;
    }

    /**
     * The scroll container is the root. The text views are reached through their fields, not
     * through this method.
     */
    @Override
    public View getRoot() {
        return scrollRoot;
    }
}
