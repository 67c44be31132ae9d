/*
 * Reads batch status counters from the "c" element of a SAX response and exposes each one through
 * a getter. Only the element name "c", in exact lower case, triggers parsing. Attribute names are
 * lowercased first, so "All" and "all" both match. A counter whose attribute is missing keeps its
 * previous value, which is 0 on a new handler.
 */
package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

public class SbpMultiPAMHandler extends ErrorResponseHandler {
    /**
     * All counters start at 0 and are overwritten, not summed, if a second c element appears.
     */
    private int successCount;
    private int signedCount;
    private int unsentCount;
    private int unsignedCount;
    private int allCount;
    private int failCount;
    private int sentCount;
    public int getAllCount() {
        return allCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public int getSentCount() {
        return sentCount;
    }

    public int getSignedCount() {
        return signedCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getUnsentCount() {
        return unsentCount;
    }

    public int getUnsignedCount() {
        return unsignedCount;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equals("c")) {
            parseCounts(attributes);
        }
    }
    /**
     * Each value goes through ValueConverter.parseInt with 0 as the default. The attribute names
     * send and unsend fill sentCount and unsentCount.
     */
    private void parseCounts(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            String localName = attributes.getLocalName(i).toLowerCase();
            String value = attributes.getValue(i);
            switch (localName) {
                case "all":
                    allCount = ValueConverter.parseInt(value, 0);
                    break;
                case "success":
                    successCount = ValueConverter.parseInt(value, 0);
                    break;
                case "signed":
                    signedCount = ValueConverter.parseInt(value, 0);
                    break;
                case "fail":
                    failCount = ValueConverter.parseInt(value, 0);
                    break;
                case "send":
                    sentCount = ValueConverter.parseInt(value, 0);
                    break;
                case "unsend":
                    unsentCount = ValueConverter.parseInt(value, 0);
                    break;
                case "unsigned":
                    unsignedCount = ValueConverter.parseInt(value, 0);
                    break;
            }
        }
    }

}
