package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the result of an operation (delete, rename, send, ...): {@code <f r="1" m="message"/>},
 * "1" meaning success. A later "f" element replaces the earlier one.
 */
public class OperationResultHandler extends ErrorResponseHandler {

    private String operationResult;
    private String message;

    /**
     * Returns the "r" value, null when the answer had none.
     */
    public String getOperationResult() {
        return operationResult;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return "1".equals(operationResult);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("f")) {
            operationResult = attributes.getValue("r");
            message = attributes.getValue("m");
        }
    }
}
