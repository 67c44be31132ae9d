/*
 * Builds the KPP dictionary: each r element becomes one CustomerKPP added to the inherited
 * dictionaryData, with the attribute letters a, t, y, c, o and i matched without regard to case.
 * The t and y values go through the inherited getBranchID and getCustomerID before they are set.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CustomerKPP;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * KPP dictionary 
 */
public class CustomerKPPHandler extends BaseDictsHandler {

    
    /**
     * Constructor
     * @param pData data providing instance
     */
    public CustomerKPPHandler(BankDataIndex pData) {
        super(pData);
    }
    
    @Override
    public void startElement(@SuppressWarnings("NullableProblems") 
                             final String namespaceURI, 
                             final String localName,
                             final String qName, 
                             final Attributes attributes) throws SAXException {
        // The base handler sees every element first, r included.
        super.startElement(namespaceURI, localName, qName, attributes);
        // Any exception while reading a row skips that row's add, and parsing goes on with the
        // next element.
        try {
            if (localName.equalsIgnoreCase("r")) {
                final CustomerKPP anItem = new CustomerKPP();
                for(int i = 0; i < attributes.getLength(); i++) {
                    final String key = attributes.getLocalName(i);
                    final String value = attributes.getValue(i);
                    if (key.equalsIgnoreCase("a")) { // ID
                        anItem.setBankRecordID(value);
                    }else
                    if (key.equalsIgnoreCase("t")) {  // id организации/валютной группы организаций
                        anItem.setBranchId(getBranchID(value));
                    }else
                    if (key.equalsIgnoreCase("y")) { // id клиента организации
                        anItem.setCustomerId(getCustomerID(value));
                    }else
                    if (key.equalsIgnoreCase("c")) { // код КПП 
                        anItem.setCode(value);
                    }else
                    if (key.equalsIgnoreCase("o")) {  // наименование КПП
                        anItem.setComment(value);
                    }else
                    if (key.equalsIgnoreCase("i")) {  // признак «КПП по умолчанию»: 1 – признак «КПП по умолчанию» установлен, 0 – не установлен
                        // Only "1" marks the default KPP; any other value sets it to false.
                        anItem.setIsMain("1".equals(value));
                    }
                }
                // The row is added only after all its attributes are read; unknown attribute
                // letters are ignored.
                dictionaryData.add(anItem);
            }
        } catch (Exception pErr) {
            // no actions
        }
    }

}
