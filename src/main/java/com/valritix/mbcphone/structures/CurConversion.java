/*
 * Holds a currency conversion order as named fields on top of BasePayDocument, keyed by the string
 * values in Fields, and writes it into an XML element. The plain and copy constructors both set up
 * the structure named "CurConversion" and then call clearAmountFields, so a new or copied order
 * starts without amounts or rates. The Parcel constructor leaves all restoring to the base class.
 * fillXMLByDoc first lets the base class write its elements, then appends one child per field.
 * Amounts and rates go through getAmountForXML, and dates are written as raw longs. The three
 * getters below look a name up with getMetaFieldByName and differ in what they return when it is
 * missing.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.format.AmountFormatter;

/**
 * Two different identifiers are reported by the overrides below: the structure name
 * "CurConversion" and the document type "OnlineCurConv".
 */
public class CurConversion extends BasePayDocument
{
	
	/**
	 * Each constant's Java name is only a handle; its string value is the key that is stored and
	 * passed as the field name to getFieldAsXmlNode. Several differ from their names (CreditAmount
	 * is "DocSum", DebitAmount is "AmountDebet"), so search by the value when tracing a key
	 * through stored data or XML.
	 */
	public static final class Fields extends com.valritix.mbcphone.structures.BasePayDocument.Fields
	{
		/**
		 * Private, so Fields cannot be instantiated from outside and serves only as a holder of
		 * constants.
		 */
		private Fields() {}
		
		public static final String Rates				= "Rates";
        /**
         * The stored key is "CheckDataErrorCode", and fillXMLByDoc emits the element under that
         * name, not under "RatesWarningCode".
         */
        public static final String RatesWarningCode 	= "CheckDataErrorCode";
        public static final String RatesWarningText 	= "RatesWarningText";

        public static final String DebitCurrCodeISO     = "CurrCodeISODebet";
        public static final String DebitCurrCode        = "CurrCodeDebet";
        public static final String DebitAccount         = "AccountDebet";
        public static final String DebitBIC             = "DebetBankBIC";
        public static final String CreditAccount        = "AccountCredit";
        public static final String CreditBIC            = "CreditBankBIC";
        /**
         * This is the same key as the literal "CurrCodeISO" that the copy constructor copies by
         * name.
         */
        public static final String CreditCurrCodeISO    = "CurrCodeISO";
        public static final String CreditCurrCode       = "DocSumCurrency";
        public static final String DebitAmount          = "AmountDebet";
        public static final String CreditAmount         = "DocSum";
        public static final String DebitActualAmount    = "ActualAmountDebet";
        public static final String CreditActualAmount   = "ActualDocSum";
        public static final String DebitRate            = "RateDebit";
        public static final String CreditRate           = "RateCredit";
        public static final String DebitActualRate      = "ActualRateDebit";
        public static final String CreditActualRate     = "ActualRateCredit";
        public static final String DebitBankName        = "DebetBankName";
        public static final String CreditBankName       = "CreditBankName";
        public static final String Comment              = "AddInfo";
        public static final String FromDebit            = "FromDebit";

        public static final String DealTypeId           = "DealTypeId";
        public static final String DealTypeName         = "DealTypeName";
        public static final String TransferType         = "TransferType";
        public static final String PhoneOfficials       = "PhoneOfficials";

        public static final String RateSource           = "RateSource";
        public static final String Instrument           = "Instrument";
        public static final String Tenor                = "Tenor";
        public static final String CurrFirst            = "CurrFirst";
        public static final String CurrSecond           = "CurrSecond";

        public static final String ExchangeType         = "ExchangeType";
        public static final String BankMessage          = "BankMessage";
        public static final String BankMessageAuthor    = "BankMessageAuthor";
        public static final String BankAcceptDate       = "BankAcceptDate";
        public static final String OperationDate        = "OperationDate";
        public static final String CreatedInMobileApp   = "CreatedInMobileApp";

        public static final String DebitAccountId       = "DebitAccountId";
        public static final String CreditAccountId      = "CreditAccountId";


        public static final String AddExecutor          = "AddExecutor";
        public static final String AddComment           = "AddComment";

