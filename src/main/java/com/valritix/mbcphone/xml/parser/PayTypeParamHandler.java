package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.PayTypeParam;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Payment types of tax payments: {@code <r a="bankRecordId" g="type" f="comment"/>}.
 */
public class PayTypeParamHandler extends BaseDictsHandler {

    public PayTypeParamHandler(BankDataIndex bankDataIndex) {
        super(bankDataIndex);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A record that fails to parse is left out and the rest are read.
        try {
            if (localName.equalsIgnoreCase("r")) {
                PayTypeParam item = new PayTypeParam();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String name = attributes.getLocalName(i);
                    String value = attributes.getValue(i);
                    if (name.equalsIgnoreCase("a")) {
                        item.setBankRecordID(value);
                    } else if (name.equalsIgnoreCase("g")) {
                        item.setPayTypeParam(value);
                    } else if (name.equalsIgnoreCase("f")) {
                        item.setPayTypeComment(value);
                    }
                }
                dictionaryData.add(item);
            }
        } catch (Exception e) {
            // the record is skipped
        }
    }
}
