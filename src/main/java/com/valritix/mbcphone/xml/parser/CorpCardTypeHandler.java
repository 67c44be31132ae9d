/*
 * Builds one CorpCardType per "r" element of a dictionary response and appends it to the inherited
 * dictionaryData list. Each attribute, found by its lower-cased local name, goes to one setter:
 * "n" to the type, "av" to issue availability, "i" to the bank record ID, "ai" to the type ID and
 * "di" to the digital flag.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCardType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CorpCardTypeHandler extends BaseDictsHandler
{	
	
    public CorpCardTypeHandler(BankDataIndex index)
    {
        super(index);
    }
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
         throws SAXException 
    {
        super.startElement(uri, localName, name, attributes);
        try
        {
            if (localName.equalsIgnoreCase("r"))
            {
                CorpCardType type = new CorpCardType();
                
                // Attributes not named here are skipped. A setter whose attribute is missing is
                // never called, so that property keeps whatever a new CorpCardType starts with.
                for (int i=0; i < attributes.getLength(); i++)
                {
                    String val = attributes.getValue(i);
                    switch (attributes.getLocalName(i).toLowerCase())
                    {
                        case "n": {
                            type.setType(val);
                            break;
                        }
                        case "av": {
                            type.setIssueAvailable(val);
                            break;
                        }
                        case "i": {
                            type.setBankRecordID(val);
                            break;
                        }
                        case "ai": {
                            type.setTypeId(val);
                            break;
                        }
                        case "di": {
                            // Only the exact string "1" yields true; "0", "true", an empty value
                            // or " 1" all yield false.
                            type.setDigital("1".equals(val)); // 1 - digital
                            break;
                        }
                    }
                }
                
                dictionaryData.add(type);
            }
        }
        catch (Exception ex)
        {
        }
    }

}
