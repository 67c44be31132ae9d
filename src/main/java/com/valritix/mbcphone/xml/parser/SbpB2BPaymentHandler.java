/*
 * Groups SbpB2BPayment documents under AmountTotals headers. An "m" element opens a group, passing
 * its "n" attribute as the last constructor argument, and starts a fresh document list. Each "d"
 * starts a new payment, "f" elements set its fields, and closing "d" adds the payment to the open
 * group. Closing "m" attaches the list to the header and appends the header to groupHeaderList.
 * Tag names are case-sensitive here.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpB2BPayment;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ParseUtils;

public class SbpB2BPaymentHandler extends BaseDocumentHandler {

    /**
     * The group currently open; it is replaced on every "m".
     */
    private AmountTotals groupHeader;
    private List<AmountTotals> groupHeaderList;
    /**
     * Non-null only between the start and end of "m", so payments closed outside a group are not
     * collected.
     */
    private List<BaseDocument> documentsList;

    private void parseDocField(Attributes attr) {
        final String fieldName = attr.getValue("n");
        final String fieldValue = attr.getValue("v");

        // Status and DocumentDate are skipped and never stored. OperationDate becomes Long and the
        // three amounts become Double, each null when unparseable. Any other name keeps its
        // string.
        switch (fieldName) {
            case "Status":
                // Не используется
            case "DocumentDate":
                break;
            case "OperationDate":
                Long value = ParseUtils.parseLong(fieldValue, null);
                mDocument.setValueByFieldName(fieldName, value);
                break;
            // Вещественные
            case "NDSPercent":
            case "NDSSum":
            case "Amount":
                Double dValue = ParseUtils.parseDouble(fieldValue, null);
                mDocument.setValueByFieldName(fieldName, dValue);
                break;
            default:
                mDocument.setValueByFieldName(fieldName, fieldValue);
        }
    }

    private void setupNewDocument() {
        mDocument = new SbpB2BPayment();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr)
            throws SAXException {
        super.startElement(uri, localName, qName, attr);
        switch (localName) {
            case "d":
                setupNewDocument();
                break;
            case "f":
                // An "f" with no open "d" still gets a document to write to.
                if (mDocument == null)
                    setupNewDocument();
                parseDocField(attr);
                break;
            case "m":
                final String authCode = attr.getValue("n");
                groupHeader = new AmountTotals(null, null, null, null, authCode);
                documentsList = new ArrayList<>();
                break;
        }   
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equals("d")) {
            if (mDocument != null && documentsList != null) {
                // mDocument is not cleared here, so getDocument returns the last payment parsed.
                documentsList.add((SbpB2BPayment) mDocument);
            }
        } else if (localName.equals("m")) {
            groupHeader.entries = documentsList;
            
            if (groupHeaderList == null)
                groupHeaderList = new ArrayList<>();
            
            groupHeaderList.add(groupHeader);
            // Resetting the list keeps a later "d" outside any "m" from being added to this group.
            documentsList = null;
        }
    }

    @Override
    public SbpB2BPayment getDocument() {
        return (SbpB2BPayment) mDocument;
    }

    public List<AmountTotals> getGroupHeaderList() {
        // Null if no "m" element has closed.
        return groupHeaderList;
    }

}
