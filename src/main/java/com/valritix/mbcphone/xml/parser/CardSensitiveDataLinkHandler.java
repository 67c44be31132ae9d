package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the link to the page that shows sensitive card data (full number or CVC):
 * {@code <l u="https://..."/>}.
 */
public class CardSensitiveDataLinkHandler extends ErrorResponseHandler {

    private String dataLink;

    public String getDataLink() {
        return dataLink;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("l")) {
            dataLink = attributes.getValue("u");
        }
    }
}
