package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Stat1256;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Payer statuses (field 101): {@code <r a="bankRecordId" s="status" f="comment"/>}.
 */
public class Stat1256Handler extends BaseDictsHandler {

    public Stat1256Handler(BankDataIndex bankDataIndex) {
        super(bankDataIndex);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A record that fails to parse is left out and the rest are read.
        try {
            if (localName.equalsIgnoreCase("r")) {
                Stat1256 item = new Stat1256();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String name = attributes.getLocalName(i);
                    String value = attributes.getValue(i);
                    if (name.equalsIgnoreCase("a")) {
                        item.setBankRecordID(value);
                    } else if (name.equalsIgnoreCase("s")) {
                        item.setStat1256(value);
                    } else if (name.equalsIgnoreCase("f")) {
                        item.setStatusComment(value);
                    }
                }
                dictionaryData.add(item);
            }
        } catch (Exception e) {
            // the record is skipped
        }
    }
}
