/*
 * Fills one ReissuePCKeyPetition from the n/v pairs of "f" elements, creating the document on the
 * first such element and converting known fields to numbers before storing them.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.ReissuePCKeyPetition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;
import util.ParseUtils;

public class ReissuePCKeyPetitionHandler extends BaseDocumentHandler {
    
    /**
     * Keeps an existing document, so repeated "f" elements accumulate on one instance.
     */
    private void setupDocument() {
        if (mDocument == null) {
            mDocument = new ReissuePCKeyPetition();
        }
    }
   
    private void parseDocument(Attributes attr) {
        
        String n = attr.getValue("n");
        String v = attr.getValue("v");
        
        // IsWithFingerPrint falls back to 0 and PCKeyType to -1 when unparseable. The two dates
        // become Long or null. Status goes through setStatus with Integer.MIN_VALUE as fallback,
        // and every other name keeps its raw string.
        switch (n) {
            case "IsWithFingerPrint":
                mDocument.setValueByFieldName(n, ParseUtils.parseInt(v, 0));
                break;
            case "PCKeyType":  
                mDocument.setValueByFieldName(n, ParseUtils.parseInt(v, -1));
                break;
            case "DocumentDate":
            case "PCKeyExpirationDate":
                Long date = ParseUtils.toLong(v, null);
                mDocument.setValueByFieldName(n, date);
                break;
            case "Status":
                mDocument.setStatus(ValueParser.parseInt(v, Integer.MIN_VALUE));
                break;
            default:
                mDocument.setValueByFieldName(n, v);
                break;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr)
            throws SAXException {
        if (localName.equalsIgnoreCase("f")) {
            // The document must exist before the base handler and parseDocument run, because
            // parseDocument writes to it directly.
            setupDocument();
            super.startElement(uri, localName, qName, attr);
            parseDocument(attr);
        } else {
            super.startElement(uri, localName, qName, attr);
        }
    }
}
