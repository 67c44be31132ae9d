/*
 * Builds SalePoint dictionary entries from "r" elements and appends each to the inherited
 * dictionaryData list after the base handler has processed the element. The "l" attribute of the
 * "ds" element records whether this response is the last page. Callers read that flag through
 * LastPageAware.isLastPage.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SalePoint;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ParseUtils;

public class SalePointHandler extends BaseDictsHandler implements LastPageAware {

    /**
     * True only for the exact string "1" on "ds"; false until such an element is seen.
     */
    private boolean isLastPage;

    public SalePointHandler(BankDataIndex bankIndex) {
        super(bankIndex);
    }

    @Override
    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) 
            throws SAXException {

        super.startElement(uri, localName, qName, attr);

        try {
            if (localName.equalsIgnoreCase("ds")) {           
                for (int i = 0; i < attr.getLength(); i++) {
                    // Here the attribute name is matched case-insensitively, unlike the record
                    // attributes below.
                    if ("l".equalsIgnoreCase(attr.getLocalName(i))) {
                        isLastPage = "1".equals(attr.getValue(i));
                    }
                }
            } else if (localName.equalsIgnoreCase("r")) {
            
                SalePoint data = new SalePoint();
            
                for (int i = 0; i < attr.getLength(); i++) {
                    // Record attribute names are not lowercased, so only the exact lowercase
                    // spellings match; "City", for example, would be ignored.
                    final String field = attr.getLocalName(i);
                    final String value = attr.getValue(i);
                    switch (field) {
                        case "add":
                            data.setAddress(value);
                            break;
                        case "ab":
                            data.setBankAddress(value);
                            break;
                        case "tb":
                            data.setBankPhone(value);
                            break;
                        case "city":
                            data.setCity(value);
                            break;
                        case "count":
                            data.setCountry(value);
                            break;
                        case "cpn":
                            data.setPhone(value);
                            break;
                        case "csdc":
                            data.setRegistrationDivisionCode(value);
                            break;
                        case "custid":
                            data.setCustomerId(value);
                            break;
                        case "org":
                            data.setCustomerName(value);
                            break;
                        case "usermerch":
                            data.setCustomName(value);
                            break;
                        case "dttsp":
                            // The registration date is the only numeric field; an unparseable
                            // value becomes 0.
                            data.setRegistrationDate(ParseUtils.parseLong(value, 0L));
                            break;
                        case "idtsp":
                            data.setBankRecordID(attr.getValue(i));
                            break;
                        case "ind":
                            data.setIndex(value);
                            break;
                        case "legalid":
                            data.setSbpCustomerId(value);
                            break;
                        case "mcc":
                            data.setMccCode(value);
                            break;
                        case "namemcc":
                            data.setMccName(value);
                            break;
                        case "nametsp":
                            data.setName(value);
                            break;
                        case "nb":
                            data.setBankName(value);
                            break;
                    }
                }
            
                // A record is added only if every attribute mapped without an exception; otherwise
                // the catch below skips it.
                dictionaryData.add(data);
            }
        } catch (Exception ex) {
        }
    }
}
