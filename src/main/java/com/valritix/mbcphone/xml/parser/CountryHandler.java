/*
 * Parses one page of a country dictionary. Its "r" elements become Country records appended to the
 * inherited dictionaryData list, and the "p" element's "l" attribute tells whether this page is
 * the last one. isLastPage exposes that flag through LastPageAware once parsing is done.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Country;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CountryHandler extends BaseDictsHandler implements LastPageAware
{
    /**
     * False until a "p" element with an "l" attribute is seen; each such element overwrites it.
     */
    private boolean isLastPage;
    
    public CountryHandler(BankDataIndex index)
    {
        super(index);
    }
    
    @Override
    public boolean isLastPage()
    {
        return isLastPage;
    }
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
         throws SAXException 
    {
        super.startElement(uri, localName, name, attributes);
        try
        {
            if (localName.equalsIgnoreCase("p"))
            {
                for (int i=0; i < attributes.getLength(); i++)
                {
                    switch (attributes.getLocalName(i).toLowerCase())
                    {
                        case "l": {
                            // Only the exact value "1" marks the last page. "0", "true" or an
                            // empty value clear the flag, and a "p" without "l" leaves it
                            // unchanged.
                            isLastPage = "1".equals(attributes.getValue(i));
                            break;
                        }
                    }
                }
            }
            else if (localName.equalsIgnoreCase("r"))
            {
                Country country = new Country();
                // Each attribute is matched by its lower-cased local name to one Country setter:
                // "i" to the record ID, "c" to the numeric ISO code, "c2" and "c3" to the alpha
                // codes and "ns" to the name. Other attributes are dropped.
                for (int i=0; i < attributes.getLength(); i++)
                {
                    switch (attributes.getLocalName(i).toLowerCase())
                    {
                        case "i": {
                            country.setBankRecordID(attributes.getValue(i));
                            break;
                        }
                        case "c": {
                            country.setIsoNumericCode(attributes.getValue(i));
                            break;
                        }
                        case "c2": {
                            country.setIsoAlpha2Code(attributes.getValue(i));
                            break;
                        }
                        case "c3": {
                            country.setIsoAlpha3Code(attributes.getValue(i));
                            break;
                        }
                        case "ns": {
                            country.setName(attributes.getValue(i));
                            break;
                        }
                    }
                }
                
                dictionaryData.add(country);
            }
        }
        catch (Exception ex)
        {
        }
    }

}
