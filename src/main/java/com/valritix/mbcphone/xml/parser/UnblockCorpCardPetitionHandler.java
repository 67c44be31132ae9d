/*
 * Fills one UnblockCorpCardPetition from the "f" elements of a SAX stream, setting one field per
 * element from its "n" name and "v" value.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.UnblockCorpCardPetition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import utils.ValueConverter;

public class UnblockCorpCardPetitionHandler extends BaseDocumentHandler {

	private void parseDocument(Attributes attributes) {

		final String n = attributes.getValue("n");
		String v = attributes.getValue("v");

		switch (n) {

		case "Status":
		case "DigitalCard":
		case "AnotherReason":
			// Status passes Integer.MIN_VALUE to toInteger and the other two fields pass 0; names
			// not listed keep the raw string.
			int elementIndex = "Status".equals(n) ? Integer.MIN_VALUE : 0;
			mDocument.setValueByFieldName(n,
					ValueConverter.toInteger(v, elementIndex));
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

			// Created on the first "f" only and reused for every later one, so all fields land in
			// the same document.
			if (mDocument == null) {
				mDocument = new UnblockCorpCardPetition();
			}

			super.startElement(uri, localName, qName, attributes);

			parseDocument(attributes);

		} else {
			super.startElement(uri, localName, qName, attributes);
		}

	}
}
