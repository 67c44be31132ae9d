/*
 * Describes a legal entity's request for a QR code for B2B payment, filed under document type
 * "SystemFastPayB2BQR". Values live in meta fields that the constructor builds from the structure
 * name "CreateQRCodeB2BPetition". setValueByFieldName stores values into those fields, converting
 * Amount, NDSSum and NDSPercent to doubles, and the typed getters read them back with fixed
 * defaults. fillXMLByDoc first writes the base document fields and then appends a fixed list of
 * fields as child elements, taking each value through getStringValueByName. The Fields constants
 * name more fields than the XML writes, for example the payer fields, QR status and dates.
 */
package com.valritix.mbcphone.structures;

import parsing.ValueParser;
import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import androidx.mediarouter.media.CommonCalls;

/**
 * <p>"Запрос ЮЛ на создание QR-Кода для B2B оплаты"</p>
 */

public class CreateQRCodeB2BPetition extends BaseDocument {

    /**
     * Names of the meta fields this document can hold; these are the keys that the setter and
     * getters accept.
     */
    public static final class Fields extends BaseDocument.Fields {
        public static final String PayerID = "PayerID";
        public static final String PayStatus = "PayStatus";
        public static final String State = "State";
        public static final String SetAmountAllowed = "SetAmountAllowed";
        public static final String PayerPAM = "PayerPAM";
        public static final String PayerOrgName = "PayerOrgName";
        public static final String PayerSBPOrgId = "PayerSBPOrgId";
        public static final String PayerINN = "PayerINN";
        public static final String MemberId = "MemberId";
        public static final String Account = "Account";
        public static final String MerchantId = "MerchantId";
        public static final String MerchantName = "MerchantName";
        public static final String MerchantRegName = "MerchantRegName";
        public static final String AddressTSP = "AddressTSP";
        public static final String TemplateVersion = "TemplateVersion";
        public static final String QrcType = "QrcType";
        public static final String Amount = "Amount";
        public static final String CurrCode = "CurrCode";
        public static final String QrcId = "QrcId";
        public static final String QrcTtl = "QrcTtl";
        public static final String UnitTime = "UnitTime";
        public static final String DateTimeQRCreate = "DateTimeQRCreate";
        public static final String DateTimeQRAccept = "DateTimeQRAccept";
        public static final String QRStatus = "QRStatus";
        public static final String OrderImage = "OrderImage";
        public static final String ImageWidth = "ImageWidth";
        public static final String ImageHeight = "ImageHeight";
        public static final String MediaType = "MediaType";
        public static final String QrcName = "QrcName";
        public static final String QrcPose = "QrcPose";
        public static final String QrcExpireDate = "QrcExpireDate";
        public static final String Payload = "Payload";
        public static final String CheckSum = "CheckSum";
        public static final String NDS = "NDS";
        public static final String NDSSum = "NDSSum";
        public static final String NDSPercent = "NDSPercent";
        public static final String NDSCalculationType = "NDSCalculationType";
        public static final String NDSSystemName = "NDSSystemName";
        public static final String CallBackUrl = "CallBackUrl";
        public static final String BankName = "BankName";
        public static final String BankAddress = "BankAddress";
        public static final String BankPhone = "BankPhone";
        public static final String OrgName = "OrgName";
        public static final String INN = "INN";
        public static final String UIP = "UIP";
        public static final String SBPOrgId = "SBPOrgId";
        public static final String SBPTSPId = "SBPTSPId";
        public static final String TSPAddress = "TSPAddress";
        public static final String RegisteredTSPName = "RegisteredTSPName";
        public static final String RefOperationID = "RefOperationID";
    }


    /**
     * The constructor passes this name to initStructure to choose which meta fields the document
     * has.
     */
    @Override
    public String getStructureName() {
        return "CreateQRCodeB2BPetition";
    }

    @Override
    public String getDocumentType() {
        return "SystemFastPayB2BQR";
    }


    @Override
    public boolean setValueByFieldName(String fieldName, Object value) {

        // The base class gets the first chance at every name; only names it rejects reach the
        // meta-field lookup below.
        if (super.setValueByFieldName(fieldName, value)) {
            return true;
        }
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            switch (fieldName) {
                // Amount has no body of its own and falls through, so Amount, NDSSum and
                // NDSPercent are all parsed with ValueParser.parseDouble, with null passed as the
                // second argument.
                case Fields.Amount:

                case Fields.NDSSum:
                case Fields.NDSPercent:
                    field.setValue(ValueParser.parseDouble(value, null));
                    break;
                default:
                    field.setValue(value);
            }

        } else {
            // False is returned only when neither the base class nor any meta field knows the
            // name.
            return false;
        }

