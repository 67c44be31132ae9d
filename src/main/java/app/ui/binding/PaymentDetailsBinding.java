/*
 * Holds every view of a payment details layout rooted at a ConstraintLayout: two LinearLayout
 * containers, twenty-nine styled text views and one MultiRoleBinding field. The constructor takes
 * all of them positionally, stores each in a generic field, then copies each into a descriptive
 * alias such as dealRate or receiverBankBic, so code can use either name for the same object.
 * getRoot returns the ConstraintLayout for the ViewBinding contract.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

import androidx.viewbinding.ViewBinding;

public final class PaymentDetailsBinding implements ViewBinding {
    /**
     * root is the object getRoot returns; it has no alias in this class.
     */
    public final ConstraintLayout root;
    public final LinearLayout layout1;
    /**
     * text1 to text4 sit between the two containers in declaration order and back
     * actualCreditAmount, actualDealRate, actualDebitAmount and bankAddInfo.
     */
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    /**
     * layout2 is the second container and is aliased as bankDetails.
     */
    public final LinearLayout layout2;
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
    public final StyledAppCompatTextView text22;
    public final StyledAppCompatTextView text23;
    public final StyledAppCompatTextView text24;
    public final StyledAppCompatTextView text25;
    /**
     * mainButton is the only field whose declared type is MultiRoleBinding; it is reachable again
     * as mainActionBtn.
     */
    public final MultiRoleBinding mainButton;
    public final StyledAppCompatTextView text26;
    public final StyledAppCompatTextView text27;
    public final StyledAppCompatTextView text28;
    public final StyledAppCompatTextView text29;

    /*
     * Other names of the same views.
     */
    public final LinearLayout actionsContainer;
    /**
     * Aliases are declared alphabetically rather than in constructor order, so finding which
     * generic field backs an alias means reading the assignment list below.
     */
    public final StyledAppCompatTextView actualCreditAmount;
    public final StyledAppCompatTextView actualDealRate;
    public final StyledAppCompatTextView actualDebitAmount;
    public final StyledAppCompatTextView bankAddInfo;
    public final LinearLayout bankDetails;
    public final StyledAppCompatTextView bankExecutor;
    public final StyledAppCompatTextView branchName;
    public final StyledAppCompatTextView comment;
    public final StyledAppCompatTextView creditAmount;
    public final StyledAppCompatTextView dateAndNumber;
    public final StyledAppCompatTextView dealRate;
    public final StyledAppCompatTextView dealType;
    public final StyledAppCompatTextView debitAmount;
    public final StyledAppCompatTextView exchangeText;
    public final StyledAppCompatTextView executorData;
    public final StyledAppCompatTextView labelActualCreditAmount;
    public final StyledAppCompatTextView labelActualDealRate;
    public final StyledAppCompatTextView labelActualDebitAmount;
    public final StyledAppCompatTextView labelBankAddInfo;
    public final StyledAppCompatTextView labelBankExecutor;
    public final StyledAppCompatTextView labelComment;
    public final StyledAppCompatTextView labelDealRate;
    public final StyledAppCompatTextView labelExecutorData;
    public final StyledAppCompatTextView labelProcessingDate;
    public final StyledAppCompatTextView labelReceiverBankBic;
    public final StyledAppCompatTextView labelReceiverBankName;
    public final MultiRoleBinding mainActionBtn;
    public final StyledAppCompatTextView processingDate;
    public final StyledAppCompatTextView receiverBankBic;
    public final StyledAppCompatTextView receiverBankName;
    public final StyledAppCompatTextView status;

    /**
     * Parameters follow the field order exactly: root, layout1, text1 to text4, layout2, text5 to
     * text25, mainButton, then text26 to text29. Passing two same-typed text views in the wrong
     * slots compiles without complaint but puts text under the wrong alias, since the aliases
     * depend on position alone.
     */
    public PaymentDetailsBinding(ConstraintLayout root, LinearLayout layout1, StyledAppCompatTextView text1, StyledAppCompatTextView text2, StyledAppCompatTextView text3, StyledAppCompatTextView text4, LinearLayout layout2, StyledAppCompatTextView text5, StyledAppCompatTextView text6, StyledAppCompatTextView text7, StyledAppCompatTextView text8, StyledAppCompatTextView text9, StyledAppCompatTextView text10, StyledAppCompatTextView text11, StyledAppCompatTextView text12, StyledAppCompatTextView text13, StyledAppCompatTextView text14, StyledAppCompatTextView text15, StyledAppCompatTextView text16, StyledAppCompatTextView text17, StyledAppCompatTextView text18, StyledAppCompatTextView text19, StyledAppCompatTextView text20, StyledAppCompatTextView text21, StyledAppCompatTextView text22, StyledAppCompatTextView text23, StyledAppCompatTextView text24, StyledAppCompatTextView text25, MultiRoleBinding mainButton, StyledAppCompatTextView text26, StyledAppCompatTextView text27, StyledAppCompatTextView text28, StyledAppCompatTextView text29) {
        this.root = root;
        this.layout1 = layout1;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.layout2 = layout2;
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
        this.text22 = text22;
        this.text23 = text23;
        this.text24 = text24;
        this.text25 = text25;
        this.mainButton = mainButton;
        this.text26 = text26;
        this.text27 = text27;
        this.text28 = text28;
        this.text29 = text29;
        // Alias assignments run after all primary fields are set because each reads the stored
        // field; for example actualDealRate reads text2 and bankDetails reads layout2.
        this.actionsContainer = this.layout1;
        this.actualCreditAmount = this.text1;
        this.actualDealRate = this.text2;
        this.actualDebitAmount = this.text3;
        this.bankAddInfo = this.text4;
        this.bankDetails = this.layout2;
        this.bankExecutor = this.text5;
        this.branchName = this.text6;
        this.comment = this.text7;
        this.creditAmount = this.text8;
        this.dateAndNumber = this.text9;
        this.dealRate = this.text10;
        this.dealType = this.text11;
        this.debitAmount = this.text12;
        this.exchangeText = this.text13;
        this.executorData = this.text14;
        // text15 to text25 carry all the label aliases, while the value-named aliases sit on text1
        // to text14 and text26 to text29. For example dealRate is text10 and labelDealRate is
        // text21.
        this.labelActualCreditAmount = this.text15;
        this.labelActualDealRate = this.text16;
        this.labelActualDebitAmount = this.text17;
        this.labelBankAddInfo = this.text18;
        this.labelBankExecutor = this.text19;
        this.labelComment = this.text20;
        this.labelDealRate = this.text21;
        this.labelExecutorData = this.text22;
        this.labelProcessingDate = this.text23;
        this.labelReceiverBankBic = this.text24;
        this.labelReceiverBankName = this.text25;
        // mainActionBtn refers to the same MultiRoleBinding instance as mainButton.
        this.mainActionBtn = this.mainButton;
        this.processingDate = this.text26;
        this.receiverBankBic = this.text27;
        this.receiverBankName = this.text28;
        // status is the last alias and reads text29, the final constructor parameter.
        this.status = this.text29;
    }

    @Override
    public View getRoot() {
        // Returns the ConstraintLayout passed first to the constructor, typed as View.
        return root;
    }
}
