/*
 * Builds a card-blocking petition from f elements, each naming a field in n and giving its value
 * in v. startElement creates the document on the first f element and passes the element to the
 * base handler. parseDocument then converts the value according to the field and stores it by
 * field name.
 */
package com.valritix.mbcphone.xml.parser;

import parsing.ValueParser;
import com.valritix.mbcphone.structures.BlockCorpCardPetition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BlockCorpCardPetitionHandler extends BaseDocumentHandler {

    private void parseDocument(Attributes attributes) {
        String fieldName = attributes.getValue("n");
        String fieldValue = attributes.getValue("v");

        // Names not listed below are stored as the raw string.
        switch (fieldName){
            case "Status":
            case "DigitalCard":
            case "AnotherReason":
                // Status passes Integer.MIN_VALUE as the parser's second argument, while
                // DigitalCard and AnotherReason pass 0.
                mDocument.setValueByFieldName(fieldName, ValueParser.parseInt(fieldValue,
                        ("Status".equals(fieldName)) ? Integer.MIN_VALUE : 0));
                break;
            case "BlockTypeSystemName":
                // Also stores a derived flag: "temporary" in any letter case gives 1, and any
                // other or missing value gives 0. The raw block type name is stored as well.
                int isTemporary = "TEMPORARY".equalsIgnoreCase(fieldValue) ? 1 : 0;
                mDocument.setValueByFieldName("IsTemporaryBlocking", isTemporary);
                mDocument.setValueByFieldName(fieldName, fieldValue);
                break;
            case "StartBlockDate":
            case "EndBlockDate":
                mDocument.setValueByFieldName(fieldName, ValueParser.parseDate(fieldValue, null));
                break;
            default:
                mDocument.setValueByFieldName(fieldName, fieldValue);
                break;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        if(localName.equalsIgnoreCase("f")) {
            // The document is created before the base call so that mDocument is already set when
            // super.startElement and parseDocument run; parseDocument dereferences it.
            if(mDocument == null) mDocument = new BlockCorpCardPetition();
            super.startElement(uri, localName, qName, attributes);

            parseDocument(attributes);
        } else {
            super.startElement(uri, localName, qName, attributes);
        }
    }
}
