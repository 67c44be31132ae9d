/*
 * Extracts a contractor check result: the o, u and p attributes of an r element become the values
 * that getOgrn, getColor and getDescription return.
 */
package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContractorCheckHandler extends ErrorResponseHandler {

    private String ogrn;

    private String color;

    private String description;

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public String getOgrn() {
        return ogrn;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Each r element overwrites all three fields, so the last one wins. An absent attribute
        // sets its field to null.
        if (localName.equalsIgnoreCase("r")) {

            this.ogrn = attributes.getValue("o");
            this.color = attributes.getValue("u");
            this.description = attributes.getValue("p");
        }
    }

}
