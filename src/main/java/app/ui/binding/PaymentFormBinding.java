/*
 * Holds the full view tree of a payment form rooted at a ConstraintLayout: five LinearLayout
 * containers, fifty-nine styled text views and one MultiRoleBinding field. The constructor
 * receives them positionally in field order, stores each once, and then copies every one into a
 * descriptive alias, including rootView for root itself. Code may read either the generic or the
 * descriptive name, since both hold one object, and getRoot returns the ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

import androidx.viewbinding.ViewBinding;

public final class PaymentFormBinding implements ViewBinding {
    /**
     * root is returned by getRoot and is also exposed as rootView.
     */
    public final ConstraintLayout root;
    /**
     * layout1 is the first of five containers. The others are declared between runs of text views,
     * matching their positions in the constructor.
     */
    public final LinearLayout layout1;
    /**
     * text1 to text16 run uninterrupted and back amount plus the beneficiary, charges and
     * cross-rate aliases from benefAccount to crossRateType.
     */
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
    /**
     * layout2 sits after text16 and is aliased as curPayerInfoContainer.
     */
    public final LinearLayout layout2;
    /**
     * text17 and text18, between layout2 and layout3, back currencyUnit and dateAndNumber.
     */
    public final StyledAppCompatTextView text17;
    public final StyledAppCompatTextView text18;
    /**
     * layout3, after text18, becomes dealsContainer.
     */
    public final LinearLayout layout3;
    /**
     * text19 to text25 back detailsOfCharge, docSum, email, ground and the first three
     * intermediary bank aliases.
     */
    public final StyledAppCompatTextView text19;
    public final StyledAppCompatTextView text20;
    public final StyledAppCompatTextView text21;
    public final StyledAppCompatTextView text22;
    public final StyledAppCompatTextView text23;
    public final StyledAppCompatTextView text24;
    public final StyledAppCompatTextView text25;
    /**
     * layout4, after text25, becomes intermediaryBankContainer; the intermediary bank text aliases
     * sit on text23 to text28 around it.
     */
    public final LinearLayout layout4;
    /**
     * text26 to text42 is the longest run. It finishes the intermediary aliases through
     * intermediaryInfo on text29 and then supplies every label alias.
     */
    public final StyledAppCompatTextView text26;
    public final StyledAppCompatTextView text27;
    public final StyledAppCompatTextView text28;
    public final StyledAppCompatTextView text29;
    public final StyledAppCompatTextView text30;
    public final StyledAppCompatTextView text31;
    public final StyledAppCompatTextView text32;
    public final StyledAppCompatTextView text33;
    public final StyledAppCompatTextView text34;
    public final StyledAppCompatTextView text35;
    public final StyledAppCompatTextView text36;
    public final StyledAppCompatTextView text37;
    public final StyledAppCompatTextView text38;
    public final StyledAppCompatTextView text39;
    public final StyledAppCompatTextView text40;
    public final StyledAppCompatTextView text41;
    public final StyledAppCompatTextView text42;
    /**
     * mainButton is the only field whose declared type is MultiRoleBinding; it is aliased as
     * mainActionBtn.
     */
    public final MultiRoleBinding mainButton;
    /**
     * layout5 follows mainButton and becomes notifyAboutPaymentContainer.
     */
    public final LinearLayout layout5;
    /**
     * text43 to text59 close the list, backing payUntil, the payer group, the phone fields,
     * receiverName, regulatoryReporting, senderOfficials, status, taxConfirmPayDoc and
     * transferUrgent.
     */
    public final StyledAppCompatTextView text43;
    public final StyledAppCompatTextView text44;
    public final StyledAppCompatTextView text45;
    public final StyledAppCompatTextView text46;
    public final StyledAppCompatTextView text47;
    public final StyledAppCompatTextView text48;
    public final StyledAppCompatTextView text49;
    public final StyledAppCompatTextView text50;
    public final StyledAppCompatTextView text51;
    public final StyledAppCompatTextView text52;
    public final StyledAppCompatTextView text53;
    public final StyledAppCompatTextView text54;
    public final StyledAppCompatTextView text55;
    public final StyledAppCompatTextView text56;
    public final StyledAppCompatTextView text57;
    public final StyledAppCompatTextView text58;
    public final StyledAppCompatTextView text59;

    /*
     * Other names of the same views.
     */
    public final LinearLayout actionsContainer;
    /**
     * Aliases are declared alphabetically and assigned in the same order below. That is why
     * generic indices rise steadily down the assignment list while containers and mainButton are
     * interleaved.
     */
    public final StyledAppCompatTextView amount;
    public final StyledAppCompatTextView benefAccount;
    public final StyledAppCompatTextView benefAddress;
    public final StyledAppCompatTextView benefBankAddress;
    public final StyledAppCompatTextView benefBankCity;
    public final StyledAppCompatTextView benefBankCorrAccount;
    public final StyledAppCompatTextView benefBankCountry;
    public final StyledAppCompatTextView benefBankName;
    public final StyledAppCompatTextView benefCity;
    public final StyledAppCompatTextView benefClearCode;
    public final StyledAppCompatTextView benefCountry;
    public final StyledAppCompatTextView benefSWIFTCode;
    public final StyledAppCompatTextView chargesAccount;
    public final StyledAppCompatTextView convChargesAccount;
    public final StyledAppCompatTextView crossRate;
    public final StyledAppCompatTextView crossRateType;
    public final LinearLayout curPayerInfoContainer;
    public final StyledAppCompatTextView currencyUnit;
    public final StyledAppCompatTextView dateAndNumber;
    public final LinearLayout dealsContainer;
    public final StyledAppCompatTextView detailsOfCharge;
    public final StyledAppCompatTextView docSum;
    public final StyledAppCompatTextView email;
    public final StyledAppCompatTextView ground;
    public final StyledAppCompatTextView intermediaryBankAddress;
    public final StyledAppCompatTextView intermediaryBankCity;
    public final StyledAppCompatTextView intermediaryBankClearCode;
    public final LinearLayout intermediaryBankContainer;
    public final StyledAppCompatTextView intermediaryBankCountry;
    public final StyledAppCompatTextView intermediaryBankName;
    public final StyledAppCompatTextView intermediaryBankSWIFTCode;
    public final StyledAppCompatTextView intermediaryInfo;
    /**
     * The label aliases occupy text30 to text42 as one block; for example labelDocSum is text35
     * while docSum is text20.
     */
    public final StyledAppCompatTextView labelChargeAccount;
    public final StyledAppCompatTextView labelConvChargesAccount;
    public final StyledAppCompatTextView labelCrossRate;
    public final StyledAppCompatTextView labelCurPayerInfo;
    public final StyledAppCompatTextView labelCurrencyUnit;
    public final StyledAppCompatTextView labelDocSum;
    public final StyledAppCompatTextView labelEmail;
    public final StyledAppCompatTextView labelIntermediaryBank;
    public final StyledAppCompatTextView labelNotifyAboutPayment;
    public final StyledAppCompatTextView labelPhone;
    public final StyledAppCompatTextView labelPhoneOfficials;
    public final StyledAppCompatTextView labelSenderOfficials;
    public final StyledAppCompatTextView labelTransferUrgent;
    public final MultiRoleBinding mainActionBtn;
    public final LinearLayout notifyAboutPaymentContainer;
    public final StyledAppCompatTextView payUntil;
    public final StyledAppCompatTextView payerAccount;
    public final StyledAppCompatTextView payerAddress;
    public final StyledAppCompatTextView payerBEICode;
    public final StyledAppCompatTextView payerBankName;
    public final StyledAppCompatTextView payerBankSWIFT;
    public final StyledAppCompatTextView payerCity;
    public final StyledAppCompatTextView payerCountry;
    public final StyledAppCompatTextView payerName;
    public final StyledAppCompatTextView phone;
    public final StyledAppCompatTextView phoneOfficials;
    public final StyledAppCompatTextView receiverName;
    public final StyledAppCompatTextView regulatoryReporting;
    /**
     * rootView is a second name for root, so getRoot and rootView return the same
     * ConstraintLayout.
     */
    public final ConstraintLayout rootView;
    public final StyledAppCompatTextView senderOfficials;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView taxConfirmPayDoc;
    public final StyledAppCompatTextView transferUrgent;

    /**
     * Sixty-six parameters are taken positionally: root, layout1, text1 to text16, layout2,
     * text17, text18, layout3, text19 to text25, layout4, text26 to text42, mainButton, layout5,
     * text43 to text59. The text views share one type, so an argument shifted by one slot compiles
     * but moves every later alias onto the wrong view.
     */
    public PaymentFormBinding(ConstraintLayout root, LinearLayout layout1, StyledAppCompatTextView text1, StyledAppCompatTextView text2, StyledAppCompatTextView text3, StyledAppCompatTextView text4, StyledAppCompatTextView text5, StyledAppCompatTextView text6, StyledAppCompatTextView text7, StyledAppCompatTextView text8, StyledAppCompatTextView text9, StyledAppCompatTextView text10, StyledAppCompatTextView text11, StyledAppCompatTextView text12, StyledAppCompatTextView text13, StyledAppCompatTextView text14, StyledAppCompatTextView text15, StyledAppCompatTextView text16, LinearLayout layout2, StyledAppCompatTextView text17, StyledAppCompatTextView text18, LinearLayout layout3, StyledAppCompatTextView text19, StyledAppCompatTextView text20, StyledAppCompatTextView text21, StyledAppCompatTextView text22, StyledAppCompatTextView text23, StyledAppCompatTextView text24, StyledAppCompatTextView text25, LinearLayout layout4, StyledAppCompatTextView text26, StyledAppCompatTextView text27, StyledAppCompatTextView text28, StyledAppCompatTextView text29, StyledAppCompatTextView text30, StyledAppCompatTextView text31, StyledAppCompatTextView text32, StyledAppCompatTextView text33, StyledAppCompatTextView text34, StyledAppCompatTextView text35, StyledAppCompatTextView text36, StyledAppCompatTextView text37, StyledAppCompatTextView text38, StyledAppCompatTextView text39, StyledAppCompatTextView text40, StyledAppCompatTextView text41, StyledAppCompatTextView text42, MultiRoleBinding mainButton, LinearLayout layout5, StyledAppCompatTextView text43, StyledAppCompatTextView text44, StyledAppCompatTextView text45, StyledAppCompatTextView text46, StyledAppCompatTextView text47, StyledAppCompatTextView text48, StyledAppCompatTextView text49, StyledAppCompatTextView text50, StyledAppCompatTextView text51, StyledAppCompatTextView text52, StyledAppCompatTextView text53, StyledAppCompatTextView text54, StyledAppCompatTextView text55, StyledAppCompatTextView text56, StyledAppCompatTextView text57, StyledAppCompatTextView text58, StyledAppCompatTextView text59) {
        // Primary fields are stored first with no null checks, so a null argument leaves both the
        // field and its alias null.
        this.root = root;
        this.layout1 = layout1;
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
        this.layout2 = layout2;
        this.text17 = text17;
        this.text18 = text18;
        this.layout3 = layout3;
        this.text19 = text19;
        this.text20 = text20;
        this.text21 = text21;
        this.text22 = text22;
        this.text23 = text23;
        this.text24 = text24;
        this.text25 = text25;
        this.layout4 = layout4;
        this.text26 = text26;
        this.text27 = text27;
        this.text28 = text28;
        this.text29 = text29;
        this.text30 = text30;
        this.text31 = text31;
        this.text32 = text32;
        this.text33 = text33;
        this.text34 = text34;
        this.text35 = text35;
        this.text36 = text36;
        this.text37 = text37;
        this.text38 = text38;
        this.text39 = text39;
        this.text40 = text40;
        this.text41 = text41;
        this.text42 = text42;
        this.mainButton = mainButton;
        this.layout5 = layout5;
        this.text43 = text43;
        this.text44 = text44;
        this.text45 = text45;
        this.text46 = text46;
        this.text47 = text47;
        this.text48 = text48;
        this.text49 = text49;
        this.text50 = text50;
        this.text51 = text51;
        this.text52 = text52;
        this.text53 = text53;
        this.text54 = text54;
        this.text55 = text55;
        this.text56 = text56;
        this.text57 = text57;
        this.text58 = text58;
        this.text59 = text59;
        // Each alias reads a field assigned above. These lines must stay after the primary
        // assignments so they copy the stored views rather than unset fields.
        this.actionsContainer = this.layout1;
        this.amount = this.text1;
        this.benefAccount = this.text2;
        this.benefAddress = this.text3;
        this.benefBankAddress = this.text4;
        this.benefBankCity = this.text5;
        this.benefBankCorrAccount = this.text6;
        this.benefBankCountry = this.text7;
        this.benefBankName = this.text8;
        this.benefCity = this.text9;
        this.benefClearCode = this.text10;
        this.benefCountry = this.text11;
        this.benefSWIFTCode = this.text12;
        // chargesAccount and convChargesAccount are text13 and text14; their labels are text30 and
        // text31.
        this.chargesAccount = this.text13;
        this.convChargesAccount = this.text14;
        // crossRate and crossRateType are the adjacent text15 and text16, and labelCrossRate is
        // text32.
        this.crossRate = this.text15;
        this.crossRateType = this.text16;
        // curPayerInfoContainer is layout2, placed between crossRateType and currencyUnit both in
        // the alias list and in the constructor.
        this.curPayerInfoContainer = this.layout2;
        this.currencyUnit = this.text17;
        this.dateAndNumber = this.text18;
        this.dealsContainer = this.layout3;
        this.detailsOfCharge = this.text19;
        // docSum, email and ground read text20, text21 and text22.
        this.docSum = this.text20;
        this.email = this.text21;
        this.ground = this.text22;
        this.intermediaryBankAddress = this.text23;
        this.intermediaryBankCity = this.text24;
        this.intermediaryBankClearCode = this.text25;
        // intermediaryBankContainer reads layout4, which the constructor receives right after
        // text25.
        this.intermediaryBankContainer = this.layout4;
        this.intermediaryBankCountry = this.text26;
        this.intermediaryBankName = this.text27;
        this.intermediaryBankSWIFTCode = this.text28;
        this.intermediaryInfo = this.text29;
        // From here, text30 to text42 feed only label aliases, ending with labelTransferUrgent on
        // text42.
        this.labelChargeAccount = this.text30;
        this.labelConvChargesAccount = this.text31;
        this.labelCrossRate = this.text32;
        this.labelCurPayerInfo = this.text33;
        this.labelCurrencyUnit = this.text34;
        this.labelDocSum = this.text35;
        this.labelEmail = this.text36;
        this.labelIntermediaryBank = this.text37;
        this.labelNotifyAboutPayment = this.text38;
        this.labelPhone = this.text39;
        this.labelPhoneOfficials = this.text40;
        this.labelSenderOfficials = this.text41;
        this.labelTransferUrgent = this.text42;
        // mainActionBtn receives the same MultiRoleBinding reference as mainButton.
        this.mainActionBtn = this.mainButton;
        // notifyAboutPaymentContainer reads layout5, received right after mainButton; its label
        // alias is labelNotifyAboutPayment on text38.
        this.notifyAboutPaymentContainer = this.layout5;
        // From text43 onward the fields back payUntil and the payer aliases, from payerAccount on
        // text44 through payerName on text51.
        this.payUntil = this.text43;
        this.payerAccount = this.text44;
        this.payerAddress = this.text45;
        this.payerBEICode = this.text46;
        this.payerBankName = this.text47;
        this.payerBankSWIFT = this.text48;
        this.payerCity = this.text49;
        this.payerCountry = this.text50;
        this.payerName = this.text51;
        // phone and phoneOfficials read text52 and text53; their labels are labelPhone on text39
        // and labelPhoneOfficials on text40.
        this.phone = this.text52;
        this.phoneOfficials = this.text53;
        this.receiverName = this.text54;
        this.regulatoryReporting = this.text55;
        // rootView falls here only because of alphabetical order. It reads root, which was stored
        // at the start of the constructor.
        this.rootView = this.root;
        this.senderOfficials = this.text56;
        this.status = this.text57;
        this.taxConfirmPayDoc = this.text58;
        // transferUrgent, the last alias, reads text59, the final parameter, while
        // labelTransferUrgent reads text42.
        this.transferUrgent = this.text59;
    }

    @Override
    public View getRoot() {
        // Returns root, the same object also held by rootView.
        return root;
    }
}
