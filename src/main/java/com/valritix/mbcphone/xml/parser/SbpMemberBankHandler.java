/*
 * Reads a page of SBP member banks from a SAX dictionary response. Each "r" element becomes one
 * SbpMemberBank added to the inherited dictionaryData, and the "l" attribute of the "ds" element
 * records whether this page is the last, exposed through LastPageAware.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SbpMemberBank;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SbpMemberBankHandler extends BaseDictsHandler implements LastPageAware {
	/**
	 * False unless ds carries l equal to "1"; it stays false when the attribute is absent.
	 */
	private boolean isLastPage;

	public SbpMemberBankHandler(BankDataIndex bankDataIndex) {
		super(bankDataIndex);
	}

	@Override
	public boolean isLastPage() {
		return isLastPage;
	}

	@Override
	public void startElement(String uri,  String localName, String name,
							 Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// An exception while reading an element is caught and discarded, so a record that fails
		// before being added is skipped and parsing continues.
		try {
			if (localName.equalsIgnoreCase("ds")) {
				for (int i = 0; i< attributes.getLength(); i++) {
					if ("l".equalsIgnoreCase(attributes.getLocalName(i)))
						isLastPage = "1".equals(attributes.getValue(i));
				}
			} else if (localName.equalsIgnoreCase("r")) {
				//Вошли в тэг записи Нужно прочитать все параметры записи и разложить их по полям
				SbpMemberBank sbpMemberBank = new SbpMemberBank();
				//Разбор атрибутов
				for (int i = 0; i < attributes.getLength(); i++) {
					String value = attributes.getValue(i);
					String param = attributes.getLocalName(i);
					switch (param) {

						/*GUID участника СБП*/
						case "idmemsbp":
							sbpMemberBank.setMemberId(value);
							break;

						/*БИК банка*/
						case "bic":
							sbpMemberBank.setBic(value);
							break;

						/*Наименование банка*/
						case "nameint":
							sbpMemberBank.setNameInt(value);
							break;

						/*Полное наименование банка*/
						case "namemem":
							sbpMemberBank.setName(value);
							break;

					}
				}
				dictionaryData.add(sbpMemberBank);
			}
		} catch (Exception e) {
			/*nop*/
		}
	}
	
}
