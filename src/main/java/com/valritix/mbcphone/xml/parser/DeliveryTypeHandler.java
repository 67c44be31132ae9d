/*
 * Turns each r element of a delivery-type dictionary response into a DeliveryType, taking its id
 * from attribute i and its name from n, and appends it to the inherited dictionaryData. Element
 * and attribute names match regardless of case.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.DeliveryType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Парсер обрабатывает ответ по справочнику видов доставки
 */
public class DeliveryTypeHandler extends BaseDictsHandler {

    public DeliveryTypeHandler(BankDataIndex bankDataIndex) {
        super(bankDataIndex);
    }

    @Override
    public void startElement(String uri, String tagName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, tagName, qName, attributes);

        // Any exception silently drops the current record, since the add is the last step in the
        // block.
        try {
            if (tagName.equalsIgnoreCase("r")) {

                DeliveryType deliveryType = new DeliveryType();
                for (int i = 0, n = attributes.getLength(); i < n; i++) {

                    final String attrName = attributes.getLocalName(i).toLowerCase();
                    switch (attrName) {
                        case "i":
                            deliveryType.setBankRecordID(attributes.getValue(i));
                            break;
                        case "n":
                            deliveryType.setName((attributes.getValue(i)));
                            break;
                    }
                }
                dictionaryData.add(deliveryType);
            }
        } catch (Exception e) {
            // ignore
        }
    }

}
