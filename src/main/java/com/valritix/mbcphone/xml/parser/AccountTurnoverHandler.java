/*
 * A SAX handler that totals one account turnover response. Each "d" element adds its credit to
 * sellRate and its debit to buyRate on a shared CurrencyRate, and also adds up to two
 * AmountRecords, skipping any amount of zero. When "ds" closes and at least one record exists, the
 * totals and the records are joined into an AmountWithList. If no record was collected,
 * getAccountTurnover returns null.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountRecord;
import com.valritix.mbcphone.structures.AmountWithList;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.CurrencyRate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsers.ValueConverter;

/**
 * Класс обработчик XML ответа на запрос выписки
 */
public class AccountTurnoverHandler extends ErrorResponseHandler {

    /**
     * Stays null until a closing "ds" element is seen with a non-empty operation list.
     */
    private AmountWithList accountTurnover;

    /**
     * The running totals are kept here from the first element onward, with the currency given to
     * the constructor.
     */
    private CurrencyRate summaryMovement;
    private List<AmountRecord> operations;

    public AccountTurnoverHandler(Currency currency) {

        summaryMovement = new CurrencyRate();
        summaryMovement.currency = currency;

        operations = new ArrayList<>();
    }

    /**
     * Double.compare treats -0.0 as less than 0.0, so only positive zero is skipped; any other
     * value becomes a record.
     */
    private void addNonZeroOperation(double amount, Long opKind, int accountIndex) {
        if (Double.compare(amount, 0d) == 0) {
            return;
        }

        AmountRecord operation = new AmountRecord();
        operation.amount = amount;
        operation.id = opKind;
        // count is used as a direction flag here: 1 for a credit and 0 for a debit, as passed by
        // startElement.
        operation.count = accountIndex;
        operations.add(operation);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("ds")) {
            if (!operations.isEmpty()) {
                accountTurnover = new AmountWithList();
                accountTurnover.rate = summaryMovement;
                accountTurnover.entries = operations;
            }
        }
    }

    public AmountWithList getAccountTurnover() {
        return accountTurnover;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equalsIgnoreCase("d")) {

            // Both amounts default to 0 when the attribute is absent or does not parse, while the
            // kind "t" defaults to null.
            double credit = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0D, attributes.getValue(attributes.getIndex("c")));
            double debit = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0D, attributes.getValue(attributes.getIndex("d")));
            Long kind = ValueConverter.parseLong(attributes.getValue(attributes.getIndex("t")), null);

            addNonZeroOperation(credit, kind, 1);
            addNonZeroOperation(debit, kind, 0);

            // Totals grow even when an amount was skipped as zero; for example, c="150.5" d="0"
            // adds one credit record and 150.5 to sellRate, and leaves buyRate unchanged.
            summaryMovement.sellRate += credit;
            summaryMovement.buyRate += debit;
        }
    }
}
