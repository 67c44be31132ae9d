/*
 * Fills the payment-document fields that several document types share from SAX events. Each
 * element first goes to the base handler. An f element carries a field name in its n attribute and
 * a value in v, and that value is mapped onto a setter of the current document. Subclasses supply
 * the document through the constructors. They add their own field names by overriding startElement
 * and calling this version first.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BasePayDocument;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  Обработчик xml для базового платежного поручения(наследует класс BasePayDocument)
 */
public abstract class BasePayDocumentHandler extends BaseDocumentHandler {

        public BasePayDocumentHandler(){
            super();
        }

        public BasePayDocumentHandler(BasePayDocument document) {
            super(document);
        }

        /**
         * Сохраняет значения, уникальные для документа с наследуемым от {@link BasePayDocument} типом
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            // When no document is set, f elements are skipped here. Otherwise mDocument must be a
            // BasePayDocument for the casts below. Field names not listed in the switch fall
            // through and are ignored.
            if(localName.equalsIgnoreCase("f") && mDocument != null){
                String attr_n = attributes.getValue("n");
                String attr_v = attributes.getValue("v");

                switch (attr_n){
                    case "ReceiverOfficials":
                        ((BasePayDocument)mDocument).setReceiverOfficials(attr_v);
                        break;
                    case "SenderOfficials":
                        ((BasePayDocument)mDocument).setSenderOfficials(attr_v);
                        break;
                    case "DeliveryType":
                        ((BasePayDocument)mDocument).setDeliveryType((attr_v.length() > 0)? Integer.parseInt(attr_v): 0);
                        break;
                    case "ValueDate":
                        ((BasePayDocument)mDocument).setValueDate((attr_v.length() > 0)? Long.parseLong(attr_v): 0);
                        break;
                    case "BranchBankRecordID":
                        mDocument.setBranchBankRecordID(attr_v);
                        break;
                    case "CustomerBankRecordID":
                        mDocument.setCustomerBankRecordID(attr_v);
                        break;

                }
            }
        }
}
