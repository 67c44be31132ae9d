/*
 * Parses a grouped currency conversion response into AmountTotals groups holding CurConversion
 * entries. An M element opens a group named by its n attribute, and each f element writes one
 * named field into the current document, which is created on the first f. Closing D adds that
 * document to the open group and clears it, and closing M appends the group to groupHeaderList.
 * Field values are typed by field name before they are stored.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BankOwnership;
import com.valritix.mbcphone.structures.CurConversion;

import app.format.DocumentHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;
import util.ValueConverter;

public class CurConversionHandler  extends BasePayDocumentHandler {

    /**
     * Stays null until the first M closes, so getGroupHeaderList returns null for a response with
     * no groups.
     */
    private List<AmountTotals> groupHeaderList;
    /**
     * Group being filled; set when M opens and cleared once it is stored on close.
     */
    private AmountTotals groupHeader;

    /**
     * Normalises the transfer type through DocumentHelper to the lower-case text of the parsed
     * BankOwnership, or to an empty string when the parse gives null.
     */
    private String getTransferType(String pValue) {
        final String result;
        final BankOwnership parseResult = DocumentHelper.parseTransferType(pValue);
        if (parseResult != null) {
            result = parseResult.toString().toLowerCase();
        }else {
            result = "";
        }
        return result;
    }

    private void parseDocument(final Attributes attributes){
        final String fieldName = attributes.getValue("n");
        final String fieldValue = attributes.getValue("v");
        // The field name picks the stored type: the two dates become Long and the rate and amount
        // fields Double, both with null as the default argument, TransferType becomes its
        // normalised text, and any other name is stored as the raw string.
        switch (fieldName) {
            case "TransferType":
                mDocument.setValueByFieldName(fieldName, getTransferType(fieldValue));
                break;
            case "OperationDate":
            case "BankAcceptDate":
                final Long dateValue = ValueParser.parseDate(fieldValue, null);
                mDocument.setValueByFieldName(fieldName, dateValue);
                break;
            case "RateDebit":
            case "ActualRateDebit":
            case "AmountDebet":
            case "ActualDocSum":
            case "ActualAmountDebet":
            case "DocSum":
            case "RateCredit":
            case "ActualRateCredit":
                final Double doubleValue = ValueConverter.parseDouble(fieldValue, null);
                mDocument.setValueByFieldName(fieldName, doubleValue);
                break;
            default:
                mDocument.setValueByFieldName(fieldName, fieldValue);
        }

    }

    @Override
    public void startElement(@SuppressWarnings("NullableProblems")
                             final String namespaceURI,
                             final String localName,
                             final String qName,
                             final Attributes attributes)throws SAXException {
        if (localName.equalsIgnoreCase("M")) {
            String groupDocType = attributes.getValue("n");
            // Only the group type from n is kept; the four totals passed to AmountTotals are null
            // for this response.
            groupHeader = new AmountTotals(null, null, null, null, groupDocType);
        }else
        if (localName.equalsIgnoreCase("f")) {
            // Created on the first f of each D, because closing D sets mDocument back to null.
            if (mDocument == null) {
                mDocument = new CurConversion();
            }
            // The base handler sees the f element before its field is written into the document.
            super.startElement(namespaceURI, localName, qName, attributes);
            parseDocument(attributes);
        }else {
            super.startElement(namespaceURI, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(@SuppressWarnings("NullableProblems")
                           final String namespaceURI,
                           final String localName,
                           final String qName)throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        if (localName.equalsIgnoreCase("D")) {
            // The finished document joins the group opened by the enclosing M, and clearing
            // mDocument makes the next f start a new one.
            groupHeader.entries.add((CurConversion)mDocument);
            mDocument = null;
        }else
        if (localName.equalsIgnoreCase("M")) {
            if (groupHeaderList == null) {
                groupHeaderList = new ArrayList<>();
            }
            groupHeaderList.add(groupHeader);
            groupHeader = null;
        }
    }

    public List<AmountTotals> getGroupHeaderList() { return groupHeaderList; }

}
