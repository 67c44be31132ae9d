/*
 * Builds a list of ReferencePetition documents from a SAX stream. Each "d" element starts a new
 * document, "f" elements set one named field from their n/v attributes, and "s" elements append an
 * attachment. Within an "accounts" block, "account" elements collect account strings. Closing
 * "accounts" and "addparams" copy the collected accounts and the inherited customFields onto the
 * current document. Closing "d" moves the document into documentList and clears mDocument, so "f",
 * "s" and those closing tags must come inside a "d".
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.ReferencePetition;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;
import util.ParseUtils;

public class ReferencePetitionHandler extends BaseDocumentHandler {

    /**
     * Список счетов
     */
    private List<String> accounts;
    /**
     * Полученные документы
     */
    private List<ReferencePetition> documentList;

    public ReferencePetitionHandler() {}

    public ReferencePetitionHandler(ReferencePetition document) {
        super(document);
    }

    /**
     * Maps the short attribute names of an "s" element onto DocumentAttachment fields and appends
     * the result to the current document; unknown attribute names are ignored.
     */
    private void parseAttachment(Attributes attr) {
        BaseStructure data = new DocumentAttachment();
        for (int i = 0; i < attr.getLength(); i++) {
            String field = attr.getLocalName(i);
            String value = attr.getValue(i);
            switch (field) {
                case "c":
                    data.setValueByFieldName("CRC", value);
                    break;
                case "skb":
                    // An unreadable size falls back to 0.0 instead of failing the attachment.
                    data.setValueByFieldName("FileSize", ParseUtils.parseDouble(value, 0.0));
                    break;
                case "i":
                    data.setValueByFieldName("FileName", value);
                    break;
                case "j":
                    data.setValueByFieldName("AttachmentID", value);
                    break;
            }
        }
        // The list is taken from the current document's "Attachments" meta field, so an "s"
        // element must follow a "d" whose document provides that field.
        final List<DocumentAttachment> attachments =
                (List<DocumentAttachment>) mDocument.getMetaFieldByName("Attachments").getValue();
        attachments.add((DocumentAttachment) data);
    }

    /**
     * Stores one name/value pair from an "f" element. The three date fields become Long (null when
     * unparseable), InArchive becomes Integer with 0 as fallback, NoteFromBank goes through its
     * own setter, and the listed text fields keep the raw string. Names not listed are not stored
     * at all.
     */
    private void parseDocument(Attributes attr) {
        String n = attr.getValue("n");
        String v = attr.getValue("v");
        switch (n) {
            case "PeriodFrom":
            case "PeriodTo":
            case "OperationDate":
                Long dateValue = ParseUtils.parseLong(v, null);
                mDocument.setValueByFieldName(n, dateValue);
                break;
            case "AdditionalInfo":
            case "BranchBankRecordID":
            case "BranchName":
            case "CustomerBankRecordID":
            case "DeliveryAddress":
            case "DeliveryId":
            case "DeliveryName":
            case "DeliveryTime":
            case "Price":
            case "ReferenceDesc":
            case "ReferenceTypeID":
            case "ReferenceTypeName":
            case "Executor":
            case "BranchBIC":
            case "DeliveryBranchName":
                mDocument.setValueByFieldName(n, v);
                break;
            case "NoteFromBank":
                mDocument.setNoteFromBank(v);
                break;
            case "InArchive":
                Integer stealth = ValueParser.parseInt(v, 0);
                mDocument.setValueByFieldName(n, stealth);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attr) throws SAXException {
        // The base handler sees every element before this class acts on it.
        super.startElement(uri, localName, qName, attr);
        if (localName.equalsIgnoreCase("d")) {
            mDocument = new ReferencePetition();
        } else if (localName.equalsIgnoreCase("f")) {
            parseDocument(attr);
        } else if (localName.equalsIgnoreCase("accounts")) {
            accounts = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("account")) {
            final String account = attr.getValue("a");
            // Skips empty or absent "a" values and any account outside an "accounts" block.
            if (accounts != null && !TextUtils.isEmpty(account)) {
                accounts.add(account);
            }
        } else if (localName.equalsIgnoreCase("s")) {
            parseAttachment(attr);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("accounts")) {
            // The list object itself is handed to the document before the field is reset, so the
            // next "accounts" block starts a fresh list rather than appending to this one.
            mDocument.setValueByFieldName("Accounts", accounts);
            accounts = null;
        } else if (localName.equalsIgnoreCase("addparams")) {
            // customFields comes from the base handler and is stored unchanged under AddParams.
            mDocument.setValueByFieldName("AddParams", customFields);
        } else if (localName.equalsIgnoreCase("d")) {
            if (documentList == null) {
                documentList = new ArrayList<>();
            }
            // After this the document is reachable only through documentList, and mDocument stays
            // null until the next "d" opens.
            documentList.add((ReferencePetition)mDocument);
            mDocument = null;
        }
    }

    /**
     * Returns null when no "d" element has closed.
     */
    public List<ReferencePetition> getDocumentList() {
        return documentList;
    }
}
