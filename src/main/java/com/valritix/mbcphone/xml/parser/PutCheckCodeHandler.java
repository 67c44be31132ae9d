/*
 * Reads the server's reply to a submitted check code from its "s" element: the password id, the
 * acceptance status and the attempts count.
 */
package com.valritix.mbcphone.xml.parser;

import androidx.mediarouter.media.CommonCalls;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PutCheckCodeHandler extends ErrorResponseHandler {

    public static final int STATUS_NOT_ACCEPTED = 0;

    public static final int STATUS_ACCEPTED = 1;

    private int mAttempts;

    private String mPasswordId;

    /**
     * Stays at STATUS_NOT_ACCEPTED until an "s" element is read.
     */
    private int mStatus = 0;

    public int getAttempts() {
        return mAttempts;
    }

    public String getPasswordId() {
        return mPasswordId;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("s")) {
		    mPasswordId = attributes.getValue("i");
		    // Unlike the attempts count, which falls back to 0, a missing or non-numeric "v" makes
		    // Integer.parseInt throw.
		    mStatus     = Integer.parseInt(attributes.getValue("v"));
		    mAttempts   = CommonCalls.parseIntOr(0, attributes.getValue("p"));
        }
    }




}
