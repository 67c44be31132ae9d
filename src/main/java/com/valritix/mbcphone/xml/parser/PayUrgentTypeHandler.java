package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.PayUrgentType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Payment urgencies: {@code <r a="bankRecordId" c="code" d="description"/>}.
 */
public class PayUrgentTypeHandler extends BaseDictsHandler {

    public PayUrgentTypeHandler(BankDataIndex bankDataIndex) {
        super(bankDataIndex);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A record that fails to parse is left out and the rest are read.
        try {
            if (localName.equalsIgnoreCase("r")) {
                PayUrgentType item = new PayUrgentType();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String name = attributes.getLocalName(i);
                    String value = attributes.getValue(i);
                    if (name.equalsIgnoreCase("a")) {
                        item.setBankRecordID(value);
                    } else if (name.equalsIgnoreCase("c")) {
                        item.setCode(value);
                    } else if (name.equalsIgnoreCase("d")) {
                        item.setDescription(value);
                    }
                }
                dictionaryData.add(item);
            }
        } catch (Exception e) {
            // the record is skipped
        }
    }
}
