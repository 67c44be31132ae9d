/*
 * Parses an income-type dictionary. Each "r" element becomes an IncomeType: its code comes from
 * "s" and its description from "d". The record is appended to the inherited dictionaryData.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.IncomeType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IncomeTypeHandler extends BaseDictsHandler {
    public IncomeTypeHandler(BankDataIndex bankData) {
        super(bankData);
    }

    public void  startElement(String namespace, String Name, String qName, Attributes atts) throws SAXException {
        super.startElement(namespace, Name, qName, atts);
        try{
                // The element name is matched without regard to case. Any exception is caught and
                // dropped below, so a failing record is not added.
                if(Name.equalsIgnoreCase("r")) {
                    IncomeType data = new IncomeType();
                    for (int i=0;i<atts.getLength();i++)
                    {
                        String elementName = atts.getLocalName(i).toLowerCase();
                        String elValue = atts.getValue(i);
                        // Attribute names are lowercased, so "S" and "D" also match; other
                        // attributes are ignored.
                        switch (elementName){
                            case "s":
                                data.setCode(elValue);
                                break;
                            case "d":
                                data.setDescription(elValue);
                                break;
                        }
                    }
                    // Added once per "r", after all of its attributes have been read.
                    dictionaryData.add(data);
                }
            }
        catch(Exception e){};
    }
}
