package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.NamedRate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;

/**
 * Reads the result of a deposit calculation: {@code <r id="rate scale id" rate="7.5" profit="1234.56"/>}.
 * A missing or unreadable rate or profit gives -1, which the form treats as no result.
 */
public class InvestmentCalculationResultHandler extends ErrorResponseHandler {

    private NamedRate result;

    public NamedRate getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("r")) {
            result = new NamedRate(attributes.getValue("id"),
                    ValueParser.parseFloat(attributes.getValue("rate"), -1F),
                    ValueParser.parseDouble(attributes.getValue("profit"), -1D));
        }
    }
}
