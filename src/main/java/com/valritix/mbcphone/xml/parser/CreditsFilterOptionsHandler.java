/*
 * Collects credit filter option lists from a SAX stream into one StatementData and turns them into
 * CreditsFilterOptions. Container elements (tags, scales, proceeds, provision, opf, goals) set
 * parentTag, and the item elements t, r, p, s, o and g are turned into items only while their
 * matching container is open. endElement clears parentTag when any container closes. Every element
 * is passed to ErrorResponseHandler first. Each builder list is created on its first item, so a
 * container with no children leaves its list null, and getOptions reads the builder once parsing
 * is done.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.CreditRateScale;
import com.valritix.mbcphone.structures.CreditsFilterOptions;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.structures.StatementData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * Parser for the credit filter options response
 **/
public class CreditsFilterOptionsHandler extends ErrorResponseHandler {

    /**
     * Holds every parsed list and the hasMore flag for the whole parse and is never reset, so a
     * second document read with the same handler would append to the first one's lists.
     */
    private final StatementData builder = new StatementData();

    /**
     * Container names, each paired with one child element and one builder list: proceeds with p
     * into payments, scales with r into messages, provision with s into balances, opf with o into
     * transfers, tags with t into operations, goals with g into cards.
     */
    private static final String TAG_PROCEEDS = "proceeds";
    private static final String TAG_SCALES = "scales";
    private static final String TAG_PROVISION = "provision";
    private static final String TAG_OPF = "opf";
    private static final String TAG_TAGS = "tags";
    private static final String TAG_GOALS = "goals";

    /**
     * Name of the container currently open, or null outside any; opening a container overwrites it
     * and closing any container clears it, so containers are not expected to nest.
     */
    private String parentTag;

    /**
     * Reads id, unit, from and to by local name in any order; unknown attributes are ignored,
     * missing ones reach OrgProceeds as null, and the from and to bounds are passed on as unparsed
     * text.
     */
    private OrgProceeds parseOrgProceedsItem(final Attributes attributes) {
        String id = null;
        String from = null;
        String to = null;
        String unit = null;
        for (int i = 0; i < attributes.getLength(); i++) {
            switch (attributes.getLocalName(i)) {
                case "id": id = attributes.getValue(i); break;
                case "unit": unit = attributes.getValue(i); break;
                case "from": from = attributes.getValue(i); break;
                case "to": to = attributes.getValue(i); break;
            }
        }
        return new OrgProceeds(id, from, to, unit);
    }

    /**
     * Builds one rate scale row: the currency code stays text, the amount bounds are read as
     * doubles and the day, month and year bounds as ints, each through ValueConverter with 0 as
     * the default argument. Absent attributes keep their initial value, so a row with only minDays
     * of 30 gives a 30-day minimum, zero for every other bound and a null currency.
     */
    private CreditRateScale parseRateScale(final Attributes attributes)  {
        String currencyIsoName = null;
        double minDouble = 0;
        double maxDouble = 0;
        int minDays = 0;
        int maxDays = 0;
        int minMonths = 0;
        int maxMonths = 0;
        int minYears = 0;
        int maxYears = 0;

        for (int i = 0; i < attributes.getLength(); i++) {
            String attrName = attributes.getLocalName(i);
            String attrValue = attributes.getValue(i);
            switch (attrName) {
                case "currencyIsoCode" : currencyIsoName = attrValue; break;
                case "minAmount" : minDouble = ValueConverter.parseDoubleValue(attrValue, 0.0); break;
                case "maxAmount" : maxDouble = ValueConverter.parseDoubleValue(attrValue, 0.0); break;
                case "minDays": minDays = ValueConverter.parseInt(attrValue, 0); break;
                case "maxDays": maxDays = ValueConverter.parseInt(attrValue, 0); break;
                case "minMonths": minMonths = ValueConverter.parseInt(attrValue, 0); break;
                case "maxMonths": maxMonths = ValueConverter.parseInt(attrValue, 0); break;
                case "minYears": minYears = ValueConverter.parseInt(attrValue, 0); break;
                case "maxYears": maxYears = ValueConverter.parseInt(attrValue, 0); break;
            }
        }
        return new CreditRateScale(currencyIsoName, minDouble, maxDouble,
                minDays, maxDays, minMonths, maxMonths, minYears, maxYears);
    }

    /**
     * Looks up id and name by qualified name rather than by local name as the other parsers do;
     * either is null when absent.
     */
    private SimpleDictItem parseSimpleDictItem(final Attributes attributes) {
        String idStr = attributes.getValue("id");
        String nameStr = attributes.getValue("name");
        return new SimpleDictItem(idStr, nameStr);
    }

