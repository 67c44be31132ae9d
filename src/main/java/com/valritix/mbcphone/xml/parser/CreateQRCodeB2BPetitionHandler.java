/*
 * Groups CreateQRCodeB2BPetition documents under named AmountTotals headers during a SAX parse. An
 * "m" element opens a group with a fresh documentsList, each "d" starts a new document in the
 * inherited mDocument, "f" elements fill its fields through parseDocField, and a closing "d"
 * appends it to the open list. A closing "m" attaches that list to the header's entries, adds the
 * header to groupHeaderList and drops the list, so "d" elements outside any "m" are not collected.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;

import converters.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CreateQRCodeB2BPetitionHandler extends BaseDocumentHandler
{	
	
	private List<BaseDocument> documentsList;
    private AmountTotals groupHeader;
    private List<AmountTotals> groupHeaderList;
	
    /**
     * Converts the "v" value by field name before storing it. "Amount" becomes a double and the
     * three timestamp fields become a Long. "Status" and "DocumentDate" are not stored here, and
     * every other field is stored as the raw string.
     */
    private void parseDocField(Attributes attributes) 
    {
        final String fieldName = attributes.getValue("n");
        final String fieldValue = attributes.getValue("v");

        switch (fieldName) {
            case "Amount":
                double num = ValueConverter.toDouble(fieldValue, 0.00d);
                super.mDocument.setValueByFieldName(fieldName, num);
                break;

            case "DateTimeQRCreate":
            case "DateTimeQRAccept":
            case "QrcExpireDate":
                Long date = ValueConverter.toLong(fieldValue, null);
                super.mDocument.setValueByFieldName(fieldName, date);
                break;

            case "Status":
            case "DocumentDate":
                break;

            default:
                super.mDocument.setValueByFieldName(fieldName, fieldValue);
        }
    }
	
    @Override
    public void endElement(String uri, String localName, String name)
        throws SAXException
    {
        super.endElement(uri, localName, name);

        if (localName.equals("d"))
        {
            if (super.mDocument != null && this.documentsList != null) {
                documentsList.add((CreateQRCodeB2BPetition)super.mDocument);
            }
        }
        else if (localName.equals("m")) {
            // "<m>"
            this.groupHeader.entries = this.documentsList;
            // The header list is created when the first group closes, so getGroupHeaderList
            // returns null when the response has no "m" element.
            if (this.groupHeaderList == null) {
                this.groupHeaderList = new ArrayList<>();
            }
            this.groupHeaderList.add(this.groupHeader);
            // Clearing the list stops documents that follow this group from being added to it.
            this.documentsList = null;
        }
    }

	public List<AmountTotals> getGroupHeaderList()
    {
        return this.groupHeaderList;
    }
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
         throws SAXException 
    {
        super.startElement(uri, localName, name, attributes);
        
        switch (localName) {
            case "d": {
                // <d> - start of document
                super.mDocument = new CreateQRCodeB2BPetition();
                break;
            }
            case "f":
                // <f n="..." v="..."/>
                if (super.mDocument == null) {
                    super.mDocument = new CreateQRCodeB2BPetition();
                }
                this.parseDocField(attributes);
                break;

            case "m": {
                // "<m>"
                String groupName = attributes.getValue("n");
                this.groupHeader = new AmountTotals(null, null, null,
                        null, groupName);
                this.documentsList = new ArrayList<>();
                break;
            }
        }
    }

}
