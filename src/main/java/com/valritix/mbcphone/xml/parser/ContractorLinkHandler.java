package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the link to the full report on a contractor: {@code <l u="https://..."/>}.
 */
public class ContractorLinkHandler extends ErrorResponseHandler {

    private String link;

    public String getLink() {
        return link;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("l")) {
            link = attributes.getValue("u");
        }
    }
}
