/*
 * Represents a petition to enable a bank service as a BaseDocument backed by meta fields named in
 * Fields, and writes it to XML for a request. fillXMLByDoc writes base content and then the scalar
 * fields as children of the request element. Accounts, additional parameters and blocks of
 * attached documents follow, and the account and block builders append theirs to the document's
 * root element. Each ServiceDocsBlock becomes an attachment element holding a files element built
 * by the overridden buildAttachmentsXml. The typed getters here decide the text each scalar field
 * contributes.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.mediarouter.media.CommonCalls;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EnableServicePetition extends BaseDocument {

    public static final class Fields extends BaseDocument.Fields {
        private Fields() {
        }

        public static final String ServiceName = "ServiceName";
        public static final String ServiceId = "ServiceId";
        public static final String ServiceDesc = "ServiceDesc";
        public static final String Tariff = "Tariff";
        public static final String BranchName = "BranchName";
        public static final String ContactPersonName = "ContactPersonName";
        public static final String ContactPersonPhone = "ContactPersonPhone";
        public static final String ServiceTypeName = "ServiceTypeName";
        public static final String ContractID = "ContractID";
        public static final String ParamName = "ParamName";
        public static final String Accounts = "Accounts";
        public static final String AddParams = "AddParams";
        public static final String ConText = "ConText";
        public static final String AgreementTermsHeader = "AgreementTermsHeader";
        public static final String AgreementText = "AgreementText";
        public static final String ServiceDescriptionText = "ServiceDescriptionText";
        public static final String Attachments = "Attachments";
        public static final String AddContact = "AddContact";
    }

    public EnableServicePetition() {
        super();
        // Only scalar fields get defaults here; Accounts, AddParams and Attachments keep whatever
        // the structure set, and buildAccountsXml and buildDocsBlocksXml return early on a null or
        // empty list.
        initStructure(getStructureName());
        setValueByFieldName(Fields.ServiceName, "");
        setValueByFieldName(Fields.ServiceId, "");
        setValueByFieldName(Fields.ServiceDesc, "");
        setValueByFieldName(Fields.Tariff, 0);
        setValueByFieldName(Fields.BranchName, "");
        setValueByFieldName(Fields.ContractID, "");
        setValueByFieldName(Fields.ConText, "");
        setValueByFieldName(Fields.ContactPersonName, "");
        setValueByFieldName(Fields.ContactPersonPhone, "");
        setValueByFieldName(Fields.ServiceTypeName, "");
        setValueByFieldName(Fields.ParamName, "");
    }


    private EnableServicePetition(Parcel src) {
        // Constructor defaults are not applied on this path; the state is whatever
        // BaseDocument(Parcel) restores.
        super(src);
    }


    public static final Parcelable.Creator<EnableServicePetition> CREATOR = new Parcelable.Creator<EnableServicePetition>() {
        @Override
        public EnableServicePetition createFromParcel(Parcel in) {
            return new EnableServicePetition(in);
        }

        @Override
        public EnableServicePetition[] newArray(int size) {
            return new EnableServicePetition[size];
        }
    };

    @Override
    public void fillXMLByDoc(Document xmlDoc, String documentUID, Element requestElement) throws Exception {
        super.fillXMLByDoc(xmlDoc, documentUID, requestElement);

        // These two record IDs come from BaseDocument.Fields, and the call order here fixes the
        // order of children under requestElement.
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.CustomerBankRecordID);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.BranchBankRecordID);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ServiceName);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ServiceId);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ServiceDesc);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ConText);
        addTariffToXml(xmlDoc, requestElement, documentUID);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.BranchName);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ContractID);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ContactPersonName);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ContactPersonPhone);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ServiceTypeName);
        addStringToXml(xmlDoc, requestElement, documentUID, Fields.ParamName);
        // Unlike the scalar fields, accounts and document blocks are not placed under
        // requestElement; their builders append to the root element of xmlDoc.
        List<String> listOfAccounts = (List<String>) getMetaFieldByName(Fields.Accounts).getValue(); //Счета
        buildAccountsXml(xmlDoc, listOfAccounts);

        // Дополнительные параметры
        buildAddParamsXml(xmlDoc,
                (List) getMetaFieldByName(Fields.AddParams).getValue());

        // список прикрепленных документов
        final List<ServiceDocsBlock> listOfDocuments =
                (List<ServiceDocsBlock>) getMetaFieldByName(Fields.Attachments).getValue();
        buildDocsBlocksXml(xmlDoc, listOfDocuments);
    }

    /// -------------- Attachments ------------------

    private void buildDocsBlocksXml(Document xmlDoc, List<ServiceDocsBlock> attachments) {
        // With no blocks nothing is written, so the request carries no empty attachments element.
        if (attachments == null || attachments.isEmpty()) {
            return;
        }

        Node node = xmlDoc.createElement("attachments");
        for (ServiceDocsBlock block : attachments) {
            Element attachmentElement = xmlDoc.createElement("attachment");
            // A null id or name becomes "" so both attributes are always present: a block with id
            // "7" and a null name gives an attachment element with id "7" and name "", holding a
            // files element for its attachments.
            attachmentElement.setAttribute("id", block.getId() != null ? block.getId() : "");
            attachmentElement.setAttribute("name", block.getName() == null ? "" : block.getName());
            buildAttachmentsXml(xmlDoc, attachmentElement, block.getAttachments());
            node.appendChild(attachmentElement);
        }
        xmlDoc.getDocumentElement().appendChild(node);
    }

    @Override
    public void buildAttachmentsXml(Document xmlDoc, Element docElement, List<DocumentAttachment> attachments) {
        // Only null is skipped; an empty list still yields an empty files element under
        // docElement, unlike the account and block builders, which skip empty lists.
        if (attachments == null) return;

        Node node = xmlDoc.createElement("files");
        for (DocumentAttachment attachment : attachments) {
            Element fileElement = xmlDoc.createElement("file");

            // Each lookup must find its meta field, because the result is used at once; values
            // that are missing are written as "".
            final String id = attachment.getMetaFieldByName(DocumentAttachment.Fields.AttachmentID).
                    getValueAsString("");
            final String tId = attachment.getMetaFieldByName(DocumentAttachment.Fields.AttachmentTempID).
                    getValueAsString("");
            final String name = attachment.getMetaFieldByName(DocumentAttachment.Fields.FileName).getValueAsString("");
            final String comment = attachment.getMetaFieldByName(DocumentAttachment.Fields.Comment).getValueAsString("");
            // The FilePath text is handed to fileToBase64 and its result becomes the element text;
            // when that result is null, the file element keeps its four attributes and no content.
            final String value = com.google.android.gms.dynamite.FileUtils.fileToBase64(
                    attachment.getMetaFieldByName(DocumentAttachment.Fields.FilePath).getValueAsString(""));

            fileElement.setAttribute("id", id);
            fileElement.setAttribute("tempId", tId);
            fileElement.setAttribute("name", name);
            fileElement.setAttribute("comment", comment);
            if (value != null) {
                fileElement.setTextContent(value);
            }

            node.appendChild(fileElement);
        }
        docElement.appendChild(node);
    }

    /**
     * Добавление в xml счетов.
     */
    private void buildAccountsXml(Document xmlDoc, List<String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        Node node = xmlDoc.createElement("accounts");
        for (String account : accounts) {
            Element accountElement = xmlDoc.createElement("account");
            // Each account string is stored whole in the attribute "a", one account element per
            // list entry, in list order.
            accountElement.setAttribute("a", account);

            node.appendChild(accountElement);
        }
        xmlDoc.getDocumentElement().appendChild(node);
    }

    private void addStringToXml(Document xmlDoc, Element requestElement, String documentUID, final String fieldName)
            throws Exception {
        requestElement.appendChild(
                getFieldAsXmlNode(xmlDoc, fieldName, getStringValueByName(fieldName), documentUID));
    }

    private void addTariffToXml(Document xmlDoc, Element requestElement, String documentUID) throws Exception {
        // The tariff is written as the decimal text of the int getter, e.g. 150 becomes "150".
        requestElement.appendChild(
                getFieldAsXmlNode(xmlDoc, Fields.Tariff, String.valueOf(getIntValueByName(Fields.Tariff)), documentUID));
    }

    @Override
    public String getDocumentType() {
        // The document type sent here differs from the structure name that the constructor uses to
        // build the fields.
        return "ServiceConnection";
    }

    @Override
    public String getStructureName() {
        return "EnableServicePetition";
    }

    @Override
    public int getIntValueByName(String fName) {
        BaseMetaField field = getMetaFieldByName(fName);
        if (field != null) {
            // A known field is converted by CommonCalls.fieldValueAsInt with 0 passed first; only
            // unknown names reach the base class.
            return CommonCalls.fieldValueAsInt(0, field);
        }
        return super.getIntValueByName(fName);
    }

    @Override
    public Long getLongValueByName(String fName) {
        BaseAbstractField field = getMetaFieldByName(fName);
        if (field != null) {
            // Null is the fallback, so a known field may still yield null; unknown names go to the
            // base class.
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
        // An unknown name yields "" here without asking the base class.
        return "";
    }
}
