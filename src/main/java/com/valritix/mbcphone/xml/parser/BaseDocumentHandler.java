/*
 * Base parser for document responses. f elements copy named values into the BaseDocument given to
 * the constructor, a ds element tells whether the page is the last, and addparam elements between
 * addparams tags become CustomField entries. isCustomFieldList marks that span: startElement sets
 * it and endElement clears it, so an addparam outside the span is ignored.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CustomField;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import fields.CustomFieldParser;
import parsing.ValueParser;
import util.ValueConverter;

public abstract class BaseDocumentHandler extends ErrorResponseHandler {

	/**
	 * Stays true unless a ds element carries an l other than "1".
	 */
	protected boolean lastPage = true;
	protected BaseDocument mDocument;

	/**
	 * Null until an addparams element appears; each addparams then starts a fresh list.
	 */
	protected List<CustomField> customFields;

	private boolean isCustomFieldList;

	public BaseDocumentHandler() {

	}

	/**
	 * The no-argument constructor leaves mDocument null, and f elements are applied only when it
	 * is not null.
	 */
	public BaseDocumentHandler(BaseDocument oDoc) {
	    this.mDocument = oDoc;
	}
	
	@Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("addparams")) {
            isCustomFieldList = false;
        }
    }

    @SuppressWarnings("unchecked")
	public <T extends BaseDocument> T getDocument() {
        return (T) mDocument;
    }

	public boolean isLastPage() {
		return lastPage;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if(localName.equalsIgnoreCase("ds")) {
		    int lastPageAttrIndex =  attributes.getIndex("l");
		    if(lastPageAttrIndex >= 0) {
                lastPage = attributes.getValue(lastPageAttrIndex).equals("1");
            }
		} else if(localName.equalsIgnoreCase("f")) {
			// n names the document field and v holds its value; names other than the six listed
			// are ignored. Status is parsed with Integer.MIN_VALUE as the fallback, and
			// DocumentDate with null.
			String nameValue = attributes.getValue("n");
			String valueValue = attributes.getValue("v");

			if ( mDocument != null ) {
			    switch (nameValue) {
                    case "DocumentNumber":
                        mDocument.setDocumentNumber(valueValue);
                        break;
                    case "BankRecordID":
                        mDocument.setBankRecordID(valueValue);
                        break;
                    case "Status":
                        mDocument.setStatus(ValueConverter.parseInt(valueValue, Integer.MIN_VALUE));
                        break;
                    case "DocumentDate":
                        mDocument.setDocumentDate(ValueParser.parseDate(valueValue, null));
                        break;
                    case "NoteFromBank":
                        mDocument.setNoteFromBank(valueValue);
                        break;
                    case "MobileSignatures":
                        mDocument.setMobileSignatures(valueValue);
                        break;
                }
			}
		} else if(localName.equalsIgnoreCase("addparams")) {
		    this.isCustomFieldList = true;
		    this.customFields = new ArrayList<>();
        } else if(localName.equalsIgnoreCase("addparam") && isCustomFieldList) {
            CustomField customField = CustomFieldParser.parseField(attributes);
            // A null from CustomFieldParser.parseField is dropped, so the list holds only parsed
            // fields.
            if(customField != null) {
                customFields.add(customField);
            }
        }
	}




}
