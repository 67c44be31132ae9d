/*
 * Parses a paged corporate card list: the "p" element sets the last-page flag, and each "r"
 * element becomes a CorpCard that fillFromServer fills from its attributes before it joins the
 * inherited dictionaryData. Each attribute code is mapped to a CorpCard field name passed to
 * setValueByFieldName. Dates, doubles and ints are converted through ValueParser, and the other
 * values are passed on as strings. isLastPage returns the flag from the latest "p" element seen.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCard;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;

public class CorpCardHandler extends BaseDictsHandler implements LastPageAware{
    /**
     * Stays false until a "p" element has been read.
     */
    private boolean isLastPage;

    public CorpCardHandler(BankDataIndex bankDataIndex){
        super(bankDataIndex);
    }

    /**
     * Заполняет карту значениями атрибутов ответа сервера
     * @param corpCard
     * @param attributes
     */
    private void fillFromServer(CorpCard corpCard, Attributes attributes) {


        Double accountValueD;
        Integer accountValueI;
        
        // Attribute local names are matched exactly as given, without lowercasing, so only the
        // lowercase codes listed below are recognised. Unmatched names leave the corresponding
        // field untouched.
        for (int i = 0; i < attributes.getLength(); i++) {
            String localName = attributes.getLocalName(i);
            String accountValue = attributes.getValue(i);
            switch (localName) {
                case "i":
                    corpCard.setValueByFieldName("BankRecordID", accountValue);
                    break;
                case "cn":
                    corpCard.setValueByFieldName("CardNumberMasked", accountValue);
                    break;
                 case "a":
                    corpCard.setValueByFieldName("AccountNumber", accountValue);
                    break;
                case "cc":
                    corpCard.setValueByFieldName("CurrCode", accountValue);
                    break;
                case "ci":
                    corpCard.setValueByFieldName("CurrISOCode", accountValue);
                    break;
                case "s":
                    corpCard.setValueByFieldName("StatusName", accountValue);
                    break;
                case "ed":                    
                    // The expiry date is converted by ValueParser.parseDate with null passed as
                    // the second argument.
                    corpCard.setValueByFieldName("ExpiryDate", ValueParser.parseDate(accountValue, null));
                    break;
                case "t":
                    corpCard.setValueByFieldName("Type", accountValue);
                    break;
                case "ba":
                    // Balance and BlockedFunds are both stored as Double, parsed with 0d passed as
                    // the second argument to parseDouble.
                    accountValueD = ValueParser.parseDouble(accountValue, 0d);
                    corpCard.setValueByFieldName("Balance", accountValueD);
                    break;
                case "bh":
                    accountValueD = ValueParser.parseDouble(accountValue, 0d);
                    corpCard.setValueByFieldName("BlockedFunds", accountValueD);
                    break;
                case "b":
                    corpCard.setValueByFieldName("BranchBankRecordID", accountValue);
                    break;
                case "en":
                    corpCard.setValueByFieldName("OwnerNameEmbossed", accountValue);
                    break;
                case "o":
                    corpCard.setValueByFieldName("CustomerBankRecordID", accountValue);
                    break;
                case "ce":
                    corpCard.setValueByFieldName("CardNumberEncoded", accountValue);
                    break;
                case "sn":
                    corpCard.setValueByFieldName("Status", accountValue);
                    break;
                case "ti":
                    corpCard.setValueByFieldName("TypeId", accountValue);
                    break;
                case "chn":
                    corpCard.setValueByFieldName("OwnerName", accountValue);
                    break;
                case "logo":
                    corpCard.setValueByFieldName("TypeLogo", accountValue);
                    break;
                case "personid":
                    corpCard.setValueByFieldName("OwnerId", accountValue);
                    break;
                case "digital":
                    // IsDigital is stored as an Integer rather than a boolean, parsed with 0
                    // passed as the second argument.
                    accountValueI = ValueParser.parseInt(accountValue, 0);
                    corpCard.setValueByFieldName("IsDigital",accountValueI);
                    break;
            }
        }
    }

    @Override
     public boolean isLastPage() {
         return this.isLastPage;
     }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("p")) {
            // The "l" value is compared with "1", so "0" or any other text sets the flag to false.
            this.isLastPage = attributes.getValue("l").equals("1");
        } else if (localName.equalsIgnoreCase("r")) {
            // A fresh CorpCard is made per "r" element. No try/catch surrounds this branch, so an
            // exception from fillFromServer passes up to the SAX parser.
            CorpCard corpCard = new CorpCard();
            fillFromServer(corpCard, attributes);
            dictionaryData.add(corpCard);
        }
    }
}
