/*
 * A document of type "RegenReqPcKey" whose values live in the BaseDocument meta-field structure
 * named "ReissuePCKeyPetition"; it is written to XML and passed through Android Parcels. The
 * constructor sets up the structure and gives most fields empty or zero defaults. The typed
 * getters read a meta field by name, and a missing field falls back to "" or to the superclass.
 * fillXMLByDoc writes the base content first, then adds one element per field in a fixed order,
 * with each value read through those getters.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReissuePCKeyPetition extends BaseDocument {

    public static final class Fields extends BaseDocument.Fields {
        public static final String PCKeyId = "PCKeyId";
        public static final String PCKeyUserId = "PCKeyUserId";
        public static final String PCKeyName = "PCKeyName";
        public static final String OrganizationName = "OrganizationName";
        public static final String PCKeyType = "PCKeyType";
        public static final String PCKeyTypeName = "PCKeyTypeName";
        public static final String IsWithFingerPrint = "IsWithFingerPrint";
        public static final String IsWithFingerPrintText = "IsWithFingerPrintText";
        public static final String PCKeyExpirationDate = "PCKeyExpirationDate";
        public static final String PCKeyExpirationDateText = "PCKeyExpirationDateText";
        public static final String KeyId = "KeyId";

        private Fields(){}
    }

    public ReissuePCKeyPetition() {
        super();
        initStructure(getStructureName());

        // PCKeyType, OrganizationName and PCKeyExpirationDate get no default here.
        setValueByFieldName(Fields.PCKeyId,"");
        setValueByFieldName(Fields.PCKeyUserId,"");
        setValueByFieldName(Fields.PCKeyName,"");
        setValueByFieldName(Fields.PCKeyTypeName,"");
        setValueByFieldName(Fields.IsWithFingerPrint,0);
        setValueByFieldName(Fields.IsWithFingerPrintText,"");
        setValueByFieldName(Fields.PCKeyExpirationDateText,"");
        setValueByFieldName(Fields.KeyId,"");
    }

    @Override
    public String getDocumentType() {
        return "RegenReqPcKey";
    }

    @Override
    public String getStringValueByName(String FieldName) {
        BaseMetaField field=getMetaFieldByName(FieldName);
        // A missing field reads as an empty string and is not passed to the superclass, unlike the
        // int and long getters below.
        if (field!=null) return ((BaseAbstractField)field).getValueAsString("");
        else return "";
    }

    @Override
    public int getIntValueByName(String FieldName) {
        BaseMetaField field=getMetaFieldByName(FieldName);
        if (field!=null) return ((BaseAbstractField)field).getValueAsInt(0);
        else return super.getIntValueByName(FieldName);
    }
    @Override
    public Long getLongValueByName(String FieldName) {
        BaseMetaField field=getMetaFieldByName(FieldName);
        // The default is null, so an unset date stays null; addDateToXml then writes it as empty
        // text.
        if (field!=null) return ((BaseAbstractField)field).getValueAsLong(null);
        else return super.getLongValueByName(FieldName);
    }

    @Override
    public void fillXMLByDoc(Document doc, String ns,Element parent) throws Exception
    {
        super.fillXMLByDoc(doc, ns, parent);
        // CustomerBankRecordID is written under its literal name, not a Fields constant, and its
        // value is read through getStringValueByName like the other string fields.
        addStringToXml(doc, parent, ns, "CustomerBankRecordID");
        addStringToXml(doc, parent, ns, Fields.PCKeyId);
        addStringToXml(doc, parent, ns, Fields.PCKeyUserId);
        addStringToXml(doc, parent, ns, Fields.PCKeyName);
        // The order of these calls sets the order of the child elements under parent.
        addIntToXml(doc, parent, ns, Fields.PCKeyType);
        addStringToXml(doc, parent, ns, Fields.PCKeyTypeName);
        addIntToXml(doc, parent, ns, Fields.IsWithFingerPrint);
        addDateToXml(doc, parent, ns, Fields.PCKeyExpirationDate);
        addStringToXml(doc, parent, ns, Fields.KeyId);
    }

    private void addIntToXml(Document doc, Element parent, String ns, String fieldName) throws Exception
    {
        Element element;
        element = this.getFieldAsXmlNode(doc, fieldName, Integer.toString(getIntValueByName(fieldName)) , ns);
        parent.appendChild(element);
    }

    private void addStringToXml(Document doc, Element parent, String ns, String fieldName) throws Exception
    {
        Element element;
        element = this.getFieldAsXmlNode(doc, fieldName, getStringValueByName(fieldName), ns);
        parent.appendChild(element);
    }

    private void addDateToXml(Document doc, Element parent, String ns, String fieldName) throws Exception
    {
        Element element;
        Long tmp_value;
        tmp_value = getLongValueByName(fieldName);
        // A stored 42L is written as the text "42", and null as "".
        element = this.getFieldAsXmlNode(doc, fieldName, tmp_value != null ? tmp_value.toString() : "" , ns);
        parent.appendChild(element);
    }

    @Override
    public String getStructureName() {
        return "ReissuePCKeyPetition";
    }

    /**
     * The int argument is ignored; both constructors restore the state through BaseDocument's
     * Parcel constructor.
     */
    public ReissuePCKeyPetition(Parcel parcel, int i) {
        this(parcel);
    }

    private ReissuePCKeyPetition(Parcel parcel) {
        super(parcel);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, and it calls the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ReissuePCKeyPetition> CREATOR
            = new Parcelable.Creator<ReissuePCKeyPetition>() {
        public ReissuePCKeyPetition createFromParcel(Parcel in) {
            return new ReissuePCKeyPetition(in);
        }

        public ReissuePCKeyPetition[] newArray(int size) {
            return new ReissuePCKeyPetition[size];
        }
    };

}
