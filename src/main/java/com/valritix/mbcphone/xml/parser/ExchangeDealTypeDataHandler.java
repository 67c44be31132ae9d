/*
 * Builds, from a SAX stream, a list that pairs each exchange deal type with the accounts listed
 * under it. A 'd' element creates a new deal type from its attributes, an 'accounts' element opens
 * a fresh account list, and 'debetAccount' or 'creditAccount' elements add a debit or credit
 * account to that list. When 'd' closes, the (deal type, accounts) pair is appended to data and
 * both fields are cleared, so they hold state only for the 'd' being parsed. Callers read the
 * finished list through getData after parsing.
 */
package com.valritix.mbcphone.xml.parser;

import android.util.Pair;

import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.OperationType;
import com.valritix.mbcphone.structures.RateSource;
import com.valritix.mbcphone.toolset.CurrencyDictionary;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * Обработчик ответа со списком видов валютных операций
 */
public class ExchangeDealTypeDataHandler extends ErrorResponseHandler {
    /**
     * Список результатов
     */
    private List<Pair<ExchangeDealType, List<ExchangeAccount>>> data;

    /**
     * Stamped on every deal type parsed, since no 'd' attribute is mapped to a customer.
     */
    private int customerId;

    /**
     * Deal type of the 'd' element being parsed; null before the first 'd' and after each one
     * ends, so account elements outside a 'd' are dropped.
     */
    private ExchangeDealType dealType;
    /**
     * Replaced with a new list on each "accounts" element and reset to null at the end of "d", so
     * a deal type with no "accounts" element of its own gets null in its pair.
     */
    private List<ExchangeAccount> accounts;

    public ExchangeDealTypeDataHandler(int customerId) {
        this.customerId = customerId;
        data = new ArrayList<Pair<ExchangeDealType, List<ExchangeAccount>>>();
    }

    /**
     * Builds one account of the given direction and appends it to the current list, skipping it
     * when no deal type or no account list is open. The account is tagged with the deal type's
     * bank record ID, which was read from the 'd' attributes when that element opened.
     */
    private void parseExchangeAccount(OperationType type, Attributes attributes) {
        if (dealType == null || accounts == null) {
            return;
        }
        ExchangeAccount account = new ExchangeAccount();
        account.setType(type);
        account.setDealTypeId(dealType.getBankRecordID());

        String key, value;
        for (int currentAttributeIndex = 0; currentAttributeIndex < attributes.getLength(); currentAttributeIndex++) {
            key = attributes.getLocalName(currentAttributeIndex).toLowerCase();
            value = attributes.getValue(currentAttributeIndex);
            switch(key) {
                case "id":
                    account.setBankRecordID(value);
                    break;
                case "branchid":
                    account.setBranchBankRecordId(value);
                    break;
                case "bic":
                    account.setBic(value);
                    break;
                case "acc":
                    account.setAccountNumber(value);
                    break;
                case "rest":
                    account.setAvailableRest(ValueConverter.parseDouble(value, null));
                    break;
                case "isocode": {
                    account.setCurrCodeISO(value);
                    // Maps the numeric ISO code to its letter code through the shared dictionary;
                    // a code the dictionary lacks keeps its numeric form in CurrCodeISO but gets
                    // an empty letter code rather than null.
                    String alphaCode = (String) CurrencyDictionary.getInstance().numericToAlphaCode.get(value);
                    if (alphaCode == null) {
                        alphaCode = "";
                    }
                    account.setCurrCode(alphaCode);
                } break;
            }
        }
        accounts.add(account);
    }

