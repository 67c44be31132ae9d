/*
 * Collects investment filter options from SAX events and produces one InvestmentsFilterOptions per
 * "r" element. When an "r" element opens, its attributes are copied into per-record fields. Each
 * "p" element appends a payment periodicity to a shared list. When "r" closes, the options object
 * is built from those fields and the fields are reset. Any "p" elements seen after one "r" closes,
 * and before the next one closes, are attached to that next record. Results accumulate in document
 * order and are read through getOptionsList after parsing.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.InvestmentsFilterOptions;
import com.valritix.mbcphone.structures.PaymentPeriodicity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import utils.ValueConverter;

public class InvestmentsFilterOptionsHandler extends ErrorResponseHandler {
    private String currencyISOCode;
    private boolean hasReplenishment;
    private boolean hasPartialWithdrawal;
    private boolean hasEarlyTermination;
    private boolean hasCapitalization;
    private boolean hasPlacementPeriodEditing;
    /**
     * Nullable: these stay null when no minDays or maxDays attribute arrives, and the parser is
     * given null as its fallback.
     */
    private Integer minDaysCount;
    private Integer maxDaysCount;
    private float minRate;
    private float maxRate;
    private double minAmount;
    private double maxAmount;

    /**
     * Stays null until the first "p" of a record, so a record with no periodicities is built with
     * null rather than with an empty list.
     */
    private List<PaymentPeriodicity> paymentPeriodicities;

    /**
     * Finished records in document order. The list is never reset, so a second parse with the same
     * handler appends to the results of the first.
     */
    private final List<InvestmentsFilterOptions> optionsList = new ArrayList<>();

    private void parseOptions(Attributes attributes) {
        for (int current = 0; current < attributes.getLength(); current++) {
            final String localName = attributes.getLocalName(current);
            final String value = attributes.getValue(current);
            // Attributes are matched by local name, and any name not listed falls to the default
            // and is ignored.
            switch (localName) {
                case "minDays" :
                    minDaysCount = ValueConverter.parseInteger(value, null);
                    break;
                case "maxDays" :
                    maxDaysCount = ValueConverter.parseInteger(value, null);
                    break;
                case "minRate" :
                    minRate = ValueConverter.parseFloat(value, 0.0f);
                    break;
                case "maxRate" :
                    maxRate = ValueConverter.parseFloat(value, 0.0f);
                    break;
                case "minAmount" :
                    // Amounts use a different helper that takes the fallback first: 0.0 is the
                    // default and value is the text to parse.
                    minAmount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, value);
                    break;
                case "maxAmount" :
                    maxAmount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, value);
                    break;
                case "replenishment" :
                    // Flags are true only for the exact text "1"; "true", "0" or an empty value
                    // all give false.
                    hasReplenishment = "1".equals(value);
                    break;
                case "partialWithdrawal" :
                    hasPartialWithdrawal = "1".equals(value);
                    break;
                case "earlyTermination" :
                    hasEarlyTermination = "1".equals(value);
                    break;
                case "capitalization" :
                    hasCapitalization = "1".equals(value);
                    break;
                case "isoCode" :
                    currencyISOCode = value;
                    break;
                case "placementPeriodEditing" :
                    hasPlacementPeriodEditing = "1".equals(value);
                    break;
                default:
                    break;
            }
        }
    }

    private void parsePaymentPeriodicities(Attributes attributes) {
        // A missing id or name comes back from SAX as null and is passed to the PaymentPeriodicity
        // constructor unchanged.
        final String id = attributes.getValue("id");
        final String name = attributes.getValue("name");
        PaymentPeriodicity periodicity = new PaymentPeriodicity(id, name);
        // Created lazily and handed to the options object when the record ends, after which the
        // field is set back to null.
        if (paymentPeriodicities == null) {
            paymentPeriodicities = new ArrayList<>();
        }
        paymentPeriodicities.add(periodicity);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The base handler sees every closing element first, including the ones this class
        // handles.
        super.endElement(uri, localName, qName);

        if (localName.equals("r")) {
            InvestmentsFilterOptions options = new InvestmentsFilterOptions(currencyISOCode, hasReplenishment,
                    hasPartialWithdrawal, hasEarlyTermination, hasCapitalization, hasPlacementPeriodEditing,
                    minDaysCount, maxDaysCount, minRate, maxRate, minAmount, maxAmount, paymentPeriodicities);

            optionsList.add(options);

            // Resetting stops one record's values from leaking into the next; without it, a second
            // "r" lacking isoCode would reuse the first record's currency.
            currencyISOCode = null;
            hasReplenishment = false;
            hasPartialWithdrawal = false;
            hasEarlyTermination = false;
            hasCapitalization = false;
            hasPlacementPeriodEditing = false;
            minDaysCount = null;
            maxDaysCount = null;
            minRate = 0.0f;
            maxRate = 0.0f;
            minAmount = 0.0;
            maxAmount = 0.0;
            // Dropping the reference means the next "p" creates a new list and never writes into
            // the list just passed to the previous record's options.
            paymentPeriodicities = null;
        }
    }

    /**
     * Returns the internal list itself, so callers see later additions and can modify it.
     */
    public List<InvestmentsFilterOptions> getOptionsList() {
        return optionsList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Only "r" and "p" are inspected here, and the comparison is case-sensitive.
        if (localName.equals("r"))
            parseOptions(attributes);
        else
        if (localName.equals("p"))
            parsePaymentPeriodicities(attributes);
    }
}
