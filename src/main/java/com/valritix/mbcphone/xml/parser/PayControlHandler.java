/*
 * Reads the r, z and trid attributes of a pc element. The raw r string decides the confirmed and
 * canceled flags.
 */
package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PayControlHandler extends ErrorResponseHandler {

    private String result;
    private int deviceState;
    private String transactionId;
    
    public int getDeviceState() {
        return deviceState;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isCanceled() {
        // Only "2" counts as canceled. A null or other value makes both flags false.
        return "2".equals(result);
    }

    public boolean isConfirmed() {
        return "1".equals(result);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("pc")) {
            result = attributes.getValue("r");
            // parseIntOr is given 0 for the z attribute.
            deviceState = androidx.mediarouter.media.CommonCalls.parseIntOr(0, attributes.getValue("z"));
            transactionId = attributes.getValue("trid");
        }
    }
}
