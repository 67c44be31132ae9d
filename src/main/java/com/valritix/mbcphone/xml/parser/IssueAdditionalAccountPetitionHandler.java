/*
 * Builds a single IssueAdditionalAccountPetition from SAX events. Each "f" element sets one
 * document field from its n/v attributes, and each "s" element adds a file attachment to the
 * document's Attachments list. The document is created by whichever of these elements comes first
 * and is reused for every later element.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import utils.ValueConverter;

public class IssueAdditionalAccountPetitionHandler extends BaseDocumentHandler {
    public IssueAdditionalAccountPetitionHandler() {
    }

    /**
     * Maps short attribute names to attachment fields: i to FileName, skb to FileSize (parsed with
     * a 0.0 fallback), c to CRC and j to AttachmentID. Other names are ignored.
     */
    private void parseAttachment(Attributes attributes) {
        BaseStructure dse = new DocumentAttachment();
        for (int current = 0; current < attributes.getLength(); current ++) {
            final String localName = attributes.getLocalName(current);
            final String value     = attributes.getValue(current);
            switch(localName) {
                case "i":
                    dse.setValueByFieldName("FileName", value);
                    break;
                case "skb":
                    dse.setValueByFieldName("FileSize", ValueConverter.parseSize(value, 0.0));
                    break;
                case "c":
                    dse.setValueByFieldName("CRC", value);
                    break;
                case "j":
                    dse.setValueByFieldName("AttachmentID", value);
                    break;
            }
        }
        // Every attachment read here is marked with IsTemplate set to "1".
        dse.setValueByFieldName("IsTemplate", "1");
        // Relies on the document's Attachments meta field already holding a list.
        @SuppressWarnings("unchecked") final List<BaseStructure> list = ((List<BaseStructure>)mDocument.getMetaFieldByName("Attachments").getValue());
        list.add(dse);
    }

    private void parseDocument(Attributes attributes) {
        String fieldName = attributes.getValue("n");
        String value = attributes.getValue("v");
        switch (fieldName) {
            // The Attachments field itself is skipped, because its entries come from "s" elements.
            case "Attachments": {
                break;
            }

            case "DocumentDate": {
                mDocument.setValueByFieldName(fieldName, ValueConverter.parseDate(value, null));
                break;
            }

            case "Status": {
                // Status falls back to Integer.MIN_VALUE, which keeps an unreadable status apart
                // from a real 0.
                int defaultVal = ("Status".equals(fieldName)) ? Integer.MIN_VALUE : 0;
                mDocument.setValueByFieldName(fieldName, ValueConverter.parseInt(value, defaultVal));
                break;
            }

            // Any other field is stored as its raw string.
            default: {
                mDocument.setValueByFieldName(fieldName, value);
            }
        }
    }

    private void setupDocument() {
        if (mDocument == null) {
            mDocument = new IssueAdditionalAccountPetition();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Names are compared case-sensitively, and other elements reach only the base handler.
        switch (localName) {
            case "f": {
                setupDocument();
                parseDocument(attributes);
                break;
            }

            case "s": {
                setupDocument();
                parseAttachment(attributes);
                break;
            }

            default:
                break;
        }
    }
}
