package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Result of registering or removing a PayControl key: {@code <f r="1" id="docFromBankId"/>}; id is
 * the document from the bank that comes with a new key, when there is one.
 */
public class PCKeyActionHandler extends OperationResultHandler {

    private String docFromBankId;

    public String getDocFromBankId() {
        return docFromBankId;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("f")) {
            docFromBankId = attributes.getValue("id");
        }
    }
}
