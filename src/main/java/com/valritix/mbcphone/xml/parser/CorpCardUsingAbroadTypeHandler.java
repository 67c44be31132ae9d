/*
 * Collects CorpCardUsingAbroadType records from the "r" elements of a dictionary response into the
 * inherited dictionaryData list, reading a name from "n" and a boolean from "naf". Other elements
 * only pass through the base handler's startElement.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCardUsingAbroadType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CorpCardUsingAbroadTypeHandler extends BaseDictsHandler
{	

    public CorpCardUsingAbroadTypeHandler(BankDataIndex index)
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
                CorpCardUsingAbroadType type = new CorpCardUsingAbroadType();
                
                for (int i=0; i < attributes.getLength(); i++)
                {
                    switch (attributes.getLocalName(i).toLowerCase())
                    {
                        case "n": {
                            type.setName(attributes.getValue(i));
                            break;
                        }
                        case "naf": {
                            // The flag is true only for the exact value "1". Any other text,
                            // including "true" or "01", sets false, and an absent "naf" leaves the
                            // setter uncalled.
                            type.setSelectively("1".equals(attributes.getValue(i)));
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
