/*
 * Collects two values from a SAX response into a Bundle: the "i" attribute of an "f" element is
 * stored under BankRecordID, and the "v" attribute of an "s" element is stored under Result.
 * Callers read the Bundle through getData once parsing is done.
 */
package com.valritix.mbcphone.xml.parser;

import android.os.Bundle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SbpDataSearchHandler extends ErrorResponseHandler {
	
	private final Bundle data;
	
	public SbpDataSearchHandler() {
		super();
		data = new Bundle();
	}

	public Bundle getData() {
		return data;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Element names match case-insensitively, but attribute names are compared exactly, so a
		// later matching element overwrites the earlier value under the same key.
		if (localName.equalsIgnoreCase("f")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String value = attributes.getValue(i);
				
				switch (attributes.getLocalName(i)) {
					case "i":
						data.putString("BankRecordID", value);
						break;
				}
				
			}
		} 		else if (localName.equalsIgnoreCase("s")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String value = attributes.getValue(i);
				
				switch (attributes.getLocalName(i)) {
					case "v":
						data.putString("Result", value);
						break;
				}
				
			}
		}
		
	}
	
}
