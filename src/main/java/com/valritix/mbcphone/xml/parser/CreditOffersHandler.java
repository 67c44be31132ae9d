/*
 * Builds a list of CreditOffer objects from a SAX stream. startElement opens a fresh
 * CreditOfferDetails at each offer element, fills it from the offer's attributes and then from
 * nested elements as they arrive. endElement turns the finished details into a CreditOffer and
 * appends it to the list. List elements such as goals or opf set parentTag, so short child tags
 * like g, o, s or r are routed into the matching collection. An attachment element collects a
 * DocsBlock that is filed into one of three maps by its type when it closes. Both callbacks pass
 * each event to ErrorResponseHandler before doing their own routing.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditOfferDetails;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SimpleDictItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

public class CreditOffersHandler extends ErrorResponseHandler {
    private static final String TAG_OPF = "opf";
    private static final String TAG_PROCEEDS = "proceeds";
    private static final String TAG_PROVISION = "provision";
    private static final String TAG_REPAYMENT = "repayment";
    private static final String TAG_GOALS = "goals";
    private static final String TAG_ATTRIBUTES = "attributes";
    private static final String TAG_FILES = "files";
    private static final String TAG_COMMISSIONS = "commissions";
    private static final String TAG_ADDITIONAL_ATTRIBUTES = "additAttributes";
    private static final String TAG_ATTACHMENT = "attachment";
    /**
     * Starts true, so a response with no ds element reads as the last page. A ds element
     * overwrites it from its l attribute, and only the exact value "1" gives true.
     */
    private boolean lastPage = true;
    /**
     * Attachment being collected between its start and end tags, null outside one. While it is
     * set, o items under opf go to its legal forms instead of the offer's documents, and file
     * items under files become its templates.
     */
    private CreditOffer.DocsBlock currentCreditDocsBlock;
    // Enclosing list element, used to route child items to the right collection
    private String parentTag;
    /**
     * Details of the offer being parsed. It is replaced at every offer start but not cleared at
     * the end, so getOffer called afterwards still returns the most recent offer. The goals, opf,
     * provision and proceeds branches and the list item branches use it directly, so those
     * elements are expected only after an offer start.
     */
    private CreditOfferDetails builder;
    /**
     * Completed offers in document order; getOffers hands out this list itself.
     */
    private final List<CreditOffer> offers = new ArrayList<>();

    /**
     * Reads one attachment element into currentCreditDocsBlock, replacing any block still held.
     * req counts as true only for the exact value "1". When attributes are absent, maxSize stays
     * 0, the text fields stay null, and the id is never null. Unknown attributes are ignored. The
     * block's type later decides which map endElement files it in.
     */
    private void parseAttachment(Attributes attrs) {
        String id = "";
        String name = null;
        String type = null;
        String hint = null;
        double maxSize = 0;
        boolean required = false;
        for (int i = 0; i < attrs.getLength(); i++) {
            String value = attrs.getValue(i);
            switch (attrs.getLocalName(i)) {
                case "name":
                    name = value;
                    break;
                case "req":
                    required = "1".equals(value);
                    break;
                case "id":
                    id = value;
                    break;
                case "maxSize":
                    maxSize = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, value);
                    break;
                case "hint":
                    hint = value;
                    break;
                case "type":
                    type = value;
                    break;
            }
        }
        currentCreditDocsBlock = new CreditOffer.DocsBlock(id, name, type, required, hint, maxSize);
    }

    /**
     * Builds one template for the open attachment from a file element's id, name and comment.
     * startElement adds it only inside a files context with an attachment open.
     */
    private CreditOffer.DocsBlock.Template parseAttachmentFile(Attributes attrs) {
        String id = "";
        String name = null;
        String comment = null;

        for (int i = 0; i < attrs.getLength(); i++) {
            String value = attrs.getValue(i);
            switch (attrs.getLocalName(i)) {
                case "name":
                    name = value;
                    break;
                case "comment":
                    comment = value;
                    break;
                case "id":
                    id = value;
                    break;
            }
        }

        return new CreditOffer.DocsBlock.Template(id, name, comment);
    }

    /**
     * Turns one additAttribute element into an ExtraAttribute. f names the field, req is true only
     * for "1", and a missing id never becomes null.
     */
    private CreditOffer.ExtraAttribute parseExtraAttribute(Attributes attrs) {
        String field = null;
        String id = "";
        boolean required = false;
        String hint = null;

        for (int i = 0; i < attrs.getLength(); i++) {
            String value = attrs.getValue(i);
            switch (attrs.getLocalName(i)) {
                case "f":
                    field = value;
                    break;
                case "id":
                    id = value;
                    break;
                case "req":
                    required = "1".equals(value);
                    break;
                case "hint":
                    hint = value;
                    break;
            }
        }
        return new CreditOffer.ExtraAttribute(id, field, hint, required);
    }

    /**
     * Copies the offer element's attributes into the fresh builder. The pairing of attribute to
     * field is fixed by these cases; for example productId fills title and productName fills
     * period, so follow the cases rather than the field names when changing it. relDocs is read as
     * a whole number into termMonths. calcAv, indRate and otherKo are flags set only by "1".
     * Unknown attributes are ignored.
     */
    private void parseOffer(Attributes attrs) {
        for (int i = 0; i < attrs.getLength(); i++) {
            String value = attrs.getValue(i);
            switch (attrs.getLocalName(i)) {
                case "productId":
                    builder.title = value;
                    break;
                case "productName":
                    builder.period = value;
                    break;
                case "calcAv":
                    builder.insured = "1".equals(value);
                    break;
                case "productType":
                    builder.currencyCode = value;
                    break;
                case "productDesc":
                    builder.program = value;
                    break;
                case "relDocs":
                    builder.termMonths = androidx.mediarouter.media.CommonCalls.parseIntOr(0, value);
                    break;
                case "relDocId":
                    builder.purpose = value;
                    break;
                case "indRate":
                    builder.earlyRepayment = "1".equals(value);
                    break;
                case "otherKo":
                    builder.online = "1".equals(value);
                    break;
                case "expText":
                    builder.comment = value;
                    break;
            }
        }
    }

    /**
     * Reads one p item under proceeds as an OrgProceeds. from, to and unit stay as raw strings,
     * and any missing attribute is passed on as null.
     */
    private OrgProceeds parseOrgProceedsItem(Attributes attributes) {
        String id = null;
        String from = null;
        String to = null;
        String unit = null;
        for (int i = 0; i < attributes.getLength(); i++) {
            switch (attributes.getLocalName(i)) {
                case "id":
                    id = attributes.getValue(i);
                    break;
                case "from":
                    from = attributes.getValue(i);
                    break;
                case "to":
                    to = attributes.getValue(i);
                    break;
                case "unit":
                    unit = attributes.getValue(i);
                    break;
            }
        }
        return new OrgProceeds(id, from, to, unit);
    }

    /**
     * Collects an offer's rateScale element. Amounts and rates are boxed and start null, so an
     * absent attribute stays distinct from zero. The period, year, month and day bounds are ints
     * that start at 0. textRate is true only for "1". getOffer later refuses to build an offer
     * whose rateScale was never set.
     */
    private CreditOffer.RateScale parseRateScale(Attributes attributes) {
        String currencyIsoCode = null;
        Double minAmount = null;
        Double maxAmount = null;
        Float minRate = null;
        Float maxRate = null;
        int minYears = 0;
        int maxYears = 0;
        int minMonths = 0;
        int maxMonths = 0;
        int minDays = 0;
        int maxDays = 0;
        int minPeriod = 0;
        int maxPeriod = 0;
        String periodUnit = null;
        boolean textRate = false;

        for (int i = 0; i < attributes.getLength(); i++) {
            String value = attributes.getValue(i);
            switch (attributes.getLocalName(i)) {
                case "currencyIsoCode":
                    currencyIsoCode = value;
                    break;
                case "minPeriod":
                    minPeriod = ValueConverter.parseInt(value, 0);
                    break;
                case "maxPeriod":
                    maxPeriod = ValueConverter.parseInt(value, 0);
                    break;
                case "periodUnit":
                    periodUnit = value;
                    break;
                case "minYears":
                    minYears = ValueConverter.parseInt(value, 0);
                    break;
                case "maxYears":
                    maxYears = ValueConverter.parseInt(value, 0);
                    break;
                case "minMonths":
                    minMonths = ValueConverter.parseInt(value, 0);
                    break;
                case "maxMonths":
                    maxMonths = ValueConverter.parseInt(value, 0);
                    break;
                case "minDays":
                    minDays = ValueConverter.parseInt(value, 0);
                    break;
                case "maxDays":
                    maxDays = ValueConverter.parseInt(value, 0);
                    break;
                case "minAmount":
                    minAmount = ValueConverter.parseDouble(value, null);
                    break;
                case "maxAmount":
                    maxAmount = ValueConverter.parseDouble(value, null);
                    break;
                case "minRate":
                    minRate = ValueConverter.parseFloat(value, null);
                    break;
                case "maxRate":
                    maxRate = ValueConverter.parseFloat(value, null);
                    break;
                case "textRate":
                    textRate = "1".equals(value);
                    break;
            }
        }
        // The constructor takes the day bounds before the months and years, not in the order the
        // attributes are matched above; keep this argument order when fields change.
        return new CreditOffer.RateScale(currencyIsoCode, minAmount, maxAmount, minDays, maxDays, minMonths, maxMonths,
                minYears, maxYears, minPeriod, maxPeriod, periodUnit, minRate, maxRate, textRate);
    }

    /**
     * Builds a dictionary item from two named attributes; callers pass either id and name or f and
     * v. Attributes.getValue(String) looks up by qualified name, while the loops above compare
     * local names. It returns null for an absent attribute.
     */
    private SimpleDictItem parseSimpleDictItem(Attributes attributes, String idAttr, String nameAttr) {
        String id = attributes.getValue(idAttr);
        String name = attributes.getValue(nameAttr);
        return new SimpleDictItem(id, name);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        switch (localName) {
            case "attachment":
                // The attachment is filed under its id by type: "1" into extraParams, "2" into
                // insuranceParams, "3" into additionalParams. Any other or missing type, or an
                // attachment outside an offer, is dropped.
                if (builder != null && currentCreditDocsBlock != null) {
                    String type = currentCreditDocsBlock.getType();
                    if (type != null) {
                        switch (type) {
                            case "1":
                                builder.extraParams.put(currentCreditDocsBlock.getId(), currentCreditDocsBlock);
                                break;
                            case "2":
                                builder.insuranceParams.put(currentCreditDocsBlock.getId(), currentCreditDocsBlock);
                                break;
                            case "3":
                                builder.additionalParams.put(currentCreditDocsBlock.getId(), currentCreditDocsBlock);
                                break;
                        }

                    }
                }
                // Cleared in every case, so o and file items that follow go back to the offer
                // rather than to this attachment.
                currentCreditDocsBlock = null;
                break;
            case "offer":
                if (builder != null) {
                    // getOffer throws IllegalStateException when no rateScale was read, and it
                    // propagates out of endElement, so an offer missing rateScale ends the parse.
                    offers.add(getOffer());
                }
                break;
            case "goals":
            case "attributes":
            case "files":
            case "commissions":
            case "opf":
            case "repayment":
            case "provision":
            case "proceeds":
                // Closing a list element ends routing, so a g, o or similar item after its list
                // closes is ignored.
                parentTag = null;
                break;

        }
    }

    /**
     * Builds a CreditOffer from the current builder, or returns null before any offer has started.
     * Example: an offer element whose children never included rateScale makes this throw
     * IllegalStateException. The builder's lists and maps are handed to the constructor as they
     * are.
     */
    public CreditOffer getOffer() {
        if (builder == null) {
            return null;
        }
        if (builder.rateScale == null) {
            throw new IllegalStateException("Rate scale not set");
        }
        return new CreditOffer(builder.title, builder.currencyCode, builder.period, builder.program,
                builder.insured, builder.termMonths, builder.purpose, builder.earlyRepayment, builder.online,
                builder.comment, builder.rateScale, builder.guarantee,
                builder.collateral, builder.salaryClient, builder.preapproved, builder.conditions,
                builder.documents, builder.requirements, builder.fees, builder.rates, builder.limits, builder.services,
                builder.offices, builder.contacts, builder.extraParams, builder.insuranceParams, builder.additionalParams);
    }

    public List<CreditOffer> getOffers() {
        return offers;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        super.startElement(uri, localName, qName, attrs);
        switch (localName) {
            case "ds":
                lastPage = "1".equals(attrs.getValue("l"));
                break;
            case "offer":
                // A new builder per offer keeps items from earlier offers out of this one.
                builder = new CreditOfferDetails();
                parseOffer(attrs);
                break;
            case "rateScale":
                // Ignored outside an offer; a second rateScale in the same offer replaces the
                // first.
                if (builder != null) {
                    CreditOffer.RateScale rateScale = parseRateScale(attrs);
                    builder.rateScale = rateScale;
                }
                break;
            case "goals":
                // goals, opf, provision and proceeds each read applyInCalc into a builder flag and
                // also open a routing context. Example: applyInCalc="1" on goals sets guarantee
                // true, while any other or missing value sets it false.
                builder.guarantee = "1".equals(attrs.getValue("applyInCalc"));
                parentTag = localName;
                break;
            case "additAttributes":
            case "files":
            case "attributes":
            case "commissions":
            case "repayment":
                // These lists have no flag of their own and only set the routing context.
                parentTag = localName;
                break;
            case "g":
                // g items count only in the goals context; anywhere else they are skipped.
                if (TAG_GOALS.equals(parentTag)) {
                    SimpleDictItem item = parseSimpleDictItem(attrs, "id", "name");
                    builder.conditions.add(item);
                }
                break;
            case "branch":
                if (builder != null) {
                    String id = attrs.getValue("id");
                    builder.contacts.add(id);
                }
                break;
            case "opf":
                builder.collateral = "1".equals(attrs.getValue("applyInCalc"));
                parentTag = localName;
                break;
            case "o":
                if (TAG_OPF.equals(parentTag)) {
                    SimpleDictItem item = parseSimpleDictItem(attrs, "id", "name");
                    // Inside an attachment, legal-form items belong to that attachment. Otherwise
                    // they go to the offer's documents list.
                    if (currentCreditDocsBlock != null) {
                        currentCreditDocsBlock.getLegalForms().add(item);
                    } else {
                        builder.documents.add(item);
                    }
                }
                break;
            case "s":
                if (TAG_PROVISION.equals(parentTag)) {
                    SimpleDictItem item = parseSimpleDictItem(attrs, "id", "name");
                    builder.fees.add(item);
                }
                break;
            case "p":
                if (TAG_PROCEEDS.equals(parentTag)) {
                    OrgProceeds item = parseOrgProceedsItem(attrs);
                    builder.requirements.add(item);
                }
                break;
            case "r":
                if (TAG_REPAYMENT.equals(parentTag)) {
                    SimpleDictItem item = parseSimpleDictItem(attrs, "id", "name");
                    builder.rates.add(item);
                }
                break;
            case "commission":
                if (TAG_COMMISSIONS.equals(parentTag)) {
                    // commission and attribute items take f and v as key and value instead of id
                    // and name.
                    SimpleDictItem item = parseSimpleDictItem(attrs, "f", "v");
                    builder.limits.add(item);
                }
                break;
            case "attribute":
                if (TAG_ATTRIBUTES.equals(parentTag)) {
                    SimpleDictItem item = parseSimpleDictItem(attrs, "f", "v");
                    builder.services.add(item);
                }
                break;
            case "additAttribute":
                if (TAG_ADDITIONAL_ATTRIBUTES.equals(parentTag)) {
                    CreditOffer.ExtraAttribute extraAttribute = parseExtraAttribute(attrs);
                    builder.offices.add(extraAttribute);
                }
                break;
            case TAG_PROVISION:
                builder.preapproved = "1".equals(attrs.getValue("applyInCalc"));
                parentTag = localName;
                break;
            case TAG_PROCEEDS:
                builder.salaryClient = "1".equals(attrs.getValue("applyInCalc"));
                parentTag = localName;
                break;
            case TAG_ATTACHMENT:
                // Opens a new DocsBlock, which is filed or dropped when the attachment closes.
                parseAttachment(attrs);
                break;
            case "file":
                // Templates need both the files context and an open attachment; a file outside
                // either is ignored.
                if (TAG_FILES.equals(parentTag) && currentCreditDocsBlock != null) {
                    currentCreditDocsBlock.getTemplates().add(parseAttachmentFile(attrs));
                }
                break;
        }
    }
}
