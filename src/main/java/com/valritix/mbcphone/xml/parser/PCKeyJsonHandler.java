/*
 * Reads the JSON, jsonPassword and keyId attributes of an s element into three strings exposed by
 * getters. Each value stays null until such an element appears, and a later s element overwrites
 * all three.
 */
package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PCKeyJsonHandler extends ErrorResponseHandler {

    private String data;
    private String encryptedPassword;

    public String getData() {
        return data;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public String getKeyBankRecordId() {
        return keyBankRecordId;
    }

    /**
     * Filled from the keyId attribute, next to the other two values.
     */
    private String keyBankRecordId;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equalsIgnoreCase("s")) {
            data = attributes.getValue("JSON");
            encryptedPassword = attributes.getValue("jsonPassword");
            keyBankRecordId = attributes.getValue("keyId");
        }
    }
}
