/*
 * Describes a currency-transfer payment document as a BasePayDocument whose structure is named by
 * tableName. The default constructor builds that structure through
 * initStructure(getStructureName()). The Parcel constructor leaves all restoring to the
 * superclass, and CREATOR rebuilds instances through it. Fields holds the string keys for the
 * document's fields. The overridden getters look each key up with getMetaFieldByName and return a
 * fixed default when no field matches, except the long getter, which asks the superclass instead.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class CurTransfer extends BasePayDocument {

    public static final String CROSS_RATE_TYPE_BANK_RATE = "bankRate";

    /**
     * Returned by getStructureName, so this is the structure key the default constructor
     * initializes.
     */
    public static final String tableName = "CurTransfer";

    /**
     * Holder for key names only: extending BasePayDocument.Fields makes the base keys reachable
     * through CurTransfer.Fields too, and the private constructor keeps it from being
     * instantiated.
     */
    public static final class Fields extends BasePayDocument.Fields {
        public static final String AmountTrans = "AmountTrans"
    , PayerNameInt = "PayerNameInt"
    , PayerName = "PayerName"
    , PayerINN = "PayerINN"
    , PayerAccount = "PayerAccount"
    , PayerBIC = "PayerBIC"
    , PayerBankName = "PayerBankName"
    , PayerBankPlace = "PayerBankPlace"
    , PayerBankAddress = "PayerBankAddress"
    , PayerCountryCode02 = "PayerCountryCode02"
    , PayerBankSWIFT = "PayerBankSWIFT"
    , PayerBankCountryCode02 = "PayerBankCountryCode02"
    , CurrISOCode = "CurrISOCode"
    , CurrTransISOCode = "CurrTransISOCode"
    , BeBankClearCode = "BeBankClearCode"
    , BeBankClearCode02 = "BeBankClearCode02"
    , BeBankClearCodeShort = "BeBankClearCodeShort"
    , BeBankClearCountryCode02 = "BeBankClearCountryCode02"
    , BenefCountryCode02 = "BenefCountryCode02"
    , BenefAccount = "BenefAccount"
    , BenefBankName = "BenefBankName"
    , BenefBankCountryCode = "BenefBankCountryCode"
    , BenefBankCountryCode02 = "BenefBankCountryCode02"
    , BenefBankSWIFT = "BenefBankSWIFT"
    , BenefBankCorrAccount = "BenefBankCorrAccount"
    , BenefBankPlace = "BenefBankPlace"
    , BenefBankAddress = "BenefBankAddress"
    , Flag_UseOwnMeans = "Flag_UseOwnMeans"
    , Flag_TargetAssignment = "Flag_TargetAssignment"
    , Urgent = "Urgent"
    , IsMultiCurr = "IsMultiCurr"
    , ActualAmount = "ActualAmount"
    , ActualAmountTransfer = "ActualAmountTransfer"
    , BenefName = "BenefName"
    , IMediaInfo = "IMediaInfo"
    , IMediaBankBICType = "IMediaBankBICType"
    , IMediaBankPlace = "IMediaBankPlace"
    , IMediaBankAddress = "IMediaBankAddress"
    , BenefCountryCode = "BenefCountryCode"
    , BenefCountryName = "BenefCountryName"
    , option59a = "option59a"
    , BenefBankCountryName = "BenefBankCountryName"
    , IMeBankClearCode = "IMeBankClearCode"
    , IMeBankClearCode02 = "IMeBankClearCode02"
    , IMeBankClearCodeShort = "IMeBankClearCodeShort"
    , IMeBankClearCountryCode02 = "IMeBankClearCountryCode02"
    , IMediaBankCountryName = "IMediaBankCountryName"
    , IMediaBankSWIFT = "IMediaBankSWIFT";

        /**
         * The last constant in this group, Warning1, has the lowercase value "warning1", unlike
         * the other keys, whose values match their constant names.
         */
        public static final String Option50a = "Option50a",
        Option56a = "Option56a",
        Option57a = "Option57a"
    ,   IMediaBankName				= "IMediaBankName"
    ,   IMediaBankCountryCode		= "IMediaBankCountryCode"
    ,   IMediaBankCountryCode02		= "IMediaBankCountryCode02"
    ,   BankAgreementText			= "BankAgreementText"
    ,   ConvChargesAmount			= "ConvChargesAmount"
    ,   ConvChargesBankBIC			= "ConvChargesBankBIC"
    ,   ConvChargesBankName			= "ConvChargesBankName"
    ,   ConvChargesCurrISOCode		= "ConvChargesCurrISOCode"
    ,   ConvRate				    = "ConvRate"
    ,   CrossRate					= "CrossRate"
    ,   CrossRateScale				= "CrossRateScale"
    , CrossRateType	= "CrossRateType"
    ,   Email                       = "Email"
    ,   PayerBankClearCode          = "PayerBankClearCode"
    ,   PhoneOfficials              = "PhoneOfficials"
    ,   RegulatoryReporting			= "RegulatoryReporting"
    ,   PayerOKPO                   = "PayerOKPO"
    ,   OrgType                     = "OrgType"
    ,   Warning1					= "warning1";

        public static final String PayerCountryCode = "PayerCountryCode"
    ,	PayerAddress                    = "PayerAddress"
    ,   PayerPlace                      = "PayerPlace"
    ,   ChargesBankBIC			        = "ChargesBankBIC"
    ,   ChargesBankName                 = "ChargesBankName"
    ,   ChargesAmount                   = "ChargesAmount"
    ,   ChargesCurrISOCode              = "ChargesCurrISOCode"
    ,   ConvChargesAccount              = "ConvChargesAccount"
    ,   ChargesAccount                  = "ChargesAccount"
    ,   Phone                           = "Phone"
    ,   CurrCode                        = "CurrCode"
    ,   DocSum = "DocSum"
    ,   CurrTransCode = "CurrTransCode"
    ,   CurrTransName = "CurrTransName"
    ,   PayerBankClearCode02 = "PayerBankClearCode02"
    ,   BenefAddress = "BenefAddress"
    ,   BenefPlace = "BenefPlace"
    ,   BenefInn = "BenefInn"
    , 	PayUntilDate = "PayUntilDate"
    , 	BranchName = "BranchName"
    , 	RespCenterName = "RespCenterName"
    ,   ChargesType = "ChargesType"
    ,   CurrControlInfo = "CurrControlInfo"
    ,   CurrDealInquiryNumber = "CurrDealInquiryNumber"
    ,   CurrDealInquiryDate = "CurrDealInquiryDate"
    ,   DealsList = "DealsList"
    ,   BEICode = "BEICode"
    ,   TaxConfirmPayDoc = "TaxConfirmPayDoc"
    ,	PayerCountryNameInt = "PayerCountryNameInt"
    ,	PayerCountryNameRu = "PayerCountryNameRu"
    ,	PayerBankCountryCode = "PayerBankCountryCode"
    ,	PayerBankCountryName = "PayerBankCountryName"
    ,	ChargesTypeInfo = "ChargesTypeInfo"
    ,   PaymentDetails = "PaymentDetails";

        private Fields() {}
    }

    /**
     * Required by the Parcelable contract; createFromParcel goes through the Parcel constructor,
     * so unparceled documents skip initStructure and depend on the superclass to restore their
     * state.
     */
    public static final Parcelable.Creator<CurTransfer> CREATOR =
            new Parcelable.Creator<CurTransfer>() {
                public CurTransfer createFromParcel(Parcel in) {
                    return new CurTransfer(in);
                }

                public CurTransfer[] newArray(int size) {
                    return new CurTransfer[size];
                }
            };

    public CurTransfer() {
        super();
        // getStructureName resolves to tableName, so a new document is built on the "CurTransfer"
        // structure.
        initStructure(getStructureName());
    }

    /**
     * конструктор для преобразования из/в Parcel
     *
     * @param in
     */
    public CurTransfer(Parcel in) {
        // Only the superclass reads the parcel; this class writes and reads no extra fields of its
        // own.
        super(in);
    }

    //region >> BasePayDocument implementation
    @Override
    public String getStructureName() {
        return tableName;
    }

    @Override
    public String getDocumentType() {
        // A separate literal from tableName: the two are equal now, but changing one does not
        // change the other.
        return "CurTransfer";
    }
    //endregion //region >> BasePayDocument implementation

    //region >> Getters for special cases
    @Override
    public Long getLongValueByName(String fieldName) {
        // A field found in this document's metadata wins; otherwise the lookup falls through to
        // the superclass.
        BaseAbstractField abstractField = getMetaFieldByName(fieldName);
        if (abstractField != null) {
            // Passes null as the default value, so callers receiving this Long must be ready for
            // null.
            return abstractField.getValueAsLong(null);
        } else {
            return super.getLongValueByName(fieldName);
        }
    }

    /**
     * Not an override: unknown names give 0.0 here and never reach the superclass, so a result of
     * 0.0 cannot be told apart from a missing field.
     */
    public double getDoubleValueByName(String fieldName) {
        BaseMetaField field = getMetaFieldByName(fieldName);
        if (field != null) {
            // 0.0 is also the default handed to the field itself.
            return field.getValueAsDouble(0.0);
        }
        return 0.0;
    }

    @Override
    public String getStringValueByName(String fieldName) {
        // Unlike the long getter, a name with no meta field returns "" instead of asking the
        // superclass, so the superclass string lookup is never used for this document.
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            return field.getValueAsString("");
        }
        return "";
    }
    //endregion //region >> Getters for special cases
}
