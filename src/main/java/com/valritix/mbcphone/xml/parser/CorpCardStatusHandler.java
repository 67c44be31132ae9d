/*
 * Turns each "r" element of a dictionary response into a CorpCardStatus and appends it to the
 * inherited dictionaryData list, taking its name from the "n" attribute and its system status from
 * the "s" attribute. The base handler sees every element first, then this class adds its record.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCardStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CorpCardStatusHandler extends BaseDictsHandler
{	
    
    public CorpCardStatusHandler(BankDataIndex index)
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
            // Element and attribute names are matched without regard to case. Attributes other
            // than "n" and "s" are ignored, and an "r" with neither attribute still adds an empty
            // status.
            if (localName.equalsIgnoreCase("r"))
            {
                CorpCardStatus status = new CorpCardStatus();
                for (int i=0; i < attributes.getLength(); i++)
                {
                    switch (attributes.getLocalName(i).toLowerCase())
                    {
                        case "n": {
                            status.setName(attributes.getValue(i));
                            break;
                        }
                        case "s": {
                            status.setSystemStatus(attributes.getValue(i));
                            break;
                        }
                    }
                }
                
                dictionaryData.add(status);
            }
        }
        catch (Exception ex)
        {
        }
    }

}
