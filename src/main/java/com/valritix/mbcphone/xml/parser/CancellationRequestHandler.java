/*
 * Parses a document-cancellation request. The parent handler fills the shared payment fields, and
 * then every f element is also stored on the CancellationRequest by its field name. The cancelled
 * document's date is read as a long and its amount as a double.
 */
package com.valritix.mbcphone.xml.parser;

import parsing.ValueParser;
import com.valritix.mbcphone.structures.CancellationRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Обработчик xml для заявления на отзыв документа(наследует класс BasePayDocument)
 */
public class CancellationRequestHandler extends BasePayDocumentHandler {

    public CancellationRequestHandler() {
        // The document exists from construction, so the parent's f handling applies from the first
        // element.
        super(new CancellationRequest());
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if(localName.equalsIgnoreCase("f")){
            String attr_n = attributes.getValue("n");
            String attr_v = attributes.getValue("v");

            switch (attr_n){
                case "CancelDocDate":
                    mDocument.setValueByFieldName(attr_n, ValueParser.parseLong(attr_v, 0L));
                    break;
                case "CancelDocAmount":
                    mDocument.setValueByFieldName(attr_n, ValueParser.parseDouble(attr_v, 0d));
                    break;
                default:
                    // Names the parent already handled, such as ReceiverOfficials, also reach this
                    // branch and are passed on as raw strings.
                    mDocument.setValueByFieldName(attr_n, attr_v);
            }
        }
    }
}
