/*
 * Parses a page of push-notification history into named groups of PaymentDetails. A "DS" element
 * reports whether this is the last page. Each "R" element builds one item from its attributes, and
 * the item is added to the current list when that "R" ends. An "M" start opens a group with a name
 * only. An "M" end attaches the collected items to the group, records the group and starts a new
 * list.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.PaymentDetails;

import FieldValueParsers.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PushHistoryItemHandler extends ErrorResponseHandler {

    /**
     * Created in the constructor and replaced after every group, so it is never null. Items that
     * arrive after the last "M" end stay here, and no getter exposes them.
     */
    private List<PaymentDetails> pushHistoryItems;
    private PaymentDetails pushHistoryItem;
    /**
     * status of current page: false - is not last page, true - last page.
     */
    private boolean isLastPage = true;
    /**
     * list of grouped pushes summary info.
     */
    private List<AmountTotals> groupHeaderList;
    /**
     * summary info for current groups of push.
     */
    private AmountTotals groupHeader;

    public PushHistoryItemHandler() {
        super();
        pushHistoryItems = new ArrayList<>();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if(localName.equalsIgnoreCase("R")){
            // Adds the item created by the most recent "R" start.
            pushHistoryItems.add(pushHistoryItem);
        } else if (localName.equalsIgnoreCase("M")){
            // Hands the list over by reference and then replaces it, so each group keeps only the
            // items parsed since the previous group closed.
            groupHeader.entries = pushHistoryItems;
            if(groupHeaderList == null){
                groupHeaderList = new ArrayList<AmountTotals>();
            }
            groupHeaderList.add(groupHeader);
            pushHistoryItems = new ArrayList<PaymentDetails>();
        }
    }

    public List<AmountTotals> getGroupHeaderList() {
        return groupHeaderList;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("DS")) {
            int idx = attributes.getIndex("l");
            // Without an "l" attribute the default of true is kept. An "l" of "0", or any value
            // other than "1", marks the page as not the last.
            if(idx != -1){
                isLastPage = "1".equals(attributes.getValue("l"));
            }
        } else if (localName.equalsIgnoreCase("R")) {
            pushHistoryItem = new PaymentDetails();
            int len = attributes.getLength();
            String attrName;
            String value;
            for (int i = 0; i<len; i++){
                attrName = attributes.getLocalName(i);
                value = attributes.getValue(i);
                // Attribute names are compared case-insensitively. "I" is read but discarded, and
                // "SD" is parsed but its result is not kept.
                if (attrName.equalsIgnoreCase("A")) {
                    pushHistoryItem.type = value;
                } else if (attrName.equalsIgnoreCase("DT")) {
                    pushHistoryItem.documentType = value;
                } else if (attrName.equalsIgnoreCase("I")){
                    // value is not stored
                } else if (attrName.equalsIgnoreCase("M")) {
                    pushHistoryItem.text = value;
                } else if (attrName.equalsIgnoreCase("S")){
                    // Double.valueOf throws NumberFormatException for non-numeric text, and that
                    // exception propagates out of the handler.
                    pushHistoryItem.amount = Double.valueOf(value);
                } else if (attrName.equalsIgnoreCase("SD")){
                    // parsed, but the result is not stored
                    ValueConverter.parseDateTime(value, null);
                } else if (attrName.equalsIgnoreCase("T")) {
                    pushHistoryItem.title = value;
                }


            }
        } else if(localName.equalsIgnoreCase("M")){
            String groupName = attributes.getValue("n");
            // Push groups carry only a name; all four totals are null.
            groupHeader = new AmountTotals(null, null, null, null, groupName);
        }
    }

}
