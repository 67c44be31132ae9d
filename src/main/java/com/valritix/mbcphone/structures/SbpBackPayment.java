/*
 * Extends SbpPayment into a refund document by adding one string metadata field, RefOperationID,
 * and appending it to the XML after the parent's elements. The object reports its own structure
 * name and the document type SystemFastPayBack.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Возврат по списанию с р/с отправителя в пользу получателя перевода с использованием Системы быстрых платежей
 */
public class SbpBackPayment extends SbpPayment {
    public static final class Fields extends SbpPayment.Fields {
        public static final String RefOperationID = "RefOperationID";
    }

    public SbpBackPayment(){}

    public void initStructure(String structureName){
        // The argument is ignored and the parent's structure name is used, so the parent's
        // metadata is built first. RefOperationID is then added under its own name as the key,
        // which replaces any entry already stored under that key.
        super.initStructure(super.getStructureName());
        StructureField structField = null;

        structField = new StructureField(Fields.RefOperationID, FieldType.STRING);
        getMetaList().put(Fields.RefOperationID, new BaseMetaField(structField));

    }

    public String getStructureName(){
        return "SbpBackPayment";
    }

    public String getDocumentType() {
        return "SystemFastPayBack";
    }

    public void fillXMLByDoc(Document doc, String prefix, Element elDoc) throws Exception {
        super.fillXMLByDoc(doc, prefix, elDoc);
        // The parent's elements come first, so RefOperationID is always the last child added by
        // this method.
        addStringToXml(doc, elDoc, prefix, Fields.RefOperationID);
    }

    public SbpBackPayment(Parcel in){
        super(in);
    }

    public static final Parcelable.Creator<SbpBackPayment> CREATOR = new Parcelable.Creator<SbpBackPayment>() {
        public SbpBackPayment createFromParcel(Parcel in) {
            return new SbpBackPayment(in);
        }

        public SbpBackPayment[] newArray(int size) {
            return new SbpBackPayment[size];
        }
    };
}
