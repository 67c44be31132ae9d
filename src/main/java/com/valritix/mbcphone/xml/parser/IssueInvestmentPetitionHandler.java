/*
 * Base parser for investment-style petitions, where subclasses pick the concrete document through
 * createDocument and each "f" element is stored on it by name. The document is created lazily on
 * the first "f", and every later field goes to that same instance.
 */
package com.valritix.mbcphone.xml.parser;

import converters.ValueConverter;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;


import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class IssueInvestmentPetitionHandler extends BaseDocumentHandler {

    public abstract IssueInvestmentPetition createDocument();

    /**
     * Converts Amount to a Double with 0 as fallback and the placement dates to Long with null as
     * fallback. Status and DocumentDate are skipped, and other fields are stored as strings.
     */
    public void parseDocument(Attributes attributes) {

        String fieldName = attributes.getValue("n");
        String fieldValueStr = attributes.getValue("v");

        switch (fieldName) {
            case "Amount":
                Double amount = ValueConverter.toDouble(fieldValueStr, 0d);
                amount.doubleValue();
                mDocument.setValueByFieldName(fieldName, amount);
                return;
            case "PlacementPeriodStartDate":
            case "PlacementPeriodEndDate":
                Long date = ValueConverter.toLong(fieldValueStr, null);
                mDocument.setValueByFieldName(fieldName, date);
                return;
            case "Status":
            case "DocumentDate":
                return;
        }

        mDocument.setValueByFieldName(fieldName, fieldValueStr);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);

        if (localName.equals("f")) {
            mDocument = mDocument == null ? createDocument() : mDocument;
            parseDocument(attributes);
        }
    }
}
