/*
 * Adds one SalaryAccount to the inherited dictionaryData list for each "r" element. The account
 * number comes from "a" and the branch id from "f"; other attributes are ignored.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SalaryAccount;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SalaryAccountHandler extends BaseDictsHandler {
    
    public SalaryAccountHandler(BankDataIndex bankIndex) {
        super(bankIndex);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) 
            throws SAXException {
        
        super.startElement(uri, localName, qName, attr);
        
        try {
            if (localName.equalsIgnoreCase("r")) {

                SalaryAccount data = new SalaryAccount();

                for (int i = 0; i < attr.getLength(); i++) {

                    // Names are lowercased, so attribute case does not matter. Both values are
                    // stored as raw strings, with no branch lookup.
                    final String field = attr.getLocalName(i).toLowerCase();
                    final String value = attr.getValue(i);

                    switch (field) {
                        case "a":
                            data.setAccountNumber(value);
                            break;
                        case "f":
                            data.setBranchId(value);
                    }
                }

                // An exception while mapping drops only this record; the catch below lets parsing
                // continue.
                dictionaryData.add(data);
            }
        } catch (Exception ex) {
        }
    }
}