        public static final String LastSentDealParamsHash = "LastSentDealParamsHash";
        public static final String LastSentDealParamsHashForm = "LastSentDealParamsHashForm";
        public static final String LastReceivedDealParamsHash = "LastReceivedDealParamsHash";
        public static final String LastReceivedDealParamsHashForm = "LastReceivedDealParamsHashForm";
        public static final String LastReceivedDealDataHash = "LastReceivedDealDataHash";
	}
	
	/**
	 * Rebuilds an instance through the Parcel constructor. That constructor hands the whole parcel
	 * to BasePayDocument, so clearAmountFields does not run on a restored object.
	 */
	public static final Parcelable.Creator<CurConversion> CREATOR = new Parcelable.Creator<CurConversion>() {

		@Override
		public CurConversion createFromParcel(Parcel source) {
			return new CurConversion(source);
		}

		@Override
		public CurConversion[] newArray(int size) {
			return new CurConversion[size];
		}
	};

	/**
	 * Sets all four amounts, all four rates, and RateSource, ExchangeType, CreatedInMobileApp,
	 * Instrument, Tenor, CurrFirst and CurrSecond to null. With a null value, getDoubleValueByName
	 * returns null, so getAmountForXML later writes an empty string for that field instead of
	 * 0.00.
	 */
	private void clearAmountFields()
    {
        setValueByFieldName(CurConversion.Fields.DebitAmount,null);
        setValueByFieldName(CurConversion.Fields.CreditAmount,null);
        setValueByFieldName(CurConversion.Fields.DebitActualAmount,null);
        setValueByFieldName(CurConversion.Fields.CreditActualAmount,null);

        setValueByFieldName(CurConversion.Fields.DebitRate,null);
        setValueByFieldName(CurConversion.Fields.CreditRate,null);
        setValueByFieldName(CurConversion.Fields.DebitActualRate,null);
        setValueByFieldName(CurConversion.Fields.CreditActualRate,null);
        setValueByFieldName(CurConversion.Fields.RateSource,null);
        setValueByFieldName(CurConversion.Fields.ExchangeType,null);
        setValueByFieldName(CurConversion.Fields.CreatedInMobileApp,null);
        setValueByFieldName(CurConversion.Fields.Instrument,null);
        setValueByFieldName(CurConversion.Fields.Tenor,null);
        setValueByFieldName(CurConversion.Fields.CurrFirst,null);
        setValueByFieldName(CurConversion.Fields.CurrSecond,null);

    }

    public CurConversion()
	{
		super();
		// Calls the override below, so the name is "CurConversion" even though it runs inside a
		// constructor. It comes before clearAmountFields, which sets values on this structure.
		initStructure(getStructureName());
        clearAmountFields();

	}

    @Override
    public String getStructureName() {
        return "CurConversion";
    }

