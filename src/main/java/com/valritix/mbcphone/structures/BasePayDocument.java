/*
 * Payment-document layer over BaseDocument that keeps delivery type, sender and receiver
 * officials, value date and template name both as Java members and in the structure's named
 * metadata fields. Each setter stores the member and then pushes the value through
 * setValueByFieldName. The overridden setValueByFieldName copies metadata values back into the
 * members, so the two copies stay in step whichever side is written. fillXMLByDoc adds this
 * layer's fields after the superclass's. writeToParcel and the Parcel constructor append this
 * layer's members after the superclass's data, in one shared order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BasePayDocument extends BaseDocument implements  Parcelable {


    /**
     * Names of this layer's metadata fields; because it extends BaseDocument.Fields, the inherited
     * names are reachable through the same type.
     */
    public static class Fields extends BaseDocument.Fields {

        public static final String DeliveryType = "DeliveryType";
        public static final String SenderOfficials = "SenderOfficials";
        public static final String ReceiverOfficials = "ReceiverOfficials";
        public static final String ValueDate = "ValueDate";
        public static final String TemplateName = "TemplateName";

        public static final String Amount = "Amount";

    }


    private int deliveryType;
    private String senderOfficials;
    private String receiverOfficials;
    /**
     * Boxed so that null can mean no value date; getStrValueByFieldName then returns null, and the
     * parcel carries the null through.
     */
    private Long valueDate;

    protected String templateName;

    /**
     * Starts with delivery type 0, empty officials and bank note, and no value date; each setter
     * also writes the matching metadata field when one exists.
     */
    public BasePayDocument() {
        super();
        setDeliveryType(0);
        setSenderOfficials("");
        setReceiverOfficials("");
        setNoteFromBank("");
        setValueDate(null);
    }


    /**
     * Copies only the delivery type and officials from src; the bank note and value date are
     * reset, and the template name is not copied here.
     */
    public BasePayDocument(BasePayDocument src, boolean usePrototypeOnly) {
        super(src, usePrototypeOnly);
        setDeliveryType(src.getDeliveryType());
        setSenderOfficials(src.getSenderOfficials());
        setReceiverOfficials(src.getReceiverOfficials());
        setNoteFromBank("");
        setValueDate(null);
    }


    /**
     * Appends SenderOfficials and the two bank record IDs after whatever the superclass wrote,
     * each as a node with the given tag.
     */
    @Override
    public void fillXMLByDoc(Document xmlDoc, String fieldTag, Element xmlElement) throws Exception {

        super.fillXMLByDoc(xmlDoc, fieldTag, xmlElement);

        String snOff;
        // getFieldAsXmlNode throws on a null value, so a missing sender is written as an empty
        // string.
        snOff = (senderOfficials == null) ? "" : senderOfficials;

        xmlElement.appendChild(
                getFieldAsXmlNode(xmlDoc, Fields.SenderOfficials, snOff, fieldTag)
        );

        xmlElement.appendChild(
                getFieldAsXmlNode(xmlDoc, "CustomerBankRecordID", customerBankRecordID, fieldTag)
        );

        xmlElement.appendChild(
                getFieldAsXmlNode(xmlDoc, "BranchBankRecordID", branchBankRecordID, fieldTag)
        );

    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getReceiverOfficials() {
        return receiverOfficials;
    }

    public String getSenderOfficials() {
        return senderOfficials;
    }

    /**
     * Names match case-insensitively here: for example, "deliverytype" returns deliveryType as a
     * decimal string such as "2". Names not listed fall through to the superclass.
     */
    @Override
    public String getStrValueByFieldName(String fieldName) {
        if (fieldName.equalsIgnoreCase(Fields.DeliveryType))
            return ((Integer) deliveryType).toString();

        if (fieldName.equalsIgnoreCase(Fields.SenderOfficials))
            return senderOfficials;

        if (fieldName.equalsIgnoreCase(Fields.ReceiverOfficials))
            return receiverOfficials;

        if (fieldName.equalsIgnoreCase(Fields.ValueDate))
            return (valueDate == null) ? null : valueDate.toString();

        if (fieldName.equalsIgnoreCase(Fields.TemplateName))
            return templateName;

        return super.getStrValueByFieldName(fieldName);
    }

    public String getTemplateName() {
        return templateName;
    }

    public Long getValueDate() {
        return valueDate;
    }

    /**
     * Stores the member first, then mirrors it into the DeliveryType metadata field; the other
     * setters below follow the same pattern.
     */
    public void setDeliveryType(int type) {
        deliveryType = type;
        setValueByFieldName(Fields.DeliveryType,  deliveryType);
    }

    public void setReceiverOfficials(String receiverOfficials) {
        this.receiverOfficials = receiverOfficials;
        setValueByFieldName(Fields.ReceiverOfficials, receiverOfficials);
    }

    public void setSenderOfficials(String senderOfficials) {
        this.senderOfficials = senderOfficials;
        setValueByFieldName(Fields.SenderOfficials, senderOfficials);
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
        setValueByFieldName(Fields.TemplateName, templateName);
    }

    /**
     * A superclass gets the first chance to claim the name; otherwise the metadata field's current
     * value is copied into the matching member. Returns true only when a superclass claimed the
     * name, so names handled in the switch below still yield false.
     */
    @Override
    public boolean setValueByFieldName(String fieldName, Object value) {

        if (super.setValueByFieldName(fieldName, value))
            return true;

        BaseMetaField requestedField = getMetaFieldByName(fieldName);

        boolean res = false;

        if (requestedField == null)
            return false;

        // Matches names exactly and case-sensitively; 0 and null are passed to the getValueAs
        // readers for delivery type and value date.
        switch (fieldName) {
            case Fields.DeliveryType: {
                deliveryType = requestedField.getValueAsInteger(0);
                break;
            }
            case Fields.ValueDate: {
                valueDate = requestedField.getValueAsLong(null);
                break;
            }
            case Fields.SenderOfficials: {
                senderOfficials = (String) requestedField.getValue();
                break;
            }

            case Fields.ReceiverOfficials: {
                receiverOfficials = (String) requestedField.getValue();
                break;
            }

            case Fields.TemplateName: {
                templateName = (String) requestedField.getValue();
                break;
            }

        }
        return  res;
    }


    public void setValueDate(Long valueDate) {
        this.valueDate = valueDate;
        setValueByFieldName(Fields.ValueDate, valueDate);
    }

    // сериализация полей для себя
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // These writes must keep the same order as the reads in the Parcel constructor, which
        // begin after the superclass's own data.
        super.writeToParcel(parcel, i);

        parcel.writeInt(deliveryType);
        parcel.writeString(senderOfficials);
        parcel.writeString(receiverOfficials);
        // writeValue, unlike writeLong, can carry a null value date.
        parcel.writeValue(valueDate);
        parcel.writeString(templateName);

    }

    // восстановление полей для себя
    public BasePayDocument(Parcel parcel) {
        // The superclass reads its part first, so the reads below start exactly where that part
        // ends.
        super(parcel);

        deliveryType = parcel.readInt();
        senderOfficials = parcel.readString();
        receiverOfficials = parcel.readString();
        valueDate = (Long) parcel.readValue(Long.class.getClassLoader());
        templateName = parcel.readString();
    }

    public static final Creator<BasePayDocument> CREATOR = new Creator<BasePayDocument>() {
        @Override
        public BasePayDocument createFromParcel(Parcel parcel) {
            return new BasePayDocument(parcel);
        }

        @Override
        public BasePayDocument[] newArray(int i) {
            return new BasePayDocument[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
