/*
 * Describes a request to create a code for payment by QR, filed under document type
 * "SystemFastPayQR". It follows the same pattern as the B2B request: the constructor builds meta
 * fields from the name "CreateQRCodePetition", setValueByFieldName fills them, and the typed
 * getters read them back. Here only Amount is parsed as a double. fillXMLByDoc writes the base
 * fields and then the merchant, amount, lifetime, image and QR identity fields, with no VAT or
 * callback fields.
 */
package com.valritix.mbcphone.structures;

import parsing.ValueParser;
import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import androidx.mediarouter.media.CommonCalls;

/**
 * <p>"Запрос на создание кода для оплаты по qr"</p>
 */

public class CreateQRCodePetition extends BaseDocument {

    /**
     * The meta field names this request accepts. The payer fields, status fields, QR dates,
     * Payload and CheckSum are never written to the XML by fillXMLByDoc.
     */
    public static final class Fields extends BaseDocument.Fields {
        public static final String PayerID = "PayerID";
        public static final String PayStatus = "PayStatus";
        public static final String SetAmountAllowed = "SetAmountAllowed";
        public static final String PayerPAM = "PayerPAM";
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
        public static final String RefOperationID = "RefOperationID";
    }


    @Override
    public String getStructureName() {
        // initStructure receives this name, so it decides which meta fields exist.
        return "CreateQRCodePetition";
    }

    @Override
    public String getDocumentType() {
        return "SystemFastPayQR";
    }


    @Override
    public boolean setValueByFieldName(String fieldName, Object value) {

        // The base class is tried first; the meta fields handle only names it rejects.
        if (super.setValueByFieldName(fieldName, value)) {
            return true;
        }
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            switch (fieldName) {
                // Only Amount is converted to a double here; every other field, QrcTtl included,
                // is stored exactly as given.
                case Fields.Amount:

                    field.setValue(ValueParser.parseDouble(value, null));
                    break;
                default:
                    field.setValue(value);
            }

        } else {
            // False means that neither the base class nor any meta field recognises the name.
            return false;
        }

        return true;

    }


    public CreateQRCodePetition() {
        super();
        // Meta fields must exist before any setter or getter runs, and this call creates them.
        initStructure(getStructureName());
    }


    /**
     * Добавляет значение поля в XML-узел документа
     */
    private void addStringToXml(Document document, Element result, String
            nodeName, String fieldName) throws Exception {

        // A name without a meta field still produces an element, with the empty string returned by
        // getStringValueByName as its value.
        Element element = getFieldAsXmlNode(document, fieldName, getStringValueByName(fieldName), nodeName);
        result.appendChild(element);

    }

    @Override
    public void fillXMLByDoc(Document document, String nodeName, Element result) throws Exception {
        /*
         * Сначала общие поля
         */
        super.fillXMLByDoc(document, nodeName, result);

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

        // QrcId is the last element written; everything after it in Fields is left out of the XML.
        addStringToXml(document, result, nodeName, Fields.QrcId);

    }

    @Override
    public int getIntValueByName(String fieldName) {
        // Meta fields convert through CommonCalls.fieldValueAsInt with a default of 0; other names
        // go to the base class.
        BaseMetaField value = getMetaFieldByName(fieldName);
        if (value != null) {
            return CommonCalls.fieldValueAsInt(0, value);
        }
        return super.getIntValueByName(fieldName);
    }


    @Override
    public Long getLongValueByName(String fieldName) {
        // A meta field that has no usable value gives null, not 0.
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            return field.getValueAsLong(null);
        } else {
            return super.getLongValueByName(fieldName);
        }
    }


    @Override
    public String getStringValueByName(String fieldName) {
        // There is no base fallback here, so base-only names read as "".
        BaseAbstractField field = getMetaFieldByName(fieldName);
        return field != null ? field.getValueAsString("") : "";
    }

    /**
     * Unknown names give 0.0, the same as a stored zero.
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
    public static final Parcelable.Creator<CreateQRCodePetition> CREATOR
            = new Parcelable.Creator<CreateQRCodePetition>() {

        @Override
        public CreateQRCodePetition createFromParcel(Parcel in) {
            return new CreateQRCodePetition(in);
        }

        @Override
        public CreateQRCodePetition[] newArray(int size) {
            return new CreateQRCodePetition[size];
        }
    };

    /**
     * Конструктор для parcel (parcelable)
     */
    public CreateQRCodePetition(Parcel in) {
        // The base constructor restores everything that is stored in the parcel.
        super(in);
    }

}
