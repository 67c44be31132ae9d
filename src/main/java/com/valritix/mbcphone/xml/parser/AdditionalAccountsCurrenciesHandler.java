/*
 * A SAX handler that builds a list of pairs, each pairing one AdditionalAccountsCurrency with the
 * account types offered for it. Opening an "r" element parses the currency and starts a new type
 * list. Each "inf" element adds a type tagged with the ISO code of the latest currency. Closing
 * "r" appends the pair. "inf" elements must follow an "r" start, since that start creates the list
 * they are added to.
 */
package com.valritix.mbcphone.xml.parser;

import android.util.Pair;

import com.valritix.mbcphone.structures.AdditionalAccountsCurrency;
import com.valritix.mbcphone.structures.AdditionalAccountsType;
import com.valritix.mbcphone.structures.BankDataIndex;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Класс обработчик XML ответов на запрос списка типов счетов для валют в договоре дополнительного счета
 */
public class AdditionalAccountsCurrenciesHandler extends BaseDictsHandler {

    /**
     * The result, in the order the "r" elements appear; getData returns this same list.
     */
    private List<Pair<AdditionalAccountsCurrency, List<AdditionalAccountsType>>> data;
    private AdditionalAccountsCurrency addAccCurrency;
    private List<AdditionalAccountsType> addAccTypes;
    /**
     * Kept across "r" elements and set only from a "ci" attribute, so the types of a currency
     * without "ci" carry the previous currency's code.
     */
    private String currentCurrencyIsoCode;


    public AdditionalAccountsCurrenciesHandler(BankDataIndex indices) {
        super(indices);

        data = new ArrayList<>();
    }

    private void parseCurrencyData(Attributes attributes) {
        addAccCurrency = new AdditionalAccountsCurrency();

        for (int i = 0; i < attributes.getLength(); i++) {
            // Keys are lowercased, so attribute names match whatever their case in the XML.
            String key = attributes.getLocalName(i).toLowerCase();
            String value = attributes.getValue(i);

            switch (key) {
                case "ci":
                    addAccCurrency.setCurrencyISOCode(value);
                    currentCurrencyIsoCode = value;
                    break;
                case "namecurrency":
                    addAccCurrency.setCurrencyName(value);
                    break;
                case "agreementterms":
                    addAccCurrency.setAgreementTerms(value);
                    break;
                case "agreementcontent":
                    addAccCurrency.setAgreementContent(value);
                    break;
                case "commentbyclient":
                    // Only "1" grants permission; any other value, including a missing one, gives
                    // false.
                    addAccCurrency.setCommentByClientAllowed("1".equals(value));
                    break;
                case "attachmentsbyclient":
                    addAccCurrency.setAttachmentsByClientAllowed("1".equals(value));
                    break;
                case "agreementtype":
                    addAccCurrency.setAgreementType(value);
                    break;
                case "idtype":
                    addAccCurrency.setIdType(value);
            }
        }
    }

    private void parseTypeAccount(Attributes attributes) {
        AdditionalAccountsType typeAccount = new AdditionalAccountsType();

        for (int i = 0; i < attributes.getLength(); i++) {
            String key = attributes.getLocalName(i).toLowerCase();
            String value = attributes.getValue(i);


            // Only "typeacc" is read; other attributes of the type element are ignored.
            switch (key) {
                case "typeacc":
                    typeAccount.setAccountType(value);
                    break;
            }
        }

        typeAccount.setCurrencyISOCode(currentCurrencyIsoCode);
        addAccTypes.add(typeAccount);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("r")) {
            // The pair keeps a reference to the current type list, which is not cleared afterward;
            // the next "r" start replaces the field with a fresh list.
            data.add(new Pair<>(addAccCurrency, addAccTypes));
            addAccCurrency = null;
        }
    }

    public List<Pair<AdditionalAccountsCurrency, List<AdditionalAccountsType>>> getData() {
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The currency is parsed before the type list is created, so currentCurrencyIsoCode is
        // already updated when the nested "inf" elements arrive.
        if (localName.equalsIgnoreCase("r")) {
            parseCurrencyData(attributes);
            addAccTypes = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("inf")) {
            parseTypeAccount(attributes);
        }
    }

}