        return true;

    }


    public CreateQRCodeB2BPetition() {
        super();
        // The meta fields are created here, and every by-name lookup in this class depends on
        // them.
        initStructure(getStructureName());
    }


    /**
     * Добавляет значение поля в XML-узел документа
     */
    private void addStringToXml(Document document, Element result, String
            nodeName, String fieldName) throws Exception {

        // The value comes from getStringValueByName, which gives "" for a name without a meta
        // field, so such a field still produces an element with an empty value.
        Element element = getFieldAsXmlNode(document, fieldName, getStringValueByName(fieldName), nodeName);
        result.appendChild(element);

    }

    @Override
    public void fillXMLByDoc(Document document, String nodeName, Element result) throws Exception {
        /*
         * Сначала общие поля
         */
        super.fillXMLByDoc(document, nodeName, result);

        // These two names are literal strings rather than Fields constants, but they go through
        // the same meta-field lookup as every other field.
        addStringToXml(document, result, nodeName, "BranchBankRecordID");
        addStringToXml(document, result, nodeName, "CustomerBankRecordID");

        addStringToXml(document, result, nodeName, Fields.MemberId);
        addStringToXml(document, result, nodeName, Fields.Account);
        addStringToXml(document, result, nodeName, Fields.MerchantId);
        addStringToXml(document, result, nodeName, Fields.MerchantName);
        addStringToXml(document, result, nodeName, Fields.MerchantRegName);
        addStringToXml(document, result, nodeName, Fields.AddressTSP);

        addStringToXml(document, result, nodeName, Fields.TemplateVersion);
        addStringToXml(document, result, nodeName, Fields.QrcType);
        addStringToXml(document, result, nodeName, Fields.Amount);
        addStringToXml(document, result, nodeName, Fields.CurrCode);

        addStringToXml(document, result, nodeName, Fields.QrcTtl);
        addStringToXml(document, result, nodeName, Fields.UnitTime);

        addStringToXml(document, result, nodeName, Fields.OrderImage);
        addStringToXml(document, result, nodeName, Fields.ImageWidth);
        addStringToXml(document, result, nodeName, Fields.ImageHeight);
        addStringToXml(document, result, nodeName, Fields.MediaType);

        addStringToXml(document, result, nodeName, Fields.QrcName);
        addStringToXml(document, result, nodeName, Fields.QrcPose);

        addStringToXml(document, result, nodeName, Fields.QrcId);

        // This block of five VAT fields and the callback URL is written only by the B2B request;
        // CreateQRCodePetition's XML ends at QrcId.
        addStringToXml(document, result, nodeName, Fields.NDS);
        addStringToXml(document, result, nodeName, Fields.NDSSum);
        addStringToXml(document, result, nodeName, Fields.NDSPercent);
        addStringToXml(document, result, nodeName, Fields.NDSCalculationType);
        addStringToXml(document, result, nodeName, Fields.NDSSystemName);
        addStringToXml(document, result, nodeName, Fields.CallBackUrl);

        addStringToXml(document, result, nodeName, Fields.UIP);
    }

    @Override
    public int getIntValueByName(String fieldName) {
        // A known meta field is converted by CommonCalls.fieldValueAsInt with 0 as the default; an
        // unknown name falls back to the base class.
        BaseMetaField value = getMetaFieldByName(fieldName);
        if (value != null) {
            return CommonCalls.fieldValueAsInt(0, value);
        }
        return super.getIntValueByName(fieldName);
    }


    @Override
    public Long getLongValueByName(String fieldName) {
        // A known meta field is read as a Long with null as the default, so callers must handle
        // null; an unknown name goes to the base class.
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            return field.getValueAsLong(null);
        } else {
            return super.getLongValueByName(fieldName);
        }
    }


    @Override
    public String getStringValueByName(String fieldName) {
        // Unlike the int and Long getters, this one never asks the base class: an unknown name
        // gives "", and a field's value is read with "" as its default.
        BaseAbstractField field = getMetaFieldByName(fieldName);
        return field != null ? field.getValueAsString("") : "";
    }

    /**
     * Returns 0.0 for an unknown name, with no fallback to the base class, so 0.0 cannot tell a
     * missing field from a zero amount.
     */
    public double getDoubleValueByName(String fieldName) {
        BaseMetaField value = getMetaFieldByName(fieldName);
        if (value != null) {
            return CommonCalls.fieldValueAsDouble(0.0, value);
        }
        return 0.0;
    }


    /**
     * Стандартный Parcelable.Creator
     */
    public static final Parcelable.Creator<CreateQRCodeB2BPetition> CREATOR
            = new Parcelable.Creator<CreateQRCodeB2BPetition>() {

        @Override
        public CreateQRCodeB2BPetition createFromParcel(Parcel in) {
            // Android rebuilds the request through the Parcel constructor below.
            return new CreateQRCodeB2BPetition(in);
        }

        @Override
        public CreateQRCodeB2BPetition[] newArray(int size) {
            return new CreateQRCodeB2BPetition[size];
        }
    };

    /**
     * Конструктор для parcel (parcelable)
     */
    public CreateQRCodeB2BPetition(Parcel in) {
        // This class writes nothing extra to the parcel, so the base constructor does all of the
        // reading.
        super(in);
    }

}
