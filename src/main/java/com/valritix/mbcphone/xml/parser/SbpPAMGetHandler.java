package com.valritix.mbcphone.xml.parser;

import android.os.Bundle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;

/**
 * Reads the receiver found for a fast payment: {@code <r pam="masked name" inn="INN" diff="0"/>}.
 * diff compares the receiver with the one in the document: 0 the same, 1 or 2 the name differs,
 * 3 the INN differs, 4 both differ. The data stays empty when there is no "r".
 */
public class SbpPAMGetHandler extends ErrorResponseHandler {

    private final Bundle data = new Bundle();

    public Bundle getData() {
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("r")) {
            data.putString("PAM", attributes.getValue("pam"));
            data.putString("INN", attributes.getValue("inn"));
            String diff = attributes.getValue("diff");
            if (diff != null) {
                data.putInt("DIFF_RESULT", ValueParser.parseInt(diff, 1));
            }
        }
    }
}
