/*
 * Turns each "r" element into a CorpCardServiceReason holding an id, a name and two boolean reason
 * flags, and appends it to the inherited dictionaryData after the base handler has seen the
 * element. Element and attribute names are compared case-insensitively.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCardServiceReason;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CorpCardServiceReasonHandler extends BaseDictsHandler {
    /**
     * Создает парсер ответов типа BankData по структуре BankDataIndex
     * @param indexBD
     */
    public CorpCardServiceReasonHandler (BankDataIndex indexBD){
        super(indexBD);
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        try{
            if (localName.equalsIgnoreCase("r")){
                CorpCardServiceReason cardServiceReason = new CorpCardServiceReason();
                for (int i=0;i<attributes.getLength();i++){
                    String attrLowName = attributes.getLocalName(i).toLowerCase();
                    switch (attrLowName){
                        case "i" : cardServiceReason.setBankRecordID(attributes.getValue(i)); break;
                        case "sn": cardServiceReason.setName(attributes.getValue(i)); break;
                        // Each of the "gn" and "go" flags is true only for the exact value "1";
                        // any other value, including "0" or an empty string, gives false.
                        case "gn": cardServiceReason.setChangeHolderNameReason("1".equals(attributes.getValue(i))); break;
                        case "go": cardServiceReason.setOtherReason("1".equals(attributes.getValue(i))); break;
                    }
                }
                // Runs only if every setter succeeded; otherwise the empty catch drops this reason
                // silently.
                dictionaryData.add(cardServiceReason);
            }
        }catch(Exception ex){}
    }
}
