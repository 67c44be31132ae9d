/*
 * Extracts a counterpart's display name, kpp and legal address from the "r" element of a response,
 * with ErrorResponseHandler applied first to every element. A later "r" replaces earlier values.
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CounterpartDataHandler  extends ErrorResponseHandler
{	
    private String name;
    private String kpp;
	private String legalAddress;
    
    public String getKpp()
    {
        return kpp;
    }
	
	public String getLegalAddress()
    {
        return legalAddress;
    }
    
    public String getName()
    {
        return name;	
    }
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
         throws SAXException 
    {
        super.startElement(uri, localName, name, attributes);
        
        if (localName.equalsIgnoreCase("r"))
        {
			String opf = attributes.getValue("opf");
			String shortName = attributes.getValue("n");
			// With opf "A" and n "B" the name becomes "A B"; when opf is null or empty it is just
			// "B".
			this.name = (TextUtils.isEmpty(opf) ? shortName : (opf + " " + shortName));
            this.kpp = attributes.getValue("k");
			this.legalAddress = attributes.getValue("j");
        }  
    }

}
