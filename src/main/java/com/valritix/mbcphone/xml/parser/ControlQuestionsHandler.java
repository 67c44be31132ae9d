/*
 * Turns each "r" element of the SAX stream into a ControlQuestions object whose question comes
 * from the "q" attribute, and appends it to the inherited dictionaryData after the base handler
 * has seen the element.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ControlQuestions;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ControlQuestionsHandler extends BaseDictsHandler {
    /**
     * Создает парсер ответов типа BankData по структуре BankDataIndex
     * @param bankDataIndex
     */
    public ControlQuestionsHandler(BankDataIndex bankDataIndex){
        super(bankDataIndex);
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        try{
            // Element and attribute names are compared case-insensitively, so "R" and "Q" are read
            // the same as "r" and "q".
            if (localName.equalsIgnoreCase("r")){
                ControlQuestions controlQuestions = new ControlQuestions();
                for (int i=0;i<attributes.getLength();i++){
                    String attrLowName = attributes.getLocalName(i).toLowerCase();
                    switch (attrLowName){
                        case "q" : controlQuestions.setQuestion(attributes.getValue(i)); break;
                    }
                }
                // The record is added even when no "q" attribute is present, in which case its
                // question is never set.
                dictionaryData.add(controlQuestions);
            }
        }catch(Exception ex){}
    }
}
