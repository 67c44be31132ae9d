/*
 * Turns each "f" element with a non-empty "n" attribute into a Tooltip stamped with the document
 * name given at construction. It then adds the Tooltip to the inherited dictionaryData after
 * BaseDictsHandler has seen the tag.
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Tooltip;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import utils.ValueConverter;

public class TooltipHandler extends BaseDictsHandler {

	private String documentName;

	public TooltipHandler(BankDataIndex bankDataIndex, String documentName) {
		super(bankDataIndex);
		this.documentName = documentName;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// An exception while building is swallowed and parsing goes on; since the add comes last,
		// that tooltip is dropped.
		try {

			if (localName.equalsIgnoreCase("f")) {

				String name = attributes.getValue("n");

				if (!TextUtils.isEmpty(name)) {

					Tooltip tooltip = new Tooltip();
					tooltip.setDocumentName(documentName);

					// Attribute names are lowercased, so "MaxLength" and "maxlength" match alike;
					// unknown names are ignored.
					for (int i = 0; i < attributes.getLength(); i++) {
						String fieldName = attributes.getLocalName(i)
								.toLowerCase();
						String fieldValue = attributes.getValue(i);

						switch (fieldName) {
						case "n":
							tooltip.setFieldName(fieldValue);
							break;
						case "v":
							tooltip.setTooltipText(fieldValue);
							break;
						case "required":
							// Any value other than "1", such as "true", leaves the field not
							// required.
							tooltip.setRequired("1".equals(fieldValue));
							break;
						case "requirederror":
							tooltip.setRequiredError(fieldValue);
							break;
						case "maxlength":
							tooltip.setMaxLength(ValueConverter.parseInt(fieldValue, 0));
							break;
						case "maxlengtherror":
							tooltip.setMaxLengthError(fieldValue);
							break;
						}

					}

					dictionaryData.add(tooltip);
				}

			}

		} catch (Exception e) {
		}
	}
}
