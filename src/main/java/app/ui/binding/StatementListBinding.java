/*
 * Keeps the views of an inflated layout under a ConstraintLayout root as final fields. These are
 * LinearLayouts, text views and three MultiRoleBinding dividers, passed as twenty-four arguments
 * in one fixed order. The constructor stores them under generic, position-based names, then points
 * a second set of names at the same objects. Either name reaches one view, and only root has no
 * second name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class StatementListBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final LinearLayout rowsLayout;
    /**
     * The three MultiRoleBinding fields are not views. The constructor gives them the second names
     * agreementTerms, mainActionBtn and offerDescription, in that order.
     */
    public final com.google.firebase.messaging.MultiRoleBinding firstDivider;
    public final LinearLayout headerLayout;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    /**
     * Generic label and value names do not line up with the aliases. labelOne becomes
     * contactPersonEmailLabel but valueOne becomes contactPersonPhone, so a generic label-value
     * pair is not an alias label-value pair.
     */
    public final StyledAppCompatTextView labelOne;
    public final StyledAppCompatTextView valueOne;
    public final StyledAppCompatTextView labelTwo;
    public final StyledAppCompatTextView valueTwo;
    public final com.google.firebase.messaging.MultiRoleBinding secondDivider;
    public final StyledAppCompatTextView labelThree;
    public final StyledAppCompatTextView valueThree;
    public final StyledAppCompatTextView labelFour;
    public final StyledAppCompatTextView valueFour;
    public final com.google.firebase.messaging.MultiRoleBinding thirdDivider;
    public final StyledAppCompatTextView noteText;
    public final LinearLayout footerLayout;
    public final StyledAppCompatTextView footerLabel;
    public final StyledAppCompatTextView footerValue;
    /**
     * noteLabel and noteValue become rejectionReason and rejectionReasonLabel. Here the alias
     * ending in Label sits on the generic value field.
     */
    public final StyledAppCompatTextView noteLabel;
    public final StyledAppCompatTextView noteValue;
    public final StyledAppCompatTextView actionLabel;
    public final StyledAppCompatTextView actionValue;

    /*
     * Other names of the same views.
     */
    public final LinearLayout actionsContainer;
    public final com.google.firebase.messaging.MultiRoleBinding agreementTerms;
    public final LinearLayout attachmentsContainer;
    public final StyledAppCompatTextView attachmentsContainerHeader;
    public final StyledAppCompatTextView contactPersonEmail;
    public final StyledAppCompatTextView contactPersonEmailLabel;
    public final StyledAppCompatTextView contactPersonPhone;
    public final StyledAppCompatTextView contactPersonPhoneLabel;
    public final StyledAppCompatTextView dateAndNumber;
    public final com.google.firebase.messaging.MultiRoleBinding mainActionBtn;
    public final StyledAppCompatTextView offerBankBranch;
    public final StyledAppCompatTextView offerBankBranchBic;
    public final StyledAppCompatTextView offerContactPerson;
    public final StyledAppCompatTextView offerContactPersonLabel;
    public final com.google.firebase.messaging.MultiRoleBinding offerDescription;
    public final StyledAppCompatTextView offerDescriptionLabel;
    public final LinearLayout offerDetailsContainer;
    public final StyledAppCompatTextView offerDetailsHeader;
    public final StyledAppCompatTextView offerRelevantDate;
    public final StyledAppCompatTextView rejectionReason;
    public final StyledAppCompatTextView rejectionReasonLabel;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView title;

    /**
     * There are twenty-four positional parameters, most of them StyledAppCompatTextView or
     * LinearLayout. A swap between two of one type compiles and rebinds both the generic field and
     * its alias.
     */
    public StatementListBinding(
            ConstraintLayout root,
            LinearLayout rowsLayout,
            com.google.firebase.messaging.MultiRoleBinding firstDivider,
            LinearLayout headerLayout,
            StyledAppCompatTextView titleText,
            StyledAppCompatTextView subtitleText,
            StyledAppCompatTextView labelOne,
            StyledAppCompatTextView valueOne,
            StyledAppCompatTextView labelTwo,
            StyledAppCompatTextView valueTwo,
            com.google.firebase.messaging.MultiRoleBinding secondDivider,
            StyledAppCompatTextView labelThree,
            StyledAppCompatTextView valueThree,
            StyledAppCompatTextView labelFour,
            StyledAppCompatTextView valueFour,
            com.google.firebase.messaging.MultiRoleBinding thirdDivider,
            StyledAppCompatTextView noteText,
            LinearLayout footerLayout,
            StyledAppCompatTextView footerLabel,
            StyledAppCompatTextView footerValue,
            StyledAppCompatTextView noteLabel,
            StyledAppCompatTextView noteValue,
            StyledAppCompatTextView actionLabel,
            StyledAppCompatTextView actionValue
    ) {
        // Generic fields come first, straight from the parameters, with no null checks.
        this.root = root;
        this.rowsLayout = rowsLayout;
        this.firstDivider = firstDivider;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelOne = labelOne;
        this.valueOne = valueOne;
        this.labelTwo = labelTwo;
        this.valueTwo = valueTwo;
        this.secondDivider = secondDivider;
        this.labelThree = labelThree;
        this.valueThree = valueThree;
        this.labelFour = labelFour;
        this.valueFour = valueFour;
        this.thirdDivider = thirdDivider;
        this.noteText = noteText;
        this.footerLayout = footerLayout;
        this.footerLabel = footerLabel;
        this.footerValue = footerValue;
        this.noteLabel = noteLabel;
        this.noteValue = noteValue;
        this.actionLabel = actionLabel;
        this.actionValue = actionValue;
        // Aliases must follow the generic assignments, because each reads a blank final field
        // through this, which Java rejects before that field is definitely assigned. Each line
        // shares an object rather than copying one. For example, attachmentsContainerHeader and
        // titleText are one view, so hiding either hides both.
        this.actionsContainer = this.rowsLayout;
        this.agreementTerms = this.firstDivider;
        this.attachmentsContainer = this.headerLayout;
        this.attachmentsContainerHeader = this.titleText;
        this.contactPersonEmail = this.subtitleText;
        this.contactPersonEmailLabel = this.labelOne;
        this.contactPersonPhone = this.valueOne;
        this.contactPersonPhoneLabel = this.labelTwo;
        this.dateAndNumber = this.valueTwo;
        this.mainActionBtn = this.secondDivider;
        this.offerBankBranch = this.labelThree;
        this.offerBankBranchBic = this.valueThree;
        // offerContactPerson is labelFour and offerContactPersonLabel is valueFour. Here too the
        // Label alias sits on the generic value field.
        this.offerContactPerson = this.labelFour;
        this.offerContactPersonLabel = this.valueFour;
        this.offerDescription = this.thirdDivider;
        // offerDescriptionLabel is noteText, a text view, while offerDescription itself is the
        // third MultiRoleBinding.
        this.offerDescriptionLabel = this.noteText;
        this.offerDetailsContainer = this.footerLayout;
        this.offerDetailsHeader = this.footerLabel;
        this.offerRelevantDate = this.footerValue;
        this.rejectionReason = this.noteLabel;
        this.rejectionReasonLabel = this.noteValue;
        // status and title are actionLabel and actionValue, the last two constructor arguments.
        this.status = this.actionLabel;
        this.title = this.actionValue;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
