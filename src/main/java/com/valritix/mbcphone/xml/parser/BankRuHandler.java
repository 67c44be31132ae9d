/*
 * Parses one page of the bank list. Each r element becomes a BankRu holding BIC, name and glued
 * name, added to the inherited dictionaryData. The p element's l attribute says whether this page
 * is the last. Exceptions while reading an element are caught and dropped, so a failing element
 * adds nothing.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BankRu;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Парсер для ответа со списком банков
 */
public class BankRuHandler extends BaseDictsHandler implements LastPageAware {

    /**
     * Starts true, so a response with no p element, or a p without l, counts as the last page.
     */
    private boolean bIsLastPage = true;

    public BankRuHandler(BankDataIndex bankData) {
        super(bankData);
    }

    @Override
    public boolean isLastPage() {
        return this.bIsLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        try {
            if (localName.equalsIgnoreCase("p")) {
                final int count = attributes.getLength();
                for (int i = 0; i < count; i++) {
                    // localName переиспользуется для имени атрибута и проверяется ниже
                    localName = attributes.getLocalName(i);
                    final String sAttributeValue = attributes.getValue(i);
                    if (localName.equalsIgnoreCase("l")) {
                        // Only the exact text "1" marks the last page; "0", "" or any other value
                        // means more pages follow.
                        bIsLastPage = "1".equals(sAttributeValue);
                    }
                }
            }
            if (localName.equalsIgnoreCase("r")) {
                String sAttributeName;
                BankRu bankRuData = new BankRu();
                final int count = attributes.getLength();
                // Attribute names are compared case-insensitively, and attributes other than d, x
                // and gbn are ignored. A missing one leaves that BankRu field unset.
                for (int i = 0; i < count; i++) {
                    sAttributeName = attributes.getLocalName(i);
                    final String sAttributeValue = attributes.getValue(i);
                    if (sAttributeName.equalsIgnoreCase("d")) {
                        bankRuData.setBIC(sAttributeValue);
                    } else if (sAttributeName.equalsIgnoreCase("x")) {
                        bankRuData.setName(sAttributeValue);
                    } else if (sAttributeName.equalsIgnoreCase("gbn")) {
                        bankRuData.setGluedName(sAttributeValue);
                    }
                }
                dictionaryData.add(bankRuData);
            }
        } catch (Exception e) {
        }
    }
}