    @Override
    public void startElement(@SuppressWarnings("NullableProblems")
                             final String namespaceURI,
                             final String localName,
                             final String qName,
                             final Attributes attributes) throws SAXException {

        // check Error response element
        super.startElement(namespaceURI, localName, qName, attributes);

        // Container tags only record where the parser is; an item tag is used only when parentTag
        // matches it, so a t found under goals is skipped.
        switch (localName) {
            case TAG_TAGS           :
            case TAG_SCALES         :
            case TAG_PROCEEDS       :
            case TAG_PROVISION      :
            case TAG_OPF            :
            case TAG_GOALS:
                parentTag = localName;
                break;

            case "params":
                // hasMore is true only when indRate is exactly "1"; "0", any other text or a
                // missing attribute gives false.
                builder.hasMore = "1".equals(attributes.getValue("indRate"));
                break;

            case "t":
                if (TAG_TAGS.equals(parentTag)) {
                    final SimpleDictItem item = parseSimpleDictItem(attributes);
                    // The list is created on the first t, so a tags container with no children
                    // leaves operations null.
                    ArrayList<SimpleDictItem> items = builder.operations;
                    if (items == null) {
                        items = new ArrayList<>();
                        builder.operations = items;
                    }
                    items.add(item);
                }
                break;
            case "p":
                if (TAG_PROCEEDS.equals(parentTag)) {
                    final OrgProceeds item = parseOrgProceedsItem(attributes);
                    // p rows under proceeds go to payments, created on first use in the same way.
                    ArrayList<OrgProceeds> items = builder.payments;
                    if (items == null) {
                        items = new ArrayList<>();
                        builder.payments = items;
                    }
                    items.add(item);
                }
                break;
            case "r":
                if (TAG_SCALES.equals(parentTag)) {
                    final CreditRateScale item = parseRateScale(attributes);
                    // r rows under scales become rate scales and are kept in messages.
                    ArrayList<CreditRateScale> items = builder.messages;
                    if (items == null) {
                        items = new ArrayList<>();
                        builder.messages = items;
                    }
                    items.add(item);
                }
                break;
            case "s":
                if (TAG_PROVISION.equals(parentTag)) {
                    final SimpleDictItem item = parseSimpleDictItem(attributes);
                    // s rows under provision go to balances.
                    ArrayList<SimpleDictItem> items = builder.balances;
                    if (items == null) {
                        items = new ArrayList<>();
                        builder.balances = items;
                    }
                    items.add(item);
                }
                break;
            case "o":
                if (TAG_OPF.equals(parentTag)) {
                    final SimpleDictItem item = parseSimpleDictItem(attributes);
                    // o rows under opf go to transfers.
                    ArrayList<SimpleDictItem> items = builder.transfers;
                    if (items == null) {
                        items = new ArrayList<>();
                        builder.transfers = items;
                    }
                    items.add(item);
                }
                break;
            case "g":
                if (TAG_GOALS.equals(parentTag)) {
                    final SimpleDictItem item = parseSimpleDictItem(attributes);
                    // g rows under goals go to cards.
                    ArrayList<SimpleDictItem> items = builder.cards;
                    if (items == null) {
                        items = new ArrayList<>();
                        builder.cards = items;
                    }
                    items.add(item);
                }
                break;
        }
    }

    @Override
    public void endElement(@SuppressWarnings("NullableProblems")
                           final String namespaceURI,
                           final String localName,
                           final String qName) throws SAXException {
        // ErrorResponseHandler sees every closing tag before the container check below.
        super.endElement(namespaceURI, localName, qName);
        switch (localName) {
            case TAG_TAGS           :
            case TAG_SCALES         :
            case TAG_PROCEEDS       :
            case TAG_PROVISION      :
            case TAG_OPF            :
            case TAG_GOALS:
                // Closing any container clears parentTag, so item elements that come after it and
                // before the next container are ignored.
                parentTag = null;
                break;

            default:
                break;
        }
    }

    /**
     * Reads the builder's state at call time; a list that never received an item is passed on as
     * null.
     */
    public CreditsFilterOptions getOptions() {
        final StatementData data = builder;
        // Arguments follow the constructor order: hasMore, then the lists filled from tags, goals,
        // opf, proceeds, provision and scales.
        return new CreditsFilterOptions(data.hasMore, data.operations, data.cards,
                data.transfers, data.payments, data.balances, data.messages);
    }
}
