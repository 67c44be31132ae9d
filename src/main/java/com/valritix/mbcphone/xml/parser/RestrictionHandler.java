/*
 * Collects restriction records from a paged response. A "p" element sets the last-page flag from
 * its "l" attribute. Each "r" element becomes a RestrictionItem whose short attribute names are
 * mapped to named fields, and the item is appended to the restrictions list. The most recent item
 * also stays in data for getRestrictionItem. ErrorResponseHandler sees every element before this
 * class does.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.RestrictionItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;
import util.ParseUtils;

public class RestrictionHandler extends ErrorResponseHandler {

    /**
     * True only when the "l" attribute of "p" is exactly "1"; any other value, such as "true",
     * gives false. The flag stays false if no "p" element appears.
     */
    private boolean isLastPage;

    /**
     * Grows by one item per successfully mapped "r" element over the whole parse and is never
     * cleared here.
     */
    private List<RestrictionItem> restrictios = new ArrayList<>();

    /**
     * Holds the last "r" item created, or null before the first one.
     */
    private RestrictionItem data;

    public RestrictionItem getRestrictionItem() {
        return data;
    }

    public List<RestrictionItem> getRestrictions() {
        return restrictios;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) 
            throws SAXException {

        super.startElement(uri, localName, qName, attr);

        try {
        
            if (localName.equalsIgnoreCase("p")) {
            
                for (int i = 0; i < attr.getLength(); i++) {
                
                    // Lowercased so the attribute name matches regardless of case.
                    final String field = attr.getLocalName(i).toLowerCase();
                
                    if (field.equals("l")) {
                        // If "l" appears more than once, the last occurrence decides the flag.
                        isLastPage = "1".equals(attr.getValue(i));
                    }
                }
           
            } else if (localName.equalsIgnoreCase("r")) {
            
                // Assigned before its attributes are read, so if mapping throws, data holds the
                // partial item while the list never receives it.
                data = new RestrictionItem();

                for (int i = 0; i < attr.getLength(); i++) {
                
                    final String field = attr.getLocalName(i).toLowerCase();
                    final String value = attr.getValue(i);
                
                    // Attribute names not listed below are ignored.
                    switch (field) {
                        case "a":
                            data.setValueByFieldName("RestrictionAccount", value);
                            break;
                        case "ad":
                            // The date attributes ad, asd, dd and dsd go through ParseUtils.toLong
                            // and are stored as null when they cannot be converted.
                            Long ad = ParseUtils.toLong(value, null);
                            data.setValueByFieldName("RestrictionDateReceiptToBank", ad);
                            break;
                        case "as":
                            data.setValueByFieldName("RestrictionActionStatus", value);
                            break;
                        case "asd":
                            Long asd = ParseUtils.toLong(value, null);
                            data.setValueByFieldName("RestrictionDateInstall", asd);
                            break;
                        case "dd":
                            Long dd = ParseUtils.toLong(value, null);
                            data.setValueByFieldName("RestrictionDate", dd);
                            break;
                        case "dn":
                            data.setValueByFieldName("RestrictionNumber", value);
                            break;
                        case "dnc":
                            data.setValueByFieldName(
                                    "RestrictionCancellationDecisionNumber", value);
                            break;
                        case "dsd":
                            Long dsd = ParseUtils.toLong(value, null);
                            data.setValueByFieldName("RestrictionReleaseDate",dsd);
                            break;
                        case "g":
                            data.setValueByFieldName("RestrictionGround", value);
                            break;
                        case "i":
                            data.setValueByFieldName("BankRecordID", value);
                            break;
                        case "o":
                            data.setValueByFieldName("OrganizationID", value);
                            break;
                        case "ron":
                            data.setValueByFieldName("RestrictionOrganizationName", value);
                            break;
                        case "rn":
                            data.setValueByFieldName("RestrictionCreditorName", value);
                            break;
                        case "rt":
                            data.setValueByFieldName("RestrictionType", value);
                            break;
                        case "sac": {
                            // Both amounts fall back to 0.0 when unparseable, whereas swa is kept
                            // as a raw string.
                            Double sac = ValueParser.parseDouble(value, 0.);
                            data.setValueByFieldName("RestrictionAmountAccCurrency", sac);
                            break;
                        }
                        case "sa": {
                            Double sa = ValueParser.parseDouble(value, 0.);
                            data.setValueByFieldName("RestrictionAmount", sa);
                            break;
                        }
                        case "swa":
                            data.setValueByFieldName("RestrictionLimitAmountAllFunds", value);
                            break;
                        case "sic":
                            data.setValueByFieldName("RestrictionAccCurrCode", value);
                            break;
                    }
                }
           
                restrictios.add(data);
            }
        } catch (Exception ex) {
        }
    }
}
