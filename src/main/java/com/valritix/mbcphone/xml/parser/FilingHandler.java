/*
 * Collects the records of one page of a filing response from a SAX stream. A 'p' element sets the
 * last-page flag, and each 'r' element becomes a FilingItem whose fields are filled by name from
 * short attribute keys and which is appended to filingItems. Callers read the results with
 * getFilingItems and isLastPage after parsing.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.FilingItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * Обработчик ответа с записями картотеки
 */
public class FilingHandler extends ErrorResponseHandler {
	/** Список записей */
	private List<FilingItem> filingItems;
	/** Признак окончания получения */
	private boolean isLastPage;
	/** Текущая запись */
	private FilingItem data;

	/**
	 * Конструктор
	 */
    public FilingHandler() {
    	
        // The list exists from construction, so a page with no records gives an empty list rather
        // than null.
        filingItems = new ArrayList<FilingItem>();
    }

    /**
     * Вернуть записи
     */
    public List<FilingItem> getFilingItems() {
        return filingItems;
    }

    /**
     * Вернуть признак последней страницы
     */
    public boolean isLastPage() {
        // False until a 'p' element with l='1' is seen, and stays false if the response has no 'p'
        // at all.
        return isLastPage;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Exceptions thrown while reading an element are caught and dropped here; the base handler
        // has already run for that element, and an 'r' element that throws midway never reaches
        // the add below.
        try {
            if (localName.equalsIgnoreCase("p")) {
                for (int i=0; i<attributes.getLength(); i++) {
                    String key = attributes.getLocalName(i).toLowerCase();
                    switch (key) {
                        case "l":
                            // Only the exact value '1' marks the last page; any other value, e.g.
                            // '0', sets the flag back to false, so the last 'p' element seen
                            // decides it.
                            isLastPage = "1".equals(attributes.getValue(i));
                            break;
                    }
                }
            } else if (localName.equalsIgnoreCase("r")){
                // A fresh item per record; the field only holds the record being built, while the
                // list keeps each finished one.
                data = new FilingItem();
                for (int i=0; i<attributes.getLength(); i++) {
                    // Keys are lower-cased, so attribute case does not matter; keys with no case
                    // below are ignored.
                    String key = attributes.getLocalName(i).toLowerCase();
                    switch (key) {
                        case "cd": {
                            // The date keys 'cd' and 'dd' are parsed into Long with null as the
                            // second argument, while the plain text keys are stored as the raw
                            // attribute string.
                            Long value = ValueConverter.parseLong(attributes.getValue(i), null);
                            data.setValueByFieldName("FilingDateFrom", value); //Дата с
                        } break;
                        case "o":
                            data.setValueByFieldName("FilingOrganizationID", attributes.getValue(i)); //Идентификатор организации
                            break;
                        case "on":
                            data.setValueByFieldName("FilingOrganizationName", attributes.getValue(i)); //Наименование организации
                            break;
                        case "a":
                            data.setValueByFieldName("FilingAccount", attributes.getValue(i)); //Счет
                            break;
                        case "i":
                            data.setValueByFieldName("BankRecordID", attributes.getValue(i)); //Идентификатор записи
                            break;
                        case "t":
                            data.setValueByFieldName("FilingType", attributes.getValue(i)); //Тип проводки
                            break;
                        case "dtn":
                            data.setValueByFieldName("FilingDocumentType", attributes.getValue(i)); //Тип ПД/выписки
                            break;
                        case "dn":
                            data.setValueByFieldName("FilingDocumentNumber", attributes.getValue(i)); //№ ПД/выписки
                            break;
                        case "dd": {
                            Long value = ValueConverter.parseLong(attributes.getValue(i), null);
                            data.setValueByFieldName("FilingDocumentDate", value); //Дата ПД/выписки
                        } break;
                        case "dc":
                            data.setValueByFieldName("FilingDocumentCurrency", attributes.getValue(i)); //Валюта ПД/выписки
                            break;
                        case "sr": {
                            // The amount keys 'sr' and 'ds' are parsed into Double with 0.0 as the
                            // second argument, unlike the dates, which pass null.
                            Double value = ValueConverter.parseDouble(attributes.getValue(i), 0.0);
                            data.setValueByFieldName("FilingRemainingAmount", value); //Остаток по документу
                        } break;
                        case "rn":
                            data.setValueByFieldName("FilingReceiver", attributes.getValue(i)); //Получатель
                            break;
                        case "ri":
                            data.setValueByFieldName("FilingINN", attributes.getValue(i)); //ИНН получателя
                            break;
                        case "ra":
                            data.setValueByFieldName("FilingReceiverAccount", attributes.getValue(i)); //Счет получателя
                            break;
                        case "pa":
                            data.setValueByFieldName("FilingDebetAccount", attributes.getValue(i)); //Счет плательщика
                            break;
                        case "rbn":
                            data.setValueByFieldName("FilingBankName", attributes.getValue(i)); //Наименование банка получателя
                            break;
                        case "rbb":
                            data.setValueByFieldName("FilingBIC", attributes.getValue(i)); //БИК банка получателя
                            break;
                        case "rbca":
                            data.setValueByFieldName("FilingCorrAccount", attributes.getValue(i)); //Кор. счет банка получателя
                            break;
                        case "pp":
                            data.setValueByFieldName("FilingPaymentPurpose", attributes.getValue(i)); //Назначение платежа
                            break;
                        case "ar":
                            data.setValueByFieldName("FilingDocumentAccept", attributes.getValue(i)); //Акцепт
                            break;
                        case "ds": {
                            Double value = ValueConverter.parseDouble(attributes.getValue(i), 0.0);
                            data.setValueByFieldName("FilingDocumentAmount", value); //Сумма в валюте ПД/выписки
                        } break;
                        case "dts":
                            data.setValueByFieldName("FilingDocumentTypeSystemName", attributes.getValue(i)); //Тип ПД/выписки (код)
                            break;
                        case "itc":
                            data.setValueByFieldName("FilingIncomeTypeCode", attributes.getValue(i)); //Код вида дохода
                            break;
                    }
                }
                // Appended in document order with no duplicate check, so two 'r' elements with the
                // same 'i' give two items.
                filingItems.add(data);
            }
        } catch (Exception exception) {
        }

    }
}
