/*
 * Gives typed access to a NestedScrollView that holds one hundred two child views: one
 * StyledImageView and one hundred one StyledAppCompatTextView texts. The constructor stores them
 * as numbered fields, valueText1 to valueText102, with valueImage25 in the twenty-fifth slot. It
 * then points a second, descriptive set of fields at the same objects. The numbering follows the
 * alphabetical order of those descriptive names, from amount at 1 to vatSum at 102, so each number
 * can be read off its name. getRoot returns the scroll view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class LargeScrollBinding implements ViewBinding {
    /**
     * The one container in this binding and the object getRoot returns. Unlike the numbered
     * children it has no second name, so code must use scrollRoot itself to reach it.
     */
    @NonNull
    public final NestedScrollView scrollRoot;

    /**
     * Also reachable as amount. It is slot 1 because amount sorts first among the second names,
     * even though that field is declared and assigned last.
     */
    @NonNull
    public final StyledAppCompatTextView valueText1;

    /**
     * Slots 2 to 4 are bankAddress, bankName and bankPhone, in that order, each one slot after the
     * one before.
     */
    @NonNull
    public final StyledAppCompatTextView valueText2;

    @NonNull
    public final StyledAppCompatTextView valueText3;

    @NonNull
    public final StyledAppCompatTextView valueText4;

    /**
     * Slots 5 to 12 carry the c2b names in order: c2bGround, c2bOperationAmount, c2bOperationFio,
     * c2bOperationId, c2bOperationPhone, c2bOperationTime, c2bPayerBank and c2bPayerBankBic.
     */
    @NonNull
    public final StyledAppCompatTextView valueText5;

    @NonNull
    public final StyledAppCompatTextView valueText6;

    @NonNull
    public final StyledAppCompatTextView valueText7;

    @NonNull
    public final StyledAppCompatTextView valueText8;

    @NonNull
    public final StyledAppCompatTextView valueText9;

    @NonNull
    public final StyledAppCompatTextView valueText10;

    @NonNull
    public final StyledAppCompatTextView valueText11;

    @NonNull
    public final StyledAppCompatTextView valueText12;

    /**
     * Slots 13 to 20 repeat that pattern for the cashback names. Where the c2b run ends with its
     * payer bank names, this one ends with cashbackReceiverBank at 19 and cashbackReceiverBankBic
     * at 20.
     */
    @NonNull
    public final StyledAppCompatTextView valueText13;

    @NonNull
    public final StyledAppCompatTextView valueText14;

    @NonNull
    public final StyledAppCompatTextView valueText15;

    @NonNull
    public final StyledAppCompatTextView valueText16;

    @NonNull
    public final StyledAppCompatTextView valueText17;

    @NonNull
    public final StyledAppCompatTextView valueText18;

    @NonNull
    public final StyledAppCompatTextView valueText19;

    @NonNull
    public final StyledAppCompatTextView valueText20;

    /**
     * Also commentPayerPhoneNumber. valueText22 is commentQrId.
     */
    @NonNull
    public final StyledAppCompatTextView valueText21;

    @NonNull
    public final StyledAppCompatTextView valueText22;

    /**
     * Also date. Its second name is assigned first in the constructor, ahead of the alphabetical
     * run, yet it still points at slot 23.
     */
    @NonNull
    public final StyledAppCompatTextView valueText23;

    /**
     * Also ground, the last text before the image slot.
     */
    @NonNull
    public final StyledAppCompatTextView valueText24;

    /**
     * The one image among the children, typed StyledImageView and also named iconInfo. It takes a
     * number from the shared count, so the text after it is valueText26 and no field is named
     * valueText25.
     */
    @NonNull
    public final StyledImageView valueImage25;

    /**
     * Also info. valueText27 and valueText28 follow as itemActionOne and itemActionTwo.
     */
    @NonNull
    public final StyledAppCompatTextView valueText26;

    @NonNull
    public final StyledAppCompatTextView valueText27;

    @NonNull
    public final StyledAppCompatTextView valueText28;

    /**
     * Opens the longest run: slots 29 to 74 hold the 46 names that start with label, from
     * labelAdditionalInfo to labelVatSum. Worked example: labelBankAddress, labelBankName and
     * labelBankPhone are 30 to 32, and labelC2bGround is 33, because the label names sort the same
     * way as the plain ones.
     */
    @NonNull
    public final StyledAppCompatTextView valueText29;

    @NonNull
    public final StyledAppCompatTextView valueText30;

    @NonNull
    public final StyledAppCompatTextView valueText31;

    @NonNull
    public final StyledAppCompatTextView valueText32;

    @NonNull
    public final StyledAppCompatTextView valueText33;

    @NonNull
    public final StyledAppCompatTextView valueText34;

    @NonNull
    public final StyledAppCompatTextView valueText35;

    @NonNull
    public final StyledAppCompatTextView valueText36;

    @NonNull
    public final StyledAppCompatTextView valueText37;

    @NonNull
    public final StyledAppCompatTextView valueText38;

    /**
     * Also labelC2bPayerBank. There is no labelC2bPayerBankBic, so this label c2b run has seven
     * slots, 33 to 39, against eight for the plain run at 5 to 12. Likewise the cashback labels
     * fill 40 to 46 with no labelCashbackReceiverBankBic.
     */
    @NonNull
    public final StyledAppCompatTextView valueText39;

    @NonNull
    public final StyledAppCompatTextView valueText40;

    @NonNull
    public final StyledAppCompatTextView valueText41;

    @NonNull
    public final StyledAppCompatTextView valueText42;

    @NonNull
    public final StyledAppCompatTextView valueText43;

    @NonNull
    public final StyledAppCompatTextView valueText44;

    @NonNull
    public final StyledAppCompatTextView valueText45;

    @NonNull
    public final StyledAppCompatTextView valueText46;

    @NonNull
    public final StyledAppCompatTextView valueText47;

    /**
     * Also labelOperationAmountCurrency. Its plain counterpart, operationAmountCurrency, sits at
     * 75, so in this group each label-prefixed name and its plain twin are 27 slots apart. For
     * example, labelOperationDate is 49 and operationDate is 76.
     */
    @NonNull
    public final StyledAppCompatTextView valueText48;

    @NonNull
    public final StyledAppCompatTextView valueText49;

    @NonNull
    public final StyledAppCompatTextView valueText50;

    /**
     * Slots 52 to 59 hold the labelParent names. Some of them, such as labelParentC2bOperationInfo
     * and labelParentOperationInfo, have no plain counterpart, so the label and plain runs do not
     * line up one to one.
     */
    @NonNull
    public final StyledAppCompatTextView valueText51;

    @NonNull
    public final StyledAppCompatTextView valueText52;

    @NonNull
    public final StyledAppCompatTextView valueText53;

    @NonNull
    public final StyledAppCompatTextView valueText54;

    @NonNull
    public final StyledAppCompatTextView valueText55;

    @NonNull
    public final StyledAppCompatTextView valueText56;

    @NonNull
    public final StyledAppCompatTextView valueText57;

    @NonNull
    public final StyledAppCompatTextView valueText58;

    @NonNull
    public final StyledAppCompatTextView valueText59;

    /**
     * labelPayerBank, labelPayerFullName, labelPayerPhoneNumber and labelPayerReceiverBank fill 60
     * to 63. The plain payer run has two Bic names that these lack, so it is six slots long where
     * this one is four. labelQrId and labelQrName follow at 64 and 65.
     */
    @NonNull
    public final StyledAppCompatTextView valueText60;

    @NonNull
    public final StyledAppCompatTextView valueText61;

    @NonNull
    public final StyledAppCompatTextView valueText62;

    @NonNull
    public final StyledAppCompatTextView valueText63;

    @NonNull
    public final StyledAppCompatTextView valueText64;

    /**
     * Slots 75 to 78 are operationAmountCurrency, operationDate, operationId and operationTime,
     * each 27 places after its label-prefixed name.
     */
    @NonNull
    public final StyledAppCompatTextView valueText65;

    /**
     * Slots 66 to 72 are labelReceiverInn, labelSenderBank, labelTargetAccount, labelTsp,
     * labelTspAddress, labelTspName and labelTspSbpId. There is no labelTspPam, so tspPam at 99
     * has no label-prefixed twin.
     */
    @NonNull
    public final StyledAppCompatTextView valueText66;

    @NonNull
    public final StyledAppCompatTextView valueText67;

    @NonNull
    public final StyledAppCompatTextView valueText68;

    /**
     * Also operationType, which has no label-prefixed twin. Like date, iconInfo and info, its
     * second name is set at the top of the constructor's alias block rather than in sequence.
     */
    @NonNull
    public final StyledAppCompatTextView valueText69;

    /**
     * Slots 80 to 84 are parentOperationGround, parentOperationId, parentOperationType, parentQrId
     * and parentQrName.
     */
    @NonNull
    public final StyledAppCompatTextView valueText70;

    @NonNull
    public final StyledAppCompatTextView valueText71;

    @NonNull
    public final StyledAppCompatTextView valueText72;

    /**
     * Also labelVatRate. valueText74, labelVatSum, closes the label run.
     */
    @NonNull
    public final StyledAppCompatTextView valueText73;

    @NonNull
    public final StyledAppCompatTextView valueText74;

    /**
     * Slots 85 to 90 are the payer names. Worked example: payerBank 85, payerBankBic 86,
     * payerFullName 87, payerPhoneNumber 88, payerReceiverBank 89 and payerReceiverBankBic 90.
     */
    @NonNull
    public final StyledAppCompatTextView valueText75;

    @NonNull
    public final StyledAppCompatTextView valueText76;

    @NonNull
    public final StyledAppCompatTextView valueText77;

    @NonNull
    public final StyledAppCompatTextView valueText78;

    @NonNull
    public final StyledAppCompatTextView valueText79;

    @NonNull
    public final StyledAppCompatTextView valueText80;

    /**
     * Also qrId. Then come qrName 92, receiverInn 93, senderBank 94 and targetAccount 95.
     */
    @NonNull
    public final StyledAppCompatTextView valueText81;

    @NonNull
    public final StyledAppCompatTextView valueText82;

    @NonNull
    public final StyledAppCompatTextView valueText83;

    @NonNull
    public final StyledAppCompatTextView valueText84;

    @NonNull
    public final StyledAppCompatTextView valueText85;

    /**
     * Slots 96 to 100 are tsp, tspAddress, tspName, tspPam and tspSbpId.
     */
    @NonNull
    public final StyledAppCompatTextView valueText86;

    @NonNull
    public final StyledAppCompatTextView valueText87;

    @NonNull
    public final StyledAppCompatTextView valueText88;

    @NonNull
    public final StyledAppCompatTextView valueText89;

    @NonNull
    public final StyledAppCompatTextView valueText90;

    @NonNull
    public final StyledAppCompatTextView valueText91;

    @NonNull
    public final StyledAppCompatTextView valueText92;

    @NonNull
    public final StyledAppCompatTextView valueText93;

    @NonNull
    public final StyledAppCompatTextView valueText94;

    @NonNull
    public final StyledAppCompatTextView valueText95;

    @NonNull
    public final StyledAppCompatTextView valueText96;

    /**
     * Also vatRate. valueText102 is vatSum, the last name in the order.
     */
    @NonNull
    public final StyledAppCompatTextView valueText97;

    @NonNull
    public final StyledAppCompatTextView valueText98;

    @NonNull
    public final StyledAppCompatTextView valueText99;

    @NonNull
    public final StyledAppCompatTextView valueText100;

    @NonNull
    public final StyledAppCompatTextView valueText101;

    @NonNull
    public final StyledAppCompatTextView valueText102;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView date;
    /**
     * The one second name of image type. It and valueImage25 are the same StyledImageView, so a
     * change made through either shows on the one widget.
     */
    public final StyledImageView iconInfo;
    public final StyledAppCompatTextView info;
    public final StyledAppCompatTextView operationType;
    public final StyledAppCompatTextView bankAddress;
    public final StyledAppCompatTextView bankName;
    public final StyledAppCompatTextView bankPhone;
    public final StyledAppCompatTextView c2bGround;
    public final StyledAppCompatTextView c2bOperationAmount;
    public final StyledAppCompatTextView c2bOperationFio;
    public final StyledAppCompatTextView c2bOperationId;
    public final StyledAppCompatTextView c2bOperationPhone;
    public final StyledAppCompatTextView c2bOperationTime;
    public final StyledAppCompatTextView c2bPayerBank;
    public final StyledAppCompatTextView c2bPayerBankBic;
    public final StyledAppCompatTextView cashbackGround;
    public final StyledAppCompatTextView cashbackOperationAmount;
    public final StyledAppCompatTextView cashbackOperationFio;
    public final StyledAppCompatTextView cashbackOperationId;
    public final StyledAppCompatTextView cashbackOperationPhone;
    public final StyledAppCompatTextView cashbackOperationTime;
    public final StyledAppCompatTextView cashbackReceiverBank;
    public final StyledAppCompatTextView cashbackReceiverBankBic;
    public final StyledAppCompatTextView commentPayerPhoneNumber;
    public final StyledAppCompatTextView commentQrId;
    public final StyledAppCompatTextView ground;
    public final StyledAppCompatTextView itemActionOne;
    public final StyledAppCompatTextView itemActionTwo;
    public final StyledAppCompatTextView labelAdditionalInfo;
    public final StyledAppCompatTextView labelBankAddress;
    public final StyledAppCompatTextView labelBankName;
    public final StyledAppCompatTextView labelBankPhone;
    public final StyledAppCompatTextView labelC2bGround;
    public final StyledAppCompatTextView labelC2bOperationAmount;
    public final StyledAppCompatTextView labelC2bOperationFio;
    public final StyledAppCompatTextView labelC2bOperationId;
    public final StyledAppCompatTextView labelC2bOperationPhone;
    public final StyledAppCompatTextView labelC2bOperationTime;
    public final StyledAppCompatTextView labelC2bPayerBank;
    public final StyledAppCompatTextView labelCashbackGround;
    public final StyledAppCompatTextView labelCashbackOperationAmount;
    public final StyledAppCompatTextView labelCashbackOperationFio;
    public final StyledAppCompatTextView labelCashbackOperationId;
    public final StyledAppCompatTextView labelCashbackOperationPhone;
    public final StyledAppCompatTextView labelCashbackOperationTime;
    public final StyledAppCompatTextView labelCashbackReceiverBank;
    public final StyledAppCompatTextView labelGround;
    public final StyledAppCompatTextView labelOperationAmountCurrency;
    public final StyledAppCompatTextView labelOperationDate;
    public final StyledAppCompatTextView labelOperationId;
    public final StyledAppCompatTextView labelOperationTime;
    public final StyledAppCompatTextView labelParentC2bOperationInfo;
    public final StyledAppCompatTextView labelParentCashbackOperationInfo;
    public final StyledAppCompatTextView labelParentOperationGround;
    public final StyledAppCompatTextView labelParentOperationId;
    public final StyledAppCompatTextView labelParentOperationInfo;
    public final StyledAppCompatTextView labelParentOperationType;
    public final StyledAppCompatTextView labelParentQrId;
    public final StyledAppCompatTextView labelParentQrName;
    public final StyledAppCompatTextView labelPayerBank;
    public final StyledAppCompatTextView labelPayerFullName;
    public final StyledAppCompatTextView labelPayerPhoneNumber;
    public final StyledAppCompatTextView labelPayerReceiverBank;
    public final StyledAppCompatTextView labelQrId;
    public final StyledAppCompatTextView labelQrName;
    public final StyledAppCompatTextView labelReceiverInn;
    public final StyledAppCompatTextView labelSenderBank;
    public final StyledAppCompatTextView labelTargetAccount;
    public final StyledAppCompatTextView labelTsp;
    public final StyledAppCompatTextView labelTspAddress;
    public final StyledAppCompatTextView labelTspName;
    public final StyledAppCompatTextView labelTspSbpId;
    public final StyledAppCompatTextView labelVatRate;
    public final StyledAppCompatTextView labelVatSum;
    public final StyledAppCompatTextView operationAmountCurrency;
    public final StyledAppCompatTextView operationDate;
    public final StyledAppCompatTextView operationId;
    public final StyledAppCompatTextView operationTime;
    public final StyledAppCompatTextView parentOperationGround;
    public final StyledAppCompatTextView parentOperationId;
    public final StyledAppCompatTextView parentOperationType;
    public final StyledAppCompatTextView parentQrId;
    public final StyledAppCompatTextView parentQrName;
    public final StyledAppCompatTextView payerBank;
    public final StyledAppCompatTextView payerBankBic;
    public final StyledAppCompatTextView payerFullName;
    public final StyledAppCompatTextView payerPhoneNumber;
    public final StyledAppCompatTextView payerReceiverBank;
    public final StyledAppCompatTextView payerReceiverBankBic;
    public final StyledAppCompatTextView qrId;
    public final StyledAppCompatTextView qrName;
    public final StyledAppCompatTextView receiverInn;
    public final StyledAppCompatTextView senderBank;
    public final StyledAppCompatTextView targetAccount;
    public final StyledAppCompatTextView tsp;
    public final StyledAppCompatTextView tspAddress;
    public final StyledAppCompatTextView tspName;
    public final StyledAppCompatTextView tspPam;
    public final StyledAppCompatTextView tspSbpId;
    public final StyledAppCompatTextView vatRate;
    public final StyledAppCompatTextView vatSum;
    /**
     * Declared last among the second names, yet it points at valueText1. The declaration order of
     * these names is not the numbering order.
     */
    public final StyledAppCompatTextView amount;

    public LargeScrollBinding(
            @NonNull NestedScrollView scrollRoot,
            @NonNull StyledAppCompatTextView valueText1,
            @NonNull StyledAppCompatTextView valueText2,
            @NonNull StyledAppCompatTextView valueText3,
            @NonNull StyledAppCompatTextView valueText4,
            @NonNull StyledAppCompatTextView valueText5,
            @NonNull StyledAppCompatTextView valueText6,
            @NonNull StyledAppCompatTextView valueText7,
            @NonNull StyledAppCompatTextView valueText8,
            @NonNull StyledAppCompatTextView valueText9,
            @NonNull StyledAppCompatTextView valueText10,
            @NonNull StyledAppCompatTextView valueText11,
            @NonNull StyledAppCompatTextView valueText12,
            @NonNull StyledAppCompatTextView valueText13,
            @NonNull StyledAppCompatTextView valueText14,
            @NonNull StyledAppCompatTextView valueText15,
            @NonNull StyledAppCompatTextView valueText16,
            @NonNull StyledAppCompatTextView valueText17,
            @NonNull StyledAppCompatTextView valueText18,
            @NonNull StyledAppCompatTextView valueText19,
            @NonNull StyledAppCompatTextView valueText20,
            @NonNull StyledAppCompatTextView valueText21,
            @NonNull StyledAppCompatTextView valueText22,
            @NonNull StyledAppCompatTextView valueText23,
            @NonNull StyledAppCompatTextView valueText24,
            @NonNull StyledImageView valueImage25,
            @NonNull StyledAppCompatTextView valueText26,
            @NonNull StyledAppCompatTextView valueText27,
            @NonNull StyledAppCompatTextView valueText28,
            @NonNull StyledAppCompatTextView valueText29,
            @NonNull StyledAppCompatTextView valueText30,
            @NonNull StyledAppCompatTextView valueText31,
            @NonNull StyledAppCompatTextView valueText32,
            @NonNull StyledAppCompatTextView valueText33,
            @NonNull StyledAppCompatTextView valueText34,
            @NonNull StyledAppCompatTextView valueText35,
            @NonNull StyledAppCompatTextView valueText36,
            @NonNull StyledAppCompatTextView valueText37,
            @NonNull StyledAppCompatTextView valueText38,
            @NonNull StyledAppCompatTextView valueText39,
            @NonNull StyledAppCompatTextView valueText40,
            @NonNull StyledAppCompatTextView valueText41,
            @NonNull StyledAppCompatTextView valueText42,
            @NonNull StyledAppCompatTextView valueText43,
            @NonNull StyledAppCompatTextView valueText44,
            @NonNull StyledAppCompatTextView valueText45,
            @NonNull StyledAppCompatTextView valueText46,
            @NonNull StyledAppCompatTextView valueText47,
            @NonNull StyledAppCompatTextView valueText48,
            @NonNull StyledAppCompatTextView valueText49,
            @NonNull StyledAppCompatTextView valueText50,
            @NonNull StyledAppCompatTextView valueText51,
            @NonNull StyledAppCompatTextView valueText52,
            @NonNull StyledAppCompatTextView valueText53,
            @NonNull StyledAppCompatTextView valueText54,
            @NonNull StyledAppCompatTextView valueText55,
            @NonNull StyledAppCompatTextView valueText56,
            @NonNull StyledAppCompatTextView valueText57,
            @NonNull StyledAppCompatTextView valueText58,
            @NonNull StyledAppCompatTextView valueText59,
            @NonNull StyledAppCompatTextView valueText60,
            @NonNull StyledAppCompatTextView valueText61,
            @NonNull StyledAppCompatTextView valueText62,
            @NonNull StyledAppCompatTextView valueText63,
            @NonNull StyledAppCompatTextView valueText64,
            @NonNull StyledAppCompatTextView valueText65,
            @NonNull StyledAppCompatTextView valueText66,
            @NonNull StyledAppCompatTextView valueText67,
            @NonNull StyledAppCompatTextView valueText68,
            @NonNull StyledAppCompatTextView valueText69,
            @NonNull StyledAppCompatTextView valueText70,
            @NonNull StyledAppCompatTextView valueText71,
            @NonNull StyledAppCompatTextView valueText72,
            @NonNull StyledAppCompatTextView valueText73,
            @NonNull StyledAppCompatTextView valueText74,
            @NonNull StyledAppCompatTextView valueText75,
            @NonNull StyledAppCompatTextView valueText76,
            @NonNull StyledAppCompatTextView valueText77,
            @NonNull StyledAppCompatTextView valueText78,
            @NonNull StyledAppCompatTextView valueText79,
            @NonNull StyledAppCompatTextView valueText80,
            @NonNull StyledAppCompatTextView valueText81,
            @NonNull StyledAppCompatTextView valueText82,
            @NonNull StyledAppCompatTextView valueText83,
            @NonNull StyledAppCompatTextView valueText84,
            @NonNull StyledAppCompatTextView valueText85,
            @NonNull StyledAppCompatTextView valueText86,
            @NonNull StyledAppCompatTextView valueText87,
            @NonNull StyledAppCompatTextView valueText88,
            @NonNull StyledAppCompatTextView valueText89,
            @NonNull StyledAppCompatTextView valueText90,
            @NonNull StyledAppCompatTextView valueText91,
            @NonNull StyledAppCompatTextView valueText92,
            @NonNull StyledAppCompatTextView valueText93,
            @NonNull StyledAppCompatTextView valueText94,
            @NonNull StyledAppCompatTextView valueText95,
            @NonNull StyledAppCompatTextView valueText96,
            @NonNull StyledAppCompatTextView valueText97,
            @NonNull StyledAppCompatTextView valueText98,
            @NonNull StyledAppCompatTextView valueText99,
            @NonNull StyledAppCompatTextView valueText100,
            @NonNull StyledAppCompatTextView valueText101,
            @NonNull StyledAppCompatTextView valueText102
    ) {
        // Stores all 103 arguments by position with no null checks. The 101 text parameters share
        // one type, so passing two of them in swapped positions compiles. Both fields, and their
        // second names, then end up on each other's widget.
        this.scrollRoot = scrollRoot;
        this.valueText1 = valueText1;
        this.valueText2 = valueText2;
        this.valueText3 = valueText3;
        this.valueText4 = valueText4;
        this.valueText5 = valueText5;
        this.valueText6 = valueText6;
        this.valueText7 = valueText7;
        this.valueText8 = valueText8;
        this.valueText9 = valueText9;
        this.valueText10 = valueText10;
        this.valueText11 = valueText11;
        this.valueText12 = valueText12;
        this.valueText13 = valueText13;
        this.valueText14 = valueText14;
        this.valueText15 = valueText15;
        this.valueText16 = valueText16;
        this.valueText17 = valueText17;
        this.valueText18 = valueText18;
        this.valueText19 = valueText19;
        this.valueText20 = valueText20;
        this.valueText21 = valueText21;
        this.valueText22 = valueText22;
        this.valueText23 = valueText23;
        this.valueText24 = valueText24;
        // The image parameter is the one break in the run of text types. Arguments swapped across
        // position 25 fail to compile, while swaps elsewhere go unnoticed.
        this.valueImage25 = valueImage25;
        this.valueText26 = valueText26;
        this.valueText27 = valueText27;
        this.valueText28 = valueText28;
        this.valueText29 = valueText29;
        this.valueText30 = valueText30;
        this.valueText31 = valueText31;
        this.valueText32 = valueText32;
        this.valueText33 = valueText33;
        this.valueText34 = valueText34;
        this.valueText35 = valueText35;
        this.valueText36 = valueText36;
        this.valueText37 = valueText37;
        this.valueText38 = valueText38;
        this.valueText39 = valueText39;
        this.valueText40 = valueText40;
        this.valueText41 = valueText41;
        this.valueText42 = valueText42;
        this.valueText43 = valueText43;
        this.valueText44 = valueText44;
        this.valueText45 = valueText45;
        this.valueText46 = valueText46;
        this.valueText47 = valueText47;
        this.valueText48 = valueText48;
        this.valueText49 = valueText49;
        this.valueText50 = valueText50;
        this.valueText51 = valueText51;
        this.valueText52 = valueText52;
        this.valueText53 = valueText53;
        this.valueText54 = valueText54;
        this.valueText55 = valueText55;
        this.valueText56 = valueText56;
        this.valueText57 = valueText57;
        this.valueText58 = valueText58;
        this.valueText59 = valueText59;
        this.valueText60 = valueText60;
        this.valueText61 = valueText61;
        this.valueText62 = valueText62;
        this.valueText63 = valueText63;
        this.valueText64 = valueText64;
        this.valueText65 = valueText65;
        this.valueText66 = valueText66;
        this.valueText67 = valueText67;
        this.valueText68 = valueText68;
        this.valueText69 = valueText69;
        this.valueText70 = valueText70;
        this.valueText71 = valueText71;
        this.valueText72 = valueText72;
        this.valueText73 = valueText73;
        this.valueText74 = valueText74;
        this.valueText75 = valueText75;
        this.valueText76 = valueText76;
        this.valueText77 = valueText77;
        this.valueText78 = valueText78;
        this.valueText79 = valueText79;
        this.valueText80 = valueText80;
        this.valueText81 = valueText81;
        this.valueText82 = valueText82;
        this.valueText83 = valueText83;
        this.valueText84 = valueText84;
        this.valueText85 = valueText85;
        this.valueText86 = valueText86;
        this.valueText87 = valueText87;
        this.valueText88 = valueText88;
        this.valueText89 = valueText89;
        this.valueText90 = valueText90;
        this.valueText91 = valueText91;
        this.valueText92 = valueText92;
        this.valueText93 = valueText93;
        this.valueText94 = valueText94;
        this.valueText95 = valueText95;
        this.valueText96 = valueText96;
        this.valueText97 = valueText97;
        this.valueText98 = valueText98;
        this.valueText99 = valueText99;
        this.valueText100 = valueText100;
        this.valueText101 = valueText101;
        this.valueText102 = valueText102;
        // Each second name from here on reads a numbered field already stored above, so these
        // lines must stay after those stores. date, iconInfo, info and operationType are set
        // first, out of alphabetical order, and amount comes last. Order among these alias lines
        // has no effect, because each reads only numbered fields.
        this.date = this.valueText23;
        this.iconInfo = this.valueImage25;
        this.info = this.valueText26;
        this.operationType = this.valueText79;
        // The alphabetical run starts here with bankAddress at valueText2. It advances one slot
        // per line up to vatSum at valueText102, skipping 23, 25, 26 and 79, which were set above.
        this.bankAddress = this.valueText2;
        this.bankName = this.valueText3;
        this.bankPhone = this.valueText4;
        this.c2bGround = this.valueText5;
        this.c2bOperationAmount = this.valueText6;
        this.c2bOperationFio = this.valueText7;
        this.c2bOperationId = this.valueText8;
        this.c2bOperationPhone = this.valueText9;
        this.c2bOperationTime = this.valueText10;
        this.c2bPayerBank = this.valueText11;
        this.c2bPayerBankBic = this.valueText12;
        this.cashbackGround = this.valueText13;
        this.cashbackOperationAmount = this.valueText14;
        this.cashbackOperationFio = this.valueText15;
        this.cashbackOperationId = this.valueText16;
        this.cashbackOperationPhone = this.valueText17;
        this.cashbackOperationTime = this.valueText18;
        this.cashbackReceiverBank = this.valueText19;
        this.cashbackReceiverBankBic = this.valueText20;
        this.commentPayerPhoneNumber = this.valueText21;
        this.commentQrId = this.valueText22;
        this.ground = this.valueText24;
        this.itemActionOne = this.valueText27;
        this.itemActionTwo = this.valueText28;
        this.labelAdditionalInfo = this.valueText29;
        this.labelBankAddress = this.valueText30;
        this.labelBankName = this.valueText31;
        this.labelBankPhone = this.valueText32;
        this.labelC2bGround = this.valueText33;
        this.labelC2bOperationAmount = this.valueText34;
        this.labelC2bOperationFio = this.valueText35;
        this.labelC2bOperationId = this.valueText36;
        this.labelC2bOperationPhone = this.valueText37;
        this.labelC2bOperationTime = this.valueText38;
        this.labelC2bPayerBank = this.valueText39;
        this.labelCashbackGround = this.valueText40;
        this.labelCashbackOperationAmount = this.valueText41;
        this.labelCashbackOperationFio = this.valueText42;
        this.labelCashbackOperationId = this.valueText43;
        this.labelCashbackOperationPhone = this.valueText44;
        this.labelCashbackOperationTime = this.valueText45;
        this.labelCashbackReceiverBank = this.valueText46;
        this.labelGround = this.valueText47;
        this.labelOperationAmountCurrency = this.valueText48;
        this.labelOperationDate = this.valueText49;
        this.labelOperationId = this.valueText50;
        this.labelOperationTime = this.valueText51;
        this.labelParentC2bOperationInfo = this.valueText52;
        this.labelParentCashbackOperationInfo = this.valueText53;
        this.labelParentOperationGround = this.valueText54;
        this.labelParentOperationId = this.valueText55;
        this.labelParentOperationInfo = this.valueText56;
        this.labelParentOperationType = this.valueText57;
        this.labelParentQrId = this.valueText58;
        this.labelParentQrName = this.valueText59;
        this.labelPayerBank = this.valueText60;
        this.labelPayerFullName = this.valueText61;
        this.labelPayerPhoneNumber = this.valueText62;
        this.labelPayerReceiverBank = this.valueText63;
        this.labelQrId = this.valueText64;
        this.labelQrName = this.valueText65;
        this.labelReceiverInn = this.valueText66;
        this.labelSenderBank = this.valueText67;
        this.labelTargetAccount = this.valueText68;
        this.labelTsp = this.valueText69;
        this.labelTspAddress = this.valueText70;
        this.labelTspName = this.valueText71;
        this.labelTspSbpId = this.valueText72;
        this.labelVatRate = this.valueText73;
        this.labelVatSum = this.valueText74;
        this.operationAmountCurrency = this.valueText75;
        this.operationDate = this.valueText76;
        this.operationId = this.valueText77;
        this.operationTime = this.valueText78;
        this.parentOperationGround = this.valueText80;
        this.parentOperationId = this.valueText81;
        this.parentOperationType = this.valueText82;
        this.parentQrId = this.valueText83;
        this.parentQrName = this.valueText84;
        this.payerBank = this.valueText85;
        this.payerBankBic = this.valueText86;
        this.payerFullName = this.valueText87;
        this.payerPhoneNumber = this.valueText88;
        this.payerReceiverBank = this.valueText89;
        this.payerReceiverBankBic = this.valueText90;
        this.qrId = this.valueText91;
        this.qrName = this.valueText92;
        this.receiverInn = this.valueText93;
        this.senderBank = this.valueText94;
        this.targetAccount = this.valueText95;
        this.tsp = this.valueText96;
        this.tspAddress = this.valueText97;
        this.tspName = this.valueText98;
        this.tspPam = this.valueText99;
        this.tspSbpId = this.valueText100;
        this.vatRate = this.valueText101;
        this.vatSum = this.valueText102;
        // Closes the alias block but reads valueText1, the first slot.
        this.amount = this.valueText1;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns scrollRoot. No second name in this class refers to the root.
        return scrollRoot;
    }
}
