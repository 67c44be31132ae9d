/*
 * Fills one UsingAbroadCorpCardPetition from the "f" elements of a SAX stream, converting each "v"
 * value by the field named in "n".
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import utils.ValueConverter;

public class UsingAbroadCorpCardPetitionHandler extends BaseDocumentHandler {

	private void parseDocument(Attributes attributes) {

		final String n = attributes.getValue("n");
		String v = attributes.getValue("v");

		switch (n) {

		case "Status":
		case "DigitalCard":
		case "UsingSelectively":
			// Status passes Integer.MIN_VALUE to toInteger, while DigitalCard and UsingSelectively
			// pass 0.
			int elementIndex = "Status".equals(n) ? Integer.MIN_VALUE : 0;
			mDocument.setValueByFieldName(n,
					ValueConverter.toInteger(v, elementIndex));
			break;

		case "ToDate":
		case "FromDate":
			// Both dates are parsed with null as the second argument; any other name stores the
			// raw string.
			mDocument.setValueByFieldName(n, ValueConverter.parseDate(v, null));
			break;

		default:
			mDocument.setValueByFieldName(n, v);
			break;
		}

	}

	@Override
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes)
			throws SAXException {

		if (localName.equalsIgnoreCase("f")) {

			// Created on the first "f" and kept, so later elements add to the same document.
			if (mDocument == null) {
				mDocument = new UsingAbroadCorpCardPetition();
			}

			super.startElement(uri, localName, qName, attributes);

			parseDocument(attributes);

		} else {
			super.startElement(uri, localName, qName, attributes);
		}

	}
}
