/*
 * Builds a request to unblock a corporate card as a CorpCardPetition with four extra reason
 * fields. The constructor seeds those fields through the base class's generic value store.
 * fillXMLByDoc appends them after the base XML, and getDocumentType and getStructureName supply
 * the names for this request kind.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UnblockCorpCardPetition extends CorpCardPetition {
    public static final String SERVICE_ACTION = "UNBLOCKING";

    /**
     * Seeds the three reason texts as empty strings and AnotherReason as 0, so fillXMLByDoc finds
     * a value for each on a fresh petition.
     */
    public UnblockCorpCardPetition() {
        this.setValueByFieldName(Fields.ReasonId, "");
        this.setValueByFieldName(Fields.ReasonText, "");
        this.setValueByFieldName(Fields.ReasonFullText, "");
        this.setValueByFieldName(Fields.AnotherReason, 0);
    }

    /**
     * Reading is left entirely to the base constructor; this class writes no Parcel data of its
     * own.
     */
    public UnblockCorpCardPetition(Parcel source) {
        super(source);
    }

    @Override
    public void fillXMLByDoc(Document doc, String xmlns, Element data) throws Exception {
        super.fillXMLByDoc(doc, xmlns, data);
        // Appended after the base elements in the order ReasonId, ReasonText, ReasonFullText,
        // AnotherReason; the integer flag is written as decimal text, so 0 becomes "0".
        data.appendChild(getFieldAsXmlNode(doc, Fields.ReasonId,
                this.getStringValueByName(Fields.ReasonId), xmlns));
        data.appendChild(getFieldAsXmlNode(doc, Fields.ReasonText,
                this.getStringValueByName(Fields.ReasonText), xmlns));
        data.appendChild(getFieldAsXmlNode(doc, Fields.ReasonFullText,
                this.getStringValueByName(Fields.ReasonFullText), xmlns));
        data.appendChild(getFieldAsXmlNode(doc, Fields.AnotherReason,
                String.valueOf(this.getIntValueByName(Fields.AnotherReason)), xmlns));

    }

    @Override
    public String getDocumentType() {
        return "CorpCardUnblock";
    }

    @Override
    public String getStructureName() {
        return "UnblockCorpCardPetition";
    }


    public static final Parcelable.Creator<UnblockCorpCardPetition> CREATOR = new Parcelable.Creator<UnblockCorpCardPetition>() {

        @Override
        public UnblockCorpCardPetition createFromParcel(Parcel source) {
            return new UnblockCorpCardPetition(source);
        }

        @Override
        public UnblockCorpCardPetition[] newArray(int size) {
            return new UnblockCorpCardPetition[size];
        }
    };

    public static final class Fields extends CorpCardPetition.Fields {
        public static final String ReasonId = "ReasonId";
        public static final String ReasonText = "ReasonText";
        public static final String ReasonFullText = "ReasonFullText";
        public static final String AnotherReason = "AnotherReason";

        private Fields() {
        }
    }
}
