/*
 * Turns each "r" element of a dictionary response into a RemoteOfficials record and appends it to
 * the inherited dictionaryData list, after the base dictionary handler has processed the element.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.RemoteOfficials;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RemoteOfficialsHandler extends BaseDictsHandler {

    public RemoteOfficialsHandler(BankDataIndex bankIndex) {
        super(bankIndex);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) 
            throws SAXException {
        
        super.startElement(uri, localName, qName, attr);

        try {
            if (localName.equalsIgnoreCase("r")) {
        
                RemoteOfficials data = new RemoteOfficials();
        
                for (int i = 0; i < attr.getLength(); i++) {
        
                    // Attribute names are lowercased before matching, so "A" and "a" both map to
                    // the bank record ID; unrecognised names are ignored.
                    String field = attr.getLocalName(i).toLowerCase();

                    switch (field) {
                        case "a":
                            data.setBankRecordID(attr.getValue(i));
                            break;
                        case "h":
                            data.setDuties(attr.getValue(i));
                            break;
                        case "k":
                            data.setPhone(attr.getValue(i));
                            break;
                        case "n":
                            data.setName(attr.getValue(i));
                            break;
                        case "t":
                            // Branch and customer values go through the inherited getBranchID and
                            // getCustomerID before being set. The other fields are copied as plain
                            // strings.
                            data.setBranchID(getBranchID(attr.getValue(i)));
                            break;
                        case "y":
                            data.setCustomerID(getCustomerID(attr.getValue(i)));
                            break;
                    }
                }
            
                // If any step above throws, the catch below skips this record without adding it,
                // and parsing goes on with the next element.
                dictionaryData.add(data);
            }
        } catch (Exception ex) {
        }
    }
}
