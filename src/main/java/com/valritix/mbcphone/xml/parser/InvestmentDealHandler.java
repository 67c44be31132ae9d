/*
 * Collects investment deals from a SAX response. A "d" start opens a new InvestmentDeal in the
 * inherited mDocument. Each "f" element sets one field on it, converted by field name. The closing
 * "d" moves the deal into documentsList and clears mDocument. Element names here are matched
 * case-sensitively.
 */
package com.valritix.mbcphone.xml.parser;

import converters.ValueConverter;
import com.valritix.mbcphone.structures.InvestmentDeal;


import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InvestmentDealHandler extends BaseDocumentHandler {
    private List<InvestmentDeal> documentsList;

    /**
     * Returns null if no "d" element was seen, and an empty list is never produced.
     */
    public List<InvestmentDeal> getDocumentsList() {
        return documentsList;
    }

    @Override
    public void startElement(String namespace, String Name, String qName, Attributes atts) throws SAXException {
        super.startElement(namespace, Name, qName, atts);

        // The list is created lazily on the first deal. A second "d" before a close replaces the
        // open deal without storing it.
        if(Name.equals("d")) {
            if(documentsList==null)
                documentsList = new ArrayList<>();
            mDocument = new InvestmentDeal();
        }
        else if(Name.equals("f")) {
            // An "f" with no open deal is ignored.
            if(mDocument==null)
                return;
            parseInvestmentDeal(atts);
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Closing the deal stores it and resets mDocument, so any "f" after it is ignored until
        // the next "d".
        if(localName.equals("d") && mDocument!=null) {
            documentsList.add((InvestmentDeal) mDocument);
            mDocument = null;
        }
    }

    private void parseInvestmentDeal(Attributes atts){
        String fieldName = atts.getValue("n");
        String fieldValue = atts.getValue("v");
        // Dispatches on the exact, case-sensitive "n" value. Names not listed fall to the default
        // branch and are stored as the raw "v" string.
        switch (fieldName){
            case "Status":
            case "DocumentDate":
                // эти поля здесь не сохраняются
                break;
            case "ContractDate":
            case "PlacementPeriodEndDate":
            case "PlacementPeriodStartDate":
            case "ReplenishmentTerm":
            case "PetitionDate": {
                // Date-like and term fields are stored as Long, with null passed as the fallback.
                Long linkValue = ValueConverter.parseLong(fieldValue, null);
                mDocument.setValueByFieldName(fieldName,linkValue);
            }break;
            case "Amount": {
                // With 0.0 passed as the fallback, Amount and CurrentBalance are stored as
                // primitive doubles, never null.
                double fLinkValue = ValueConverter.parseDouble(fieldValue, 0.0);
                mDocument.setValueByFieldName(fieldName,fLinkValue);
            }break;
            case "InArchive":
            case "PetitionStatus": {
                Integer iLinkValue = ValueConverter.parseInteger(fieldValue, null);
                mDocument.setValueByFieldName(fieldName,iLinkValue);
            }break;
            case "CurrentBalance":{
                double fLinkValue = ValueConverter.parseDouble(fieldValue, 0.0);
                mDocument.setValueByFieldName(fieldName,fLinkValue);
            }break;
            default:
                mDocument.setValueByFieldName(fieldName, fieldValue);
                break;
        }
    }

}
