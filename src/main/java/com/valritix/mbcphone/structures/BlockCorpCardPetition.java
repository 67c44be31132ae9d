/*
 * Card-blocking variant of CorpCardPetition that adds the block reason, a temporary-block flag, a
 * block type and start and end dates. Like its siblings, it keeps these values only in metadata
 * fields set through setValueByFieldName. It adds them to the XML after the superclass's fields,
 * and it relies on the superclass for parceling.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//объект заявления на блокировку корпоративной карты
public class BlockCorpCardPetition extends CorpCardPetition {
    /**
     * BLOCKING_TYPE_PERMANENT holds the same text that the default constructor stores in
     * BlockTypeSystemName.
     */
    public static final String SERVICE_ACTION = "BLOCKING";
    public static final String BLOCKING_TYPE_PERMANENT = "PERMANENT";
    public static final String BLOCKING_TYPE_TEMPORARY = "TEMPORARY";

    public static final Parcelable.Creator<BlockCorpCardPetition> CREATOR = new Parcelable.Creator<BlockCorpCardPetition>() {

        @Override
        public BlockCorpCardPetition createFromParcel(Parcel parcel) {
            return new BlockCorpCardPetition(parcel);
        }

        @Override
        public BlockCorpCardPetition[] newArray(int i) {
            return new BlockCorpCardPetition[i];
        }
    };

    /**
     * Holds constants only, and the private constructor prevents instances.
     */
    public static final class Fields extends CorpCardPetition.Fields {

        public static final String ReasonId = "ReasonId";
        public static final String ReasonText = "ReasonText";
        public static final String ReasonFullText = "ReasonFullText";
        public static final String AnotherReason = "AnotherReason";
        public static final String IsTemporaryBlocking = "IsTemporaryBlocking";
        public static final String BlockTypeSystemName = "BlockTypeSystemName";
        public static final String StartBlockDate = "StartBlockDate";
        public static final String EndBlockDate = "EndBlockDate";

        private Fields() {}
    }

    /**
     * Reasons start as empty strings, AnotherReason and IsTemporaryBlocking as 0, the block type
     * as "PERMANENT" and both dates as null.
     */
    public BlockCorpCardPetition() {
        super();

        setValueByFieldName(Fields.ReasonId, "");
        setValueByFieldName(Fields.ReasonText, "");
        setValueByFieldName(Fields.ReasonFullText, "");
        setValueByFieldName(Fields.AnotherReason, 0);
        setValueByFieldName(Fields.IsTemporaryBlocking, 0);
        setValueByFieldName(Fields.BlockTypeSystemName, "PERMANENT");

        setValueByFieldName(Fields.StartBlockDate, null);
        setValueByFieldName(Fields.EndBlockDate, null);
    }

    /**
     * Adds no reads of its own, since its values arrive with the parceled metadata list.
     */
    private BlockCorpCardPetition(Parcel parcel) {
        super(parcel);
    }


    /**
     * Appends the reason fields, the dates and the block type after the superclass's fields.
     */
    @Override
    public void fillXMLByDoc(Document xmlDocument, String fieldTag, Element xmlElement) throws Exception {

        super.fillXMLByDoc(xmlDocument, fieldTag, xmlElement);

        // Reason strings are passed as read; getFieldAsXmlNode throws if any of them is null, and
        // the default constructor sets them to empty strings.
        xmlElement.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReasonId, getStringValueByName(Fields.ReasonId), fieldTag));
        xmlElement.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReasonText,getStringValueByName(Fields.ReasonText), fieldTag));
        xmlElement.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReasonFullText, getStringValueByName(Fields.ReasonFullText), fieldTag));
        // The flag is written as text, so 1 becomes "1".
        xmlElement.appendChild(getFieldAsXmlNode(xmlDocument, Fields.AnotherReason, String.valueOf(getIntValueByName(Fields.AnotherReason)), fieldTag));

        Long startDate = getLongValueByName(Fields.StartBlockDate);
        Long endDate = getLongValueByName(Fields.EndBlockDate);

        // A missing date is written as an empty string instead of null, because getFieldAsXmlNode
        // throws on null.
        xmlElement.appendChild(getFieldAsXmlNode(xmlDocument, Fields.StartBlockDate, (startDate != null) ? String.valueOf(startDate) : "", fieldTag));
        xmlElement.appendChild(getFieldAsXmlNode(xmlDocument, Fields.EndBlockDate, (endDate != null) ? String.valueOf(endDate) : "", fieldTag));
        xmlElement.appendChild(getFieldAsXmlNode(xmlDocument, Fields.BlockTypeSystemName,  getStringValueByName(Fields.BlockTypeSystemName), fieldTag));
    }

    @Override
    public String getDocumentType() {
        return "CorpCardBlock";
    }

    /**
     * Returns a fixed name; prototype lookup in BaseStructure uses the stored structureName field
     * instead.
     */
    @Override
    public String getStructureName() {
        return "BlockCorpCardPetition";
    }
}
