/*
 * Builds one CorpCardDeliveryType per "r" element from its "i", "sn" and "nca" attributes and
 * appends it to the inherited dictionaryData, after handing the element to the base handler.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCardDeliveryType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CorpCardDeliveryTypeHandler extends BaseDictsHandler {
    /**
     * Создает парсер ответов типа BankData по структуре BankDataIndex
     * @param bankDataIndex
     */
    public CorpCardDeliveryTypeHandler (BankDataIndex bankDataIndex){
        super(bankDataIndex);
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        try{
            if (localName.equalsIgnoreCase("r")){
                CorpCardDeliveryType cardDeliveryType = new CorpCardDeliveryType();
                for (int i=0;i<attributes.getLength();i++){
                    String attrLowName = attributes.getLocalName(i).toLowerCase();
                    switch (attrLowName){
                        case "i" : cardDeliveryType.setBankRecordID(attributes.getValue(i)); break;
                        case "sn": cardDeliveryType.setName(attributes.getValue(i)); break;
                        // The "nca" flag becomes true only for the exact value "1"; "0", "yes" or
                        // any other text leaves the address not required.
                        case "nca": cardDeliveryType.setAddressRequired("1".equals(attributes.getValue(i))); break;
                    }
                }
                // Reached only if no setter threw; otherwise the empty catch skips the add and
                // this record is lost.
                dictionaryData.add(cardDeliveryType);
            }
        }catch(Exception ex){}
    }
}
