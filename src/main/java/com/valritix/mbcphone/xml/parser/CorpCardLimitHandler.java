/*
 * Maps each "r" element to a CorpCardLimit and appends it to the inherited dictionaryData. The
 * record id goes through its own setter. The two amounts go through FieldValueParsers.parseAmount,
 * and the remaining text attributes go through setValueByFieldName. Names are compared lowercased,
 * and the base handler sees each element first.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCardLimit;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;

public class CorpCardLimitHandler extends BaseDictsHandler {
    /**
     * Создает парсер ответов типа BankData по структуре BankDataIndex
     * @param indexBD
     */
    public CorpCardLimitHandler (BankDataIndex indexBD){
        super(indexBD);
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
        super.startElement(uri, localName, qName, attributes);
        try {
            String attrLowName;
            if (localName.equalsIgnoreCase("r")) {
                CorpCardLimit corpCardLimit = new CorpCardLimit();
                for (int i = 0; i < attributes.getLength(); i++) {
                    attrLowName = attributes.getLocalName(i).toLowerCase();
                    switch (attrLowName) {
                        case "i":
                            corpCardLimit.setBankRecordID(attributes.getValue(i));
                            break;
                        case "ls":
                            // The "ls" and "lr" attributes are both parsed by
                            // FieldValueParsers.parseAmount with 0d as the second argument, into
                            // fields "Amount" and "RestAmount".
                            corpCardLimit.setValueByFieldName("Amount",(FieldValueParsers.parseAmount(attributes.getValue(i), 0d)));
                            break;
                        case "lr":
                            corpCardLimit.setValueByFieldName("RestAmount",(FieldValueParsers.parseAmount(attributes.getValue(i), 0d)));
                            break;
                        case "lti":
                            corpCardLimit.setValueByFieldName("TypeId",(attributes.getValue(i)));
                            break;
                        case "ltn":
                            corpCardLimit.setValueByFieldName("Name",(attributes.getValue(i)));
                            break;
                        case "s":
                            corpCardLimit.setValueByFieldName("Message", (attributes.getValue(i)));
                            break;
                    }
                }
                // Appended only after the loop finishes. An exception from a setter or parser ends
                // up in the empty catch, so that limit is dropped without notice.
                dictionaryData.add(corpCardLimit);
            }
        } catch (Exception ex) {
        }
    }
}
