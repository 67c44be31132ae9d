/*
 * Parses card operations grouped into sections. A "ds" element carries the last-page flag and a
 * message. Each "m" element opens an AmountTotals group header with incoming and outgoing amounts
 * and a name, and each "r" element adds a CorpCardOperation to the current list. When an "m"
 * closes, endElement attaches the collected operations to that header, stores the header in
 * groupHeaderList and starts a fresh list, so "r" elements must sit inside their "m".
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.CorpCardOperation;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;

public class CorpCardOperationsHandler extends ErrorResponseHandler {

    /**
     * The group currently open; it is replaced when each "m" starts and attached to the list when
     * that "m" ends.
     */
    private AmountTotals groupHeader;
    /**
     * Holds the operations gathered since the last "m" closed. A new list is made after each
     * group, so no two headers share one.
     */
    private List<CorpCardOperation> cardOperations = new ArrayList<>();
    /**
     * Stays null until the first "m" closes, so getGroupHeaderList returns null for a response
     * with no groups.
     */
    private List<AmountTotals> groupHeaderList;
    private boolean isLastPage;
    private String message;

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // For example, <m><r/><r/></m><m><r/></m> yields two headers holding two and one entries
        // respectively.
        if (localName.equalsIgnoreCase("m")) {
            groupHeader.entries = cardOperations;
            if (groupHeaderList == null) {
                groupHeaderList = new ArrayList<>();
            }
            groupHeaderList.add(groupHeader);
            cardOperations = new ArrayList<>();
        }
    }

    public List<AmountTotals> getGroupHeaderList() {
        return groupHeaderList;
    }

    public String getMessage() {
        return message;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        try {
            String attrLowName;
            if (localName.equalsIgnoreCase("ds")) {
                for (int i = 0; i < attributes.getLength(); i++) {
                    attrLowName = attributes.getLocalName(i).toLowerCase();
                    switch (attrLowName) {
                        case "l": this.isLastPage = "1".equals(attributes.getValue(i)); break;
                        case "m": this.message = attributes.getValue(i); break;
                    }
                }
            } else if (localName.equalsIgnoreCase("m")) {
                // The "in" and "out" totals pass null as the second argument to parseAmount,
                // unlike the 0d used for per-operation amounts. The constructor's second and
                // fourth arguments are given as null.
                Double incomInitialValue = FieldValueParsers.parseAmount(attributes.getValue("in"), null);
                Double outInitialValue = FieldValueParsers.parseAmount(attributes.getValue("out"), null);
                String totalsName = attributes.getValue("n");
                groupHeader = new AmountTotals(incomInitialValue, null, outInitialValue, null, totalsName);
            } else if (localName.equalsIgnoreCase("r")) {
                CorpCardOperation corpCardOperation = new CorpCardOperation();
                for (int i = 0; i < attributes.getLength(); i++) {
                    attrLowName = attributes.getLocalName(i).toLowerCase();
                    switch (attrLowName) {
                        case "d": corpCardOperation.setValueByFieldName("Description", attributes.getValue(i)); break;
                        case "ca": corpCardOperation.setValueByFieldName("AmountInCardCurrency", FieldValueParsers.parseAmount(attributes.getValue(i), 0d)); break;
                        case "ccc": corpCardOperation.setValueByFieldName("CardCurrCode", attributes.getValue(i)); break;
                        case "i": corpCardOperation.setValueByFieldName("BankRecordID", attributes.getValue(i)); break;
                        case "oa": corpCardOperation.setValueByFieldName("AmountInOperationCurrency", FieldValueParsers.parseAmount(attributes.getValue(i), 0d)); break;
                        case "cc": corpCardOperation.setValueByFieldName("OperationCurrCode", attributes.getValue(i)); break;
                        // Both dates go through ValueParser.parseDate with null as the second
                        // argument.
                        case "sd": corpCardOperation.setValueByFieldName("ChangeOffDate", ValueParser.parseDate(attributes.getValue(i), null)); break;
                        case "od": corpCardOperation.setValueByFieldName("OperationDate", ValueParser.parseDate(attributes.getValue(i), null)); break;
                        case "ona": corpCardOperation.setValueByFieldName("OutletName", attributes.getValue(i)); break;
                        case "o": corpCardOperation.setValueByFieldName("OperationType", attributes.getValue(i)); break;
                    }
                }
                // The operation joins the list of the currently open group. An exception while
                // reading attributes skips this add through the empty catch.
                cardOperations.add(corpCardOperation);
            }
        } catch (Exception ex) {
        }
    }
}
