/*
 * Models a document sent by the bank as a BaseDocument whose values sit in named meta fields,
 * keyed by the string constants in Fields. The no-argument constructor builds the structure named
 * "DocFromBank" and gives each field a default, while the parcel constructor leaves all state to
 * BaseDocument. fillXMLByDoc lets the base class write first. It then appends one child per scalar
 * field to the request element through addStringToXml or addIntToXml, which read values back
 * through the typed getters overridden here. Attachments and custom attributes are written last.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.structures.ValueConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocFromBank extends BaseDocument {

    /**
     * These names extend the base set, so BranchBankRecordID and CustomerBankRecordID, used in
     * fillXMLByDoc, come from BaseDocument.Fields rather than from this list.
     */
    public static class Fields extends BaseDocument.Fields {
        public static final String ContactPersonName = "ContactPersonName";
        public static final String ContactPersonEmail = "ContactPersonEmail";
        public static final String ContactPersonPhone = "ContactPersonPhone";

        public static final String Description = "Description";
        public static final String URL = "URL";

        public static final String ReqText = "ReqText";
        public static final String ReqComment = "ReqComment";

        public static final String DeclineCommentIsMandatory = "DeclineCommentIsMandatory";

        public static final String DocumentType = "DocumentType";
        public static final String DocumentName = "DocumentName";

        public static final String ShortDescription = "ShortDescription";
        public static final String BranchName = "BranchName";
        public static final String BIC = "BIC";
        public static final String BankMessage = "BankMessage";
        public static final String BankMessageAuthor = "BankMessageAuthor";
        public static final String AgreementTerms = "AgreementTerms";
        public static final String BankAcceptOfficialName = "BankAcceptOfficialName";
        public static final String BankAcceptDate = "BankAcceptDate";

        public static final String OperationDate = "OperationDate";
        public static final String RelevantTo = "RelevantTo";
        public static final String Attributes = "Attributes";
        public static final String CodeType = "CodeType";
        public static final String Attachments = "Attachments";
    }
    /**
     * Instances are rebuilt through the private Parcel constructor, so a restored document holds
     * only what BaseDocument(Parcel) reads back; neither initStructure nor the defaults of the
     * no-argument constructor run on that path.
     */
    public static final Parcelable.Creator<DocFromBank> CREATOR = new Parcelable.Creator<DocFromBank>() {
        @Override
        public DocFromBank createFromParcel(Parcel in) {
            return new DocFromBank(in);
        }

        @Override
        public DocFromBank[] newArray(int size) {
            return new DocFromBank[size];
        }
    };
    public static final int DOC_FROM_BANK_INCOME_STATUS = 64;
    public static final int DOC_FROM_BANK_DESCRIPTION_MAX_LINES_COUNT = 9;

    public DocFromBank() {
        super();
        // initStructure is called with the structure name before any value is set, so the settings
        // below run against that structure's fields.
        initStructure(getStructureName());
        // заполнение полей по умолчанию
        setValueByFieldName(Fields.Attachments, new ArrayList<DocumentAttachment>());
        setValueByFieldName(Fields.Attributes, new ArrayList<CustomField>());
        setValueByFieldName(Fields.AgreementTerms, "");
        setValueByFieldName(Fields.BankAcceptDate, "");
        setValueByFieldName(Fields.BankAcceptOfficialName, "");
        setValueByFieldName(Fields.BankMessage, "");
        setValueByFieldName(Fields.BankMessageAuthor, "");
        setValueByFieldName(Fields.BranchName, "");
        setValueByFieldName(Fields.BIC, "");
        setValueByFieldName(Fields.ContactPersonEmail, "");
        setValueByFieldName(Fields.ContactPersonName, "");
        setValueByFieldName(Fields.ContactPersonPhone, "");
        // DeclineCommentIsMandatory starts at -1 and is the only field written with addIntToXml;
        // every other default here is text, an empty list or null.
        setValueByFieldName(Fields.DeclineCommentIsMandatory, -1);
        setValueByFieldName(Fields.Description, "");
        setValueByFieldName(Fields.DocumentName, "");
        setValueByFieldName(Fields.DocumentType, "");
        // The two dates start as null, not "", yet are still written with addStringToXml, which
        // reads them through getValueAsString with "" as the fallback.
        setValueByFieldName(Fields.OperationDate, null);
        setValueByFieldName(Fields.RelevantTo, null);
        setValueByFieldName(Fields.ReqComment, "");
        setValueByFieldName(Fields.ReqText, "");
        setValueByFieldName(Fields.ShortDescription, "");
        setValueByFieldName(Fields.URL, "");
        setValueByFieldName(Fields.CodeType, "");
    }

    private DocFromBank(Parcel src) {
        super(src);
    }

    @Override
    public void fillXMLByDoc(Document xmlDoc, String documentUID, Element requestElement) throws Exception {
        // Base content goes first, and each append below follows it, so the child order in the
        // request is the base content, then the order of these calls.
        super.fillXMLByDoc(xmlDoc, documentUID, requestElement);

        addStringToXml(xmlDoc, requestElement, documentUID, Fields.BankAcceptDate);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.BankAcceptOfficialName);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.BankMessage);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.BankMessageAuthor);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.BIC);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.BranchName);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.BranchBankRecordID);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ContactPersonEmail);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ContactPersonName);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ContactPersonPhone);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.CustomerBankRecordID);
        addIntToXml(xmlDoc, requestElement, documentUID, Fields.DeclineCommentIsMandatory);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.Description);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.DocumentName);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.DocumentType);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.OperationDate);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.RelevantTo);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ReqComment);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ReqText);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ShortDescription);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.URL);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.CodeType);
        // Attachments go under requestElement through the inherited buildAttachmentsXml, while the
        // attributes call passes only xmlDoc and so chooses its own place in the document.
        addAttachmentsToXml(xmlDoc, requestElement);
        addAttributesToXml(xmlDoc);
    }

    private void addAttributesToXml(Document xmlDoc) {
        // The Attributes value is passed on as a raw List; the constructor seeds it as a list of
        // CustomField.
        buildAddParamsXml(xmlDoc, (List) getMetaFieldByName(Fields.Attributes).getValue());
    }

    @Override
    public String getDocumentType() {
        return "DocFromBank";
    }

    @Override
    public String getStructureName() {
        return "DocFromBank";
    }

    @Override
    public int getIntValueByName(String fieldName) {
        BaseMetaField metaField = getMetaFieldByName(fieldName);
        if (metaField != null) {
            // A meta field with this name is converted by CommonCalls.fieldValueAsInt with 0
            // passed as the first argument; only a name with no meta field falls through to the
            // base implementation.
            return CommonCalls.fieldValueAsInt(0, metaField);
        }
        return super.getIntValueByName(fieldName);
    }

    @Override
    public boolean setValueByFieldName(String fieldName, Object fieldValue) {
        // The base class gets the first try, and only when it reports false does the value go
        // straight onto the meta field of that name. False comes back only when neither path has
        // such a field. Example: if the base refuses "BIC", the BIC meta field is still set and
        // true is returned.
        boolean isValueSet = super.setValueByFieldName(fieldName, fieldValue);
        if (!isValueSet) {
            BaseAbstractField field = getMetaFieldByName(fieldName);
            if (field == null) {
                return false;
            }
            field.setValue(fieldValue);
            return true;
        }
        return true;

    }

    @Override
    public Long getLongValueByName(String fName) {
        BaseAbstractField field = getMetaFieldByName(fName);
        if (field != null) {
            // Null is the fallback passed to getValueAsLong, so callers get a boxed Long and must
            // handle null; unknown names go to the base class.
            return field.getValueAsLong(null);
        }
        return super.getLongValueByName(fName);
    }

    @Override
    public String getStringValueByName(String fName) {
        BaseAbstractField field = getMetaFieldByName(fName);
        if (field != null) {
            return field.getValueAsString("");
        }
        // Unlike the int and long getters, an unknown name yields "" here without asking the base
        // class.
        return "";
    }

    public double getDoubleValueByName(String fieldName) {
        BaseMetaField metaField = getMetaFieldByName(fieldName);
        if (metaField != null) {
            // Here 0.0 is both the argument passed with a known field and the result for an
            // unknown name.
            return CommonCalls.fieldValueAsDouble(0.0, metaField);
        }
        return 0.0;
    }

    private void addAttachmentsToXml(Document xmlDoc, Element requestElement) {
        BaseMetaField field = getMetaFieldByName(Fields.Attachments);
        // The cast is unchecked; the constructor stores an ArrayList of DocumentAttachment here,
        // and the whole list is handed to the inherited buildAttachmentsXml under requestElement.
        List<DocumentAttachment> attachments = (List<DocumentAttachment>) field.getValue();
        buildAttachmentsXml(xmlDoc, requestElement, attachments);
    }

    public float getFloatValueByName(String fieldName) {
        BaseAbstractField field = getMetaFieldByName(fieldName);
        // A field holding null is treated like a missing one and gives 0.0F. Otherwise the value's
        // toString text goes to ValueConverter.parseOrDefault with 0.0F as the default argument;
        // for example, a Double of 12.5 is parsed from "12.5".
        if (field != null && field.getValue() != null) {
            String stringValue = field.getValue().toString();
            return ValueConverter.parseOrDefault(stringValue, Float.valueOf(0.0F)).floatValue();
        }
        return 0.0F;
    }

    private void addStringToXml(Document xmlDoc, Element requestElement, String documentUID,
            final String fieldName) throws Exception {
        // The value is read through getStringValueByName, so a name with no meta field is written
        // as "" rather than skipped.
        requestElement.appendChild(getFieldAsXmlNode(xmlDoc, fieldName, getStringValueByName(fieldName),
                documentUID));
    }

    private void addIntToXml(Document xmlDoc, Element requestElement, String documentUID,
            final String fieldName) throws Exception {
        // The int is written as decimal text, e.g. -1 becomes "-1".
        requestElement.appendChild(getFieldAsXmlNode(xmlDoc, fieldName,
                Integer.toString(getIntValueByName(fieldName)), documentUID));
    }

    public CustomField getAttributeByCode(String code) {
        List<CustomField> attributes = (List<CustomField>) getMetaFieldByName(Fields.Attributes).getValue();
        // A null list yields null instead of an exception, but code must be non-null, since
        // code.equals is called on it for each attribute.
        List<CustomField> foundAttributes = attributes != null
                ? attributes.stream().filter(field -> code.equals(field.getCode())).collect(Collectors.toList())
                : null;
        // When several attributes share the code, the first in list order wins; no match returns
        // null.
        if ((foundAttributes != null) && !foundAttributes.isEmpty()) {
            return foundAttributes.get(0);
        }
        return null;
    }

    /**
     * Whether the attribute has this code; code must not be null.
     */
    public static boolean matchesCode(String code, CustomField field) {
        return code.equals(field.getCode());
    }
}
