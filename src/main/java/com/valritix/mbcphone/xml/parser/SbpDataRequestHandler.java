/*
 * Collects an SBP data response into a Bundle. The "f" attributes i, n and s are stored as
 * BankRecordID, DocumentNumber and Status. The message attribute of each "error" element is
 * appended to a running string, which is written under "Errors" when "errorList" closes.
 */
package com.valritix.mbcphone.xml.parser;

import android.os.Bundle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SbpDataRequestHandler extends ErrorResponseHandler {

    /**
     * Grows with each error message, each one prefixed by a newline. For example, messages "A"
     * then "B" give "\nA\nB".
     */
    private String errors;

    private final Bundle data = new Bundle();

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("errorList")) {
            // Stores the messages gathered so far; if none were seen, the stored value is null.
            data.putString("Errors", errors);
        }
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr)
            throws SAXException {
        super.startElement(uri, localName, qName, attr);

        if (localName.equalsIgnoreCase("f")) {
            for (int i = 0; i < attr.getLength(); i++) {
                final String value = attr.getValue(i);
                String field = attr.getLocalName(i);
                switch (field) {
                    case "i":
                        data.putString("BankRecordID", value);
                        break;
                    case "n":
                        data.putString("DocumentNumber", value);
                        break;
                    case "s":
                        data.putString("Status", value);
                        break;
                }
            }
        }
        if (localName.equalsIgnoreCase("error")) {
            for (int i = 0; i < attr.getLength(); i++) {
                final String value = attr.getValue(i);
                String field = attr.getLocalName(i);
                switch (field) {
                    case "message":
                        // Attribute names other than "message" are ignored; the concatenation
                        // keeps messages in document order.
                        errors = (errors != null) ? errors.concat("\n").concat(value) : "\n".concat(value);
                        break;
                }
            }
        }
    }
}
