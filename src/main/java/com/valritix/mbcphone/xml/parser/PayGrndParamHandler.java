/*
 * Turns each r element of a dictionary response into a PayGrndParam, mapping the single-letter
 * attributes to its setters. Each record is added to the inherited dictionaryData list.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.PayGrndParam;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PayGrndParamHandler extends BaseDictsHandler {

    public PayGrndParamHandler( BankDataIndex bankDataIndex) {
        super( bankDataIndex);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The try wraps the whole record, so an exception in any setter drops that record without
        // adding it and without stopping the parse.
        try {
            if (localName.equalsIgnoreCase("r")) {
                PayGrndParam payGrndParam = new PayGrndParam();
                int attributesLength = attributes.getLength();
                for (int i = 0; i < attributesLength; i++) {
                    // Attribute names are compared ignoring case, so A and a both set the bank
                    // record id.
                    String currentName = attributes.getLocalName(i);
                    String currentValue = attributes.getValue(i);

                    // Every value is passed through as a raw string. Attributes other than a, s,
                    // d, f, g and h are ignored.
                    if (currentName.equalsIgnoreCase("a")) {
                        payGrndParam.setBankRecordID(currentValue);
                    } else if (currentName.equalsIgnoreCase("s")) {
                        payGrndParam.setDocDateParamNull(currentValue);
                    } else if (currentName.equalsIgnoreCase("d")) {
                        payGrndParam.setDocNumParamNull(currentValue);
                    } else if (currentName.equalsIgnoreCase("f")) {
                        payGrndParam.setPayGrndComment(currentValue);
                    } else if (currentName.equalsIgnoreCase("g")) {
                        payGrndParam.setPayGrndParam(currentValue);
                    } else if (currentName.equalsIgnoreCase("h")) {
                        payGrndParam.setTaxPeriodDataType(currentValue);
                    }
                }
                // A record is added after all its attributes are read, even if some were absent.
                dictionaryData.add(payGrndParam);
            }
        } catch (Exception e) {
            // a record that fails to parse is skipped
        }
    }

}
