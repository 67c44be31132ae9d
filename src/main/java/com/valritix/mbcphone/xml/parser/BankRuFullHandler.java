/*
 * Builds the full record of one bank from an XML response. The r element's attributes fill a
 * BankRu and a default correspondent account, a corraccounts element starts a list, and each
 * corracc element adds an account to that list. The bic field set while reading r is copied into
 * every account, so r has to come before the corracc elements for them to get the bank's code.
 * When r closes and no corraccounts element has created a list, the list holds just the default
 * account. getBankRu and getCorrAccounts return null when their elements never appear.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankRu;
import com.valritix.mbcphone.structures.CorrAccount;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Парсер для ответа с полной информацией о конкретном банке
 *
 */
public class BankRuFullHandler extends ErrorResponseHandler {

    private BankRu oBankRu;

	private List<CorrAccount> corrAccounts;

    private CorrAccount defaultCorrAccount;

    private String defaultCorrAccountNumber;

    private String bic;

    private StringBuilder sElementContent;

    public BankRuFullHandler() {}

    /**
     * Null or empty text gives 0; otherwise Long.valueOf parses it, so "42" gives 42. Text that is
     * not a number throws NumberFormatException out of the parser.
     */
    private long getLong(String v) {
        return ((v == null) || v.equals("")) ? 0 : Long.valueOf(v);
    }

    /**
     * Each r element replaces oBankRu with a new BankRu. Attribute names are lowercased, so "D"
     * and "d" both fill the BIC. j, k, qq and m go through getLong; the other attributes are
     * stored as text.
     */
    private void parseBankRuData(Attributes attributes) {
        oBankRu = new BankRu();
        for (int i = 0; i < attributes.getLength(); i++) {
            String sAttributeName = attributes.getLocalName(i).toLowerCase();
            final String sAttributeValue = attributes.getValue(i);

            switch (sAttributeName) {
                case "x":
                    oBankRu.setName(sAttributeValue);
                    break;
                case "s":
                    oBankRu.setAddress(sAttributeValue);
                    break;
                case "g":
                    oBankRu.setBankStatusMark(sAttributeValue);
                    break;
                case "h":
                    oBankRu.setCorrAccount(sAttributeValue);
                    // Kept so parseCorrAccount can mark the matching account as the default.
                    defaultCorrAccountNumber = sAttributeValue;
                    break;
                case "v":
                    oBankRu.setPlace(sAttributeValue);
                    break;
                case "d":
                    oBankRu.setBIC(sAttributeValue);
                    bic = sAttributeValue;
                    break;
                case "b":
                    oBankRu.setPlaceType(sAttributeValue);
                    break;
                case "w":
                    oBankRu.setZIP(sAttributeValue);
                    break;
                case "z":
                    oBankRu.setLicense(sAttributeValue);
                    break;
                case "j":
                    oBankRu.setExternalUER(getLong(sAttributeValue));
                    break;
                case "f":
                    oBankRu.setBankStatusDescription(sAttributeValue);
                    break;
                case "q":
                    oBankRu.setType(sAttributeValue);
                    break;
                case "c":
                    oBankRu.setPhone(sAttributeValue);
                    break;
                case "k":
                    oBankRu.setInternalUER(getLong(sAttributeValue));
                    break;
                case "gbn":
                    oBankRu.setGluedName(sAttributeValue);
                    break;
                case "qq":
                    oBankRu.setUER(getLong(sAttributeValue));
                    break;
                case "m":
                    oBankRu.setRegion(getLong(sAttributeValue));
                    break;
                case "n":
                    oBankRu.setRKCBIK(sAttributeValue);
            }
        }
        // Built after the loop so it uses the final h and d values; its isDefault is 1.
        defaultCorrAccount = new CorrAccount();
        defaultCorrAccount.setBic(bic);
        defaultCorrAccount.setAccountNumber(defaultCorrAccountNumber);
        defaultCorrAccount.setIsDefault(1);
    }

    /**
     * Only attribute a is read, as the account number; the bic comes from the last r element.
     */
    private void parseCorrAccount(Attributes attributes) {
        CorrAccount oCorrAccountData = new CorrAccount();
        for (int i = 0; i < attributes.getLength(); i++) {
            String sAttributeName = attributes.getLocalName(i).toLowerCase();
            final String sAttributeValue = attributes.getValue(i);

            switch (sAttributeName) {
                case "a": {
                    oCorrAccountData.setAccountNumber(sAttributeValue);
                    break;
                }
            }
        }

        oCorrAccountData.setBic(bic);
        // The account is marked default when its number equals the h attribute from r. For
        // example, h="301" with a="301" gives 1, and a="302" gives 0.
        oCorrAccountData.setIsDefault(oCorrAccountData.getAccountNumber().equals(defaultCorrAccountNumber) ? 1 : 0);
        corrAccounts.add(oCorrAccountData);

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        sElementContent.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("r")) {
            // Covers responses without a corraccounts element. A list that corraccounts already
            // created, even an empty one, is left as it is.
            if (corrAccounts == null && defaultCorrAccount != null) {
                corrAccounts = new ArrayList<>();
                corrAccounts.add(defaultCorrAccount);
            }
        }
    }

    public BankRu getBankRu() {
        return oBankRu;
    }

    public List<CorrAccount> getCorrAccounts() {
        return corrAccounts;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        sElementContent = new StringBuilder();

        if (localName.equalsIgnoreCase("r")) {
            parseBankRuData(attributes);
        } else if (localName.equalsIgnoreCase("corraccounts")) {
            // Replaces any earlier list, so accounts from a previous corraccounts element are
            // discarded.
            corrAccounts = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("corracc")) {
            parseCorrAccount(attributes);
        }
    }
}
