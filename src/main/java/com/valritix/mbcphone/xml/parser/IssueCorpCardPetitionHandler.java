/*
 * Builds one IssueCorpCardPetition from SAX events, creating it lazily on the first element that
 * needs it. Ordinary "f" elements set document fields from their n/v attributes, and "s" elements
 * add attachments. The two address elements spread their attributes over fields prefixed with
 * Registration or Residence. An "f" named Limits switches on a table mode held in
 * currentTableFieldType: each "row" inside it starts a CorpCardLimit, its "field" elements fill
 * that limit, and closing the row appends the limit to the document's Limits list. Closing the "f"
 * ends table mode, so rows and fields outside it are ignored.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import utils.ValueConverter;

public class IssueCorpCardPetitionHandler extends BaseDocumentHandler {
    /**
     * Field name that marks the card-limit table; it is used both to detect the table and to read
     * the document's list.
     */
    private static final String LIMITS = "Limits";
    /**
     * Equals LIMITS only while the Limits field is open, and is null otherwise.
     */
    private String currentTableFieldType;
    /**
     * The limit row being filled; it is null outside a row and is cleared after being appended.
     */
    private CorpCardLimit cardLimit;

    public IssueCorpCardPetitionHandler() {
        super();
    }

    /**
     * Sets one document field per recognised attribute by prefixing the capitalised attribute name
     * with Registration or Residence; for example, street becomes RegistrationStreet or
     * ResidenceStreet.
     */
    private void parseAddress(Attributes attributes, boolean parseRegistrationAddress) {
        for (int current = 0; current < attributes.getLength(); current++) {
            final String localName = attributes.getLocalName(current);
            final String value = attributes.getValue(current);

            String fieldName = null;
            switch (localName) {
                case "country":
                case "district":
                case "house":
                case "flat":
                case "phone":
                case "city":
                case "place":
                case "street":
                case "countryCode":
                case "building":
                case "countryIsoCode":
                case "subject":
                    if (parseRegistrationAddress)
                        fieldName = "Registration" + localName.substring(0, 1).toUpperCase() + localName.substring(1);
                    else
                        fieldName = "Residence" + localName.substring(0, 1).toUpperCase() + localName.substring(1);
                    break;
                // zipcode is spelled out because the generic rule would produce
                // RegistrationZipcode instead of RegistrationZipCode.
                case "zipcode":
                    fieldName = parseRegistrationAddress ? "RegistrationZipCode" : "ResidenceZipCode";
                    break;
                // The living date is kept only for the registration address and is stored as a
                // Long with a null fallback. fieldName stays null here, so the string write below
                // is skipped, and for the residence address the attribute is ignored.
                case "livingDate":
                    if (parseRegistrationAddress) {
                        final Long date = ValueConverter.parseLong(value, null);
                        mDocument.setValueByFieldName("RegistrationLivingDate", date);
                    }
                    break;
            }
            // Unrecognised attributes leave fieldName null and are ignored.
            if (fieldName != null)
                mDocument.setValueByFieldName(fieldName, value);
        }
    }

    /**
     * The attributes i, skb, c and j map to FileName, FileSize (with a 0.0 fallback), CRC and
     * AttachmentID; other names are ignored.
     */
    private void parseAttachment(Attributes attributes) {
        BaseStructure dse = new DocumentAttachment();
        for (int current = 0; current < attributes.getLength(); current++) {
            final String localName = attributes.getLocalName(current);
            final String value = attributes.getValue(current);
            switch (localName) {
                case "i":
                    dse.setValueByFieldName("FileName", value);
                    break;
                case "skb":
                    dse.setValueByFieldName("FileSize", ValueConverter.parseSize(value, 0.0));
                    break;
                case "c":
                    dse.setValueByFieldName("CRC", value);
                    break;
                case "j":
                    dse.setValueByFieldName("AttachmentID", value);
                    break;
            }
        }
        // Relies on the document's Attachments meta field already holding a list.
        @SuppressWarnings("unchecked")
        final List<BaseStructure> list = ((List<BaseStructure>) mDocument.getMetaFieldByName("Attachments").getValue());
        list.add(dse);
    }

    private void parseCardLimit(Attributes attributes) {
        // A field outside a row has no limit to fill, so it is skipped.
        if (cardLimit == null) return;

        final String fieldName = attributes.getValue("n");
        final String value = attributes.getValue("v");

        switch (fieldName) {
            case "TableRecordID":
                cardLimit.setValueByFieldName("BankRecordID", value);
                break;
            case "LimitSum":
                // Amount falls back to null rather than 0.
                cardLimit.setValueByFieldName("Amount", ValueConverter.parseDouble(value, null));
                break;
            case "LimitTypeName":
                cardLimit.setValueByFieldName("Name", value);
                break;
            case "LimitTypeId":
                cardLimit.setValueByFieldName("TypeId", value);
                break;
        }
    }

    private void parseDocument(Attributes attributes) {
        String fieldName = attributes.getValue("n");
        String value = attributes.getValue("v");
        switch (fieldName) {
            // Neither of these is a plain value: limits come from rows, and attachments come from
            // "s" elements.
            case LIMITS:
            case "Attachments":
                break;

            case "DigitalCard":
            case "HolderAddressMatch":
            case "AgreementAccepted":
            case "IsUrgently":
            case "Status": {
                // The flags fall back to 0, while Status falls back to Integer.MIN_VALUE, so an
                // unreadable status stays distinct from 0.
                int defaultVal = ("Status".equals(fieldName)) ? Integer.MIN_VALUE : 0;
                mDocument.setValueByFieldName(fieldName, ValueConverter.parseInt(value, defaultVal));
                break;
            }
            case "DocumentDate":
            case "HolderBirthDate":
            case "DocumentGivenFrom":
            case "DocumentGivenTo":
            case "DocStayRFFrom":
            case "DocStayRFTo":
            case "MigrationCardFrom":
            case "MigrationCardTo": {
                mDocument.setValueByFieldName(fieldName, ValueConverter.parseDate(value, null));
                break;
            }

            // Any other field is stored as its raw string.
            default: {
                mDocument.setValueByFieldName(fieldName, value);
            }
        }
    }

    private void setupDocument() {
        if (mDocument == null) {
            mDocument = new IssueCorpCardPetition();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Closing the Limits field ends table mode; closing any other field leaves the mode
        // unchanged.
        if (localName.equals("f")) {
            if (LIMITS.equals(currentTableFieldType))
                currentTableFieldType = null;
        } else if (localName.equals("row") && LIMITS.equals(currentTableFieldType)) {
            // A row is appended only in table mode and only once, because cardLimit is cleared
            // afterwards.
            if (cardLimit != null) {
                @SuppressWarnings("unchecked")
                List<CorpCardLimit> list = (List<CorpCardLimit>) mDocument.getMetaFieldByName(LIMITS).getValue();
                list.add(cardLimit);
                cardLimit = null;
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Only "f" elements and unrecognised elements are passed to the base handler; the rest are
        // handled here alone.
        if (localName.equalsIgnoreCase("f")) {
            setupDocument();
            super.startElement(uri, localName, qName, attributes);
            String fieldName = attributes.getValue("n");
            // The Limits field is not parsed as a value; it only switches on table mode for the
            // rows that follow.
            if (LIMITS.equals(fieldName))
                currentTableFieldType = LIMITS;
            else
                parseDocument(attributes);
        } else if (localName.equalsIgnoreCase("field")) {
            if (LIMITS.equals(currentTableFieldType))
                parseCardLimit(attributes);
        } else if (localName.equalsIgnoreCase("row")) {
            if (LIMITS.equals(currentTableFieldType))
                cardLimit = new CorpCardLimit();
        } else if (localName.equalsIgnoreCase("s")) {
            setupDocument();
            parseAttachment(attributes);
        } else if (localName.equalsIgnoreCase("registrationaddress")) {
            setupDocument();
            parseAddress(attributes, true);
        } else if (localName.equalsIgnoreCase("residenceaddress")) {
            setupDocument();
            parseAddress(attributes, false);
        } else {
            super.startElement(uri, localName, qName, attributes);
        }
    }
}
