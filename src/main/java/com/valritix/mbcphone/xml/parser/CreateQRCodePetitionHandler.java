/*
 * Parses CreateQRCodePetition documents nested in named groups and returns them as a list of
 * AmountTotals headers. An opening "m" creates a header carrying only the group name, plus an
 * empty documentsList. An opening "d" replaces the inherited mDocument with a new petition, and
 * each "f" sets one field. A closing "d" adds the current petition to the open list, and a closing
 * "m" stores the list as the header's entries and appends the header to groupHeaderList. Both
 * callbacks call super first, so the base handler sees each element before this class.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreateQRCodePetition;

import converters.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CreateQRCodePetitionHandler extends BaseDocumentHandler
{	
	private List<BaseDocument> documentsList;
    private AmountTotals groupHeader;
    private List<AmountTotals> groupHeaderList;
	
    private void parseDocField(Attributes attributes) 
    {
        final String fieldName = attributes.getValue("n");
        final String fieldValue = attributes.getValue("v");

        // Example: n="Amount" v="150.5" stores the double 150.5, n="Status" stores nothing, and an
        // unlisted name such as "Comment" stores its "v" text unchanged.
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
            throws SAXException {
        super.endElement(uri, localName, name);

        if (localName.equals("d")) 
		{
            // A petition is kept only while a group is open. After a closing "m" sets
            // documentsList to null, later "d" elements are parsed but dropped.
            if (super.mDocument != null && this.documentsList != null) {
                this.documentsList.add((CreateQRCodePetition)super.mDocument);
            }
        } else if (localName.equals("m")) {
            // "<m>"
            this.groupHeader.entries = this.documentsList;
            if (this.groupHeaderList == null) {
                this.groupHeaderList = new ArrayList<>();
            }
            this.groupHeaderList.add(this.groupHeader);
            this.documentsList = null;
        }
    }

	public List<AmountTotals> getGroupHeaderList()
    {
        return this.groupHeaderList;
    }
	
	@Override
	public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        switch (localName) {
            case "d": {
                // <d> - start of document
                super.mDocument = new CreateQRCodePetition();
                break;
            }
            case "f":
                // <f n="..." v="..."/>
                if (super.mDocument == null) {
                    super.mDocument = new CreateQRCodePetition();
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
