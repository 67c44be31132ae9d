/*
 * Collects statement distribution entries from a SAX stream, one for each "a" element that has
 * more than one attribute, in document order, and reads the last-page flag from a "ds" element.
 * Short attribute names are mapped onto named fields through setValueByFieldName.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.StatementDistribution;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StatementDistributionHandler extends ErrorResponseHandler {

    private List<StatementDistribution> distributions;
    /**
     * Starts as false and is overwritten by every ds element; only l="1" sets it to true.
     */
    private boolean isLastPage;

    public StatementDistributionHandler() {
        distributions = new ArrayList<>();
    }

    /**
     * Matches attribute names case-insensitively and skips unknown ones, so a missing attribute
     * leaves that field as the new entry had it.
     */
    private void fillFromServer(StatementDistribution entry, Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            String nodeName = attributes.getLocalName(i);
            String nodeValue = attributes.getValue(i);
            if (nodeName.equalsIgnoreCase("i")) {
                entry.setValueByFieldName("BankRecordID", nodeValue);
            } else if (nodeName.equalsIgnoreCase("g")) {
                entry.setValueByFieldName("CustomerBankRecordID", nodeValue);
            } else if (nodeName.equalsIgnoreCase("a")) {
                entry.setValueByFieldName("Account", nodeValue);
            } else if (nodeName.equalsIgnoreCase("p")) {
                entry.setValueByFieldName("ExportPeriodCode", nodeValue);
            } else if (nodeName.equalsIgnoreCase("f")) {
                entry.setValueByFieldName("ExportFormatCode", nodeValue);
            } else if (nodeName.equalsIgnoreCase("e")) {
                entry.setValueByFieldName("ExportEmail", nodeValue);
            }
        }
    }

    public List<StatementDistribution> getDistributions() {
        return distributions;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void startElement(String uri, String localName, String containerTag, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, containerTag, attributes);
        if (localName.equalsIgnoreCase("ds")) {
            isLastPage = "1".equals(attributes.getValue("l"));
        } else if (localName.equalsIgnoreCase("a") && attributes.getLength() > 1) {
            StatementDistribution distribution = new StatementDistribution();
            fillFromServer(distribution, attributes);
            distributions.add(distribution);
        }
    }

}
