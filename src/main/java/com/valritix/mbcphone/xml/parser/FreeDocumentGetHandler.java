/*
 * Reads one free-format document from a SAX stream into a document object chosen at construction.
 * Each 'f' element carries a field alias in 'n' and a value in 'v' and sets the matching property;
 * customer and branch bank record IDs are also resolved to local IDs by searching the bank data
 * lists. A 'c' element sets the reply and signing values, and each 's' element adds an attachment
 * to the list registered on the document in the constructor.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.structures.FreeDocumentToBank;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;
import util.ValueConverter;

/**
 * Обработчик ответа с документом свободного формата
 */
public class FreeDocumentGetHandler extends ErrorResponseHandler {
    /** Объект с данными банка, нужен для поиска идентификаторов клиента и филиала */
    private final BankDataIndex mBankData;
    /** Документ */
    private BaseDocument mDocument;
    /** Вложения документа */
    private ArrayList<DocumentAttachment> mTmpAttachments;

    /**
     * Конструктор
     * @param bankData данные банка
     * @param documentType тип документа
     */
    public FreeDocumentGetHandler(BankDataIndex bankData, final String documentType) {
        // Used only to find local customer and branch IDs; its customers and branches lists must
        // be non-null once those fields are parsed.
        mBankData = bankData;
        // Only the exact string 'FreeDocFromBank' selects the from-bank type; any other value,
        // including null or a different case, gives a to-bank document.
        mDocument = "FreeDocFromBank".equals(documentType) ?
                new FreeDocumentFromBank() :
                new FreeDocumentToBank();
        mTmpAttachments = new ArrayList<>();
        // The attachment list is set on the document before parsing and then filled by 's'
        // elements without being set again.
        mDocument.setValueByFieldName("Attachments", mTmpAttachments);
    }

    /**
     * Возвращает документ
     * @return документ
     */
    public BaseDocument getDocument() {
        return mDocument;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Element names match without regard to case; elements other than 'f', 'c' and 's' are
        // ignored here.
        if (localName.equalsIgnoreCase("f")) {
            String fieldAlias = attributes.getValue("n");
            String fieldValue = attributes.getValue("v");
            // Aliases are compared ignoring case and the first matching branch wins; an alias with
            // no branch is dropped, and both 'Status' and 's' set the status.
            if (fieldAlias.equalsIgnoreCase("BankRecordID")) {
                //Mobile Bank идентификатор
                mDocument.setBankRecordID(fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("CustomerBankRecordID")) {
                //По банковскому идентификатору ищем идентификатор в таблице Customer
                mDocument.setCustomerBankRecordID(fieldValue);
                // Linear search for the first customer whose bank record ID equals the value
                // ignoring case; with no match the customer ID keeps whatever it held before.
                for (Customer customer : mBankData.customers) {
                    if (customer.getBankRecordID().equalsIgnoreCase(fieldValue)) {
                        mDocument.setCustomerID(customer.getID());
                        break;
                    }
                }
            } else if (fieldAlias.equalsIgnoreCase("BranchBankRecordID")) {
                //По банковскому идентификатору ищем идентификатор в таблице Branch
                mDocument.setBranchBankRecordID(fieldValue);
                // Same lookup against branches, whereas a 'BranchID' field further down stores its
                // raw value by name.
                for (Branch branch : mBankData.branches) {
                    if (branch.getBankRecordID().equalsIgnoreCase(fieldValue)) {
                        mDocument.setBranchID(branch.getID());
                        break;
                    }
                }
            } else if (fieldAlias.equalsIgnoreCase("Status") ||
                       fieldAlias.equalsIgnoreCase("s")) {
                //Статус (DocumentStatus)
                int documentStatus = ValueConverter.parseStatus(fieldValue, Integer.MIN_VALUE);
                // The int from parseStatus, called with Integer.MIN_VALUE as the second argument,
                // is stored as is.
                mDocument.setStatus(documentStatus);
            } else if (fieldAlias.equalsIgnoreCase("DocumentDate")) {
                // The date must be a decimal integer string; Long.valueOf throws
                // NumberFormatException otherwise, and nothing here catches it.
                mDocument.setDocumentDate(Long.valueOf(fieldValue));
            } else if (fieldAlias.equalsIgnoreCase("DocumentNumber")) {
                mDocument.setDocumentNumber(fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("Title")) {
                // This and the remaining aliases are stored as raw strings under the field name,
                // leaving any conversion to setValueByFieldName.
                mDocument.setValueByFieldName("Title", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("Message")) {
                mDocument.setValueByFieldName("Message", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("Favorite")) {
                mDocument.setValueByFieldName("Favorite", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("MessageType")) {
                mDocument.setValueByFieldName("MessageType", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("MustRead")) {
                mDocument.setValueByFieldName("MustRead", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("WasRead")) {
                mDocument.setValueByFieldName("WasRead", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("MessageTypeId")) {
                mDocument.setValueByFieldName("MessageTypeId", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("ConversationID")) {
                mDocument.setValueByFieldName("ConversationID", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("BranchID")) {
                mDocument.setValueByFieldName("BranchID", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("ReplyForMessageID")) {
                mDocument.setValueByFieldName("ReplyForMessageID", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("BranchName")) {
                mDocument.setValueByFieldName("BranchName", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("NoteFromBank")) {
                mDocument.setValueByFieldName("NoteFromBank", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("SenderOfficials")) {
                mDocument.setValueByFieldName("SenderOfficials", fieldValue);
            } else if (fieldAlias.equalsIgnoreCase("PhoneOfficials")) {
                mDocument.setValueByFieldName("PhoneOfficials", fieldValue);
            }
        } else if (localName.equalsIgnoreCase("c")) {
            // An absent 'r' or 's' attribute gives null from Attributes.getValue, and that null is
            // stored.
            final String canReply = attributes.getValue("r");
            mDocument.setValueByFieldName("CanReply", canReply);

            final String signForMessageTypeId = attributes.getValue("s");

            mDocument.setValueByFieldName("SignForMessageType", signForMessageTypeId);
        } else if (localName.equalsIgnoreCase("s")) {
            // One attachment per 's' element, built from lower-cased attribute keys; unknown keys
            // are ignored.
            DocumentAttachment attachment = new DocumentAttachment();
            String key, value;
            for (int currentAttributeIndex = 0; currentAttributeIndex < attributes.getLength(); currentAttributeIndex++) {
                key = attributes.getLocalName(currentAttributeIndex).toLowerCase();
                value = attributes.getValue(currentAttributeIndex);
                switch(key) {
                    case "i":
                        attachment.setValueByFieldName("FileName", value);
                        break;
                    case "j":
                        attachment.setValueByFieldName("AttachmentID", value);
                        break;
                    case "skb":
                        // File size goes through ValueParser rather than ValueConverter, with 0.0
                        // as the second argument.
                        Double fileSize = ValueParser.parseDouble(value, 0.0);
                        attachment.setValueByFieldName("FileSize", fileSize);
                        break;
                    case "c":
                        attachment.setValueByFieldName("CRC", value);
                        break;
                }
            }
            // Appended in document order, even when none of the recognised attributes was present.
            mTmpAttachments.add(attachment);
        }
    }
}
