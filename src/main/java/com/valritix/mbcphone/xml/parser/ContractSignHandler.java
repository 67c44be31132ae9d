/*
 * Reads contract-signing entries from a dictionary response into the inherited dictionaryData
 * list. Each r element, matched case-sensitively, becomes one ContractSign filled from its type
 * and docs attributes, and other attributes are ignored. Any exception while reading an element is
 * discarded, so parsing continues.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ContractSign;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContractSignHandler extends BaseDictsHandler {

    public ContractSignHandler(BankDataIndex dataIndex) {
        super(dataIndex);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        try {
            if (localName.equals("r")) {
                ContractSign contractSign = new ContractSign();
                for(int i = 0; i < attributes.getLength(); i++){
                    switch (attributes.getLocalName(i)){
                        case "type":
                            contractSign.setType(attributes.getValue(i));
                            break;
                        case "docs":
                            contractSign.setDocs(attributes.getValue(i));
                            break;
                    }
                }

                // An r element without type or docs is still added, with those fields unset.
                this.dictionaryData.add(contractSign);
            }
        } catch (Exception e) {
        }
    }

}
