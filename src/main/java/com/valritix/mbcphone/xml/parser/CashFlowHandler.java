/*
 * Builds a cash-flow summary from a server response for a currency and operation type given at
 * construction. Each d element becomes a CurrencyBalance with a contractor name, request count and
 * amount; it is appended to a list while the amounts are summed. When an a element closes, the
 * list and the sum are wrapped into a CurrencyPosition that getCashFlow returns. Until then
 * getCashFlow returns null, and it stays null if no d element came before the closing a.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.CurrencyBalance;
import com.valritix.mbcphone.structures.CurrencyPosition;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CashFlowHandler extends ErrorResponseHandler {

    private CurrencyPosition cashFlow;

    private List<CurrencyBalance> contractorCashes;

    /**
     * Running sum of the s values: d elements with 100.5 and 20 give 120.5. It is only ever added
     * to, so a second a element reuses the whole total.
     */
    private double totalAmount;

    private Currency currency;
    private int operationType;

    public CashFlowHandler(Currency currency, int operationType) {
        super();
        this.currency = currency;
        this.operationType = operationType;
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        if (localName.equalsIgnoreCase("a")) {
            // With no d element collected, no position is built and getCashFlow keeps its previous
            // value.
            if (contractorCashes != null && !contractorCashes.isEmpty()) {
                Currency currency = this.currency;

                this.cashFlow = new CurrencyPosition();
                cashFlow.currency = currency;
                cashFlow.amount = totalAmount;
                // The position holds the same list object the handler keeps appending to, not a
                // copy.
                cashFlow.items = contractorCashes;
            }
        }
    }

    public CurrencyPosition getCashFlow() {
        return cashFlow;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        if (localName.equalsIgnoreCase("d")) {
            // getIndex returns -1 when n is absent, and getValue(-1) returns null, so a missing
            // attribute gives a null name.
            String contractorName = atts.getValue(atts.getIndex("n"));
            // Пустые значения из ответа сервера разбираются как 0
            int requestCount =
                    androidx.mediarouter.media.CommonCalls.parseIntOr(0, atts.getValue(atts.getIndex("o")));

            double cashValue =
            androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, atts.getValue(atts.getIndex("s")));

            CurrencyBalance contractorCash = new CurrencyBalance();
            contractorCash.currency = this.currency;
            contractorCash.name = contractorName;
            contractorCash.count = requestCount;
            contractorCash.amount = cashValue;

            if (contractorCashes == null) {
                contractorCashes = new ArrayList<>();
            }

            contractorCashes.add(contractorCash);
            totalAmount += cashValue;
        }
    }

}