	/**
	 * Builds a new order from another, carrying over routing and descriptive data: accounts, BICs,
	 * currency codes, bank names, officials, comment, deal type, transfer type and FromDebit. Each
	 * value is read with getStringValueByName and written back as a string, so a field the source
	 * lacks arrives here as an empty string rather than null. The final clearAmountFields call
	 * leaves the copy with no amounts or rates.
	 */
	public CurConversion(CurConversion other)
    {
        super(other, false);
        initStructure(getStructureName());
        // "CustomerBankRecordID", "BranchBankRecordID" and, further down, "SenderOfficials" have
        // no constant in Fields and are copied by literal name.
        setValueByFieldName("CustomerBankRecordID" , other.getStringValueByName("CustomerBankRecordID"));
        setValueByFieldName("BranchBankRecordID", other.getStringValueByName("BranchBankRecordID"));
        setValueByFieldName(Fields.DebitCurrCodeISO, other.getStringValueByName(Fields.DebitCurrCodeISO));
        setValueByFieldName(Fields.DebitCurrCode, other.getStringValueByName(Fields.DebitCurrCode));
        setValueByFieldName(Fields.DebitAccount, other.getStringValueByName(Fields.DebitAccount));
        setValueByFieldName(Fields.DebitBIC, other.getStringValueByName(Fields.DebitBIC));
        setValueByFieldName(Fields.CreditBIC, other.getStringValueByName(Fields.CreditBIC));
        setValueByFieldName(Fields.CreditAccount, other.getStringValueByName(Fields.CreditAccount));

        setValueByFieldName("CurrCodeISO", other.getStringValueByName("CurrCodeISO"));
        setValueByFieldName(Fields.CreditCurrCode, other.getStringValueByName(Fields.CreditCurrCode));

        setValueByFieldName(Fields.DebitBankName, other.getStringValueByName(Fields.DebitBankName));
        setValueByFieldName(Fields.CreditBankName, other.getStringValueByName(Fields.CreditBankName));

        setValueByFieldName("SenderOfficials", other.getStringValueByName("SenderOfficials"));
        setValueByFieldName(Fields.PhoneOfficials, other.getStringValueByName(Fields.PhoneOfficials));

        setValueByFieldName(Fields.Comment, other.getStringValueByName(Fields.Comment));

        setValueByFieldName(Fields.DealTypeId, other.getStringValueByName(Fields.DealTypeId));
        setValueByFieldName(Fields.DealTypeName, other.getStringValueByName(Fields.DealTypeName));

        setValueByFieldName(Fields.TransferType, other.getStringValueByName(Fields.TransferType));

        setValueByFieldName(Fields.FromDebit, other.getStringValueByName(Fields.FromDebit));

        setValueByFieldName(Fields.RateSource, other.getStringValueByName(Fields.RateSource));
        setValueByFieldName(Fields.ExchangeType, other.getStringValueByName(Fields.ExchangeType));
        setValueByFieldName(Fields.CreatedInMobileApp, other.getStringValueByName(Fields.CreatedInMobileApp));

        setValueByFieldName(Fields.Instrument, other.getStringValueByName(Fields.Instrument));
        setValueByFieldName(Fields.Tenor, other.getStringValueByName(Fields.Tenor));
        setValueByFieldName(Fields.CurrFirst, other.getStringValueByName(Fields.CurrFirst));
        setValueByFieldName(Fields.CurrSecond, other.getStringValueByName(Fields.CurrSecond));

        clearAmountFields();

    }

	/**
	 * Restoring is left entirely to BasePayDocument(Parcel); neither initStructure nor
	 * clearAmountFields is called here, unlike in the other two constructors.
	 */
	public CurConversion(Parcel in) {
		super(in);
	}

    /**
     * The document type code returned here differs from the structure name returned by
     * getStructureName.
     */
    @Override
    public String getDocumentType() {
        return "OnlineCurConv";
    }

    // Rates are written with four decimals, amounts with two; an unset value gives an empty string
    private String getAmountForXML(String amountField, boolean isRate)
    {
        String result = "";
        // Null means either no meta field has this name or its value is null (see
        // getDoubleValueByName), and in both cases the result stays "".
        Double temp = getDoubleValueByName(amountField);
        if (temp != null)
        {
            // For example, 1234.5 as an amount gives 1234.50 and 92.123456 as a rate gives
            // 92.1235. String.format rounds half up rather than truncating, and the decimal
            // separator comes from AmountFormatter.LOCALE.
            result = String.format(AmountFormatter.LOCALE, isRate?"%.4f":"%.2f", temp);
        }
        return result;
    }