    /**
     * Разбирает атрибуты вида сделки
     * @param attributes атрибуты элемента
     */
    private void parseExchangeDealType(Attributes attributes) {
        dealType = new ExchangeDealType();
        dealType.setCustomerId(customerId);

        // A final local initialised with a literal is a compile-time constant, so it may serve as
        // a case label below.
        final String ratetypeint = "ratetypeint";
        String key, value;
        for (int currentAttributeIndex = 0; currentAttributeIndex < attributes.getLength(); currentAttributeIndex++) {
            key = attributes.getLocalName(currentAttributeIndex).toLowerCase();
            value = attributes.getValue(currentAttributeIndex);
            switch (key) {
                case "id":
                    dealType.setBankRecordID(value);
                    break;
                case "name":
                    dealType.setName(value);
                    break;
                case "roundtypename":
                    dealType.setRoundTypeName(value);
                    break;
                case "roundtypesysname":
                    dealType.setRoundTypeCode(value);
                    break;
                // Value 3 maps to SMART_FX whatever its position in RateSource; other values are
                // used as an index into RateSource.values(). A non-numeric value, or one at or
                // past the number of constants, leaves rateSource null and clears the rate type:
                // '3' gives SMART_FX, while a value equal to values().length gives null.
                case ratetypeint: {
                    RateSource rateSource = null;
                    Integer rateTypeInt = ValueConverter.parseInteger(value, null);
                    if (rateTypeInt != null) {
                        if (rateTypeInt == 3) {
                            dealType.setRateType(RateSource.SMART_FX);
                            // This break leaves the whole switch, not just the if, so the
                            // setRateType(rateSource) call below does not overwrite SMART_FX.
                            break;
                        }
                        if (rateTypeInt < RateSource.values().length) {
                            rateSource = RateSource.values()[rateTypeInt];
                        }
                    }
                    dealType.setRateType(rateSource);
                } break;
                case "ratetypename":
                    dealType.setRateTypeName(value);
                    break;
                case "ratetypesysname":
                    dealType.setRateTypeCode(value);
                    break;
                case "notenoughmoneyname":
                    dealType.setNotEnoughMoneyText(value);
                    break;
                case "notenoughmoneysysname":
                    dealType.setNotEnoughMoneyCode(value);
                    break;
                case "ratenotexistname":
                    dealType.setRateNotExistText(value);
                    break;
                case "ratenotexistsysname":
                    dealType.setRateNotExistCode(value);
                    break;
                case "praimnotexistname":
                    dealType.setPraimNotExistText(value);
                    break;
                case "praimnotexistsysname":
                    dealType.setPraimNotExistCode(value);
                    break;
                case "timenotexistname":
                    dealType.setTimeNotExistText(value);
                    break;
                case "timenotexistsysname":
                    dealType.setTimeNotExistCode(value);
                    break;
                case "desc":
                    dealType.setComment(value);
                    break;
                case "showfioandtel":
                    // Only the exact string '1' turns a flag on; '0', 'true', an empty value or
                    // anything else gives false, and the same holds for the flags that follow.
                    dealType.setExecutorRequired("1".equals(value));
                    break;
                case "showaddinfo":
                    dealType.setCommentRequired("1".equals(value));
                    break;
                case "checkcurpair":
                    dealType.setCheckCurPair("1".equals(value));
                    break;
                case "checkcurpaircrqts":
                    dealType.setCheckCurPairCrqts("1".equals(value));
                    break;
                case "allcurpairs":
                    dealType.setAllCurPairsAllowed("1".equals(value));
                    break;
                case "allowtwoamounts":
                    dealType.setTwoAmountsAllowed("1".equals(value));
                    break;
                case "allowexternalpayment":
                    dealType.setExternalPaymentAllowed("1".equals(value));
                    break;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("d")) {
            // An 'accounts' element with no account children gives an empty list in the pair
            // rather than null.
            data.add(new Pair<>(dealType, accounts));
            // Clearing both fields stops one deal type's account list carrying over to a following
            // 'd' that has no 'accounts' element of its own.
            dealType = null;
            accounts = null;
        }
    }

    /**
     * Возвращает результаты
     * @return Список результатов
     */
    public List<Pair<ExchangeDealType, List<ExchangeAccount>>> getData() {
        // Returns the handler's own list, so parsing a second document with the same handler
        // appends to it.
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("d")) {
            parseExchangeDealType(attributes);
        } else if (localName.equalsIgnoreCase("accounts")) {
            // A new list per 'accounts' element; a second 'accounts' inside the same 'd' replaces
            // the first, and only the last list reaches the pair.
            accounts = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("debetAccount")) {
            parseExchangeAccount(OperationType.DEBIT, attributes);
        } else if (localName.equalsIgnoreCase("creditAccount")) {
            parseExchangeAccount(OperationType.CREDIT, attributes);
        }
    }
}
