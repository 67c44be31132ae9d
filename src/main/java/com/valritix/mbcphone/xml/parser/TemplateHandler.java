/*
 * Collects Template objects from SAX events after passing each tag to ErrorResponseHandler. A "d"
 * start tag opens a template, each "f" tag sets one field on it from its "n" and "v" attributes,
 * and the "d" end tag appends it to the list getTemplates returns.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.Template;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TemplateHandler extends ErrorResponseHandler {
	private List<Template> templates;

	private Template currentTemplate;

	/**
	 * Stays true if no "ds" tag arrives.
	 */
	private boolean isLastPage = true;

	public TemplateHandler() {
		super();
		templates = new ArrayList<Template>();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("d")) {
			// The template is added at the end tag, so a "d" with no "f" inside still yields an
			// empty Template.
			templates.add(currentTemplate);
		}
	}

	public List<Template> getTemplates() {
		return templates;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);

		String fieldName, fieldValue;

		if (localName.equalsIgnoreCase("ds")) {

			int indexL = attributes.getIndex("l");

			fieldValue = indexL != -1 ? attributes.getValue("l") : null;

			// Only the exact value "1" counts; a "ds" with no "l" attribute gives null here, so
			// false.
			isLastPage = "1".equals(fieldValue);
		} else if (localName.equalsIgnoreCase("d")) {
			currentTemplate = new Template();
		} else if (localName.equalsIgnoreCase("f")) {
			fieldName = attributes.getValue("n");
			fieldValue = attributes.getValue("v");

			currentTemplate.parseFieldValue(fieldName, fieldValue);
		}
	}
}
