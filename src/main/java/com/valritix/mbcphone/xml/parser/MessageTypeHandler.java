/*
 * Turns each "r" element of the message type dictionary into a MessageType and appends it to
 * dictionaryData. Attribute a holds the record id, t the type, d the message text and s the sign.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.MessageType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MessageTypeHandler extends BaseDictsHandler {

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // An exception while reading a row is caught and dropped, so the row is left out and the
        // method returns normally.
        try {
            if (localName.equalsIgnoreCase("r")) {
                MessageType item = new MessageType();
                for (int i = 0; i < attributes.getLength(); i++) {
                    // Attribute and element names are compared without regard to case, and unknown
                    // attributes are ignored.
                    String attr = attributes.getLocalName(i).toLowerCase();
                    switch (attr) {
                        case "a":
                            item.setBankRecordID(attributes.getValue(i));
                            break;
                        case "t":
                            item.setType(attributes.getValue(i));
                            break;
                        case "d":
                            item.setMessage(attributes.getValue(i));
                            break;
                        case "s":
                            item.setSign(attributes.getValue(i));
                            break;
                    }
                }

                dictionaryData.add(item);
            }
        } catch (Exception e) {
        }
    }

    public MessageTypeHandler(BankDataIndex toolset) {
        super(toolset);
    }
}
