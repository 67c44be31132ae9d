package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SpinnerParam;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Choices of a list parameter of a reference request: {@code <r a="bankRecordId" n="name"/>}.
 */
public class ReferenceParamsOfSpinnerHandler extends BaseDictsHandler {

    public ReferenceParamsOfSpinnerHandler(BankDataIndex bankDataIndex) {
        super(bankDataIndex);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A record that fails to parse is left out and the rest are read.
        try {
            if (localName.equalsIgnoreCase("r")) {
                SpinnerParam item = new SpinnerParam();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String name = attributes.getLocalName(i);
                    String value = attributes.getValue(i);
                    if (name.equalsIgnoreCase("a")) {
                        item.setBankRecordID(value);
                    } else if (name.equalsIgnoreCase("n")) {
                        item.setName(value);
                    }
                }
                dictionaryData.add(item);
            }
        } catch (Exception e) {
            // the record is skipped
        }
    }
}
