/*
 * Payment document that asks to cancel another document. It carries that document's type, number,
 * date, amount, currency, bank record ID, mandatory fields, notification and tariff flag, plus the
 * customer name and INN. These eleven fields live in the base class's metadata fields, and the
 * overridden accessors read and write them by name before delegating to the base class.
 * fillXMLByDoc appends all of them except the customer name and INN after the base XML. The class
 * moves between Android components as a Parcelable that relies entirely on the base parcel format.
 */
package com.valritix.mbcphone.structures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.format.DateUtils;
import app.format.DocumentHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CancellationRequest extends BasePayDocument {

    /**
     * The same name is passed to initStructure in the constructor.
     */
    public static final String tableName = "CancellationRequest";

    public static final class Fields extends BasePayDocument.Fields {
        public static final String CancelDocType = "CancelDocType";
        public static final String CancelDocDate = "CancelDocDate";
        public static final String CancelDocAmount = "CancelDocAmount";
        public static final String CancelDocNumber = "CancelDocNumber";
        public static final String CancelDocMandatoryFields = "CancelDocMandatoryFields";
        public static final String CancelDocNotification = "CancelDocNotification";
        public static final String CancelDocBankRecordID = "CancelDocBankRecordID";
        public static final String CustomerName = "CustomerName";
        public static final String CustomerINN = "CustomerINN";
        public static final String CancelDocCurrCode = "CancelDocCurrCode";
        /**
         * Its key text is CancelDocTariff, not the constant's name, so lookups and the XML element
         * use that string.
         */
        public static final String CancelDocIsTariff = "CancelDocTariff";

        private Fields() {}
    }

    public CancellationRequest() {
        super();
        initStructure(tableName);

        // These calls reach the override below, so a field missing from the metadata is skipped
        // silently. Date and amount default to null and the other fields to empty strings.
        setValueByFieldName(Fields.CancelDocType, "");
        setValueByFieldName(Fields.CancelDocDate, null);
        setValueByFieldName(Fields.CancelDocAmount, null);
        setValueByFieldName(Fields.CancelDocNumber, "");
        setValueByFieldName(Fields.CancelDocMandatoryFields, "");
        setValueByFieldName(Fields.CancelDocNotification, "");
        setValueByFieldName(Fields.CancelDocBankRecordID, "");
        setValueByFieldName(Fields.CustomerName, "");
        setValueByFieldName(Fields.CustomerINN, "");
        setValueByFieldName(Fields.CancelDocCurrCode, "");
        setValueByFieldName(Fields.CancelDocIsTariff, "");
    }

    /**
     * Chooses a title key from the cancelled document's type and passes it to
     * DocumentHelper.getDocTitleFull.
     */
    public static String getCancelDocDisplayName(Context context, CancellationRequest req) {
        String cancelDocType = req.getStrValueByFieldName(CancellationRequest.Fields.CancelDocType);
        String cancelDocTariff = req.getStrValueByFieldName(CancellationRequest.Fields.CancelDocIsTariff);

        // WarningCard gives the PaymentOrder title. ServiceConnection with tariff flag "1" gives
        // TariffConnection, and ServiceConnection with any other flag keeps its own title. Every
        // other type is used unchanged.
        switch (cancelDocType) {
            case "WarningCard":
                cancelDocType = "PaymentOrder";
                break;

            case "ServiceConnection":
                if ("1".equals(cancelDocTariff))
                    cancelDocType = "TariffConnection";
                break;

            default:
                break;
        }
        return DocumentHelper.getDocTitleFull(context, cancelDocType);
    }

    @Override
    public void fillXMLByDoc(Document xmlDoc, String cs, Element root) throws Exception {
        // The base elements are written first, and the appends below follow them in a fixed order.
        super.fillXMLByDoc(xmlDoc, cs, root);
        root.appendChild(getFieldAsXmlNode(xmlDoc, Fields.CancelDocNumber, this.getMetaFieldByName(Fields.CancelDocNumber).getValueAsString(""), cs));
        root.appendChild(getFieldAsXmlNode(xmlDoc, Fields.CancelDocType, this.getMetaFieldByName(Fields.CancelDocType).getValueAsString(""), cs));
        // The date is sent as the field's raw string form, not the dd.MM.yyyy text that
        // getStrValueByFieldName produces.
        root.appendChild(getFieldAsXmlNode(xmlDoc, Fields.CancelDocDate, this.getMetaFieldByName(Fields.CancelDocDate).getValueAsString(""), cs));
        root.appendChild(getFieldAsXmlNode(xmlDoc, Fields.CancelDocAmount, this.getMetaFieldByName(Fields.CancelDocAmount).getValueAsString(""), cs));
        root.appendChild(getFieldAsXmlNode(xmlDoc, Fields.CancelDocCurrCode, this.getMetaFieldByName(Fields.CancelDocCurrCode).getValueAsString(""), cs));
        root.appendChild(getFieldAsXmlNode(xmlDoc, Fields.CancelDocBankRecordID, this.getMetaFieldByName(Fields.CancelDocBankRecordID).getValueAsString(""), cs));
        root.appendChild(getFieldAsXmlNode(xmlDoc, Fields.CancelDocMandatoryFields, this.getMetaFieldByName(Fields.CancelDocMandatoryFields).getValueAsString(""), cs));
        root.appendChild(getFieldAsXmlNode(xmlDoc, Fields.CancelDocNotification, this.getMetaFieldByName(Fields.CancelDocNotification).getValueAsString(""), cs));
        //CustomerName, CustomerINN - не отправляем
        root.appendChild(getFieldAsXmlNode(xmlDoc, Fields.CancelDocIsTariff, this.getMetaFieldByName(Fields.CancelDocIsTariff).getValueAsString(""), cs));
    }

    @Override
    public String getDocumentType() {
        // Same text as tableName.
        return "CancellationRequest";
    }

    @Override
    public String getStrValueByFieldName(String fieldName) {
        // Names are compared ignoring case; if the metadata lacks the field, the call falls
        // through to the base class.
        if (fieldName.equalsIgnoreCase(Fields.CancelDocNumber)
                || fieldName.equalsIgnoreCase(Fields.CancelDocType)
                || fieldName.equalsIgnoreCase(Fields.CancelDocDate)
                || fieldName.equalsIgnoreCase(Fields.CancelDocAmount)
                || fieldName.equalsIgnoreCase(Fields.CancelDocBankRecordID)
                || fieldName.equalsIgnoreCase(Fields.CancelDocMandatoryFields)
                || fieldName.equalsIgnoreCase(Fields.CancelDocNotification)
                || fieldName.equalsIgnoreCase(Fields.CustomerName)
                || fieldName.equalsIgnoreCase(Fields.CustomerINN)
                || fieldName.equalsIgnoreCase(Fields.CancelDocCurrCode)
                || fieldName.equalsIgnoreCase(Fields.CancelDocIsTariff)) {

            BaseAbstractField field = getMetaFieldByName(fieldName);
            if (field != null) {
                if (fieldName.equalsIgnoreCase(Fields.CancelDocDate)) {
                    // An empty date is returned as is; otherwise the stored value is read as a
                    // long and formatted by DateUtils.formatWithOffset with the pattern
                    // dd.MM.yyyy.
                    return TextUtils.isEmpty(field.getValueAsString("")) ? field.getValueAsString("") :
                            DateUtils.formatWithOffset(field.getValueAsLong(null), "dd.MM.yyyy");
                } else {
                    return field.getValueAsString("");
                }
            }
        }
        return super.getStrValueByFieldName(fieldName);
    }

    @Override
    public boolean setValueByFieldName(String fieldName, Object val) {
        try {
            // Own fields are set directly on their metadata entries, and the result is true for
            // them even when no entry exists.
            if (fieldName.equalsIgnoreCase(Fields.CancelDocNumber)
                    || fieldName.equalsIgnoreCase(Fields.CancelDocType)
                    || fieldName.equalsIgnoreCase(Fields.CancelDocDate)
                    || fieldName.equalsIgnoreCase(Fields.CancelDocAmount)
                    || fieldName.equalsIgnoreCase(Fields.CancelDocBankRecordID)
                    || fieldName.equalsIgnoreCase(Fields.CancelDocMandatoryFields)
                    || fieldName.equalsIgnoreCase(Fields.CancelDocNotification)
                    || fieldName.equalsIgnoreCase(Fields.CustomerName)
                    || fieldName.equalsIgnoreCase(Fields.CustomerINN)
                    || fieldName.equalsIgnoreCase(Fields.CancelDocCurrCode)
                    || fieldName.equalsIgnoreCase(Fields.CancelDocIsTariff)) {

                BaseAbstractField field = getMetaFieldByName(fieldName);
                if (field != null)
                    field.setValue(val);
                return true;
            }
            return super.setValueByFieldName(fieldName, val);
        } catch (Exception e) {
            // Any exception from setting the value, here or in the base class, is reported only as
            // false.
            return false;
        }
    }


    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Adds nothing beyond the base fields, so the Parcel constructor must keep reading exactly
        // what the base class writes.
        super.writeToParcel(out, flags);
    }

    /**
     * The flags argument is ignored.
     */
    public CancellationRequest(Parcel in, int flags) {
        this(in);
    }

    private CancellationRequest(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CancellationRequest> CREATOR
            = new Parcelable.Creator<CancellationRequest>() {
        @Override
        public CancellationRequest createFromParcel(Parcel in) {
            // Always passes 0 as the flags.
            return new CancellationRequest(in, 0);
        }

        @Override
        public CancellationRequest[] newArray(int size) {
            return new CancellationRequest[size];
        }
    };

}
