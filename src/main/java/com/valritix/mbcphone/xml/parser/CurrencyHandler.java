package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Currency;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Currencies, sent page by page:
 * {@code <r i="bankRecordId" iso="USD" c="840" n="name"/>}, {@code <p l="1"/>} on the last page.
 */
public class CurrencyHandler extends BaseDictsHandler implements LastPageAware {

    private boolean isLastPage;

    @Override
    public boolean isLastPage() {
        return isLastPage;
    }

    public CurrencyHandler(BankDataIndex bankDataIndex) {
        super(bankDataIndex);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A record that fails to parse is left out and the rest are read.
        try {
            if (localName.equalsIgnoreCase("p")) {
                // A later "p" overwrites the flag.
                isLastPage = "1".equals(attributes.getValue("l"));
            } else if (localName.equalsIgnoreCase("r")) {
                Currency item = new Currency();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String name = attributes.getLocalName(i);
                    String value = attributes.getValue(i);
                    if (name.equalsIgnoreCase("i")) {
                        item.setBankRecordID(value);
                    } else if (name.equalsIgnoreCase("iso")) {
                        item.setISOCode(value);
                    } else if (name.equalsIgnoreCase("c")) {
                        item.setNumericCode(value);
                    } else if (name.equalsIgnoreCase("n")) {
                        item.setName(value);
                    }
                }
                dictionaryData.add(item);
            }
        } catch (Exception e) {
            // the record is skipped
        }
    }
}