    /**
     * Appends this order's elements after the base class has written its own, so the base elements
     * come first. The order of the appendChild calls is the element order in the output. Strings
     * come from getStringValueByName, so missing fields give empty elements; amounts and rates are
     * formatted by getAmountForXML; the two dates are written as longs. Exceptions from the base
     * class or from getFieldAsXmlNode are not caught and reach the caller.
     */
    @Override
    public void fillXMLByDoc(Document doc, String virtualStoreName,
                             Element currencyConversionRoot) throws Exception {

        super.fillXMLByDoc(doc, virtualStoreName, currencyConversionRoot);

        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DebitCurrCodeISO,  getStringValueByName(Fields.DebitCurrCodeISO), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DebitCurrCode,     getStringValueByName(Fields.DebitCurrCode), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DebitAccount,      getStringValueByName(Fields.DebitAccount), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DebitBIC,          getStringValueByName(Fields.DebitBIC), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CreditAccount,     getStringValueByName(Fields.CreditAccount), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CreditBIC,         getStringValueByName(Fields.CreditBIC), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CreditCurrCodeISO, getStringValueByName(Fields.CreditCurrCodeISO), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CreditCurrCode,    getStringValueByName(Fields.CreditCurrCode), virtualStoreName));
        // Amounts use two decimals and rates use four (isRate true). An unset value gives an empty
        // element rather than a formatted zero.
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DebitAmount,       getAmountForXML(Fields.DebitAmount, false), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CreditAmount,      getAmountForXML(Fields.CreditAmount, false), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DebitActualAmount, getAmountForXML(Fields.DebitActualAmount, false), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CreditActualAmount,    getAmountForXML(Fields.CreditActualAmount, false), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DebitRate,             getAmountForXML(Fields.DebitRate, true), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CreditRate,            getAmountForXML(Fields.CreditRate, true), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DebitActualRate,       getAmountForXML(Fields.DebitActualRate, true), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CreditActualRate,      getAmountForXML(Fields.CreditActualRate, true), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DebitBankName,         getStringValueByName(Fields.DebitBankName), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CreditBankName,        getStringValueByName(Fields.CreditBankName), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.PhoneOfficials,    getStringValueByName(Fields.PhoneOfficials), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DealTypeId,        getStringValueByName(Fields.DealTypeId), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.DealTypeName,      getStringValueByName(Fields.DealTypeName), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.TransferType,      getStringValueByName(Fields.TransferType), virtualStoreName));

        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.Comment,           getStringValueByName(Fields.Comment), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.BankMessage,           getStringValueByName(Fields.BankMessage), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.BankMessageAuthor,           getStringValueByName(Fields.BankMessageAuthor), virtualStoreName));

        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.FromDebit,           getStringValueByName(Fields.FromDebit), virtualStoreName));
        // Written under the key "CheckDataErrorCode", the value of RatesWarningCode.
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.RatesWarningCode,           getStringValueByName(Fields.RatesWarningCode), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.RateSource, getStringValueByName(Fields.RateSource), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.Instrument, getStringValueByName(Fields.Instrument), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.Tenor, getStringValueByName(Fields.Tenor), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CurrFirst, getStringValueByName(Fields.CurrFirst), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CurrSecond, getStringValueByName(Fields.CurrSecond), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.ExchangeType, getStringValueByName(Fields.ExchangeType), virtualStoreName));
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.CreatedInMobileApp, getStringValueByName(Fields.CreatedInMobileApp), virtualStoreName));
        // Dates are written as the raw stored number with no date formatting: a stored 12345
        // becomes the text "12345", and null becomes "".
        Long tempDate = getLongValueByName(Fields.OperationDate);
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.OperationDate, tempDate == null ? "" : Long.toString(tempDate), virtualStoreName));
        Long tempDate2= getLongValueByName(Fields.BankAcceptDate);
        currencyConversionRoot.appendChild(getFieldAsXmlNode(doc, Fields.BankAcceptDate, tempDate2 == null ? "" : Long.toString(tempDate2), virtualStoreName));

    }

    /**
     * Returns "" when no meta field has this name and, unlike getLongValueByName, never falls back
     * to the superclass. A present field supplies its own string, with "" passed as the default.
     */
    @Override
    public String getStringValueByName(String valueName)
    {
        String result = "";
        BaseAbstractField field = getMetaFieldByName(valueName);
        if (field != null)
            result = field.getValueAsString("");
        return result;
    }

    /**
     * Checks the meta field first and asks BasePayDocument only when no meta field exists. A
     * present field returns its own value with null as the default, without consulting the
     * superclass.
     */
    @Override
    public Long getLongValueByName(String valueName)
    {
        Long result = null;
        BaseAbstractField field = getMetaFieldByName(valueName);
        if (field != null)
            result = field.getValueAsLong(null);
        else
            result = super.getLongValueByName(valueName);
        return result;
    }

    /**
     * Keeps unset apart from zero: a missing field or a null value gives null, which
     * getAmountForXML turns into an empty string. Only a non-null value is converted, with 0.0
     * passed to getValueAsDouble as the default.
     */
    public Double getDoubleValueByName(String valueName)
    {
        Double result = null;
        BaseAbstractField field = getMetaFieldByName(valueName);
        if (field != null && field.getValue() != null)
            result = field.getValueAsDouble(0.0);
        return result;
    }
}
