/*
 * Holds the settings the bank server sends to the phone and moves them between three forms: the
 * server response object, a ContentValues row for the local database, and a Cursor row read back
 * from it. fillByServerResponse copies the response values in. getDataAsContentValues writes every
 * field under the column names in Fields, and fillFieldFromDB reads them back under the same
 * names, so a write followed by a read restores the stored values. The three push ids are set only
 * by the setters or loaded from the database; fillByServerResponse does not touch them.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;

public class ServerSettings extends BaseStructure {
    /**
     * String fields start as empty strings and numeric fields as zero, so an instance that is
     * never filled returns these defaults from its getters.
     */
    private String     sStat1256ForPayerInnOrKpp      = "";
    private String     nonResidentPrefixes            = "";
    private String     paymentForwardStatuses         = "";
    private String     pushId                         = "";
    /**
     * All four flags default to false until they are filled from the server or the database.
     */
    private boolean    isPushOn                       = false;
    private boolean    isTrafficLightAllowedAnyWay    = false;
    private int        maxFileSizeForRecognize        = 0;
    private boolean    isCounterpartDataLoadingAllowed = false;
    private boolean    isCounterpartLegalAddressRequired = false;
    private String     listMasksAccountsBanksNonResidents = "";
    private String     listMasksAccountsIE            = "";
    private String     listMasksAccountsPayerBankCorresp = "";
    private String     listMasksAccountsBudgetPayments = "";
    private String     listStatusIndicators           = "";
    private String     typeAddressJur                 = "";
    private String     typeAddressIE                  = "";
    private double     amountPaymentNonResidentBank   = 0;
    private int        groundMaxLength                = 0;
    private String     pcPushId                       = "";
    private String     chatPushId                     = "";

    /**
     * Column names shared by getDataAsContentValues and fillFieldFromDB. The string value, not the
     * Java constant name, names the column; for example, nonResidentPrefixes maps to
     * "NonResidentPrefixes". The private constructor keeps the class from being instantiated.
     */
    public static final class Fields extends BaseFields {
        static final String Stat1256ForPayerINN  ="Stat1256ForPayerINN"  ;
        static final String nonResidentPrefixes   ="NonResidentPrefixes"   ;
        static final String paymentForwardStatuses   ="PaymentForwardStatuses"   ;
        static final String PushId               ="PushId"               ;
        static final String PushOn               ="PushOn"               ;
	    static final String TrafficLightAllowedAnyWay="TrafficLightAllowedAnyWay";
        static final String MaxFileSizeForRecognize="MaxFileSizeForRecognize";
        static final String CounterpartDataLoadingAllowed="CounterpartDataLoadingAllowed";
        static final String CounterpartLegalAddressRequired="CounterpartLegalAddressRequired";
        static final String ListMasksAccountsBanksNonResidents="ListMasksAccountsBanksNonResidents";
        static final String AmountPaymentNonResidentBank="AmountPaymentNonResidentBank";
        static final String ListMasksAccountsIE="ListMasksAccountsIE";
        static final String ListMasksAccountsPayerBankCorresp="ListMasksAccountsPayerBankCorresp";
        static final String ListMasksAccountsBudgetPayments="ListMasksAccountsBudgetPayments";
        static final String ListStatusIndicators="ListStatusIndicators";
        static final String TypeAddressJur="TypeAddressJur";
        static final String TypeAddressIE="TypeAddressIE";
        static final String GroundMaxLength="GroundMaxLength";
		static final String PCPushId="PCPushId";
        static final String ChatPushId="ChatPushId";

        private Fields() {}
    }

    /**
     * Copies the server's settings into this object and overwrites earlier values, but leaves
     * pushId, pcPushId, chatPushId and id unchanged. The four yes/no settings arrive as strings
     * and become true only for exactly "1": "1" gives true, while "0", "true" or null give false.
     * Calling equals on the literal keeps a null from throwing. Strings are assigned as
     * references, so a null in the response replaces the empty-string default with null.
     * serverSettings itself must not be null.
     */
    public void fillByServerResponse(MyBankResponse.ServerSettings serverSettings) {
        sStat1256ForPayerInnOrKpp = serverSettings.n;
        nonResidentPrefixes = serverSettings.nonResidentsPrefixes;
        paymentForwardStatuses = serverSettings.paymentForwardStatuses;
        isPushOn = "1".equals(serverSettings.pushOn);
        isTrafficLightAllowedAnyWay = "1".equals(serverSettings.trafficLightAllowedAnyWay);
        maxFileSizeForRecognize = serverSettings.maxFileSizeForRecognize;
        isCounterpartDataLoadingAllowed = "1".equals(serverSettings.counterpartDataLoadingAllowed);
        isCounterpartLegalAddressRequired = "1".equals(serverSettings.counterpartLegalAddressRequired);
        listMasksAccountsBanksNonResidents = serverSettings.listMasksAccountsBanksNonResidents;
        amountPaymentNonResidentBank = serverSettings.amountPaymentNonResidentBank;
        listMasksAccountsIE = serverSettings.listMasksAccountsIE;
        listMasksAccountsPayerBankCorresp = serverSettings.listMasksAccountsPayerBankCorresp;
        listMasksAccountsBudgetPayments = serverSettings.listMasksAccountsBudgetPayments;
        listStatusIndicators = serverSettings.listStatusIndicators;
        typeAddressJur = serverSettings.typeAddressJur;
        typeAddressIE = serverSettings.typeAddressIE;
        groundMaxLength = serverSettings.groundMaxLength;
    }


    public double getAmountPaymentNonResidentBank() {
        return amountPaymentNonResidentBank;
    }

    public String getChatPushId() {
        return chatPushId;
    }

    /**
     * Puts one entry for each Fields constant into the inherited cv and returns it. The keys are
     * exactly the ones fillFieldFromDB reads, except "ID", which is not written here. Booleans go
     * in as Boolean values, which SQLite stores as 1 or 0, and that is what lets fillFieldFromDB
     * turn them back into flags with == 1.
     */
    @Override
    public ContentValues getDataAsContentValues() {
        cv.put(Fields.Stat1256ForPayerINN, getStat1256ForPayerInnOrKpp());
        cv.put(Fields.nonResidentPrefixes, nonResidentPrefixes);
        cv.put(Fields.paymentForwardStatuses, getPaymentForwardStatuses());
        cv.put(Fields.PushId, pushId);
        // For example, after fillByServerResponse sees pushOn "1", true is stored here and read
        // back as 1, so isPushOn is true again.
        cv.put(Fields.PushOn, isPushOn);
        cv.put(Fields.TrafficLightAllowedAnyWay, isTrafficLightAllowedAnyWay);
        cv.put(Fields.MaxFileSizeForRecognize, maxFileSizeForRecognize);
        cv.put(Fields.CounterpartDataLoadingAllowed, isCounterpartDataLoadingAllowed);
        cv.put(Fields.CounterpartLegalAddressRequired, isCounterpartLegalAddressRequired);
        cv.put(Fields.ListMasksAccountsBanksNonResidents, listMasksAccountsBanksNonResidents);
        // The amount is stored as a double and is read back with getDouble, which keeps any
        // fractional part.
        cv.put(Fields.AmountPaymentNonResidentBank, amountPaymentNonResidentBank);
        cv.put(Fields.ListMasksAccountsIE, listMasksAccountsIE);
        cv.put(Fields.ListMasksAccountsPayerBankCorresp, listMasksAccountsPayerBankCorresp);
        cv.put(Fields.ListMasksAccountsBudgetPayments, listMasksAccountsBudgetPayments);
        cv.put(Fields.ListStatusIndicators, listStatusIndicators);
        cv.put(Fields.TypeAddressJur, typeAddressJur);
        cv.put(Fields.TypeAddressIE, typeAddressIE);
        cv.put(Fields.GroundMaxLength, groundMaxLength);
        cv.put(Fields.PCPushId, pcPushId);
        cv.put(Fields.ChatPushId, chatPushId);
        return cv;
    }

    public int getGroundMaxLength() {
        return groundMaxLength;
    }

    public String getListMasksAccountsBanksNonResidents() {
        return listMasksAccountsBanksNonResidents;
    }

    public String getListMasksAccountsBudgetPayments() {
        return listMasksAccountsBudgetPayments;
    }

    public String getListMasksAccountsIE() {
        return listMasksAccountsIE;
    }

    public String getListMasksAccountsPayerBankCorresp() {
        return listMasksAccountsPayerBankCorresp;
    }

    public String getListStatusIndicators() {
        return listStatusIndicators;
    }

    public int getMaxFileSizeForRecognize() {
        return maxFileSizeForRecognize;
    }

    public String getNonResidentPrefixes() {
        return nonResidentPrefixes;
    }

    public String getPCPushId() {
        return pcPushId;
    }

    public String getPaymentForwardStatuses() {
        return paymentForwardStatuses;
    }

    public String getPushId() {
        return pushId;
    }

    public String getStat1256ForPayerInnOrKpp() {
        return sStat1256ForPayerInnOrKpp;
    }

    public String getTypeAddressIE() {
        return typeAddressIE;
    }

    public String getTypeAddressJur() {
        return typeAddressJur;
    }

    /**
     * Rebuilds the object from the cursor's current row, which the caller must have positioned.
     * Every column named in Fields, plus "ID", has to be present, because getColumnIndex gives -1
     * for a missing name and reading column -1 fails.
     */
    public void fillFieldFromDB(Cursor c) {
        this.id = c.getInt(c.getColumnIndex("ID"));
        this.sStat1256ForPayerInnOrKpp = c.getString(c.getColumnIndex(Fields.Stat1256ForPayerINN));
        this.nonResidentPrefixes = c.getString(c.getColumnIndex(Fields.nonResidentPrefixes));
        this.paymentForwardStatuses = c.getString(c.getColumnIndex(Fields.paymentForwardStatuses));
        this.pushId = c.getString(c.getColumnIndex(Fields.PushId));
        // Flags come back as integers: 1 gives true and any other value, including 0, gives false.
        this.isPushOn = c.getInt(c.getColumnIndex(Fields.PushOn)) == 1;
        this.isTrafficLightAllowedAnyWay = c.getInt(c.getColumnIndex(Fields.TrafficLightAllowedAnyWay)) == 1;
        this.maxFileSizeForRecognize = c.getInt(c.getColumnIndex(Fields.MaxFileSizeForRecognize));
        this.isCounterpartDataLoadingAllowed = c.getInt(c.getColumnIndex(Fields.CounterpartDataLoadingAllowed)) == 1;
        this.isCounterpartLegalAddressRequired = c.getInt(c.getColumnIndex(Fields.CounterpartLegalAddressRequired)) == 1;
        this.listMasksAccountsBanksNonResidents = c.getString(c.getColumnIndex(Fields.ListMasksAccountsBanksNonResidents));
        // Read with getDouble to match the double put by getDataAsContentValues.
        this.amountPaymentNonResidentBank = c.getDouble(c.getColumnIndex(Fields.AmountPaymentNonResidentBank));
        this.listMasksAccountsIE = c.getString(c.getColumnIndex(Fields.ListMasksAccountsIE));
        this.listMasksAccountsPayerBankCorresp = c.getString(c.getColumnIndex(Fields.ListMasksAccountsPayerBankCorresp));
        this.listMasksAccountsBudgetPayments = c.getString(c.getColumnIndex(Fields.ListMasksAccountsBudgetPayments));
        this.listStatusIndicators = c.getString(c.getColumnIndex(Fields.ListStatusIndicators));
        this.typeAddressJur = c.getString(c.getColumnIndex(Fields.TypeAddressJur));
        this.typeAddressIE = c.getString(c.getColumnIndex(Fields.TypeAddressIE));
        this.groundMaxLength = c.getInt(c.getColumnIndex(Fields.GroundMaxLength));
		this.pcPushId = c.getString(c.getColumnIndex(Fields.PCPushId));
        this.chatPushId = c.getString(c.getColumnIndex(Fields.ChatPushId));
    }

    public boolean isCounterpartDataLoadingAllowed() {
        return isCounterpartDataLoadingAllowed;
    }

    public boolean isCounterpartLegalAddressRequired() {
        return isCounterpartLegalAddressRequired;
    }

    public boolean isPushOn() {
        return isPushOn;
    }

    public boolean isTrafficLightAllowedAnyWay() {
        return isTrafficLightAllowedAnyWay;
    }

    /**
     * The push ids change only through these setters or fillFieldFromDB; fillByServerResponse
     * never assigns them, so a refresh from the server keeps them.
     */
    public void setChatPushId(String chatPushId) {
        this.chatPushId = chatPushId;
    }

    public void setPCPushId(String pushId) {
        this.pcPushId = pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * Changes the flag in memory only; nothing in this method writes it to the database.
     */
    public void setPushOn(boolean pushOn) {
        isPushOn = pushOn;
    }

}
