/*
 * Models a one-time service request as a document whose values live in named meta fields, read and
 * written through the base document's field lookup. The no-argument constructor seeds defaults.
 * The copy constructor rebuilds the structure and copies each field, cloning attachment blocks and
 * custom fields so the copy holds clones rather than the same objects. fillXMLByDoc serialises the
 * request: base content first, then one node per scalar field under the given element, then
 * account, extra-parameter and attachment sections appended to the document's root element. The
 * typed getters are overridden so these XML steps read values with fixed defaults.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OneTimeService extends BaseDocument {
    /**
     * Doubles as the structure name passed to initStructure and as the document type, so changing
     * it changes both.
     */
    private static final String STRUCTURE_NAME = "OneTimeService";
    @Override
    public String getStructureName() {
        return STRUCTURE_NAME;
    }

    /**
     * The base constructor is called with false, the structure is reinitialised by name, and each
     * field is then read from the source with the getter matching its type. InArchive goes through
     * the int path and OperationDate through the Long path, where an absent date stays null.
     */
    public OneTimeService(OneTimeService otherOneTimeService) {
        super(otherOneTimeService, false);

        initStructure(getStructureName());

        setValueByFieldName(Fields.BranchName, otherOneTimeService.getStringValueByName(Fields.BranchName));
        setValueByFieldName(Fields.BranchBIC, otherOneTimeService.getStringValueByName(Fields.BranchBIC));
        setValueByFieldName(Fields.OneTimeServiceTypeName, otherOneTimeService.getStringValueByName(Fields.OneTimeServiceTypeName));
        setValueByFieldName(Fields.OneTimeServiceTypeID, otherOneTimeService.getStringValueByName(Fields.OneTimeServiceTypeID));
        setValueByFieldName(Fields.InArchive, otherOneTimeService.getIntValueByName(Fields.InArchive));
        setValueByFieldName(Fields.ServiceDescription, otherOneTimeService.getStringValueByName(Fields.ServiceDescription));
        setValueByFieldName(Fields.ContractID, otherOneTimeService.getStringValueByName(Fields.ContractID));
        setValueByFieldName(Fields.OperationDate, otherOneTimeService.getLongValueByName(Fields.OperationDate));
        setValueByFieldName(Fields.ContactPersonName, otherOneTimeService.getStringValueByName(Fields.ContactPersonName));
        setValueByFieldName(Fields.ContactPersonPhone, otherOneTimeService.getStringValueByName(Fields.ContactPersonPhone));

        // The three list fields come back as null rather than empty when the source list is null
        // or empty, so an empty list in the source becomes null in the copy.
        setValueByFieldName(Fields.Accounts, copyAccounts(otherOneTimeService));

        setValueByFieldName(Fields.AddParams, copyCustomFields(otherOneTimeService));

        setValueByFieldName(Fields.Attachments, copyAttachments(otherOneTimeService));
        setValueByFieldName(Fields.ConText, otherOneTimeService.getStringValueByName(Fields.ConText));
    }

    /**
     * Parcel restore is left wholly to the base class; no field is read separately here.
     */
    private OneTimeService(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<OneTimeService> CREATOR = new Parcelable.Creator<OneTimeService>() {

        @Override
        public OneTimeService createFromParcel(Parcel source) {
            return new OneTimeService(source);
        }

        @Override
        public OneTimeService[] newArray(int size) {
            return new OneTimeService[size];
        }
    };

    /**
     * Seeds empty strings, zero and a null date so the XML steps find a value for each of these
     * fields; Attachments starts as an empty list, which buildDocsBlocksXml treats the same as
     * null and skips.
     */
    public OneTimeService() {
        initStructure(getStructureName());

        setValueByFieldName(Fields.BranchName, "");
        setValueByFieldName(Fields.BranchBIC, "");
        setValueByFieldName(Fields.OneTimeServiceTypeName, "");
        setValueByFieldName(Fields.OneTimeServiceTypeID, "");
        setValueByFieldName(Fields.InArchive, 0);
        setValueByFieldName(Fields.ServiceDescription, "");
        setValueByFieldName(Fields.ContractID, "");
        setValueByFieldName(Fields.OperationDate, null);
        setValueByFieldName(Fields.ContactPersonName, "");
        setValueByFieldName(Fields.ContactPersonPhone, "");
        setValueByFieldName(Fields.Attachments, new ArrayList<ServiceDocsBlock>());
        setValueByFieldName(Fields.ConText, "");
    }

    /**
     * Clones each ServiceDocsBlock into a new list sized to the source; a null or empty source
     * list gives null.
     */
    private List<ServiceDocsBlock> copyAttachments(OneTimeService otherOneTimeService) {
        final BaseMetaField attachmentsBlocksMetaField =
                otherOneTimeService.getMetaFieldByName(OneTimeService.Fields.Attachments);
        final List<ServiceDocsBlock> attachmentsBlocks =
                (List<ServiceDocsBlock>) attachmentsBlocksMetaField.getValue();

        List<ServiceDocsBlock> attachmentsBlocksCopy = null;
        if (attachmentsBlocks != null && !attachmentsBlocks.isEmpty()) {
            attachmentsBlocksCopy = new ArrayList<>(attachmentsBlocks.size());
            for (ServiceDocsBlock attachmentsBlock : attachmentsBlocks) {
                attachmentsBlocksCopy.add(attachmentsBlock.clone());
            }
        }

        return attachmentsBlocksCopy;
    }

    /**
     * Same pattern as copyAttachments for the AddParams custom fields, cloning each entry; a null
     * or empty list gives null.
     */
    private List<CustomField> copyCustomFields(OneTimeService otherOneTimeService) {
        final BaseMetaField customParamsMetaField =
                otherOneTimeService.getMetaFieldByName(OneTimeService.Fields.AddParams);
        final List<CustomField> customFields = (List<CustomField>) customParamsMetaField.getValue();

        List<CustomField> customFieldsCopy = null;
        if (customFields != null && !customFields.isEmpty()) {
            customFieldsCopy = new ArrayList<>(customFields.size());
            for (CustomField customField : customFields) {
                customFieldsCopy.add(customField.clone());
            }
        }

        return customFieldsCopy;
    }

    /**
     * Accounts are strings, so a new ArrayList over the same elements is enough; a null or empty
     * list gives null.
     */
    private List<String> copyAccounts(OneTimeService otherOneTimeService) {
        final BaseMetaField accountsMetaField =
                otherOneTimeService.getMetaFieldByName(OneTimeService.Fields.Accounts);
        final List<String> accounts = (List<String>) accountsMetaField.getValue();

        List<String> accountsCopy = null;
        if (accounts != null && !accounts.isEmpty()) {
            accountsCopy = new ArrayList<>(accounts);
        }

        return accountsCopy;
    }

    /**
     * Returns null, not zero, when the field exists but yields no long, because getValueAsLong
     * gets null as its default; only a name with no meta field falls back to the base lookup.
     */
    @Override
    public Long getLongValueByName(String fieldName) {
        Long value = null;
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            value = field.getValueAsLong(null);
        } else {
            value = super.getLongValueByName(fieldName);
        }
        return value;
    }

    /**
     * A field found here is converted by CommonCalls.fieldValueAsInt with 0 as the first argument;
     * a name with no meta field is handed to the base lookup.
     */
    @Override
    public int getIntValueByName(String fieldName) {
        int value = 0;
        BaseMetaField field = getMetaFieldByName(fieldName);
        if (field != null) {
            value = androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, field);
        } else {
            value = super.getIntValueByName(fieldName);
        }
        return value;
    }

    /**
     * Order matters: the base content is written first, then the scalar fields in a fixed sequence
     * under docEl, then the three list sections.
     */
    @Override
    public void fillXMLByDoc(Document doc, String prefix, Element docEl) throws Exception {
        super.fillXMLByDoc(doc, prefix, docEl);

        // The two record ID names are plain strings rather than Fields constants;
        // getStringValueByName turns a missing field into an empty string, so these nodes are
        // written even when no such field exists.
        addStringToXml(doc,docEl, prefix, "CustomerBankRecordID");
        addStringToXml(doc,docEl, prefix, "BranchBankRecordID");
        addStringToXml(doc,docEl, prefix, Fields.BranchName);
        addStringToXml(doc,docEl, prefix, Fields.BranchBIC);
        addStringToXml(doc,docEl, prefix, Fields.OneTimeServiceTypeName);
        addStringToXml(doc,docEl, prefix, Fields.OneTimeServiceTypeID);
        addIntegerToXml(doc,docEl, prefix, Fields.InArchive);
        addStringToXml(doc,docEl, prefix, Fields.ServiceDescription);
        addStringToXml(doc,docEl, prefix, Fields.ContractID);
        addLongToXml(doc,docEl, prefix, Fields.OperationDate);
        addStringToXml(doc,docEl, prefix, Fields.ContactPersonName);
        addStringToXml(doc,docEl, prefix, Fields.ContactPersonPhone);
        addStringToXml(doc,docEl, prefix, Fields.ConText);

        // Unlike the scalar nodes, the accounts, extra-parameter and attachment sections are added
        // to the document's root element, not to docEl.
        final BaseMetaField accountsMetaField = getMetaFieldByName(OneTimeService.Fields.Accounts);
        final List<String> accounts = (List<String>) accountsMetaField.getValue();
        buildAccountsXml(doc, accounts);

        final BaseMetaField addParamsMetaField = getMetaFieldByName(OneTimeService.Fields.AddParams);
        final List<CustomField> addParams = (List<CustomField>) addParamsMetaField.getValue();
        buildAddParamsXml(doc, addParams);

        final BaseMetaField attachmentDocsBlocksMetaField = getMetaFieldByName(OneTimeService.Fields.Attachments);
        final List<ServiceDocsBlock> attachmentDocsBlocks = (List<ServiceDocsBlock>) attachmentDocsBlocksMetaField.getValue();
        buildDocsBlocksXml(doc, attachmentDocsBlocks);
    }

    /**
     * Writes the string value, or an empty string for an unknown field, as a node built by
     * getFieldAsXmlNode with the given prefix.
     */
    private void addStringToXml(final Document doc, final Element docEl,
                                  String prefix, String fieldName) throws Exception {

        final String nodeValue = getStringValueByName(fieldName);

        docEl.appendChild(getFieldAsXmlNode(doc, fieldName, nodeValue, prefix));
    }

    /**
     * Goes through the overridden getIntValueByName, so the default InArchive of 0 is written as
     * the text 0.
     */
    private void addIntegerToXml(final Document doc, final Element docEl,
                                  String prefix, String fieldName) throws Exception {

        final String nodeValue = String.valueOf(getIntValueByName(fieldName));

        docEl.appendChild(getFieldAsXmlNode(doc, fieldName, nodeValue, prefix));
    }

    /**
     * A null long, such as the default OperationDate, is written as an empty node rather than
     * being left out; a value of 42 becomes the text 42.
     */
    private void addLongToXml(final Document doc, final Element docEl,
                                  String prefix, String fieldName) throws Exception {

        final Long value = getLongValueByName(fieldName);

        final String nodeValue;
        if(value != null) {
            nodeValue = String.valueOf(value);

        } else {
            nodeValue = "";
        }

        docEl.appendChild(getFieldAsXmlNode(doc, fieldName, nodeValue, prefix));
    }

    /**
     * A null or empty list writes nothing, so no attachments element appears. Each block becomes
     * an attachment element with id and name attributes, an empty string standing in for a null,
     * with its files nested inside.
     */
    private void buildDocsBlocksXml(Document doc, List<ServiceDocsBlock> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            return;
        }
        Node attachmentsNode = doc.createElement("attachments");
        for (ServiceDocsBlock docsBlock : blocks) {
            Element attachmentNode = doc.createElement("attachment");
            attachmentNode.setAttribute("id", docsBlock.getId() != null ? docsBlock.getId() : "");
            attachmentNode.setAttribute("name", docsBlock.getName() != null ? docsBlock.getName() : "");

            buildAttachmentsXml(doc, attachmentNode, docsBlock.getAttachments());

            attachmentsNode.appendChild(attachmentNode);
        }
        doc.getDocumentElement().appendChild(attachmentsNode);
    }

    /**
     * Only a null list is skipped; an empty list still yields an empty files element. Each
     * attachment's string fields default to empty, and the FilePath value is passed through
     * FileUtils.fileToBase64, whose result becomes the element text only when it is not null.
     */
    @Override
    public void buildAttachmentsXml(Document doc, Element blockNode, List<DocumentAttachment> attachments) {
        if (attachments == null) {
            return;
        }
        Node attachmentsNode = doc.createElement("files");
        for (BaseStructure attachment : attachments) {
            final DocumentAttachment documentAttachment = (DocumentAttachment) attachment;
            Element attachmentNode = doc.createElement("file");
            final String attachmentId = documentAttachment.getMetaFieldByName("AttachmentID").getValueAsString("");
            final String attachmentTempId = documentAttachment.getMetaFieldByName("AttachmentTempID").getValueAsString("");
            final String fileName = documentAttachment.getMetaFieldByName("FileName").getValueAsString("");
            final String comment = documentAttachment.getMetaFieldByName("Comment").getValueAsString("");
            final String filePath = com.google.android.gms.dynamite.FileUtils.fileToBase64(documentAttachment.getMetaFieldByName("FilePath").getValueAsString(""));
            attachmentNode.setAttribute("id", attachmentId);
            attachmentNode.setAttribute("tempId", attachmentTempId);
            attachmentNode.setAttribute("name", fileName);
            attachmentNode.setAttribute("comment", comment);
            if (filePath != null) {
                attachmentNode.setTextContent(filePath);
            }
            attachmentsNode.appendChild(attachmentNode);
        }
        blockNode.appendChild(attachmentsNode);
    }

    /**
     * Each account string becomes an account element holding it in the a attribute; a null or
     * empty list writes no accounts element.
     */
    private void buildAccountsXml(Document doc, List<String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        Node attachmentsNode = doc.createElement("accounts");
        for (String account : accounts) {
            Element attachmentNode = doc.createElement("account");
            attachmentNode.setAttribute("a", account);
            attachmentsNode.appendChild(attachmentNode);
        }
        doc.getDocumentElement().appendChild(attachmentsNode);
    }

    /**
     * An unknown name yields an empty string without consulting the base lookup, unlike the number
     * getters; a found field is read with an empty-string default.
     */
    @Override
    public String getStringValueByName(String fieldName) {
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            return field.getValueAsString("");
        }

        return "";
    }

    /**
     * Same value as getStructureName.
     */
    @Override
    public String getDocumentType() {
        return STRUCTURE_NAME;
    }

    /**
     * Field name keys used with the meta-field lookups, extending the base document's field names;
     * the private constructor blocks instances.
     */
    public static final class Fields extends BaseDocument.Fields {
        private Fields() { }

        public static final String BranchName = "BranchName"; // Наименование филиала
        public static final String BranchBIC = "BranchBIC"; // “Бик” филиала банка
        public static final String OneTimeServiceTypeName = "OneTimeServiceTypeName"; //Наименование разовой услуги
        public static final String OneTimeServiceTypeID = "OneTimeServiceTypeID"; //Идентификатор разовой услуги
        public static final String InArchive = "InArchive"; //Признак обращения в архив
        public static final String ServiceDescription = "ServiceDescription"; //Текст обращения
        public static final String ContractID = "ContractID"; //Идентификатор договора
        public static final String ContactPersonName = "ContactPersonName"; // Наименование приоритетного контакта
        public static final String ContactPersonPhone = "ContactPersonPhone"; // Информация о телефоне приоритетного контакта
        public static final String AddContact = "AddContact"; // Признак необходимости в дополнительной консультации
        public static final String OperationDate = "OperationDate"; // Дата проведения операции
        public static final String Accounts = "Accounts"; // счета
        public static final String AddParams = "AddParams"; // доп инфо
        public static final String Attachments = "Attachments"; // файлы
        public static final String AgreementText = "AgreementText"; // Текст соглашения
        public static final String AgreementTermsHeader = "AgreementTermsHeader"; // Подпись под текстом соглашения
        public static final String ConText = "ConText"; // Текст сеанса связи
    }
}
