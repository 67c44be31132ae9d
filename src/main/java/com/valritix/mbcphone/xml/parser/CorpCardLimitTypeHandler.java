/*
 * Builds a CorpCardLimitType from each "r" element's "i", "d", "n" and "ti" attributes, matched
 * case-insensitively, and appends it to the inherited dictionaryData.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCardLimitType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CorpCardLimitTypeHandler extends BaseDictsHandler {
    /**
     * Создает парсер ответов типа BankData по структуре BankDataIndex
     * @param indexBD
     */
    public CorpCardLimitTypeHandler (BankDataIndex indexBD){
        super(indexBD);
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try{
            String attrLowName;
            // Elements other than "r" are ignored entirely by this handler.
            if (localName.equalsIgnoreCase("r")){
                CorpCardLimitType corpCardLimitType = new CorpCardLimitType();
                for (int i=0;i<attributes.getLength();i++){
                    attrLowName = attributes.getLocalName(i).toLowerCase();
                    switch (attrLowName){
                        case "i" : corpCardLimitType.setBankRecordID(attributes.getValue(i)); break;
                        case "d" : corpCardLimitType.setDescription(attributes.getValue(i)); break;                            
                        case "n" : corpCardLimitType.setName(attributes.getValue(i)); break;
                        case "ti" : corpCardLimitType.setTypeId(attributes.getValue(i)); break;
                    }                    
                }
                // Added only if every setter succeeded; an exception skips this line through the
                // empty catch, and the record is lost.
                dictionaryData.add(corpCardLimitType);
            }
        }catch(Exception ex){}
    }
}
