/*
 * Fills a single DocFromBank from a server response, creating it on the first f or s element. Each
 * f element carries one field as an n name and a v value, converted by field name before storing.
 * Each s element describes an attachment that is appended to the document's Attachments list. When
 * addparams closes, the custom fields gathered by the base handler are stored as the Attributes
 * field.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.DocumentAttachment;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * Парсер обработки ответа сервера с документом из банка
 */
public class DocFromBankHandler extends BaseDocumentHandler {

    /**
     * Status goes through toInteger and the four date fields go through toDate; any other name is
     * stored as the raw string.
     */
    private void parseDocument(Attributes attributes) {
        final String key = attributes.getValue("n");
        final String value = attributes.getValue("v");

        switch (key) {
            case "Status":
                mDocument.setValueByFieldName(key,
                        ValueConverter.toInteger(value, Integer.MIN_VALUE));
                break;
            case "BankAcceptDate":
            case "DocumentDate":
            case "OperationDate":
            case "RelevantTo":
                mDocument.setValueByFieldName(key,
                        ValueConverter.toDate(value, null));
                break;
            default:
                mDocument.setValueByFieldName(key, value);
                break;
        }
    }

    /**
     * Lazy creation lets f and s elements arrive in any order while all of them fill the same
     * document.
     */
    private void setupDocument() {
        if (mDocument == null) {
            mDocument = new DocFromBank();
        }
    }

    @Override
    public void endElement(String uri, String tag, String qName) throws SAXException {
        super.endElement(uri, tag, qName);

        // Assumes a document already exists, i.e. an f or s element came before addparams closed.
        if (tag.equalsIgnoreCase("addparams")) {
            // Закрылся тег дополнительных полей и их значений
            mDocument.setValueByFieldName("Attributes", customFields);
        }
    }

    @Override
    public void startElement(String uri, String tag, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, tag, qName, attributes);

        if (tag.equals("f")) {
            setupDocument();
            parseDocument(attributes);
        } else if (tag.equals("s")) {
            setupDocument();
            // Парсинг информации о вложенных файлах
            DocumentAttachment documentAttachment = new DocumentAttachment();
            for (int i = 0, length = attributes.getLength(); i < length; i++) {
                String attrName = attributes.getLocalName(i).toLowerCase();
                String attrValue = attributes.getValue(i);

                switch (attrName) {
                    case "i":
                        documentAttachment.setValueByFieldName("FileName", attrValue);
                        break;
                    case "j": {
                        documentAttachment.setValueByFieldName("AttachmentID", attrValue);
                    }
                    break;
                    case "c":
                        documentAttachment.setValueByFieldName("CRC", attrValue);
                        break;

                    case "skb":
                        // The skb size is stored as a double, not as an integer.
                        documentAttachment.setValueByFieldName("FileSize",
                                ValueConverter.toDouble(attrValue, 0.0));
                        break;
                }
            }
            // Every attachment parsed here gets IsTemplate set to 1. The value of the Attachments
            // meta field is then used as a raw List to append it.
            documentAttachment.setValueByFieldName("IsTemplate", "1");

            //noinspection unchecked
            ((List) mDocument.getMetaFieldByName("Attachments").getValue())
                    .add(documentAttachment);
        }
    }
}
