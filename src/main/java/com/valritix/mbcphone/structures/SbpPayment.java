/*
 * Defines a fast-payment document on top of BasePayDocument, whose values live in meta fields
 * looked up by name. The constructor builds the field set named by getStructureName. The typed
 * getters fetch a meta field by name and fall back to a default or to the base class when it is
 * absent. setValueByFieldName lets the base class try first, then converts "Amount" to a double
 * before storing it. fillXMLByDoc writes the base content and then one string-valued node per
 * payment field in a fixed order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.valritix.mbcphone.structures.ValueConverter;

public class SbpPayment extends BasePayDocument {

    /**
     * Distinct int result codes, 0 through 4, kept as public constants so callers can switch on
     * them.
     */
    public static final int PAM_DIFF_SUCCESS = 0;
    public static final int PAM_DIFF_ERROR = 1;
    public static final int PAM_DIFF_NEED_CONFIRM = 2;
    public static final int INN_DIFF_ERROR = 3;
    public static final int PAM_AND_INN_DIFF_ERROR = 4;

    public SbpPayment() {
        // The field set is built from the name returned by getStructureName, so it is in place
        // before any getter or setter runs.
        initStructure(getStructureName());
    }

    @Override
    public String getStructureName() {
        return "SbpPayment";
    }

    @Override
    public String getDocumentType() {
        return "SystemFastPay";
    }

    /**
     * Field-name keys passed to getMetaFieldByName, and to addStringToXml when building XML.
     * "Amount" is not listed here and is used as a literal below.
     */
    public static class Fields extends BasePayDocument.Fields {
        public static final String ReceiverID = "ReceiverID";
        public static final String ReceiverPAM = "ReceiverPAM";
        public static final String ReceiverINN = "ReceiverINN";
        public static final String ReceiverName = "ReceiverName";
        public static final String ReceiverMiddleName = "ReceiverMiddleName";
        public static final String ReceiverSurname = "ReceiverSurname";
        public static final String ReceiverSbpBankName = "ReceiverSbpBankName";
        public static final String ReceiverSbpBankBIC = "ReceiverSbpBankBIC";
        public static final String ReceiverSbpBankMemberID = "ReceiverSbpBankMemberID";
        public static final String ReceiverAccount = "ReceiverAccount";
        public static final String PayerAccount = "PayerAccount";
        public static final String PayerBankName = "PayerBankName";
        public static final String PayerBankBIC = "PayerBankBIC";
        public static final String PayerName = "PayerName";
        public static final String PayerINN = "PayerINN";
        public static final String CurrCode = "CurrCode";
        public static final String Ground = "Ground";
        public static final String IncomeCode = "IncomeCode";
        public static final String MerchantName = "MerchantName";
        public static final String MerchantRegName = "MerchantRegName";
        public static final String MerchantId = "MerchantId";
    }

    @Override
    public String getStringValueByName(String fieldName) {
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            return field.getValueAsString("");
        } else {
            return "";
        }
    }

    @Override
    public int getIntValueByName(String fieldName) {
        BaseMetaField field = getMetaFieldByName(fieldName);
        if (field != null) {
            return androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, field);
        }
        return super.getIntValueByName(fieldName);
    }

    @Override
    public Long getLongValueByName(String fieldName) {
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            return field.getValueAsLong(null);
        } else {
            return super.getLongValueByName(fieldName);
        }
    }

    /**
     * Unlike the int and long getters, an absent field returns 0.0 directly instead of asking the
     * base class.
     */
    public double getDoubleValueByName(String fieldName) {
        BaseMetaField field = getMetaFieldByName(fieldName);
        if (field != null) {
            return androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0.0, field);
        } else {
            return 0.0;
        }
    }

    @Override
    public boolean setValueByFieldName(String fieldName, Object value) {
        if (super.setValueByFieldName(fieldName, value)) {
            return true;
        }
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field == null) {
            return false;
        }
        switch (fieldName) {
            case "Amount":
                field.setValue(ValueConverter.toDouble(value, null));
                break;
            default:
                field.setValue(value);
                break;
        }
        return true;
    }

    /**
     * Appends one child under parent whose value is the field's string form. An absent field still
     * produces a node, with value "".
     */
    public void addStringToXml(Document xmlDoc, Element parent, String namespace, String fieldName) throws Exception {
        parent.appendChild(getFieldAsXmlNode(xmlDoc, fieldName, getStringValueByName(fieldName), namespace));
    }

    @Override
    public void fillXMLByDoc(Document xmlDoc, String nameSpace, Element parent) throws Exception {
        // Base content is added first, so its nodes come before the payment-specific ones. The
        // order of the calls below sets the order of the child nodes.
        super.fillXMLByDoc(xmlDoc, nameSpace, parent);

        addStringToXml(xmlDoc,parent,nameSpace,Fields.ReceiverID);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.ReceiverPAM);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.ReceiverINN);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.ReceiverName);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.ReceiverMiddleName);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.ReceiverSurname);

        addStringToXml(xmlDoc,parent,nameSpace,Fields.ReceiverSbpBankName);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.ReceiverSbpBankBIC);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.ReceiverSbpBankMemberID);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.ReceiverAccount);

        addStringToXml(xmlDoc,parent,nameSpace,Fields.PayerAccount);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.PayerBankName);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.PayerBankBIC);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.PayerName);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.PayerINN);

        // "Amount" goes through getStringValueByName like the others, so it is emitted in the
        // field's own string form rather than as a formatted number.
        addStringToXml(xmlDoc,parent,nameSpace,"Amount");
        addStringToXml(xmlDoc,parent,nameSpace,Fields.CurrCode);

        addStringToXml(xmlDoc,parent,nameSpace,Fields.Ground);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.IncomeCode);

        addStringToXml(xmlDoc,parent,nameSpace,Fields.MerchantName);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.MerchantRegName);
        addStringToXml(xmlDoc,parent,nameSpace,Fields.MerchantId);
    }

    /**
     * Android uses this CREATOR to rebuild SbpPayment from a parcel through the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<SbpPayment> CREATOR = new Parcelable.Creator<SbpPayment>() {
        @Override
        public SbpPayment createFromParcel(Parcel in) {
            return new SbpPayment(in);
        }

        @Override
        public SbpPayment[] newArray(int size) {
            return new SbpPayment[size];
        }
    };

    /**
     * Restoring the state is left entirely to BasePayDocument's Parcel constructor. initStructure
     * is not called here, unlike in the no-argument constructor.
     */
    public SbpPayment(Parcel in) {
        super(in);
    }
}
