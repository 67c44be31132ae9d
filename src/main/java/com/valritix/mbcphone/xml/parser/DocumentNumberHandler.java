package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the number the server gives a new document: {@code <r n="number"/>}.
 */
public class DocumentNumberHandler extends ErrorResponseHandler {

    private String documentNumber;

    public String getDocumentNumber() {
        return documentNumber;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("r")) {
            documentNumber = attributes.getValue("n");
        }
    }
}
