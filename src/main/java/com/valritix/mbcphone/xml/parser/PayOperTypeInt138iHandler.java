/*
 * Turns each r element of a dictionary response into a PayOperTypeInt138i. Some attributes are
 * stored as text, and five are converted to Long through ValueConverter. Each record is added to
 * the inherited dictionaryData list once all its attributes are read.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.PayOperTypeInt138i;

import util.ValueConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PayOperTypeInt138iHandler extends BaseDictsHandler {

    public PayOperTypeInt138iHandler( BankDataIndex bankDataIndex) {
        super( bankDataIndex);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Any exception while reading a record leaves that record out of dictionaryData. Parsing
        // then continues with the next element.
        try {
            if (localName.equalsIgnoreCase("r")) {
                PayOperTypeInt138i payOperTypeInt138i = new PayOperTypeInt138i();
                int attributesLength = attributes.getLength();
                for (int i = 0; i < attributesLength; i++) {
                    // Attribute order does not matter; each name is matched on its own, ignoring
                    // case.
                    String currentName = attributes.getLocalName(i);
                    String currentValue = attributes.getValue(i);

                    // The text attributes a, s, d, z, x and c are stored unchanged.
                    if (currentName.equalsIgnoreCase("a")) {
                        payOperTypeInt138i.setBankRecordID(currentValue);
                    } else if (currentName.equalsIgnoreCase("s")) {
                        payOperTypeInt138i.setCode(currentValue);
                    } else if (currentName.equalsIgnoreCase("d")) {
                        payOperTypeInt138i.setDescription(currentValue);
                    } else if (currentName.equalsIgnoreCase("f")) {
                        // The attributes f, g, h, j and k are each converted to Long, with 0L
                        // passed as the fallback to ValueConverter.
                        Long longValue = ValueConverter
                                .parseLong(currentValue, 0L);
                        payOperTypeInt138i.setInCB(longValue);
                    } else if (currentName.equalsIgnoreCase("g")) {
                        Long longValue = ValueConverter
                                .parseLong(currentValue, 0L);
                        payOperTypeInt138i.setInCS(longValue);
                    } else if (currentName.equalsIgnoreCase("h")) {
                        Long longValue = ValueConverter
                                .parseLong(currentValue, 0L);
                        payOperTypeInt138i.setInConv(longValue);
                    } else if (currentName.equalsIgnoreCase("j")) {
                        Long longValue = ValueConverter
                                .parseLong(currentValue, 0L);
                        payOperTypeInt138i.setInMCS(longValue);
                    } else if (currentName.equalsIgnoreCase("k")) {
                        Long longValue = ValueConverter
                                .parseLong(currentValue, 0L);
                        payOperTypeInt138i.setInPDC(longValue);
                    } else if (currentName.equalsIgnoreCase("z")) {
                        // The attributes z, x and c set three extra description fields next to the
                        // main d description.
                        payOperTypeInt138i.setDescription1(currentValue);
                    } else if (currentName.equalsIgnoreCase("x")) {
                        payOperTypeInt138i.setDescription2(currentValue);
                    } else if (currentName.equalsIgnoreCase("c")) {
                        payOperTypeInt138i.setDescription3(currentValue);
                    }
                }
                // Attributes other than the eleven handled above do not block the record; the
                // record is added with whatever fields were set.
                dictionaryData.add(payOperTypeInt138i);
            }
        } catch (Exception e) {
            // a record that fails to parse is skipped
        }
    }

}
