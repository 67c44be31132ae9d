/*
 * Turns each "r" element of a dictionary response into an IdentityDoc with a bank ID ("id") and a
 * name ("name"). Each record is appended to the inherited dictionaryData, and any exception is
 * caught and dropped.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.IdentityDoc;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IdentityDocHandler extends BaseDictsHandler {
    public IdentityDocHandler(BankDataIndex bankData) {
        super(bankData);
    }

    public void  startElement(String namespace, String Name, String qName, Attributes atts) throws SAXException {
        super.startElement(namespace, Name, qName, atts);
        try{
            // Matched without regard to case; other element names pass through to the base handler
            // only.
            if(Name.equalsIgnoreCase("r"))
            {
                IdentityDoc data = new IdentityDoc();
                for (int i=0;i<atts.getLength();i++)
                {
                    String atributevalue = atts.getValue(i);
                    String elementName = atts.getLocalName(i).toLowerCase();
                    // Attribute names are lowercased, so "ID" and "Name" also match; other
                    // attributes are ignored.
                    switch (elementName){
                        case "id" :
                            data.setBankRecordID(atributevalue);
                            break;
                        case "name" :
                            data.setName(atributevalue);
                            break;
                    }
                }
                // The record is added even when neither attribute is present.
                dictionaryData.add(data);
            }
        }
        catch(Exception e){};
    }
}
