/*
 * Turns a response into an ordered list of key/value pairs, one per "D" element, after
 * ErrorResponseHandler's startElement has handled each element first. getData returns the same
 * list this handler keeps appending to.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DocumentHistoryHandler extends ErrorResponseHandler {
	private List<KeyValuePair> data = new ArrayList<KeyValuePair>();
	
	public DocumentHistoryHandler() {
	}

	/**
	 * Возвращает данные, полученные в ответе на запрос 
	 */
	public List<KeyValuePair> getData() {
		return data;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, name, atts);
		// данные для построения истории банком
		if (localName.equalsIgnoreCase("D")) {
			KeyValuePair dataRow = new KeyValuePair();
			for (int i = 0; i < atts.getLength(); i++) {
				// Attribute names are lower-cased, so "HD" or "Hi" match too; if hd or hi is
				// missing, that side of the pair stays unset and the pair is still added.
				String atributeName = atts.getLocalName(i).toLowerCase();
				String value = atts.getValue(i);
				
				switch (atributeName) {
					case "hd":
						dataRow.key = value;
						break;
					case "hi":
						dataRow.value = value;
						break;
					default: {
					};
				}
			}
			data.add(dataRow);
		}
	}

}
