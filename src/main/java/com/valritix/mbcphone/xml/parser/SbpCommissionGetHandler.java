/*
 * Reads a commission response into a Bundle. The commissionAmount attribute of a "commission"
 * element is stored under "Commission", and the error attribute of a "c" element under "Errors",
 * both as strings. A later element of the same kind overwrites the earlier value, and other
 * attributes are ignored.
 */
package com.valritix.mbcphone.xml.parser;

import android.os.Bundle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SbpCommissionGetHandler extends ErrorResponseHandler {

    private final Bundle data = new Bundle();

    public Bundle getData() {
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr)
            throws SAXException {
    	
        super.startElement(uri, localName, qName, attr);
        
        if (localName.equalsIgnoreCase("commission")) {
            for (int i = 0; i < attr.getLength(); i++) {
                final String value = attr.getValue(i);
                String field = attr.getLocalName(i);
                // Element names are matched ignoring case, but attribute names only in their exact
                // spelling.
                switch (field) {
                    case "commissionAmount":
                        data.putString("Commission", value);
                        break;
                }
            }
        }
        
        if (localName.equalsIgnoreCase("c")) {
            for (int i = 0; i < attr.getLength(); i++) {
                final String value = attr.getValue(i);
                String field = attr.getLocalName(i);
                switch (field) {
                    case "error":
                        data.putString("Errors", value);
                        break;
                }
            }
        }
    }

}
