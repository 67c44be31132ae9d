/*
 * Fills a single ReissueCorpCardPetition from the n/v pairs of "f" elements, creating it on the
 * first such element and converting three integer fields before storing them.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.ReissueCorpCardPetition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ParseUtils;

public class ReissueCorpCardPetitionHandler extends BaseDocumentHandler {

    private void parseDocument(Attributes attr) {
    
        String n = attr.getValue("n");
        String v = attr.getValue("v");

        // Every value is first stored as its raw string, and the switch then overwrites it. Other
        // names are simply written again as the same string.
        mDocument.setValueByFieldName(n, v);
        
        switch (n) {
            // Целые типы
            case "DigitalCard":
            case "Status":
            case "AnotherReason":
                // Status falls back to Integer.MIN_VALUE when unparseable, while DigitalCard and
                // AnotherReason fall back to 0. For example, n = "Status" with v = "x" stores
                // MIN_VALUE.
                int defVal = "Status".equals(n) ? Integer.MIN_VALUE : 0;
               
                Integer val = ParseUtils.parseInt(v, defVal);
                mDocument.setValueByFieldName(n, val);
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
           
            // The document is kept across elements, so all "f" elements of one stream land on the
            // same instance.
            if (mDocument == null) {
                mDocument = new ReissueCorpCardPetition();
            }
           
            super.startElement(uri, localName, qName, attr);
            parseDocument(attr);
        } else {
            super.startElement(uri, localName, qName, attr);
        }
    }

}
