/*
 * Outgoing-invoice variant of Invoice that adds a receiver bank name, correspondent account, BIC,
 * receiver account and pay-until date. These values have no Java members: they live only in the
 * metadata fields and are read through getStringValueByName and getLongValueByName. Parceling them
 * therefore rests on the metadata list that BaseStructure writes.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//объект редактирования платежного требования
public class Bill extends Invoice {

    public static final Parcelable.Creator<Bill> CREATOR = new Parcelable.Creator<Bill>() {
        @Override
        public Bill createFromParcel(Parcel parcel) {
            return new Bill(parcel);
        }

        @Override
        public Bill[] newArray(int i) {
            return new Bill[i];
        }
    };

    /**
     * Holds constants only, and the private constructor prevents instances. Java names differ from
     * the stored names, so ReceiverBIC, for example, is stored as "ReceiverBankBic", and that
     * stored string is what keys the metadata and fills the XML attribute n.
     */
    public static final class Fields extends Invoice.Fields {
        public static final String ReceiverBankName = "ReceiverBankName";
        public static final String ReceiverCorrAccount = "ReceiverBankCorrAccount";
        public static final String ReceiverBIC = "ReceiverBankBic";
        public static final String ReceiverAccount = "ReceiverAccount";
        public static final String PayUntil = "PayUpToDate";

        private Fields() {}
    }

    /**
     * The receiver fields start as empty strings and the pay-until date as null, written to
     * metadata only.
     */
    public Bill() {
        super();
        setValueByFieldName(Fields.ReceiverCorrAccount, "");
        setValueByFieldName(Fields.ReceiverBIC, "");
        setValueByFieldName(Fields.ReceiverBankName, "");
        setValueByFieldName(Fields.ReceiverAccount, "");
        setValueByFieldName(Fields.PayUntil, null);
    }

    /**
     * Adds no reads of its own, since this class's values arrive with the parceled metadata list.
     */
    private Bill(Parcel parcel) {
        super(parcel);
    }

    /**
     * Copies the receiver fields and the date from bill's metadata into this object's metadata.
     */
    public Bill(Bill bill) {
        super(bill);
        setValueByFieldName(Fields.ReceiverCorrAccount, bill.getStringValueByName(Fields.ReceiverCorrAccount));
        setValueByFieldName(Fields.ReceiverBIC, bill.getStringValueByName(Fields.ReceiverBIC));
        setValueByFieldName(Fields.ReceiverBankName, bill.getStringValueByName(Fields.ReceiverBankName));
        setValueByFieldName(Fields.ReceiverAccount, bill.getStringValueByName(Fields.ReceiverAccount));
        setValueByFieldName(Fields.PayUntil, bill.getLongValueByName(Fields.PayUntil));
    }

    /**
     * Appends after Invoice's fields; each receiver field falls back to an empty string, because
     * getFieldAsXmlNode throws on null.
     */
    @Override
    public void fillXMLByDoc(Document xmlDoc, String fieldTag, Element xmlElement) throws Exception {
        super.fillXMLByDoc(xmlDoc, fieldTag, xmlElement);
        xmlElement.appendChild(getFieldAsXmlNode(xmlDoc, "BranchBankRecordID", branchBankRecordID, fieldTag));
        xmlElement.appendChild(getFieldAsXmlNode(xmlDoc, Fields.ReceiverCorrAccount,
                getMetaFieldByName(Fields.ReceiverCorrAccount).getValueAsString(""), fieldTag));
        xmlElement.appendChild(getFieldAsXmlNode(xmlDoc, Fields.ReceiverBIC,
                getMetaFieldByName(Fields.ReceiverBIC).getValueAsString(""), fieldTag));
        xmlElement.appendChild(getFieldAsXmlNode(xmlDoc, Fields.ReceiverBankName,
                getMetaFieldByName(Fields.ReceiverBankName).getValueAsString(""), fieldTag));
        xmlElement.appendChild(getFieldAsXmlNode(xmlDoc, Fields.ReceiverAccount,
                getMetaFieldByName(Fields.ReceiverAccount).getValueAsString(""), fieldTag));
        // The date is written as a decimal string, or as an empty string when it is absent.
        Long date = getLongValueByName(Fields.PayUntil);
        xmlElement.appendChild(getFieldAsXmlNode(xmlDoc, Fields.PayUntil,
                (date != null) ? Long.toString(date) : "", fieldTag));
    }

    @Override
    public String getDocumentType() {
        return "OutgoingInvoice";
    }

    /**
     * Returns a fixed name; BaseStructure's prototype lookup reads its own structureName field,
     * not this method.
     */
    @Override
    public String getStructureName() {
        return "Bill";
    }
}
