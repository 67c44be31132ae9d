/*
 * Parses a dictionary of residence documents. Each "r" element becomes an IdentityDoc whose bank
 * ID comes from "id" and whose name comes from "name". The record is appended to the inherited
 * dictionaryData.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.IdentityDoc;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IdentityResidenceDocHandler extends BaseDictsHandler {
    public IdentityResidenceDocHandler(BankDataIndex bankData) {
        super(bankData);
    }

    public void  startElement(String namespace, String Name, String qName, Attributes atts) throws SAXException {
        super.startElement(namespace, Name, qName, atts);
        try{
                // The element name is matched without regard to case. Exceptions are caught and
                // dropped below.
                if(Name.equalsIgnoreCase("r")) {
                    IdentityDoc data = new IdentityDoc();
                    for (int i=0;i<atts.getLength();i++)
                    {
                        String atributevalue = atts.getValue(i);
                        String elementName = atts.getLocalName(i).toLowerCase();
                        // Attribute names are lowercased before matching; any other attribute is
                        // ignored.
                        switch (elementName){
                            case "id": data.setBankRecordID(atributevalue); break;
                            case "name": data.setName(atributevalue); break;
                        }
                    }
                    // A record with no recognised attributes is still added.
                    dictionaryData.add(data);
                }
            }
        catch(Exception e){};
    }
}
