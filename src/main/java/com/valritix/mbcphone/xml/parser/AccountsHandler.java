/*
 * A SAX handler that turns each "A" element of an account list response into an Account. Attribute
 * local names are matched by a switch, and unknown names are ignored. Counts and most amounts fall
 * back to 0 when unparsable, while a few values stay nullable. An account is added only after all
 * its attributes are applied, so one that throws while being filled is left out and parsing goes
 * on.
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.Account;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsers.ValueConverter;

/**
 * Класс обработчик XML ответа на запрос перечня счетов
 */
public class AccountsHandler extends ErrorResponseHandler
{
	/**
	 * Created once and returned directly by getAccounts, so every parse with this handler appends
	 * to the same list.
	 */
	private List<Account> accounts;
	
	/**
     * Конструктор
     */
    public AccountsHandler()
    {
    	accounts = new ArrayList<>();
    }
    
    private void fillFieldFromServer(Account act, String key, String value) {
    	// A null or empty name is skipped before the String switch, which would throw on a null
    	// key.
    	if(TextUtils.isEmpty(key))
    		return;

    	// Attribute names are matched case-sensitively, unlike the element name check in
    	// startElement.
    	switch (key) {
			case "t":
				act.setStatus(getIntSafety(value));
				break;
			case "a":
				act.setAccountNumber(value);
				break;
			case "y":
				// Relies on the Account already holding a Currency object; the "v" case writes to
				// the same object.
				act.getCurrency().setISOCode(value);
				break;
			case "e":
				act.setAccountName(value);
				break;
			case "f":
				String bankRecId = value;
				act.setBranchBankRecordId(bankRecId);
				break;
			case "id":
				String accRecId = value;
				act.setBankRecordId(accRecId);
				break;
			case "u":
				// "u", "ab" and "planRest" keep null when the value does not parse, while the
				// other numeric fields go through the helpers below and get 0.
				Long restDate = ValueConverter.parseLong(value, null);
				act.setRestDate(restDate);
				break;
			case "typeAcc":  // Полное наименование типа счета 
				act.setAccountTypeFullName(value); 
				break;
			case "h":		// Наименование типа счета
				act.setAccountTypeName(value); 
				break;
			case "s":
				int iDisplayInRequisites = getIntSafety(value);
				act.setDisplayInRequisites(iDisplayInRequisites);
				break;
			case "b":		// Текущий остаток
				act.setCurrentRest(getDoubleSafety(value));
				break;
			case "ab":		// Доступный остаток
				Double doublevalue = ValueConverter.parseDouble(value, null);
				act.setAvailableRest(doublevalue);
				break;
			case "c":
				act.setAccountCreditAmount(getDoubleSafety(value));
				break;
			case "d":
				act.setAccountDebitAmount(getDoubleSafety(value));
				break;
			case "o":
				act.setCustomerBankRecordId(value);
				break;
			case "abi":
				int availableRestNoData = getIntSafety(value);
				act.setAvailableRestNoData(availableRestNoData);
				break;
			case "i":
				act.setAccountIndex(value);
				break;
			case "sa":
				act.setSeizureAmount(getDoubleSafety(value));
				break;
			case "w":
				act.setSeizureCardWarningText(value);
				break;
			case "v":
				act.getCurrency().setNumericCode(value);
				break;
			case "swa":
				int iSeizureWholeAmount = getIntSafety(value);
				act.setSeizureWholeAmount(iSeizureWholeAmount);
				break;
			case "card":
				act.setCorpCardCount(getIntSafety(value));
				break;
			case "sdoc" :
				act.setSeizureFilingAmount(getDoubleSafety(value));
				break;
			case "srub" :
				act.setFilingsDocsAmountNat(getDoubleSafety(value));
				break;
			case "srubcurr":
				act.setFilingsDocsISOCodeNat(value);
				break;
			case "sdoccurr":
				act.setFilingsDocsISOCode(value);
				break;
			case "contractID":
				act.setContractId(value);
				break;
			case "clientName":
				act.setAccountClientName(value);
				break;
			case "digitalCard":
				act.setDigitalCardCount(getIntSafety(value));
				break;
			case "planRest":	// Плановый остаток
				act.setPlanRest(ValueConverter.parseDouble(value, null));
				break;
		}
    }
    
    private void fillFromServer(Account act, Attributes attributes) {
    	for (int i = 0; i < attributes.getLength(); i++)
            fillFieldFromServer(act, attributes.getLocalName(i), attributes.getValue(i));
    	
    	// Runs after all attributes, so the last-update time is 0 for every freshly parsed
    	// account.
    	act.setDateTimeLastUpdate(0L);
    }

    /**
     * Passes 0 as the fallback so numeric fields get 0 instead of an error.
     */
    private int getIntSafety(String text) {
        return androidx.mediarouter.media.CommonCalls.parseIntOr(0, text);
    }

    private double getDoubleSafety(String text) {
        return androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, text);
    }

    public List<Account> getAccounts() {
    	return accounts;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        
        // The element name comparison ignores case, so both "A" and "a" are accepted.
        if (localName.equalsIgnoreCase("A"))
        {
        		Account act;
        		// Elements with zero or one attribute are skipped and produce no Account.
        		if(attributes.getLength() > 1)
        			try
        			{
        				act = new Account();
        				// Any exception thrown in fillFromServer skips the add below, so a partly
        				// filled account is discarded silently.
        				fillFromServer(act, attributes);
        				accounts.add(act);
        			}catch(Exception e){
                    }
        }
    }
}
