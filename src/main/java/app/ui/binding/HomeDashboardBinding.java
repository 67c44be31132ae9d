/*
 * Keeps the views of one inflated layout under a ConstraintLayout root, so callers reach each
 * child through a field instead of a lookup. The constructor takes thirty-eight arguments in a
 * fixed order and stores each in a generic-named field. It then points a second set of named
 * fields at those same objects, so two names reach one view. Nothing here inflates or searches the
 * hierarchy; the caller must already have found every view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class HomeDashboardBinding implements ViewBinding {
    /**
     * This is the ConstraintLayout passed first to the constructor, and getRoot returns it.
     */
    public final ConstraintLayout root;
    public final LinearLayout headerLayout;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView labelA;
    public final StyledAppCompatTextView valueA;
    public final LinearLayout rowLayout;
    /**
     * root, labelB, valueB, labelC and valueC are the only generic fields that get no second name
     * in the constructor.
     */
    public final StyledAppCompatTextView labelB;
    public final StyledAppCompatTextView valueB;
    public final StyledAppCompatTextView labelC;
    public final StyledAppCompatTextView valueC;
    /**
     * This is a MultiRoleBinding rather than a view. The constructor also exposes it as
     * mainActionBtnBinding.
     */
    public final com.google.firebase.messaging.MultiRoleBinding divider;
    /**
     * itemOne through itemFifteen are positional. The constructor maps them in order to okatoCode,
     * payGrndParam, payTypeParam, payTypeParamLabel, payerAccount, receiverAccount, receiverBIC,
     * receiverBankName, receiverCorrAccount, receiverINN, receiverName, stat1256, status,
     * taxPeriod and taxPeriodDate.
     */
    public final StyledAppCompatTextView itemOne;
    public final StyledAppCompatTextView itemTwo;
    public final StyledAppCompatTextView itemThree;
    public final StyledAppCompatTextView itemFour;
    public final StyledAppCompatTextView itemFive;
    public final StyledAppCompatTextView itemSix;
    public final StyledAppCompatTextView itemSeven;
    public final StyledAppCompatTextView itemEight;
    public final StyledAppCompatTextView itemNine;
    public final StyledAppCompatTextView itemTen;
    public final StyledAppCompatTextView itemEleven;
    public final StyledAppCompatTextView itemTwelve;
    public final StyledAppCompatTextView itemThirteen;
    public final StyledAppCompatTextView itemFourteen;
    public final StyledAppCompatTextView itemFifteen;
    public final LinearLayout sectionLayout;
    public final StyledAppCompatTextView sectionTitle;
    public final LinearLayout sectionContent;
    public final LinearLayout footerLayout;
    public final StyledAppCompatTextView footerText;
    public final LinearLayout footerContainer;
    public final StyledAppCompatTextView noteText;
    public final LinearLayout noteLayout;
    public final StyledAppCompatTextView noteValue;
    public final LinearLayout bottomLayout;
    public final LinearLayout bottomContainer;

    /*
     * Other names of the same views.
     */
    public final LinearLayout actionsContainer;
    /**
     * Each field in this group is final and set to the very object held by a generic field, never
     * to a view of its own. Setting text or visibility through one name is seen through the other.
     * For example, amount and titleText are one text view.
     */
    public final StyledAppCompatTextView amount;
    public final StyledAppCompatTextView cbcCode;
    public final StyledAppCompatTextView customsOfficeCode;
    public final StyledAppCompatTextView customsOfficeCodeLabel;
    public final LinearLayout customsOfficeCodeLayout;
    public final com.google.firebase.messaging.MultiRoleBinding mainActionBtnBinding;
    public final StyledAppCompatTextView okatoCode;
    public final StyledAppCompatTextView payGrndParam;
    public final StyledAppCompatTextView payTypeParam;
    public final StyledAppCompatTextView payTypeParamLabel;
    public final StyledAppCompatTextView payerAccount;
    public final StyledAppCompatTextView receiverAccount;
    public final StyledAppCompatTextView receiverBIC;
    public final StyledAppCompatTextView receiverBankName;
    public final StyledAppCompatTextView receiverCorrAccount;
    public final StyledAppCompatTextView receiverINN;
    public final StyledAppCompatTextView receiverName;
    public final StyledAppCompatTextView stat1256;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView taxPeriod;
    public final StyledAppCompatTextView taxPeriodDate;
    public final LinearLayout taxPeriodDateLayout;
    public final StyledAppCompatTextView taxPeriodHalfYear;
    public final LinearLayout taxPeriodHalfYearLayout;
    public final LinearLayout taxPeriodLayout;
    public final StyledAppCompatTextView taxPeriodMonth;
    public final LinearLayout taxPeriodMonthLayout;
    public final StyledAppCompatTextView taxPeriodQuarter;
    public final LinearLayout taxPeriodQuarterLayout;
    public final StyledAppCompatTextView taxPeriodYear;
    public final LinearLayout taxPeriodYearLayout;
    public final LinearLayout taxRequisites;

    /**
     * All parameters except root and divider are StyledAppCompatTextView or LinearLayout, read
     * purely by position. Two arguments of one type swapped at a call site compile and bind the
     * wrong view to both the generic field and its alias.
     */
    public HomeDashboardBinding(
            ConstraintLayout root,
            LinearLayout headerLayout,
            StyledAppCompatTextView titleText,
            StyledAppCompatTextView subtitleText,
            StyledAppCompatTextView labelA,
            StyledAppCompatTextView valueA,
            LinearLayout rowLayout,
            StyledAppCompatTextView labelB,
            StyledAppCompatTextView valueB,
            StyledAppCompatTextView labelC,
            StyledAppCompatTextView valueC,
            com.google.firebase.messaging.MultiRoleBinding divider,
            StyledAppCompatTextView itemOne,
            StyledAppCompatTextView itemTwo,
            StyledAppCompatTextView itemThree,
            StyledAppCompatTextView itemFour,
            StyledAppCompatTextView itemFive,
            StyledAppCompatTextView itemSix,
            StyledAppCompatTextView itemSeven,
            StyledAppCompatTextView itemEight,
            StyledAppCompatTextView itemNine,
            StyledAppCompatTextView itemTen,
            StyledAppCompatTextView itemEleven,
            StyledAppCompatTextView itemTwelve,
            StyledAppCompatTextView itemThirteen,
            StyledAppCompatTextView itemFourteen,
            StyledAppCompatTextView itemFifteen,
            LinearLayout sectionLayout,
            StyledAppCompatTextView sectionTitle,
            LinearLayout sectionContent,
            LinearLayout footerLayout,
            StyledAppCompatTextView footerText,
            LinearLayout footerContainer,
            StyledAppCompatTextView noteText,
            LinearLayout noteLayout,
            StyledAppCompatTextView noteValue,
            LinearLayout bottomLayout,
            LinearLayout bottomContainer
    ) {
        // Generic fields are assigned first, straight from the parameters. No argument is checked
        // for null, so a null stored here stays null under both names.
        this.root = root;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelA = labelA;
        this.valueA = valueA;
        this.rowLayout = rowLayout;
        this.labelB = labelB;
        this.valueB = valueB;
        this.labelC = labelC;
        this.valueC = valueC;
        this.divider = divider;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.itemThree = itemThree;
        this.itemFour = itemFour;
        this.itemFive = itemFive;
        this.itemSix = itemSix;
        this.itemSeven = itemSeven;
        this.itemEight = itemEight;
        this.itemNine = itemNine;
        this.itemTen = itemTen;
        this.itemEleven = itemEleven;
        this.itemTwelve = itemTwelve;
        this.itemThirteen = itemThirteen;
        this.itemFourteen = itemFourteen;
        this.itemFifteen = itemFifteen;
        this.sectionLayout = sectionLayout;
        this.sectionTitle = sectionTitle;
        this.sectionContent = sectionContent;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.footerContainer = footerContainer;
        this.noteText = noteText;
        this.noteLayout = noteLayout;
        this.noteValue = noteValue;
        this.bottomLayout = bottomLayout;
        this.bottomContainer = bottomContainer;
        // Alias assignments must follow the generic ones. Each reads a blank final field through
        // this, and Java's definite-assignment rules reject that before the field is assigned. For
        // example, actionsContainer takes the LinearLayout already stored in headerLayout, the
        // second argument.
        this.actionsContainer = this.headerLayout;
        this.amount = this.titleText;
        this.cbcCode = this.subtitleText;
        this.customsOfficeCode = this.labelA;
        this.customsOfficeCodeLabel = this.valueA;
        this.customsOfficeCodeLayout = this.rowLayout;
        // mainActionBtnBinding shares the divider MultiRoleBinding, the twelfth constructor
        // argument.
        this.mainActionBtnBinding = this.divider;
        // These aliases follow itemOne to itemFifteen by field name. An argument passed one slot
        // off at a call site moves both names together onto the wrong view.
        this.okatoCode = this.itemOne;
        this.payGrndParam = this.itemTwo;
        this.payTypeParam = this.itemThree;
        this.payTypeParamLabel = this.itemFour;
        this.payerAccount = this.itemFive;
        this.receiverAccount = this.itemSix;
        this.receiverBIC = this.itemSeven;
        this.receiverBankName = this.itemEight;
        this.receiverCorrAccount = this.itemNine;
        this.receiverINN = this.itemTen;
        this.receiverName = this.itemEleven;
        this.stat1256 = this.itemTwelve;
        this.status = this.itemThirteen;
        this.taxPeriod = this.itemFourteen;
        this.taxPeriodDate = this.itemFifteen;
        // From here the aliases alternate between text views and LinearLayouts. sectionLayout
        // becomes taxPeriodDateLayout, sectionTitle becomes taxPeriodHalfYear and sectionContent
        // becomes taxPeriodHalfYearLayout, and so on down to bottomContainer as taxRequisites.
        this.taxPeriodDateLayout = this.sectionLayout;
        this.taxPeriodHalfYear = this.sectionTitle;
        this.taxPeriodHalfYearLayout = this.sectionContent;
        this.taxPeriodLayout = this.footerLayout;
        this.taxPeriodMonth = this.footerText;
        this.taxPeriodMonthLayout = this.footerContainer;
        this.taxPeriodQuarter = this.noteText;
        this.taxPeriodQuarterLayout = this.noteLayout;
        this.taxPeriodYear = this.noteValue;
        this.taxPeriodYearLayout = this.bottomLayout;
        this.taxRequisites = this.bottomContainer;
    }

    @Override
    public View getRoot() {
        // Returns the ConstraintLayout root, which has no second name.
        return root;
    }
}
