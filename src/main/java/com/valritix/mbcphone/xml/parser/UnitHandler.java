/*
 * Builds one Unit per "r" element and adds it to the inherited dictionaryData once
 * BaseDictsHandler has handled the tag.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Unit;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UnitHandler extends BaseDictsHandler {

	public UnitHandler(BankDataIndex bankDataIndex) {
		super(bankDataIndex);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);

		// An exception here is swallowed, so the unit being built is not added.
		try {

			if (localName.equalsIgnoreCase("r")) {

				Unit unit = new Unit();

				// Attribute names are lowercased: "i" becomes the bank record ID, "n" the name,
				// and "o" the customer ID via getCustomerID; other names are ignored.
				for (int i = 0; i < attributes.getLength(); i++) {
					String attrName = attributes.getLocalName(i).toLowerCase();
					switch (attrName) {

					case "i":
						unit.setBankRecordID(attributes.getValue(i));
						break;

					case "n":
						unit.setName(attributes.getValue(i));
						break;

					case "o":
						unit.setCustomerId(getCustomerID(attributes.getValue(i)));
						break;

					}
				}
				
				dictionaryData.add(unit);

			}

		} catch (Exception e) {
		}

	}

}
