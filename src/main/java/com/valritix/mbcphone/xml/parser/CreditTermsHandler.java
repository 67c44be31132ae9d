/*
 * Fills a CreditTerms document from SAX events. Each f element sets one field by name, and
 * document blocks found under attachments of type 1 are appended to the
 * FinancialDocumentsBlocksList field. The document, held in the inherited mDocument, is created
 * lazily on the first f or attachments element. currentBlockType and docsBlock carry state from an
 * attachment's start, through its file children, to its end, where the block is stored.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.CreditTerms;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

public class CreditTermsHandler extends BaseDocumentHandler {
    private String currentBlockType;
    private CreditTerms.DocsBlock docsBlock;

    /**
     * Converts the v attribute according to the field name in n. Amount becomes a Double with 0.0
     * given as the fallback. ApplicationDate and ReceivingDate become Long values. Status and
     * DocumentDate are skipped. Every other field is stored as the raw string.
     */
    private void parseDocument(Attributes attrs) {
        String key = attrs.getValue("n");
        String value = attrs.getValue("v");
        switch (key) {
            case "Amount":
                Double amountValue = ValueConverter.parseDouble(value, 0.0);
                mDocument.setValueByFieldName(key, amountValue);
                break;
            case "ApplicationDate":
            case "ReceivingDate":
                Long longValue = ValueConverter.parseLong(value, null);
                mDocument.setValueByFieldName(key, longValue);
                break;
            case "Status":
            case "DocumentDate":
                break;
            default:
                mDocument.setValueByFieldName(key, value);
                break;
        }
    }

    private CreditTerms.DocsBlock.Template parseTemplate(Attributes attrs) {
        String id = attrs.getValue("id");
        String name = attrs.getValue("name");
        String comment = attrs.getValue("comment");
        return new CreditTerms.DocsBlock.Template(id, name, comment);
    }

    /**
     * Creates the document once, so later f and attachments elements all add to the same
     * CreditTerms.
     */
    private void setupDocument() {
        if (mDocument == null) {
            mDocument = new CreditTerms();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        switch (localName) {
            case "attachment":
                // The list is read from the field and created on first use, so the first financial
                // block also installs the list in the document.
                if ("1".equals(currentBlockType) && docsBlock != null) {
                    List<CreditTerms.DocsBlock> value = (List<CreditTerms.DocsBlock>)
                            mDocument.getMetaFieldByName("FinancialDocumentsBlocksList").getValue();
                    if (value == null) {
                        value = new ArrayList<>();
                        mDocument.setValueByFieldName("FinancialDocumentsBlocksList", value);
                    }
                    value.add(docsBlock);
                }
                docsBlock = null;
                break;
            case "attachments":
                currentBlockType = null;
                break;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        super.startElement(uri, localName, qName, attrs);
        switch (localName) {
            case "f":
                setupDocument();
                parseDocument(attrs);
                break;
            case "file":
                if (docsBlock != null) {
                    CreditTerms.DocsBlock.Template attachmentBlock = parseTemplate(attrs);
                    docsBlock.getTemplates().add(attachmentBlock);
                }
                break;
            case "attachment":
                // A block opens only after the document exists and a type 1 attachments element is
                // active. Otherwise its file children are ignored.
                if (mDocument != null && currentBlockType != null) {
                    String id = attrs.getValue("id");
                    String description = attrs.getValue("name");
                    String hint = attrs.getValue("hint");
                    docsBlock = new CreditTerms.DocsBlock(id, description, currentBlockType, hint);
                }
                break;
            case "attachments":
                setupDocument();
                String type = attrs.getValue("type");
                // Only financial document blocks are collected
                if ("1".equals(type)) {
                    // Any other type leaves currentBlockType unchanged. After an earlier
                    // attachments element has closed it is null, so for example type="2" collects
                    // no blocks.
                    currentBlockType = type;
                }
                break;
        }
    }
}
